/*
 * Drives the grid editor end to end under Robolectric with native graphics. Photos are written as
 * image files and handed to the picker's presenter, which builds the editor's intent. Each test
 * then taps the editor's views by id and settles the main looper while worker threads load and
 * render. It checks either the views' state or pixels of the picture the result page writes. Cell
 * taps are aimed through the static selected collage in ItemUtils, whose view bounds share
 * coordinates with the editor's view ne.
 */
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
import android.widget.SeekBar;
import android.widget.TextView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.collagemaker.AppState;
import com.jalralin.collagemaker.activity.fragment.commonfragment.ConfirmDiscardFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.RateDialogFragment2;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.After;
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
 * layout, crop), saved from its save button or discarded; and the same editor for one photo.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditActivityTest {
  private Application app;

  @After
  public void tearDown() throws Exception {
    // Runs after every test, a failed one too, so the next test starts with no app thread still
    // working.
    AppState.endTest();
  }

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    // Each test starts as a new process would, without the last test's photos.
    ItemUtils.releaseItems();
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE, "android.permission.READ_MEDIA_IMAGES");
    // A device with its storage mounted and room to save on.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    // 100000 blocks in total, free and available under the folder above the external cache, so a
    // save finds room.
    ShadowStatFs.registerStats(app.getExternalCacheDir().getParentFile(), 100000, 100000, 100000);
  }

  /**
   * A one-colour 120x80 photo. JPEG at quality 90 can shift its colour slightly, which the pixel
   * checks tolerate.
   */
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
    // One more idle after the last sleep, so tasks posted during that sleep run before the caller
    // reads anything.
    ShadowLooper.idleMainLooper();
  }

  /** A JPEG of the given size: bands of the edge colour over its top and bottom sixth, middle between. */
  private String writePhoto(String name, int width, int height, int edge, int middle) throws IOException {
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(edge);
    Paint paint = new Paint();
    paint.setColor(middle);
    // The middle band runs from a sixth to five sixths of the height. For 300 rows that is rows 50
    // to 250, leaving 50 rows of edge colour at the top and at the bottom.
    new Canvas(bitmap).drawRect(0, height / 6f, width, height - height / 6f, paint);
    File file = new File(app.getFilesDir(), name);
    try (OutputStream out = new FileOutputStream(file)) {
      assertTrue(bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out));
    }
    return file.getAbsolutePath();
  }

  /** A finger's tap on the centre of the collage's cell, and the time the editor waits for a second one. */
  private static void tapCell(ImageEditActivity editor, int cell) throws InterruptedException {
    // The cell's bounds are in the same coordinates as the touches view ne receives.
    RectF bounds = ItemUtils.getSelectedCollage().getGridItems().get(cell).getLayout().getViewBounds();
    View itemView = editor.findViewById(R.id.ne);
    long time = SystemClock.uptimeMillis();
    // DOWN and UP at one point, 50 ms apart, make a tap rather than a drag.
    itemView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY(), 0));
    itemView.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, bounds.centerX(), bounds.centerY(), 0));
    // Advances the looper 400 ms, so a task delayed while waiting for a second tap runs.
    ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    settle();
  }

  /** Each channel of the colour is near the expected one's, as after a mild filter. */
  private static void assertColor(int expected, int actual) {
    // Checks blue at shift 0, green at 8 and red at 16, and ignores alpha. Each channel may be off
    // by less than 90: against 0x0000FF, an actual 0x3010E0 passes, off by 48, 16 and 31.
    for (int shift = 0; shift <= 16; shift += 8) {
      int want = (expected >> shift) & 0xFF;
      int got = (actual >> shift) & 0xFF;
      assertTrue(String.format("#%06X is not #%06X", actual & 0xFFFFFF, expected), Math.abs(want - got) < 90);
    }
  }

  /**
   * The picker in the mode the main screen starts it in (collage unless given), hands the picked
   * photos to its presenter (what its Next button, or a tap in Edit, does), which builds the
   * editor's intent.
   */
  private Intent pickPhotos(String... paths) {
    // The collage grid is the default mode.
    return pickPhotos(AppConfig.MODE_GRID, paths);
  }

  private Intent pickPhotos(int mode, String... paths) {
    Intent pickerIntent = new Intent(app, ImageSelectorActivity.class)
        .putExtra("EXTRA_KEY_MODE", mode);
    // The mode goes both into the static config and into the picker's intent.
    AppConfig.setMode(mode);
    ActivityController<ImageSelectorActivity> controller =
        Robolectric.buildActivity(ImageSelectorActivity.class, pickerIntent).setup();
    ImageSelectorActivity picker = controller.get();
    // The presenter must accept the list; the editor's intent is then the picker's next started
    // activity.
    assertTrue(picker.presenter.startImageEditor(picker, new ArrayList<>(Arrays.asList(paths)), mode));
    Intent editor = shadowOf(picker).getNextStartedActivity();
    // The picker finished itself and goes, as the system would take it down.
    assertTrue(picker.isFinishing());
    // Pause, stop and destroy run the picker's teardown before the editor is built.
    controller.pause().stop().destroy();
    assertEquals(ImageEditActivity.class.getName(), editor.getComponent().getClassName());
    return editor;
  }

  /** Saves from the editor's save button and reads back the newest picture that the result page writes. */
  private Bitmap save(ImageEditActivity editor) throws Exception {
    editor.findViewById(R.id.fr).performClick();
    settle();
    Robolectric.buildActivity(ImageResultActivity.class, shadowOf(editor).getNextStartedActivity()).setup();
    settle();
    // Only .jpg files count. Sorting by modification time and taking the last gives the newest,
    // which a test that saves twice needs.
    File[] saved = new File(AppPreferences.savePath(app)).listFiles((dir, name) -> name.endsWith(".jpg"));
    Arrays.sort(saved, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
    return BitmapFactory.decodeFile(saved[saved.length - 1].getAbsolutePath());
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
    // Loading started no activity; only the save starts one.
    assertNull(shadowOf(editor).getNextStartedActivity());

    editor.findViewById(R.id.fr).performClick();
    settle();
    Intent result = shadowOf(editor).getNextStartedActivity();
    assertEquals(ImageResultActivity.class.getName(), result.getComponent().getClassName());
    // The result page receives the photo paths in the order they were picked.
    assertEquals(Arrays.asList(red, blue), result.getStringArrayListExtra("EXTRA_KEY_LIST_PATHS"));
    assertTrue(editor.isFinishing());

    // The result page renders the collage on its worker thread and writes it to the save folder.
    Robolectric.buildActivity(ImageResultActivity.class, result).setup();
    settle();
    // This save makes the saved count 1, and exactly one jpg lies in the save folder.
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
    // Checks a quarter and three quarters of the way across the middle row, the centres of the
    // left and right cells.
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

    // e1 leaves the editor open and shows the discard confirmation; ee in it confirms.
    editor.findViewById(R.id.e1).performClick();
    settle();
    assertFalse(editor.isFinishing());
    assertNotNull(editor.getSupportFragmentManager()
        .findFragmentByTag(ConfirmDiscardFragment.class.getName()));

    editor.findViewById(R.id.ee).performClick();
    settle();
    // Discarding finishes the editor and starts MainActivity.
    assertTrue(editor.isFinishing());
    assertEquals(MainActivity.class.getName(),
        shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void thirdSaveAsksForARatingAndItsRateButtonOpensTheStore() throws Exception {
    // Two earlier saves, so this save is the third.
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

    // The prompt is found by the tag it is shown with; lr is its rate view.
    RateDialogFragment2 prompt = (RateDialogFragment2) result.getSupportFragmentManager()
        .findFragmentByTag("Give5RateFragment");
    TextView rate = prompt.getView().findViewById(R.id.lr);
    assertEquals("RATE", rate.getText().toString());
    rate.performClick();
    settle();
    // The store intent is read from the application's shadow and uses the market scheme, unlike
    // the web address RateManager opens.
    Intent store = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, store.getAction());
    assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
    // Tapping rate also records the app as rated.
    assertTrue(AppPreferences.isRated(app));

    // Below the share targets, the app wall card opens the app wall.
    result.findViewById(R.id.co).performClick();
    assertEquals(FunnyAdActivity.class.getName(),
        shadowOf(app).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void swappedPhotosFillTheCellsOfAnotherLayoutInTheSavedCollage() throws Exception {
    // Red 300x200, green 200x300 and blue 240x240, each in one colour, placed in that order in
    // cells 0, 1 and 2.
    ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, pickPhotos(
        writePhoto("red.jpg", 300, 200, Color.RED, Color.RED),
        writePhoto("green.jpg", 200, 300, Color.GREEN, Color.GREEN),
        writePhoto("blue.jpg", 240, 240, Color.BLUE, Color.BLUE))).setup().get();
    settle();
    // A tap on a photo opens the cell menu; Swap, then a tap on another photo, swaps the two.
    tapCell(editor, 0);
    assertEquals(View.VISIBLE, editor.findViewById(R.id.h_).getVisibility());
    editor.findViewById(R.id.g6).performClick();
    // Swapping cells 0 and 2 turns the order red, green, blue into blue, green, red.
    tapCell(editor, 2);

    // Layout: the third template has one cell over two, and the tools come back when it closes.
    editor.findViewById(R.id.j3).findViewById(R.id.ed).performClick();
    settle();
    ((RecyclerView) editor.findViewById(R.id.z3)).getChildAt(2).performClick();
    editor.onBackPressed();
    settle();
    // Back closes the layout list, and j3 shows again.
    assertEquals(View.VISIBLE, editor.findViewById(R.id.j3).getVisibility());

    Bitmap collage = save(editor);
    // Blue now first, over green and red, each reaching its cell's corners.
    int w = collage.getWidth();
    int h = collage.getHeight();
    // Samples sit 5% in from each cell's edges: blue across the top half, green in the bottom-left
    // quarter, red in the bottom-right.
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
    // Polls up to 100 times, every 20 ms, until the crop page has loaded its bitmap.
    for (int i = 0; i < 100 && crop.bitmap == null; i++) {
      Thread.sleep(20);
      ShadowLooper.idleMainLooper();
    }
    ((RecyclerView) crop.findViewById(R.id.crop_ratio_list)).getChildAt(1).performClick();
    crop.findViewById(R.id.crop_btn_apply).performClick();
    // Applying the crop starts a new editor, which is built from the crop page's intent.
    ImageEditActivity edited = Robolectric.buildActivity(ImageEditActivity.class,
        shadowOf(crop).getNextStartedActivity()).setup().get();
    settle();

    View itemView = edited.findViewById(R.id.ne);
    // Draws the editor view into a bitmap of the view's own size, so cell bounds map to pixels
    // directly.
    Bitmap screen = Bitmap.createBitmap(itemView.getWidth(), itemView.getHeight(), Bitmap.Config.ARGB_8888);
    itemView.draw(new Canvas(screen));
    RectF cell = ItemUtils.getSelectedCollage().getGridItems().get(1).getLayout().getViewBounds();
    // Points 5% inside the top and bottom of cell 1 would fall in the red bands of the uncropped
    // photo; both must be green.
    assertColor(0x00FF00, screen.getPixel((int) cell.centerX(), (int) (cell.top + cell.height() * 0.05f)));
    assertColor(0x00FF00, screen.getPixel((int) cell.centerX(), (int) (cell.bottom - cell.height() * 0.05f)));
    // Halfway between the view's left edge and cell 1, the test expects red from the red photo.
    assertColor(0xFF0000, screen.getPixel((int) (cell.left / 2), (int) cell.centerY()));
  }

  @Test
  public void editSavesAPhotoTurnedAndFilteredEdgeToEdge() throws Exception {
    // 400x300 in quarters: red, green over blue, yellow.
    Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
    photo.eraseColor(Color.YELLOW);
    Paint paint = new Paint();
    int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
    for (int i = 0; i < 3; i++) {
      paint.setColor(colors[i]);
      // i % 2 picks the column and i / 2 the row: red at x 0..200 and y 0..150, green at x
      // 200..400 and y 0..150, blue at x 0..200 and y 150..300. Yellow stays at the bottom right.
      new Canvas(photo).drawRect(i % 2 * 200, i / 2 * 150, i % 2 * 200 + 200, i / 2 * 150 + 150, paint);
    }
    File file = new File(app.getFilesDir(), "quarters.png");
    try (OutputStream out = new FileOutputStream(file)) {
      assertTrue(photo.compress(Bitmap.CompressFormat.PNG, 100, out));
    }
    ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class,
        pickPhotos(AppConfig.MODE_EDIT, file.getAbsolutePath())).setup().get();
    settle();
    // A tap on the photo opens its menu; its rotate turns it a quarter.
    tapCell(editor, 0);
    assertEquals(View.VISIBLE, editor.findViewById(R.id.h_).getVisibility());
    // fp, in the cell menu, turns the photo.
    editor.findViewById(R.id.fp).performClick();
    settle();
    // Filter: the third of the list, applied with its tick.
    editor.findViewById(R.id.j3).findViewById(R.id.eq).performClick();
    settle();
    ((RecyclerView) editor.findViewById(R.id.ke)).getChildAt(2).performClick();
    settle();
    editor.findViewById(R.id.dz).performClick();
    settle();

    Bitmap turned = save(editor);
    // Turned, the 400x300 photo saves 300 wide and 400 high.
    assertEquals(300, turned.getWidth());
    assertEquals(400, turned.getHeight());
    // A quarter turn clockwise: blue, red over yellow, green, out to every corner.
    assertColor(0x0000FF, turned.getPixel(2, 2));
    assertColor(0xFF0000, turned.getPixel(297, 2));
    assertColor(0xFFFF00, turned.getPixel(2, 397));
    assertColor(0x00FF00, turned.getPixel(297, 397));
  }

  @Test
  public void borderRoundsRegularCellsAndShrinksAShapeLayoutAroundItsCentre() throws Exception {
    String[] photos = {writePhoto("red.jpg", 300, 200, Color.RED, Color.RED),
        writePhoto("green.jpg", 200, 300, Color.GREEN, Color.GREEN),
        writePhoto("blue.jpg", 240, 240, Color.BLUE, Color.BLUE)};
    ImageEditActivity editor =
        Robolectric.buildActivity(ImageEditActivity.class, pickPhotos(photos)).setup().get();
    settle();
    // Border: on the default three strips the corner row shows; a corner, then a Space change.
    editor.findViewById(R.id.j3).findViewById(R.id.e6).performClick();
    settle();
    // On the regular three-cell layout the corner row d_ shows; da sets the corner and wy the
    // space.
    assertEquals(View.VISIBLE, editor.findViewById(R.id.d_).getVisibility());
    ((SeekBar) editor.findViewById(R.id.da)).setProgress(80);
    ((SeekBar) editor.findViewById(R.id.wy)).setProgress(40);
    settle();
    // View-to-file scale: 1 over the view's width, multiplied by the saved width once it is known.
    // For a 1000-pixel view and a 2000-pixel file, a cell left at 10 puts the corner check at
    // pixel 24.
    float scale = 1f / editor.findViewById(R.id.ne).getWidth();
    // The bounds are read while this editor is still on screen, before the save finishes it.
    RectF cell = ItemUtils.getSelectedCollage().getGridItems().get(0).getLayout().getViewBounds();
    Bitmap rounded = save(editor);
    scale *= rounded.getWidth();
    // The cell's corner is cut round to the background; its middle is the photo.
    assertColor(0xFFFFFF, rounded.getPixel((int) ((cell.left + 2) * scale), (int) ((cell.top + 2) * scale)));
    assertColor(0xFF0000, rounded.getPixel((int) (cell.centerX() * scale), (int) (cell.centerY() * scale)));

    // The next collage's Border shows the corner kept; then a shape layout hides it.
    editor = Robolectric.buildActivity(ImageEditActivity.class, pickPhotos(photos)).setup().get();
    settle();
    editor.findViewById(R.id.j3).findViewById(R.id.e6).performClick();
    settle();
    // The corner value of 80 carries over to the next collage.
    assertEquals(80, ((SeekBar) editor.findViewById(R.id.da)).getProgress());
    editor.onBackPressed();
    editor.findViewById(R.id.j3).findViewById(R.id.ed).performClick();
    settle();
    // The first shape layout, after the four regular ones: a square inside two halves.
    RecyclerView layouts = editor.findViewById(R.id.z3);
    // Scrolls so that position 4, the fifth item, is laid out; findViewByPosition returns only
    // laid-out items.
    layouts.scrollToPosition(4);
    settle();
    layouts.getLayoutManager().findViewByPosition(4).performClick();
    settle();
    editor.onBackPressed();
    settle();
    editor.findViewById(R.id.j3).findViewById(R.id.e6).performClick();
    settle();
    // With the shape layout the corner row is hidden.
    assertEquals(View.GONE, editor.findViewById(R.id.d_).getVisibility());
    ((SeekBar) editor.findViewById(R.id.wy)).setProgress(60);
    settle();
    Bitmap shape = save(editor);
    // Shrunk around its centre: as much background left of the layout as right of it.
    int y = shape.getHeight() / 2;
    int left = 0;
    // Red plus green above 400 holds for the white background (510) but not for the red or green
    // photos (255) or the blue one (0). The scans count background pixels inward from each edge of
    // the middle row.
    while (Color.red(shape.getPixel(left, y)) + Color.green(shape.getPixel(left, y)) > 400) {
      left++;
    }
    int right = 0;
    while (Color.red(shape.getPixel(shape.getWidth() - 1 - right, y))
        + Color.green(shape.getPixel(shape.getWidth() - 1 - right, y)) > 400) {
      right++;
    }
    // There must be some background on the left, and the two sides must be within 8 pixels of each
    // other.
    assertTrue(left + " left, " + right + " right", left > 0 && Math.abs(left - right) < 8);
  }
}
