package com.jalralin.collagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.store.StoreTemplateFragment;
import com.jalralin.collagemaker.store.items.StoreItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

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

  /** The template store's row of the template, once the store lists it with one of the ids. */
  private View templateRow(String packageName, int... ids) throws InterruptedException {
    for (int i = 0; i < 200; i++) {
      ShadowLooper.idleMainLooper();
      RecyclerView list = main.findViewById(R.id.z3);
      for (int k = 0; list != null && k < list.getChildCount(); k++) {
        View row = list.getChildAt(k);
        if (row.getTag() instanceof StoreItem
            && packageName.equals(((StoreItem) row.getTag()).packageName)) {
          for (int id : ids) {
            if (row.getId() == id) {
              return row;
            }
          }
        }
      }
      Thread.sleep(50);
    }
    throw new AssertionError("no row " + packageName);
  }

  @Test
  public void aDownloadedTemplateOpensThePickerInTemplateMode() throws Exception {
    main.findViewById(R.id.mi).performClick();
    // The store's free template is fetched (unless an earlier run left it on the device), then
    // chosen.
    View row = templateRow("frame_two", R.id.xp, R.id.xr);
    if (row.getId() == R.id.xp) {
      ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
      row.performClick();
      row = templateRow("frame_two", R.id.xr);
    }
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    row.performClick();
    Intent started = shadowOf(main).getNextStartedActivity();
    assertEquals(ImageSelectorActivity.class.getName(), started.getComponent().getClassName());
    assertEquals(AppConfig.MODE_TEMPLATE, started.getIntExtra("EXTRA_KEY_MODE", -1));
    assertEquals("frame_two", started.getStringExtra("STORE_AUTOSHOW_NAME"));
  }
}
