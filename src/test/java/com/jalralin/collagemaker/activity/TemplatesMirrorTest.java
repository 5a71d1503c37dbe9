package com.jalralin.collagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.store.StoreTemplateFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import photocollage.photoeditor.photocollageeditos.R;

/** The home screen's Templates and Mirror buttons and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class TemplatesMirrorTest {
  private MainActivity main;

  @Before
  public void setUp() {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE, "android.permission.READ_MEDIA_IMAGES");
    main = Robolectric.buildActivity(MainActivity.class).setup().get();
  }

  @Test
  public void mirrorButtonOpensThePickerInMirrorMode() {
    main.findViewById(R.id.mg).performClick();
    ShadowLooper.idleMainLooper();
    Intent started = shadowOf(main).getNextStartedActivity();
    assertEquals(ImageSelectorActivity.class.getName(), started.getComponent().getClassName());
    assertEquals(AppConfig.MODE_MIRROR, started.getIntExtra("EXTRA_KEY_MODE", -1));
    assertTrue(AppConfig.isMirrorMode());
  }

  @Test
  public void templatesButtonOpensTheTemplateStore() {
    main.findViewById(R.id.mi).performClick();
    ShadowLooper.idleMainLooper();
    StoreTemplateFragment store = (StoreTemplateFragment) main.getSupportFragmentManager()
        .findFragmentByTag(StoreTemplateFragment.class.getName());
    assertNotNull(store);
    assertTrue(store.isVisible());
    assertEquals(R.id.lg, store.getId());
  }
}
