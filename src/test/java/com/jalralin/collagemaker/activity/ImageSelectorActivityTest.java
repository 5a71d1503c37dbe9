/*
 * Runs the photo picker against a fake media store. A ContentProvider registered under the media
 * authority returns the paths of three small PNGs written to a temporary folder. Each test starts
 * the home screen, launches the picker through FunctionLauncher for a mode and waits for the grid
 * to fill. It then taps cells by adapter position and reads the editor intent the picker starts.
 * Mode 2 collects several taps and then needs the next button, while mode 1 opens the editor on a
 * single tap.
 */
package com.jalralin.collagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.jalralin.collagemaker.AppState;
import com.jalralin.collagemaker.activity.widget.HeaderGridView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import photocollage.photoeditor.photocollageeditos.R;

/**
 * The photo picker, opened as the home screen opens it: it lists the photos of the media store,
 * and the picked photos go to the collage editor. Graphics are native, since the picker checks a
 * tapped photo's decoded bounds and MIME type (needs --add-opens java.base/java.io in the pom).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSelectorActivityTest {
  /** The device's media store: one row per photo file, newest first. */
  public static class MediaProvider extends ContentProvider {
    /**
     * setUp clears this list before refilling it, so no paths carry over from an earlier test.
     */
    static final List<String> paths = new ArrayList<>();

    @Override
    public boolean onCreate() {
      return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
      // Ignores the URI, projection, selection and sort order: every query gets one DATA column
      // with the paths in list order, so the first file written is the first photo.
      MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
      for (String path : paths) {
        cursor.addRow(new Object[] {path});
      }
      return cursor;
    }

    @Override
    public String getType(Uri uri) {
      return null;
    }

    /**
     * Writes change nothing and report so, like getType returning null.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
      return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
      return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
      return 0;
    }
  }

  /**
   * A fresh folder for each test, deleted afterwards, holds the PNGs.
   */
  @Rule public TemporaryFolder folder = new TemporaryFolder();
  /**
   * Kept so tearDown can destroy the picker; it stays null when a test never opened one.
   */
  private ActivityController<ImageSelectorActivity> pickerController;

  @Before
  public void setUp() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE, "android.permission.READ_MEDIA_IMAGES");
    MediaProvider.paths.clear();
    for (String name : new String[] {"a.png", "b.png", "c.png"}) {
      File file = new File(folder.getRoot(), name);
      // ImageIO writes a real PNG, so native decoding yields actual 8 by 6 bounds and an image
      // MIME type.
      ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", file);
      MediaProvider.paths.add(file.getAbsolutePath());
    }
    // Registers the provider under the authority "media", which MediaStore URIs use, so the
    // picker's queries reach it.
    Robolectric.buildContentProvider(MediaProvider.class).create("media");
  }

  /** The picker finishes as the editor opens; the system then destroys it. */
  @After
  public void tearDown() throws Exception {
    AppState.endTest();
    if (pickerController != null) {
      pickerController.destroy();
    }
  }

  /** Starts the picker as the home screen's button for the mode does, and waits for the scan. */
  private ImageSelectorActivity openPicker(int mode) throws Exception {
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    // The picker intent comes from the app's own launcher and carries the mode extra as the home
    // screen sets it.
    FunctionLauncher.launch(main, mode);
    Intent intent = shadowOf(main).getNextStartedActivity();
    pickerController = Robolectric.buildActivity(ImageSelectorActivity.class, intent).setup();
    ImageSelectorActivity picker = pickerController.get();
    GridView grid = findGrid(picker);
    // The camera cell and the three photos of the "/Recent" folder.
    for (int i = 0; i < 100 && grid.getAdapter().getCount() - headerCells(grid) < 4; i++) {
      Thread.sleep(20);
      ShadowLooper.idleMainLooper();
    }
    assertEquals(4, grid.getAdapter().getCount() - headerCells(grid));
    return picker;
  }

  private static GridView findGrid(ImageSelectorActivity picker) {
    // The grid is looked up inside the selector_gallery view.
    return (GridView) picker.findViewById(R.id.selector_gallery).findViewById(R.id.lw);
  }

  private static int headerCells(GridView grid) {
    // A header takes a whole row of adapter positions, e.g. one header in a 4-column grid moves
    // the first cell to position 4.
    return ((HeaderGridView) grid).getHeaderViewCount()
        * grid.getNumColumns();
  }

  /** Taps the photo at the index of the "/Recent" folder (0 is the camera cell). */
  private static void tapPhoto(ImageSelectorActivity picker, int index) {
    GridView grid = findGrid(picker);
    // Index 0 is the camera cell, so tapping index i picks MediaProvider.paths.get(i - 1).
    int position = headerCells(grid) + index;
    // getChildAt counts only visible children, so the first visible position is subtracted;
    // performItemClick runs the grid's item listener with the adapter's id.
    grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position,
        grid.getAdapter().getItemId(position));
    ShadowLooper.idleMainLooper();
  }

  @Test
  public void collagePicksTwoPhotosAndOpensTheEditorWithThem() throws Exception {
    ImageSelectorActivity picker = openPicker(2);
    tapPhoto(picker, 1);
    tapPhoto(picker, 3);
    // After the two taps, the next button is enabled.
    assertTrue(picker.findViewById(R.id.selector_btn_next).isEnabled());
    picker.findViewById(R.id.selector_btn_next).performClick();
    ShadowLooper.idleMainLooper();

    Intent editor = shadowOf(picker).getNextStartedActivity();
    assertNotNull(editor);
    assertEquals(ImageEditActivity.class.getName(), editor.getComponent().getClassName());
    // Taps on indices 1 and 3 map to paths 0 and 2, in tap order.
    assertEquals(Arrays.asList(MediaProvider.paths.get(0), MediaProvider.paths.get(2)),
        editor.getStringArrayListExtra("EXTRA_KEY_LIST_PATHS"));
    assertEquals(2, editor.getIntExtra("EXTRA_KEY_MODE", -1));
    // The picker finishes as it starts the editor, which is why tearDown destroys it.
    assertTrue(picker.isFinishing());
  }

  @Test
  public void editOpensTheEditorWithTheOneTappedPhoto() throws Exception {
    ImageSelectorActivity picker = openPicker(1);
    // In mode 1 this single tap starts the editor without the next button; index 2 maps to
    // paths.get(1).
    tapPhoto(picker, 2);

    Intent editor = shadowOf(picker).getNextStartedActivity();
    assertNotNull(editor);
    assertEquals(ImageEditActivity.class.getName(), editor.getComponent().getClassName());
    assertEquals(Arrays.asList(MediaProvider.paths.get(1)),
        editor.getStringArrayListExtra("EXTRA_KEY_LIST_PATHS"));
    assertEquals(1, editor.getIntExtra("EXTRA_KEY_MODE", -1));
  }
}
