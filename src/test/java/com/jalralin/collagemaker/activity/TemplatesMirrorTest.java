package com.jalralin.collagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.collagemaker.AppState;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageGalleryFragment;
import com.jalralin.collagemaker.activity.gallery.ui.GalleryMultiSelectGroupView;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.store.StoreTemplateFragment;
import com.jalralin.collagemaker.store.items.StoreItem;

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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import photocollage.photoeditor.photocollageeditos.R;

/** The home screen's Templates and Mirror buttons, the screens they open and the pictures saved. */
@RunWith(RobolectricTestRunner.class)
public class TemplatesMirrorTest {
  private MainActivity main;

  @After
  public void tearDown() throws Exception {
    AppState.endTest();
  }

  @Before
  public void setUp() {
    Application app = RuntimeEnvironment.getApplication();
    // Each test starts as a new process would, without the last test's photos and stickers.
    ItemUtils.releaseItems();
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE, "android.permission.READ_MEDIA_IMAGES");
    main = Robolectric.buildActivity(MainActivity.class).setup().get();
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void mirrorSavesThePhotoBesideItsMirrorImage() throws Exception {
    main.findViewById(R.id.mg).performClick();
    ShadowLooper.idleMainLooper();
    Intent started = shadowOf(main).getNextStartedActivity();
    assertEquals(ImageSelectorActivity.class.getName(), started.getComponent().getClassName());
    assertEquals(AppConfig.MODE_MIRROR, started.getIntExtra("EXTRA_KEY_MODE", -1));

    // A photo red on its left half and blue on its right is picked (what a tap in the picker does);
    // the editor opens on the mirror screen, where M2 is chosen (past the double-tap guard), then
    // Done, then Save.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    ShadowStatFs.registerStats(main.getExternalCacheDir().getParentFile(), 100000, 100000, 100000);
    ImageSelectorActivity picker =
        Robolectric.buildActivity(ImageSelectorActivity.class, started).setup().get();
    assertTrue(picker.presenter.showImageEditActivity(picker,
        writePhoto("halves.jpg", Color.RED, Color.BLUE), AppConfig.MODE_MIRROR));
    ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class,
        shadowOf(picker).getNextStartedActivity()).setup().get();
    settle();
    ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    editor.findViewById(R.id.nr).performClick();
    editor.findViewById(R.id.r1).performClick();
    Bitmap picture = save(editor);
    // M2: the right half is the photo's middle (red, then blue), the left half its mirror image.
    int width = picture.getWidth();
    int y = picture.getHeight() / 2;
    for (int x = 0; x < width / 2; x += width / 50) {
      int left = picture.getPixel(x, y);
      int right = picture.getPixel(width - 1 - x, y);
      assertTrue(x + ": " + Integer.toHexString(left) + " " + Integer.toHexString(right),
          Math.abs(Color.red(left) - Color.red(right)) < 60
              && Math.abs(Color.blue(left) - Color.blue(right)) < 60);
    }
    int edge = picture.getPixel(width / 8, y);
    int middle = picture.getPixel(width * 5 / 8, y);
    assertTrue(Color.blue(edge) > 200 && Color.red(edge) < 60);
    assertTrue(Color.red(middle) > 200 && Color.blue(middle) < 60);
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

  /** A photo in the left colour on its left half, the right colour on its right half. */
  private String writePhoto(String name, int left, int right) throws IOException {
    Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(left);
    Canvas canvas = new Canvas(bitmap);
    canvas.clipRect(60, 0, 120, 80);
    canvas.drawColor(right);
    File file = new File(main.getFilesDir(), name);
    try (OutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
    return file.getAbsolutePath();
  }

  /** The editor's Save, and the picture that the result page writes to the save folder. */
  private Bitmap save(ImageEditActivity editor) throws InterruptedException {
    editor.findViewById(R.id.fr).performClick();
    settle();
    Robolectric.buildActivity(ImageResultActivity.class, shadowOf(editor).getNextStartedActivity())
        .setup();
    settle();
    File[] saved = new File(AppPreferences.savePath(main))
        .listFiles((dir, name) -> name.endsWith(".jpg"));
    return BitmapFactory.decodeFile(saved[0].getAbsolutePath());
  }

  /** Runs the main looper while the app's worker threads load and save. */
  private static void settle() throws InterruptedException {
    for (int i = 0; i < 50; i++) {
      ShadowLooper.idleMainLooper();
      Thread.sleep(20);
    }
  }

  /**
   * The store's "frame_two" template chosen from the home screen, and the editor it opens on a red
   * and a blue photo.
   */
  private ActivityController<ImageEditActivity> openTemplateEditor() throws Exception {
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

    // A red and a blue photo are picked for its two cells (what the picker's Next button does).
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    ShadowStatFs.registerStats(main.getExternalCacheDir().getParentFile(), 100000, 100000, 100000);
    ImageSelectorActivity picker =
        Robolectric.buildActivity(ImageSelectorActivity.class, started).setup().get();
    ArrayList<String> photos = new ArrayList<>(Arrays.asList(writePhoto("red.jpg", Color.RED,
        Color.RED), writePhoto("blue.jpg", Color.BLUE, Color.BLUE)));
    assertTrue(picker.presenter.startImageEditor(picker, photos, AppConfig.MODE_TEMPLATE));
    ActivityController<ImageEditActivity> editor = Robolectric.buildActivity(
        ImageEditActivity.class, shadowOf(picker).getNextStartedActivity()).setup();
    settle();
    return editor;
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void aDownloadedTemplateFramesThePickedPhotosInTheSavedPicture() throws Exception {
    ImageEditActivity editor = openTemplateEditor().get();
    Bitmap picture = save(editor);
    // The template's cells (5..95 across, 5..50 and 50..95 down) hold the photos, and its frame
    // (the pack's frame.png) lies over the edge.
    int width = picture.getWidth();
    int height = picture.getHeight();
    int top = picture.getPixel(width / 2, height * 27 / 100);
    int bottom = picture.getPixel(width / 2, height * 72 / 100);
    int edge = picture.getPixel(width / 100, height / 2);
    assertTrue(Color.red(top) > 200 && Color.blue(top) < 60);
    assertTrue(Color.blue(bottom) > 200 && Color.red(bottom) < 60);
    assertTrue(Color.red(edge) > 120 && Color.blue(edge) > 60 && Color.green(edge) < 60);
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void theTemplateGalleryKeepsItsTwoPhotoCapWhenTheEditorIsRecreated() throws Exception {
    // The template editor opens its photo gallery on its own; then the editor is recreated (as on
    // a configuration change).
    ActivityController<ImageEditActivity> editor = openTemplateEditor();
    assertTrue(editor.get().getSupportFragmentManager()
        .findFragmentByTag(ImageGalleryFragment.class.getName()).isVisible());
    editor.recreate();
    settle();
    ImageGalleryFragment gallery = (ImageGalleryFragment) editor.get()
        .getSupportFragmentManager().findFragmentByTag(ImageGalleryFragment.class.getName());
    assertNotNull(gallery);
    // The restored gallery still caps the picks at the template's two cells.
    GalleryMultiSelectGroupView photos = gallery.getView().findViewById(R.id.lo);
    assertEquals(2, photos.getMaxSelectCount());
  }
}
