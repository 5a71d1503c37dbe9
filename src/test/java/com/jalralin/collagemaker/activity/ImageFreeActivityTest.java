/*
 * Drives the free-mode collage editor end to end under Robolectric. Each test writes solid-colour
 * JPEGs and builds the editor from the intent the picker's presenter produces. It then polls the
 * main looper until the editor stops reporting busy. A save is simulated in three steps: free
 * space is registered for the save folder with ShadowStatFs, the view R.id.la is clicked, and the
 * result page is built from the intent the editor started. The opening helper moves the clock past
 * the app's tap guard, so any later click in a test needs another such advance before it.
 */
package com.jalralin.collagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.collagemaker.AppState;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;

import photocollage.photoeditor.photocollageeditos.R;

/** The free collage: photos picked in free mode are laid out, saved and shown on the result page. */
@RunWith(RobolectricTestRunner.class)
public class ImageFreeActivityTest {
  /**
   * Set in setUp and used for the external files dir and the save path in every photo write and
   * StatFs registration.
   */
  private Application app;
  /**
   * Absolute paths of the two photos, filled by openEditorOnTwoPhotos so tests can compare item
   * and intent paths against them.
   */
  private String red;
  private String blue;

  /** The next edit starts with none of these items, as after the result page's Create new. */
  @After
  public void tearDown() throws Exception {
    // Both calls run after every test, including one that fails midway, since JUnit always runs
    // @After methods.
    AppState.endTest();
    ItemUtils.releaseItems();
  }

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    // Granted before any activity is built, so permission checks made during creation already see
    // them; the media-images permission is passed by its string name.
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE, "android.permission.READ_MEDIA_IMAGES");
  }

  private String writePhoto(String name, int color) throws IOException {
    // A 120 by 90 bitmap of one colour; JPEG at quality 90 is lossy, so the tests rely only on the
    // path and decoded sizes, never on exact pixels.
    Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(color);
    File file = new File(app.getExternalFilesDir(null), name);
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
    // This absolute path is what the editor later reports as the item's file path.
    return file.getAbsolutePath();
  }

  /**
   * The intent the picker's presenter opens the editor with once photos are picked in free mode
   * (EXTRA_KEY_MODE 16, which FunctionLauncher sets as the app's mode).
   */
  private Intent pickInFreeMode(String... paths) {
    // A bare Activity hosts the presenter call, so its shadow records exactly the intent the
    // presenter starts.
    Activity picker = Robolectric.buildActivity(Activity.class).setup().get();
    // Set before the presenter runs, so the global mode and the mode passed in agree at 16.
    AppConfig.setMode(16);
    new ImageSelectorActivity.SelectorPresenter()
        .startImageEditor(picker, new ArrayList<>(Arrays.asList(paths)), 16);
    // getNextStartedActivity pops the recorded intent; null here means the presenter started
    // nothing.
    Intent editor = shadowOf(picker).getNextStartedActivity();
    assertNotNull(editor);
    assertEquals(ImageFreeActivity.class.getName(), editor.getComponent().getClassName());
    return editor;
  }

  /** Opens the editor on a red and a blue photo and waits until it has placed them. */
  private ImageFreeActivity openEditorOnTwoPhotos() throws Exception {
    red = writePhoto("red.jpg", Color.RED);
    blue = writePhoto("blue.jpg", Color.BLUE);
    ImageFreeActivity editor = Robolectric.buildActivity(ImageFreeActivity.class,
        pickInFreeMode(red, blue)).setup().get();
    // At most 250 polls with 20 ms sleeps, about 5 seconds: idling runs main-thread work already
    // posted, and the sleep gives background loading time to post its results.
    for (int i = 0; i < 250 && editor.isBusy(); i++) {
      ShadowLooper.idleMainLooper();
      Thread.sleep(20);
    }
    // Fails here, rather than in a later assertion, if loading did not finish within the bound.
    assertFalse(editor.isBusy());
    // The app's buttons ignore a tap within 500 ms of the last one.
    ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    return editor;
  }

  @Test
  public void savePutsTheCollageInAFileShownOnTheResultPage() throws Exception {
    ImageFreeActivity editor = openEditorOnTwoPhotos();
    // Each photo is loaded and sits at its place of the two-photo layout (res/xml/i.xml).
    List<FreeItem> items = ItemUtils.getFreeItems();
    // Items follow pick order, so index 0 is the red photo and index 1 the blue one.
    assertEquals(2, items.size());
    assertEquals(red, items.get(0).getImageItem().getFilePath());
    // Non-null thumbnails show that both files were decoded, not only listed.
    assertNotNull(items.get(0).getThumbnail());
    assertNotNull(items.get(1).getThumbnail());
    assertEquals(0.25f, items.get(0).getPlacement().centerX, 0.001f);
    assertEquals(0.75f, items.get(1).getPlacement().centerX, 0.001f);

    // The device has room for the picture (the save button checks for 15 MB).
    ShadowStatFs.registerStats(AppPreferences.savePath(app), 100000, 50000, 50000);
    editor.findViewById(R.id.la).performClick();
    // Idling delivers the work the click posted, after which the started intent can be read.
    ShadowLooper.idleMainLooper();
    Intent result = shadowOf(editor).getNextStartedActivity();
    assertNotNull(result);
    assertEquals(FreeResultActivity.class.getName(), result.getComponent().getClassName());
    // The paths reach the result page in pick order; it renders from them.
    assertEquals(Arrays.asList(red, blue), result.getStringArrayListExtra("EXTRA_KEY_LIST_PATHS"));
    // 0 is getIntExtra's default, so this also fails when the extra is absent.
    assertTrue(result.getIntExtra("LAYOUT_WIDTH", 0) > 0);
    // The editor finishes itself once it has started the result page.
    assertTrue(editor.isFinishing());

    Bitmap picture = showResult(result);
    // The written file has exactly the width the editor requested through the FREE_SAVE_WIDTH
    // extra.
    assertEquals(result.getIntExtra("FREE_SAVE_WIDTH", 0), picture.getWidth());
  }

  /** Saves from the editor and returns the picture the result page writes. */
  private Bitmap saveAndDecode(ImageFreeActivity editor) throws Exception {
    // The same 50000 available blocks as in the save test, so the space check passes.
    ShadowStatFs.registerStats(AppPreferences.savePath(app), 100000, 50000, 50000);
    editor.findViewById(R.id.la).performClick();
    ShadowLooper.idleMainLooper();
    return showResult(shadowOf(editor).getNextStartedActivity());
  }

  /** The result page renders the collage and writes it into the save folder: that picture. */
  private Bitmap showResult(Intent result) throws Exception {
    FreeResultActivity page = Robolectric.buildActivity(FreeResultActivity.class, result)
        .setup().get();
    View preview = page.findViewById(R.id.t_);
    // Up to 250 polls of 20 ms; the test treats the preview becoming visible as the end of
    // rendering and writing.
    for (int i = 0; i < 250 && preview.getVisibility() != View.VISIBLE; i++) {
      ShadowLooper.idleMainLooper();
      Thread.sleep(20);
    }
    assertEquals(View.VISIBLE, preview.getVisibility());
    File[] saved = new File(AppPreferences.savePath(app)).listFiles();
    // Exactly one file, so anything else left in the save folder also fails this.
    assertEquals(1, saved.length);
    // Decoding the written file, not the preview, checks what actually reached storage.
    Bitmap picture = BitmapFactory.decodeFile(saved[0].getAbsolutePath());
    assertNotNull(picture);
    return picture;
  }

  @Test
  public void theChosenRatioShapesTheSavedCollage() throws Exception {
    ImageFreeActivity editor = openEditorOnTwoPhotos();
    // The ratio button opens the ratio list; its third entry, after free and 1:1, is 4:5.
    editor.findViewById(R.id.fi).performClick();
    ShadowLooper.idleMainLooper();
    RecyclerView ratios = editor.findViewById(R.id.u3);
    // getChildAt counts laid-out children, so index 2 is the third row on screen.
    ratios.getChildAt(2).performClick();
    // The ratio change makes the editor busy; the same bounded poll waits until it is idle again.
    for (int i = 0; i < 250 && editor.isBusy(); i++) {
      ShadowLooper.idleMainLooper();
      Thread.sleep(20);
    }
    // The ratio click counts as a tap, so the clock moves past the 500 ms guard before the save
    // click.
    ShadowSystemClock.advanceBy(Duration.ofSeconds(1));

    Bitmap picture = saveAndDecode(editor);
    // 4:5 gives 4 / 5 = 0.8; the 0.01 tolerance absorbs rounding of whole-pixel sizes, e.g. 800 by
    // 1001 gives 0.7992 and still passes.
    assertEquals(0.8f, picture.getWidth() / (float) picture.getHeight(), 0.01f);
  }

  @Test
  public void saveWithoutRoomStaysInTheEditorAndSaysSo() throws Exception {
    ImageFreeActivity editor = openEditorOnTwoPhotos();
    // 10 available blocks of 4096 bytes are 40960 bytes, far below 15 MB, so the space check
    // fails.
    ShadowStatFs.registerStats(AppPreferences.savePath(app), 100000, 10, 10);
    editor.findViewById(R.id.la).performClick();
    ShadowLooper.idleMainLooper();
    // No result page is started, the editor neither finishes nor stays busy, and a non-null latest
    // dialog shows the user was told.
    assertNull(shadowOf(editor).getNextStartedActivity());
    assertFalse(editor.isFinishing());
    assertFalse(editor.isBusy());
    assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
  }

  @Test
  public void saveAfterAPhotoIsGoneFailsAndLeavesNoFile() throws Exception {
    ImageFreeActivity editor = openEditorOnTwoPhotos();
    // The blue photo is deleted while the collage is open; decoding it gives null, as on a device.
    assertTrue(new File(blue).delete());
    // Without this, Robolectric would still return a bitmap for the missing file and the save
    // would succeed.
    ShadowBitmapFactory.setAllowInvalidImageData(false);
    ShadowStatFs.registerStats(AppPreferences.savePath(app), 100000, 50000, 50000);
    editor.findViewById(R.id.la).performClick();
    ShadowLooper.idleMainLooper();
    // The editor still starts the result page; the failure only shows once that page tries to
    // render.
    FreeResultActivity page = Robolectric.buildActivity(FreeResultActivity.class,
        shadowOf(editor).getNextStartedActivity()).setup().get();
    // Home is disabled while saving and enabled again when the save has finished.
    View home = page.findViewById(R.id.ez);
    for (int i = 0; i < 250 && !home.isEnabled(); i++) {
      ShadowLooper.idleMainLooper();
      Thread.sleep(20);
    }
    assertTrue(home.isEnabled());
    // The preview stays hidden, so the page did not treat the save as done.
    assertEquals(View.GONE, page.findViewById(R.id.t_).getVisibility());
    File[] saved = new File(AppPreferences.savePath(app)).listFiles();
    // listFiles returns null when the save folder was never created, which also counts as no file.
    assertTrue(saved == null || saved.length == 0);
  }

  @Test
  public void aGalleryBackgroundThatCannotBeReadLeavesTheEditorFree() throws Exception {
    ImageFreeActivity editor = openEditorOnTwoPhotos();
    // The storage is mounted and a gallery app answers the background list's pick.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    ResolveInfo gallery = new ResolveInfo();
    gallery.activityInfo = new ActivityInfo();
    gallery.activityInfo.packageName = "com.example.gallery";
    gallery.activityInfo.name = "com.example.gallery.Pick";
    shadowOf(app.getPackageManager()).addResolveInfoForIntent(
        new Intent("android.intent.action.PICK").setType("image/*"), gallery);
    // The background button opens the background list; its second entry is "Custom".
    editor.findViewById(R.id.e3).performClick();
    ShadowLooper.idleMainLooper();
    RecyclerView backgrounds = editor.findViewById(R.id.d4);
    backgrounds.getChildAt(1).performClick();
    ShadowLooper.idleMainLooper();
    // The gallery returns a photo that no longer exists.
    Uri gone = Uri.fromFile(new File(app.getCacheDir(), "gone.jpg"));
    // The recorded request is answered with RESULT_OK and a file URI in the cache dir that was
    // never written.
    shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent,
        Activity.RESULT_OK, new Intent().setData(gone));
    // The test passes only if the editor leaves its busy state even though the background cannot
    // be decoded; a hang would run out the 5-second poll.
    for (int i = 0; i < 250 && editor.isBusy(); i++) {
      ShadowLooper.idleMainLooper();
      Thread.sleep(20);
    }
    assertFalse(editor.isBusy());
  }
}
