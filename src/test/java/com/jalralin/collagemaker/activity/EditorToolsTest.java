package com.jalralin.collagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.collagemaker.AppState;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.CloudStickerFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.TattooFragment;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.activity.widget.XSeekBarWithTextView;
import com.jalralin.collagemaker.photoproc.editorview.CutoutEditorView;
import com.jalralin.collagemaker.photoproc.graphicsitems.CustomStickerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.store.CloudStoreManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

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
import org.robolectric.shadows.ShadowSystemClock;

import photocollage.photoeditor.photocollageeditos.R;

/** The editor's text, doodle and cutout tools, opened from its menu, reach the saved picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorToolsTest {
  private Application app;

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE, "android.permission.READ_MEDIA_IMAGES");
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    ShadowStatFs.registerStats(app.getExternalCacheDir().getParentFile(), 100000, 100000, 100000);
  }

  /** The next edit starts with none of these items, as after the result page's Create new. */
  @After
  public void tearDown() throws Exception {
    AppState.endTest();
    ItemUtils.releaseItems();
  }

  private String writePhoto(String name, int color) throws IOException {
    Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(color);
    File file = new File(app.getFilesDir(), name);
    try (OutputStream out = new FileOutputStream(file)) {
      assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
    }
    return file.getAbsolutePath();
  }

  /** Runs the main looper while the app's worker threads load and save. */
  private static void settle() throws InterruptedException {
    for (int i = 0; i < 50; i++) {
      ShadowLooper.idleMainLooper();
      Thread.sleep(20);
    }
  }

  /** A tap, past the app's 500 ms guard against double taps. */
  private static void tap(View view) throws InterruptedException {
    ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    view.performClick();
    settle();
  }

  /** A finger drawn from one point of the view to another, as fractions of its size. */
  private static void stroke(View view, float x0, float y0, float x1, float y1) {
    for (int i = 0; i <= 10; i++) {
      int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
      MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action,
          view.getWidth() * (x0 + (x1 - x0) * i / 10), view.getHeight() * (y0 + (y1 - y0) * i / 10), 0);
      view.dispatchTouchEvent(event);
      event.recycle();
    }
  }

  /** The editor, as the picker opens it with the picked photos in the given mode. */
  private ImageEditActivity openEditor(int mode, String... paths) throws InterruptedException {
    AppConfig.setMode(mode);
    ActivityController<ImageSelectorActivity> picker = Robolectric.buildActivity(
        ImageSelectorActivity.class, new Intent(app, ImageSelectorActivity.class).putExtra("EXTRA_KEY_MODE", mode)).setup();
    assertTrue(picker.get().presenter.startImageEditor(picker.get(), new ArrayList<>(Arrays.asList(paths)), mode));
    Intent intent = shadowOf(picker.get()).getNextStartedActivity();
    picker.pause().stop().destroy();
    ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, intent).setup().get();
    settle();
    return editor;
  }

  /** Save, then the result page writes the picture: the only file in the save folder. */
  private Bitmap save(ImageEditActivity editor) throws InterruptedException {
    tap(editor.findViewById(R.id.fr));
    Robolectric.buildActivity(ImageResultActivity.class, shadowOf(editor).getNextStartedActivity()).setup();
    settle();
    File[] saved = new File(AppPreferences.savePath(app)).listFiles();
    assertEquals(Arrays.toString(saved), 1, saved.length);
    Bitmap picture = BitmapFactory.decodeFile(saved[0].getAbsolutePath());
    assertNotNull(picture);
    return picture;
  }

  /** What the editor's canvas shows. */
  private static Bitmap screen(ImageEditActivity editor) {
    View canvas = editor.findViewById(R.id.t_);
    Bitmap screen = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
    canvas.draw(new Canvas(screen));
    return screen;
  }

  private static boolean isRed(int pixel) {
    return Color.red(pixel) > 200 && Color.green(pixel) < 110 && Color.blue(pixel) < 110;
  }

  @Test
  public void typedTextInItsColourReachesTheSavedFile() throws Exception {
    String blue = writePhoto("blue.png", Color.BLUE);
    ImageEditActivity editor = openEditor(AppConfig.MODE_GRID, blue, blue);
    tap(editor.findViewById(R.id.gd));
    ((EditText) editor.findViewById(R.id.j5)).setText("HELLO");
    // The colour panel's fourth colour (red), then the panel's check mark.
    tap(editor.findViewById(R.id.eu));
    View root = editor.getWindow().getDecorView();
    root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
    root.layout(0, 0, root.getWidth(), root.getHeight());
    tap(((RecyclerView) editor.findViewById(R.id.hj)).getChildAt(3));
    tap(editor.findViewById(R.id.dz));

    // Two blue photos: red shows only where the text is, across the middle of the picture.
    Bitmap picture = save(editor);
    int red = 0;
    for (int y = picture.getHeight() * 2 / 5; y < picture.getHeight() * 3 / 5; y += 2) {
      for (int x = picture.getWidth() / 5; x < picture.getWidth() * 4 / 5; x += 2) {
        red += isRed(picture.getPixel(x, y)) ? 1 : 0;
      }
    }
    assertTrue("red text pixels: " + red, red > 100);
  }

  @Test
  public void doodleStrokeIsSavedInItsColourWhereItWasDrawn() throws Exception {
    String blue = writePhoto("blue.png", Color.BLUE);
    ImageEditActivity editor = openEditor(AppConfig.MODE_GRID, blue, blue);
    tap(editor.findViewById(R.id.el));
    // A stroke across the picture, 90% of the way down, in the colour a doodle starts with (red).
    stroke(editor.findViewById(R.id.ir), 0.1f, 0.9f, 0.9f, 0.9f);
    tap(editor.findViewById(R.id.dz));

    Bitmap picture = save(editor);
    int width = picture.getWidth();
    int height = picture.getHeight();
    assertTrue(isRed(picture.getPixel(width * 3 / 10, height * 9 / 10)));
    assertTrue(isRed(picture.getPixel(width * 7 / 10, height * 9 / 10)));
    int above = picture.getPixel(width * 3 / 10, height * 8 / 10);
    assertTrue(Color.blue(above) > 200 && Color.red(above) < 60);
  }

  @Test
  public void cutoutErasedPartIsGoneFromTheSavedFile() throws Exception {
    ImageEditActivity editor = openEditor(AppConfig.MODE_EDIT, writePhoto("red.png", Color.RED));
    // The editor is drawn before the cutout, as on a device.
    screen(editor);
    tap(editor.findViewById(R.id.j3).findViewById(R.id.eg));
    // The eraser goes down the middle of the photo, then Next, then Apply over no background.
    stroke(editor.findViewById(R.id.i1), 0.5f, 0f, 0.5f, 1f);
    tap(editor.findViewById(R.id.eh));
    tap(editor.findViewById(R.id.eh));
    for (int i = 0; i < 20 && !editor.getSupportFragmentManager().getFragments().isEmpty(); i++) {
      settle();
    }

    // The editor shows what the file holds: the photo's own shape, red at its top, middle and
    // bottom, and no alignment lines.
    Bitmap screen = screen(editor);
    Bitmap picture = save(editor);
    assertEquals((float) picture.getWidth() / picture.getHeight(), (float) screen.getWidth() / screen.getHeight(), 0.02f);
    for (float f : new float[] {0.03f, 0.5f, 0.97f}) {
      assertTrue(isRed(picture.getPixel(picture.getWidth() / 4, (int) (picture.getHeight() * f))));
      assertTrue(isRed(screen.getPixel(screen.getWidth() / 4, (int) (screen.getHeight() * f))));
    }
    assertEquals(View.GONE, editor.findViewById(R.id.n1).getVisibility());

    // Across the middle row the photo is red on both sides of the erased band, which is not.
    int y = picture.getHeight() / 2;
    int x = 0;
    while (x < picture.getWidth() && !isRed(picture.getPixel(x, y))) {
      x++;
    }
    while (x < picture.getWidth() && isRed(picture.getPixel(x, y))) {
      x++;
    }
    int erased = x;
    while (x < picture.getWidth() && !isRed(picture.getPixel(x, y))) {
      x++;
    }
    assertTrue("erased band " + erased + ".." + x, x > erased + 10 && x < picture.getWidth());
  }

  @Test
  public void featheredEraserStrokeHasTheSameSoftEdgeAtItsStartAsAtItsEnd() throws Exception {
    ImageEditActivity editor = openEditor(AppConfig.MODE_EDIT, writePhoto("red.png", Color.RED));
    screen(editor);
    tap(editor.findViewById(R.id.j3).findViewById(R.id.eg));
    // The softest edge: the cutout screen opens with its feather tab hidden, so it is set on the
    // eraser itself. Then one stroke of nine moves down the middle of the photo.
    CutoutEditorView eraser = editor.findViewById(R.id.i1);
    eraser.setFeather(100);
    stroke(eraser, 0.5f, 0f, 0.5f, 1f);

    // Across the photo near the stroke's start and near its end, the mask fades alike, through a
    // band of partly erased pixels: later moves do not erase the start again.
    Bitmap mask = eraser.getMaskBitmap();
    int soft = 0;
    for (int x = 0; x < mask.getWidth(); x++) {
      int start = Color.alpha(mask.getPixel(x, mask.getHeight() / 10));
      int end = Color.alpha(mask.getPixel(x, mask.getHeight() * 9 / 10));
      assertEquals("mask alpha at x=" + x, end, start, 16);
      soft += start > 0 && start < 255 ? 1 : 0;
    }
    assertTrue("soft edge pixels: " + soft, soft > 20);
  }

  @Test
  public void appliedBodyStickerIsInTheSavedFile() throws Exception {
    ImageEditActivity editor = openEditor(AppConfig.MODE_EDIT, writePhoto("white.png", Color.WHITE));
    CloudStoreManager.getInstance().reloadIfEmpty();
    tap(editor.findViewById(R.id.j3).findViewById(R.id.e5));
    // The body pack's page: its free pack is downloaded, then its first (green) sticker placed.
    Fragment tattoo = editor.getSupportFragmentManager().findFragmentByTag(TattooFragment.class.getName());
    GridView grid = null;
    for (int i = 0; i < 100 && (grid == null || grid.getAdapter() == null || grid.getAdapter().isEmpty()); i++) {
      for (Fragment page : tattoo.getChildFragmentManager().getFragments()) {
        if (page instanceof CloudStickerFragment && page.getView() != null) {
          grid = page.getView().findViewById(R.id.xc);
          View download = page.getView().findViewById(R.id.xp);
          if (i % 20 == 0 && download.isShown() && (grid.getAdapter() == null || grid.getAdapter().isEmpty())) {
            download.performClick();
          }
        }
      }
      settle();
    }
    grid.performItemClick(grid, 0, 0);
    settle();
    tap(editor.findViewById(R.id.g7));

    Bitmap picture = save(editor);
    int green = 0;
    for (int y = 0; y < picture.getHeight(); y += 4) {
      for (int x = 0; x < picture.getWidth(); x += 4) {
        int pixel = picture.getPixel(x, y);
        green += Color.green(pixel) > 60 && Color.red(pixel) < 80 && Color.blue(pixel) < 80 ? 1 : 0;
      }
    }
    assertTrue("green sticker pixels: " + green, green > 50);
  }

  @Test
  public void barOfAFlippedShapeSetsItsOutlineWidthAndLeavesItsAlpha() throws Exception {
    ImageEditActivity editor = openEditor(AppConfig.MODE_EDIT, writePhoto("white.png", Color.WHITE));
    // Add photo opens the picker, whose picked photo comes back as a shape, selected, with its bar.
    tap(editor.findViewById(R.id.j3).findViewById(R.id.dr));
    shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK,
        new Intent().putExtra("EXTRA_KEY_FILE_PATH", writePhoto("red.png", Color.RED)));
    settle();
    CustomStickerItem shape = ItemUtils.getSelectedShapeItem();
    assertNotNull(shape);
    tap(editor.findViewById(R.id.fz));

    // Flipped, the bar stands for the outline width: dragged to its end, it gives the widest.
    XSeekBarWithTextView bar = editor.findViewById(R.id.j0);
    SeekBar track = null;
    for (int i = 0; track == null; i++) {
      track = bar.getChildAt(i) instanceof SeekBar ? (SeekBar) bar.getChildAt(i) : null;
    }
    stroke(track, 0.5f, 0.5f, 1f, 0.5f);
    assertEquals(60f, shape.getBrushSize(), 0.5f);
    assertEquals(1f, shape.getAlpha(), 0.01f);
  }
}
