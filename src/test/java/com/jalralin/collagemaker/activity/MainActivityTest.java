package com.jalralin.collagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.jalralin.collagemaker.activity.fragment.commonfragment.SubscribeProFragment;
import com.jalralin.collagemaker.store.StoreActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import photocollage.photoeditor.photocollageeditos.R;

/** The home screen, started as the launcher starts it, and the screens its buttons open. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  private MainActivity activity;

  @Before
  public void setUp() {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE, "android.permission.READ_MEDIA_IMAGES");
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
    activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
  }

  private Intent clickAndGetStarted(int id) {
    activity.findViewById(id).performClick();
    ShadowLooper.idleMainLooper();
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertNotNull(started);
    return started;
  }

  @Test
  public void collageButtonOpensThePickerInCollageMode() {
    Intent started = clickAndGetStarted(R.id.mc);
    assertEquals(ImageSelectorActivity.class.getName(), started.getComponent().getClassName());
    assertEquals(2, started.getIntExtra("EXTRA_KEY_MODE", -1));
  }

  @Test
  public void storeAndSettingsButtonsOpenTheirScreens() {
    assertEquals(StoreActivity.class.getName(),
        clickAndGetStarted(R.id.mf).getComponent().getClassName());
    assertEquals(SettingActivity.class.getName(),
        clickAndGetStarted(R.id.fu).getComponent().getClassName());
  }

  @Test
  public void proButtonShowsTheSubscribePage() {
    // The page's label list scrolls without end: frames are held so that the looper can idle.
    ShadowChoreographer.setPaused(true);
    activity.findViewById(R.id.fg).performClick();
    ShadowLooper.idleMainLooper();
    assertTrue(activity.getSupportFragmentManager()
        .findFragmentByTag(SubscribeProFragment.class.getName()) != null);
  }
}
