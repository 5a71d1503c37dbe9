package com.jalralin.collagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.widget.TextView;

import com.jalralin.baseutils.file.ClickUtils;
import com.jalralin.collagemaker.activity.fragment.commonfragment.ConfirmDiscardFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.RateDialogFragment2;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.AppPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import photocollage.photoeditor.photocollageeditos.R;

/** The grid collage editor: two photos picked for a collage, laid out, saved from its save button or discarded. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditActivityTest {
  private Application app;

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE, "android.permission.READ_MEDIA_IMAGES");
    // A device with its storage mounted and room to save on.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    ShadowStatFs.registerStats(app.getExternalCacheDir().getParentFile(), 100000, 100000, 100000);
    // The app's click throttle keeps its last click times across tests while the test clock
    // starts over: they are dropped.
    Field clicks = ClickUtils.class.getDeclaredField("lastClickTimes");
    clicks.setAccessible(true);
    ((Map<?, ?>) clicks.get(null)).clear();
  }

  private String writePhoto(String name, int color, Bitmap.CompressFormat format) throws IOException {
    Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(color);
    File file = new File(app.getFilesDir(), name);
    try (OutputStream out = new FileOutputStream(file)) {
      assertTrue(bitmap.compress(format, 90, out));
    }
    return file.getAbsolutePath();
  }

  /** Runs the main looper while the app's worker threads load and save. */
  private static void settle() throws InterruptedException {
    for (int i = 0; i < 50; i++) {
      ShadowLooper.idleMainLooper();
      Thread.sleep(20);
    }
    ShadowLooper.idleMainLooper();
  }

  /**
   * The picker in collage mode, as the main screen starts it, hands the two picked photos to its
   * presenter (what its Next button does), which builds the editor's intent.
   */
  private Intent pickPhotos(String... paths) {
    Intent pickerIntent = new Intent(app, ImageSelectorActivity.class)
        .putExtra("EXTRA_KEY_MODE", AppConfig.MODE_GRID);
    AppConfig.setMode(AppConfig.MODE_GRID);
    ActivityController<ImageSelectorActivity> controller =
        Robolectric.buildActivity(ImageSelectorActivity.class, pickerIntent).setup();
    ImageSelectorActivity picker = controller.get();
    assertTrue(picker.presenter.startImageEditor(picker, new ArrayList<>(Arrays.asList(paths)),
        AppConfig.MODE_GRID));
    Intent editor = shadowOf(picker).getNextStartedActivity();
    // The picker finished itself and goes, as the system would take it down.
    assertTrue(picker.isFinishing());
    controller.pause().stop().destroy();
    assertEquals(ImageEditActivity.class.getName(), editor.getComponent().getClassName());
    return editor;
  }

  @Test
  public void saveButtonSavesTheCollageAndOpensTheResult() throws Exception {
    String red = writePhoto("red.jpg", Color.RED, Bitmap.CompressFormat.JPEG);
    String blue = writePhoto("blue.png", Color.BLUE, Bitmap.CompressFormat.PNG);
    ImageEditActivity editor =
        Robolectric.buildActivity(ImageEditActivity.class, pickPhotos(red, blue)).setup().get();
    settle();
    // Loaded, the grid stays on screen for editing.
    assertFalse(editor.isFinishing());
    assertNull(shadowOf(editor).getNextStartedActivity());

    editor.findViewById(R.id.fr).performClick();
    settle();
    Intent result = shadowOf(editor).getNextStartedActivity();
    assertEquals(ImageResultActivity.class.getName(), result.getComponent().getClassName());
    assertEquals(Arrays.asList(red, blue), result.getStringArrayListExtra("EXTRA_KEY_LIST_PATHS"));
    assertTrue(editor.isFinishing());

    // The result page renders the collage on its worker thread and writes it to the save folder.
    Robolectric.buildActivity(ImageResultActivity.class, result).setup();
    settle();
    assertEquals(1, AppPreferences.getSavedCount(app));
    File[] saved = new File(AppPreferences.savePath(app)).listFiles((dir, name) -> name.endsWith(".jpg"));
    assertEquals(1, saved.length);
    Bitmap collage;
    try (InputStream in = new FileInputStream(saved[0])) {
      collage = BitmapFactory.decodeStream(in);
    }
    assertNotNull(collage);
    // Two cells side by side on a square canvas: the red photo left, the blue one right.
    assertEquals(collage.getWidth(), collage.getHeight());
    int y = collage.getHeight() / 2;
    int left = collage.getPixel(collage.getWidth() / 4, y);
    int right = collage.getPixel(collage.getWidth() * 3 / 4, y);
    assertTrue(Color.red(left) > 200 && Color.blue(left) < 60);
    assertTrue(Color.blue(right) > 200 && Color.red(right) < 60);
  }

  @Test
  public void backButtonAsksBeforeDiscardingTheCollage() throws Exception {
    String red = writePhoto("red.jpg", Color.RED, Bitmap.CompressFormat.JPEG);
    String blue = writePhoto("blue.png", Color.BLUE, Bitmap.CompressFormat.PNG);
    ImageEditActivity editor =
        Robolectric.buildActivity(ImageEditActivity.class, pickPhotos(red, blue)).setup().get();
    settle();

    editor.findViewById(R.id.e1).performClick();
    settle();
    assertFalse(editor.isFinishing());
    assertNotNull(editor.getSupportFragmentManager()
        .findFragmentByTag(ConfirmDiscardFragment.class.getName()));

    editor.findViewById(R.id.ee).performClick();
    settle();
    assertTrue(editor.isFinishing());
    assertEquals(MainActivity.class.getName(),
        shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void thirdSaveAsksForARatingAndItsRateButtonOpensTheStore() throws Exception {
    AppPreferences.setSavedCount(app, 2);
    String red = writePhoto("red.jpg", Color.RED, Bitmap.CompressFormat.JPEG);
    String blue = writePhoto("blue.png", Color.BLUE, Bitmap.CompressFormat.PNG);
    ImageEditActivity editor =
        Robolectric.buildActivity(ImageEditActivity.class, pickPhotos(red, blue)).setup().get();
    settle();
    editor.findViewById(R.id.fr).performClick();
    settle();
    ImageResultActivity result = Robolectric.buildActivity(ImageResultActivity.class,
        shadowOf(editor).getNextStartedActivity()).setup().get();
    settle();
    assertEquals(3, AppPreferences.getSavedCount(app));

    RateDialogFragment2 prompt = (RateDialogFragment2) result.getSupportFragmentManager()
        .findFragmentByTag("Give5RateFragment");
    TextView rate = prompt.getView().findViewById(R.id.lr);
    assertEquals("RATE", rate.getText().toString());
    rate.performClick();
    settle();
    Intent store = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, store.getAction());
    assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
    assertTrue(AppPreferences.isRated(app));

    // Below the share targets, the app wall card opens the app wall.
    result.findViewById(R.id.co).performClick();
    assertEquals(FunnyAdActivity.class.getName(),
        shadowOf(app).getNextStartedActivity().getComponent().getClassName());
  }
}
