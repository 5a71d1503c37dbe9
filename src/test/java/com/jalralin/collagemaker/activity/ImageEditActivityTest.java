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
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.baseutils.file.ClickUtils;
import com.jalralin.collagemaker.activity.fragment.commonfragment.ConfirmDiscardFragment;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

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
import java.util.concurrent.TimeUnit;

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

/**
 * The grid collage editor: photos picked for a collage, laid out, edited cell by cell (swap,
 * layout, crop), saved from its save button or discarded.
 */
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

  /** A JPEG of the given size: bands of the edge colour over its top and bottom sixth, middle between. */
  private String writePhoto(String name, int width, int height, int edge, int middle) throws IOException {
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(edge);
    Paint paint = new Paint();
    paint.setColor(middle);
    new Canvas(bitmap).drawRect(0, height / 6f, width, height - height / 6f, paint);
    File file = new File(app.getFilesDir(), name);
    try (OutputStream out = new FileOutputStream(file)) {
      assertTrue(bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out));
    }
    return file.getAbsolutePath();
  }

  /** A finger's tap on the centre of the collage's cell, and the time the editor waits for a second one. */
  private static void tapCell(ImageEditActivity editor, int cell) throws InterruptedException {
    RectF bounds = ItemUtils.getSelectedCollage().getGridItems().get(cell).getLayout().getViewBounds();
    View itemView = editor.findViewById(R.id.ne);
    long time = SystemClock.uptimeMillis();
    itemView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY(), 0));
    itemView.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, bounds.centerX(), bounds.centerY(), 0));
    ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    settle();
  }

  /** The color is mostly the one channel given (0xFF0000 red, 0x00FF00 green, 0x0000FF blue). */
  private static void assertColor(int expected, int actual) {
    for (int shift = 0; shift <= 16; shift += 8) {
      int want = (expected >> shift) & 0xFF;
      int got = (actual >> shift) & 0xFF;
      assertTrue(String.format("#%06X is not #%06X", actual & 0xFFFFFF, expected), Math.abs(want - got) < 60);
    }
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
  public void swappedPhotosFillTheCellsOfAnotherLayoutInTheSavedCollage() throws Exception {
    ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, pickPhotos(
        writePhoto("red.jpg", 300, 200, Color.RED, Color.RED),
        writePhoto("green.jpg", 200, 300, Color.GREEN, Color.GREEN),
        writePhoto("blue.jpg", 240, 240, Color.BLUE, Color.BLUE))).setup().get();
    settle();
    // A tap on a photo opens the cell menu; Swap, then a tap on another photo, swaps the two.
    tapCell(editor, 0);
    assertEquals(View.VISIBLE, editor.findViewById(R.id.h_).getVisibility());
    editor.findViewById(R.id.g6).performClick();
    tapCell(editor, 2);

    // Layout: the third template has one cell over two, and the tools come back when it closes.
    editor.findViewById(R.id.j3).findViewById(R.id.ed).performClick();
    settle();
    ((RecyclerView) editor.findViewById(R.id.z3)).getChildAt(2).performClick();
    editor.onBackPressed();
    settle();
    assertEquals(View.VISIBLE, editor.findViewById(R.id.j3).getVisibility());

    editor.findViewById(R.id.fr).performClick();
    settle();
    Robolectric.buildActivity(ImageResultActivity.class, shadowOf(editor).getNextStartedActivity()).setup();
    settle();
    File[] saved = new File(AppPreferences.savePath(app)).listFiles((dir, name) -> name.endsWith(".jpg"));
    Bitmap collage = BitmapFactory.decodeFile(saved[0].getAbsolutePath());
    // Blue now first, over green and red, each reaching its cell's corners.
    int w = collage.getWidth();
    int h = collage.getHeight();
    for (float x : new float[] {0.05f, 0.5f, 0.95f}) {
      assertColor(0x0000FF, collage.getPixel((int) (w * x), (int) (h * 0.05f)));
      assertColor(0x0000FF, collage.getPixel((int) (w * x), (int) (h * 0.45f)));
    }
    for (float y : new float[] {0.55f, 0.95f}) {
      assertColor(0x00FF00, collage.getPixel((int) (w * 0.05f), (int) (h * y)));
      assertColor(0x00FF00, collage.getPixel((int) (w * 0.45f), (int) (h * y)));
      assertColor(0xFF0000, collage.getPixel((int) (w * 0.55f), (int) (h * y)));
      assertColor(0xFF0000, collage.getPixel((int) (w * 0.95f), (int) (h * y)));
    }
  }

  @Test
  public void cropOnACellShowsTheCroppedPartInThatCell() throws Exception {
    ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, pickPhotos(
        writePhoto("red.jpg", 300, 200, Color.RED, Color.RED),
        writePhoto("banded.jpg", 200, 300, Color.RED, Color.GREEN),
        writePhoto("blue.jpg", 240, 240, Color.BLUE, Color.BLUE))).setup().get();
    settle();
    tapCell(editor, 1);
    editor.findViewById(R.id.f5).performClick();
    settle();
    Intent cropIntent = shadowOf(editor).getNextStartedActivity();
    assertEquals(ImageCropActivity.class.getName(), cropIntent.getComponent().getClassName());
    assertTrue(editor.isFinishing());

    // 1:1 keeps the middle 200x200 of the 200x300 photo: green, without its red bands.
    ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, cropIntent).setup().get();
    for (int i = 0; i < 100 && crop.bitmap == null; i++) {
      Thread.sleep(20);
      ShadowLooper.idleMainLooper();
    }
    ((RecyclerView) crop.findViewById(R.id.crop_ratio_list)).getChildAt(1).performClick();
    crop.findViewById(R.id.crop_btn_apply).performClick();
    ImageEditActivity edited = Robolectric.buildActivity(ImageEditActivity.class,
        shadowOf(crop).getNextStartedActivity()).setup().get();
    settle();

    View itemView = edited.findViewById(R.id.ne);
    Bitmap screen = Bitmap.createBitmap(itemView.getWidth(), itemView.getHeight(), Bitmap.Config.ARGB_8888);
    itemView.draw(new Canvas(screen));
    RectF cell = ItemUtils.getSelectedCollage().getGridItems().get(1).getLayout().getViewBounds();
    assertColor(0x00FF00, screen.getPixel((int) cell.centerX(), (int) (cell.top + cell.height() * 0.05f)));
    assertColor(0x00FF00, screen.getPixel((int) cell.centerX(), (int) (cell.bottom - cell.height() * 0.05f)));
    assertColor(0xFF0000, screen.getPixel((int) (cell.left / 2), (int) cell.centerY()));
  }
}
