/*
 * Lets the user pick photos from the device gallery, the camera or Google Photos, and then either
 * hands them back to the calling screen or passes them to the presenter to open an editor.
 * onCreate reads the launch extras into customSticker, fromFree and mode, works out the photo
 * limit and whether several photos may be picked, and configures the GalleryMultiSelectGroupView
 * with both. The gallery reports taps through the ListEditCallback methods: single picks go
 * through onPhotoPicked, and the Next button sends the whole selection to onPhotosPicked. Camera
 * and Google Photos results come back through onActivityResult, and cameraPath survives recreation
 * through the saved state.
 */
package com.jalralin.collagemaker.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.baseutils.file.AnimationUtils2;
import com.jalralin.baseutils.file.FileUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.baseutils.file.PermissionUtils;
import com.jalralin.collagemaker.activity.adapter.ImageSelectAdapter;
import com.jalralin.collagemaker.activity.callback.ListEditCallback;
import com.jalralin.collagemaker.activity.gallery.ui.GalleryMultiSelectGroupView;
import com.jalralin.collagemaker.ads.interstitial.InterstitialAdManager;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.base.BasePresenter2;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.items.CollagePackItem;
import com.jalralin.collagemaker.util.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import photocollage.photoeditor.photocollageeditos.R;

/**
 * The photo picker. Started from the main screen with the function to open (EXTRA_KEY_MODE) it
 * opens the editor with the picked photos: one photo for edit and mirror, several for a collage,
 * a free collage or a template (up to the template's photo count). Started by an editor it
 * answers instead: CUSTOM_STICKER returns one path as EXTRA_KEY_FILE_PATH, FROM_FREE returns the
 * added paths as ADD_PATHS with result code 4097, keeping the free collage within 15 photos
 * (FREE_COUNT are in it already). The camera cell of the gallery takes a new photo, and the
 * Google Photos entry of the folder list picks from that app.
 */
public class ImageSelectorActivity extends BaseMvpActivity<ImageSelectorActivity, ImageSelectorActivity.SelectorPresenter>
        implements ListEditCallback, View.OnClickListener, ImageSelectAdapter.OnItemClickListener {

    /**
     * Opens the editors for the picker.
     */
    public static class SelectorPresenter extends BasePresenter2<ImageSelectorActivity> {
        @Override
        public String getTag() {
            return "ImageSelectorPresenter";
        }
    }

    private static final String TAG = "ImageSelectorActivity";
    /**
     * Request codes that tell the camera result from the Google Photos result in onActivityResult.
     */
    private static final int REQUEST_CAMERA = 4;
    private static final int REQUEST_GOOGLE_PHOTOS = 11;
    /**
     * Compared case-insensitively with the folder path the gallery passes to deleteItem.
     */
    private static final String GOOGLE_PHOTOS = "/Google Photos";
    /** Result code for paths added to a free collage. */
    private static final int RESULT_ADD_PATHS = 4097;
    /**
     * Limit for a free collage, whether it is opened from the main screen or photos are being
     * added to one; when adding, the photos already in the collage count against it too.
     */
    private static final int MAX_FREE_PHOTOS = 15;
    private static final int MAX_COLLAGE_PHOTOS = 18;

    private GalleryMultiSelectGroupView galleryView;
    private ImageSelectAdapter selectedAdapter;
    private TextView nextButton;
    /**
     * These flags are set once in onCreate from the launch extras, and every later callback reads
     * them to decide where a pick goes.
     */
    private boolean customSticker;
    private boolean fromFree;
    /**
     * True when more than one photo may be picked. It shows the Next button and the tray, and it
     * decides whether a tap, a camera shot or a Google Photos pick is added to the selection or
     * taken at once.
     */
    private boolean multiPick;
    private int mode;
    /**
     * Number of photos already in the free collage (FREE_COUNT). It stays 0 unless fromFree is
     * set, and it is added to the selection size in every limit check.
     */
    private int existingCount;
    /**
     * Absolute path of the file the camera app was asked to write. It is set just before the
     * camera starts and cleared once its result is handled.
     */
    private String cameraPath;

    @Override
    protected SelectorPresenter createPresenter() {
        return new SelectorPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_selector;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class flags a layout error, setup stops before any view is looked up.
        if (loadXmlError) {
            return;
        }
        Intent intent = getIntent();
        customSticker = intent != null && intent.getBooleanExtra("CUSTOM_STICKER", false);
        fromFree = intent != null && intent.getBooleanExtra("FROM_FREE", false);
        // The mode falls back to AppConfig.getMode() both when there is no intent and when the
        // extra is absent.
        mode = intent != null ? intent.getIntExtra("EXTRA_KEY_MODE", AppConfig.getMode()) : AppConfig.getMode();
        // Restores the camera file path, because the activity can be recreated while the camera
        // app is in front.
        if (savedInstanceState != null) {
            cameraPath = savedInstanceState.getString("mCameraPath");
        }

        // Works out the limit: grid mode gives 18, free mode 15, and a template its imageCount but
        // at least 1. A custom sticker or any other mode keeps 1.
        int maxCount = 1;
        if (fromFree) {
            // fromFree can only be true when the intent is non-null, so reading FREE_COUNT here
            // cannot hit a null intent.
            existingCount = intent.getIntExtra("FREE_COUNT", 0);
            maxCount = MAX_FREE_PHOTOS;
        } else if (!customSticker) {
            if (mode == AppConfig.MODE_GRID) {
                maxCount = MAX_COLLAGE_PHOTOS;
            } else if (mode == AppConfig.MODE_FREE) {
                maxCount = MAX_FREE_PHOTOS;
            } else if (mode == AppConfig.MODE_TEMPLATE) {
                CollagePackItem template = CloudStoreManager.getInstance()
                        .findTemplate(intent.getStringExtra("STORE_AUTOSHOW_NAME"));
                // A template that is not found by name, or whose count is 0 or less, still allows
                // one photo.
                maxCount = template != null ? Math.max(1, template.imageCount) : 1;
            }
        }
        // A template with imageCount 1 gives maxCount 1 and so single-pick, the same as the edit
        // mode. A custom sticker is always single-pick.
        multiPick = !customSticker && maxCount > 1;

        findViewById(R.id.selector_btn_back).setOnClickListener(this);
        nextButton = findViewById(R.id.selector_btn_next);
        nextButton.setOnClickListener(this);
        nextButton.setVisibility(multiPick ? View.VISIBLE : View.GONE);
        // Starts disabled; showSelected enables it once the selection is non-empty.
        nextButton.setEnabled(false);
        TextView titleView = findViewById(R.id.selector_title);
        titleView.setText(getTitleId());

        RecyclerView selectedView = findViewById(R.id.selector_selected);
        galleryView = findViewById(R.id.selector_gallery);
        selectedView.setVisibility(multiPick ? View.VISIBLE : View.GONE);
        // The tray shows the selected photos five to a row.
        selectedView.setLayoutManager(new GridLayoutManager(this, 5));
        selectedAdapter = new ImageSelectAdapter(this, galleryView.getGalleryLoader(), this);
        selectedView.setAdapter(selectedAdapter);

        galleryView.setCallback(this);
        galleryView.setHideGooglePhotos(false);
        // Bit 2 of the mode lets a tap add a photo; without it a tap picks the one photo.
        galleryView.selectPosition(multiPick ? 6 : 4);
        galleryView.setBusy(multiPick);
        galleryView.setMaxSelectCount(maxCount);
        galleryView.setExistingCount(existingCount);

        // The gallery loads only once storage permission is held. Otherwise
        // onRequestPermissionsResult loads it after a grant or closes the picker after a refusal.
        if (PermissionUtils.hasStoragePermission(this)) {
            galleryView.reload();
        } else {
            PermissionUtils.requestStoragePermission(this);
        }
        // The picker's full-screen ad, which the main screen loads, shows as a function opens.
        if (savedInstanceState == null && !customSticker && !fromFree) {
            InterstitialAdManager.showAd(4, this);
        }
    }

    /**
     * The sticker title takes precedence over any mode, and modes other than grid, free and
     * template share the default title.
     */
    private int getTitleId() {
        if (customSticker) {
            return R.string.pf;
        }
        switch (mode) {
            case AppConfig.MODE_GRID:
                return R.string.cb;
            case AppConfig.MODE_FREE:
                return R.string.ez;
            case AppConfig.MODE_TEMPLATE:
                return R.string.pq;
            default:
                return R.string.dz;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When the results do not verify, a toast explains and the picker closes, since the
        // gallery has nothing to show without storage access.
        if (PermissionUtils.verifyPermissions(grantResults)) {
            galleryView.reload();
        } else {
            ToastUtils.showToast(this, getString(R.string.p7));
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.selector_btn_back) {
            onBackPressed();
        } else if (v.getId() == R.id.selector_btn_next) {
            ArrayList<String> paths = galleryView.getSelectedPaths();
            // Next is disabled while the selection is empty, but this check still keeps an empty
            // list from reaching an editor or the caller.
            if (!paths.isEmpty()) {
                onPhotosPicked(paths);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open folder list and leaves the picker only when the list is
        // already closed.
        if (galleryView != null && galleryView.isFoldersShown()) {
            galleryView.hideFolders();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (galleryView != null) {
            galleryView.resetGallery();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mCameraPath", cameraPath);
    }

    /**
     * Routes one picked photo. A sticker returns its path with RESULT_OK; a free-collage addition
     * goes out as a one-item list through onPhotosPicked; anything else opens the editor for that
     * photo in the current mode.
     */
    private void onPhotoPicked(String path) {
        Logger.debug(TAG, "picked " + path);
        if (customSticker) {
            setResult(Activity.RESULT_OK, new Intent().putExtra("EXTRA_KEY_FILE_PATH", path));
            finish();
        } else if (fromFree) {
            ArrayList<String> paths = new ArrayList<>();
            paths.add(path);
            onPhotosPicked(paths);
        } else {
            presenter.showImageEditActivity(this, path, mode);
        }
    }

    /**
     * Returns the paths to the free collage with RESULT_ADD_PATHS; otherwise it starts the editor
     * with all of them in the current mode.
     */
    private void onPhotosPicked(ArrayList<String> paths) {
        Logger.debug(TAG, "picked " + paths.size() + " photos");
        if (fromFree) {
            setResult(RESULT_ADD_PATHS, new Intent().putStringArrayListExtra("ADD_PATHS", paths));
            finish();
        } else {
            presenter.startImageEditor(this, paths, mode);
        }
    }

    /**
     * Redraws the tray from the given list and enables Next only when the list holds at least one
     * path; a null list counts as empty.
     */
    private void showSelected(List<String> paths) {
        selectedAdapter.setData(paths);
        selectedAdapter.notifyDataSetChanged();
        nextButton.setEnabled(paths != null && !paths.isEmpty());
    }

    /**
     * A tap on a photo in the tray takes it out of the selection.
     */
    @Override
    public void onItemClick(String path, int pos) {
        galleryView.onItemDeselected(path, pos);
    }

    @Override
    public boolean hasItems() {
        return multiPick;
    }

    /**
     * The picker fills one slot when it picks a single photo.
     */
    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public void addPath(ArrayList<String> imageListPaths, String imgPath) {
        // Redraws the tray and the Next button from the gallery's current list.
        showSelected(imageListPaths);
    }

    /**
     * A photo was added. The gallery checks the limit itself except for a template, whose
     * pick replaces a slot in the editor, so the limit is checked again here and a photo over it
     * is taken back out.
     */
    @Override
    public void removePath(ArrayList<String> imageListPaths, String imgPath) {
        int maxCount = galleryView.getMaxSelectCount();
        // For example, when adding to a free collage that already holds 12 photos with 3 selected,
        // a fourth pick gives 12 + 4 = 16 > 15. That photo is deselected at the last position and
        // the limit is shown.
        if (existingCount + imageListPaths.size() > maxCount) {
            galleryView.onItemDeselected(imgPath, imageListPaths.size() - 1);
            ToastUtils.showToast(getString(R.string.cc, String.valueOf(maxCount)), Toast.LENGTH_SHORT);
            return;
        }
        showSelected(imageListPaths);
    }

    @Override
    public void onSelect(String path) {
        onPhotoPicked(path);
    }

    @Override
    public void onDeselect(String path) {
        onPhotoPicked(path);
    }

    /**
     * The camera cell was tapped.
     */
    @Override
    public void setIndex(int index) {
        // The index is ignored; any camera tap goes to takePhoto.
        takePhoto();
    }

    /**
     * A folder was opened. The gallery's own header names it, so only the Google Photos entry,
     * which has no photos here, needs doing: it opens that app to pick from.
     */
    @Override
    public void deleteItem(String path) {
        if (GOOGLE_PHOTOS.equalsIgnoreCase(path)) {
            openGooglePhotos();
        }
    }

    private void openGooglePhotos() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // The pick is limited to the Google Photos package, and EXTRA_ALLOW_MULTIPLE follows
        // multiPick, so single-pick asks for one photo.
        intent.setPackage("com.google.android.apps.photos");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiPick);
        // When no app handles the intent, the tap only logs, and startActivityForResult is never
        // called with an unresolvable intent.
        if (intent.resolveActivity(getPackageManager()) == null) {
            Logger.debug(TAG, "Google Photos not installed");
            return;
        }
        startActivityForResult(intent, REQUEST_GOOGLE_PHOTOS);
    }

    /**
     * Takes the photos picked in Google Photos: the first one when one photo is picked, else as
     * many as the limit leaves room for.
     */
    private void onGooglePhotosResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        // Several picks arrive as ClipData and a single one through getData. ClipData is checked
        // first.
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                uris.add(data.getClipData().getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        // Room left under the limit. For example, a limit of 15 with 12 photos in the collage and
        // 1 selected leaves 2.
        int room = galleryView.getMaxSelectCount() - existingCount - galleryView.getSelectedCount();
        for (Uri uri : uris) {
            // URIs that resolve to no file path are skipped and do not use up room.
            String path = uri == null ? null : FileUtils.getPathFromUri(this, uri);
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            // In single-pick mode the first usable photo is taken at once and the rest are
            // ignored.
            if (!multiPick) {
                onPhotoPicked(path);
                return;
            }
            // This is a post-decrement, so with room 2 the first two paths pass (at 2, then 1) and
            // the third sees 0 and ends the loop.
            if (room-- <= 0) {
                break;
            }
            galleryView.addSelectedPath(path);
        }
        if (multiPick) {
            // Hands the gallery its own updated list back, then redraws the tray and Next from
            // that list.
            galleryView.restoreSelectedPaths(galleryView.getSelectedPaths());
            showSelected(galleryView.getSelectedPaths());
        }
    }

    /**
     * The gallery's header turns its own arrow as the folder list opens and closes.
     */
    @Override
    public void setEnabled(boolean enabled) {
    }

    private void takePhoto() {
        // In multi-pick mode a full selection blocks the camera before any file is created; for
        // example, 15 of 15 only shows the limit toast. Single-pick is never blocked here.
        if (multiPick && existingCount + galleryView.getSelectedCount() >= galleryView.getMaxSelectCount()) {
            ToastUtils.showToast(getString(R.string.cc, String.valueOf(galleryView.getMaxSelectCount())),
                    Toast.LENGTH_SHORT);
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) == null) {
            Logger.debug(TAG, "no camera app");
            return;
        }
        File file;
        try {
            // If the file cannot be created, the attempt ends with only a log entry.
            file = ToastUtils.createImageFile(this, ".jpg");
        } catch (IOException e) {
            Logger.error(TAG, "take photo create file failed", e);
            return;
        }
        Uri uri = FileProvider.getUriForFile(this, ToastUtils.getPackageName() + ".fileprovider", file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Stored before the camera starts, so that onActivityResult, and the saved state after a
        // recreation, know which file to check.
        cameraPath = file.getAbsolutePath();
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GOOGLE_PHOTOS) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                onGooglePhotosResult(data);
            }
            return;
        }
        // A camera result with no remembered path is ignored.
        if (requestCode != REQUEST_CAMERA || TextUtils.isEmpty(cameraPath)) {
            return;
        }
        String path = cameraPath;
        // Cleared first, so the same file is never handled twice.
        cameraPath = null;
        File file = new File(path);
        // A cancelled shot, or a file left empty, is deleted so no empty image remains.
        if (resultCode != Activity.RESULT_OK || file.length() <= 0) {
            FileUtils.deleteFile(path);
            return;
        }
        // Scans the new photo into the media store so the gallery reload below can list it.
        AnimationUtils2.scanMediaFile(this, path);
        if (!multiPick) {
            onPhotoPicked(path);
            return;
        }
        // The new photo is added to the selection and shown in "/Recent", where it now is.
        galleryView.addSelectedPath(path);
        galleryView.restoreSelectedPaths(galleryView.getSelectedPaths());
        showSelected(galleryView.getSelectedPaths());
        galleryView.setCurrentPath(path);
        AppPreferences.setRecentPhotoFolder(this, "/Recent");
        galleryView.reload();
    }
}
