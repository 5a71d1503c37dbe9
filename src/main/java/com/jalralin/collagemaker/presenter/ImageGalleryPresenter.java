/*
 * Presenter for the image picker that fills or replaces collage cells. Paths come from three
 * places: the in-app list (replaceSelected, replaceWithPath, replaceItems), the camera through
 * takePhoto with request code 4, and Google Photos through openGooglePhotos with request code 11.
 * processActivityResult turns those two activity results into paths and passes them to the view.
 * Single paths go through ItemReplaceHelper, while a list runs on the computation scheduler,
 * filling the selected cell and moving on to the next empty one. The selected cell index is saved,
 * restored and reselected when the activity is created.
 */
package com.jalralin.collagemaker.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.c_2;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.jalralin.baseutils.file.AnalyticsUtils;
import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.FileUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.BaseActivity;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.gesture.ItemReplaceHelper;
import com.jalralin.collagemaker.base.BaseImagePresenter;
import com.jalralin.collagemaker.mvp.view2.ImageListView;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.util.ToastUtils;
import com.jalralin.collagemaker.util.ViewUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import photocollage.photoeditor.photocollageeditos.R;

public class ImageGalleryPresenter extends BaseImagePresenter<ImageListView>
        implements ItemReplaceHelper.ItemReplaceCallback {
    /**
     * Stays -1 unless onRestoreState reads a saved value; onCreateActivity selects the cell at
     * this index when one exists there.
     */
    private int selectedIndex = -1;

    /**
     * Handles single-path replacements and reports back to this presenter as its
     * ItemReplaceCallback.
     */
    private ItemReplaceHelper selectorHelper = ItemReplaceHelper.create(mContext, this);

    /**
     * When true, takePhoto skips the 18-photo cap; openGooglePhotos applies the cap either way.
     */
    private boolean unlimited;

    public ImageGalleryPresenter(boolean unlimited) {
        this.unlimited = unlimited;
    }

    /**
     * Without a restored index, -1 is passed to getCollageImageAt, and the instanceof check skips
     * selection when no image comes back.
     */
    @Override
    public boolean onCreateActivity(Intent intent, Bundle savedInstanceState, Bundle bundle) {
        super.onCreateActivity(intent, savedInstanceState, bundle);
        GridImageItem imageItem = ItemUtils.getCollageImageAt(selectedIndex);
        if (imageItem instanceof GridImageItem) {
            ItemUtils.setSelectedItem(imageItem);
            view.showProgress(1);
        }
        return true;
    }

    /**
     * Stores -1 when the selected collage is not a collage item, and the container's selected
     * index otherwise; onRestoreState reads it back and defaults to 0 when the key is missing.
     */
    @Override
    public void onSaveState(Bundle outState) {
        Logger.log("ImageGalleryPresenter", "onSaveInstanceState");
        GridContainerItem containerItem = ItemUtils.getSelectedCollage();
        outState.putInt("mPreviousSelectedIndex",
                !ItemUtils.isCollageItem(containerItem)
                        ? -1 : containerItem.getSelectedIndex());
    }

    /**
     * Shows the loading state before a batch replacement; onReplaceResult hides it again.
     */
    public void resetSelection() {
        view.setLoadingVisible(true);
        view.showProgress(1);
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        Logger.log(getTag(), "onRestoreInstanceState");
        selectedIndex = savedInstanceState.getInt("mPreviousSelectedIndex", 0);
    }

    @Override
    public String getTag() {
        return "ImageGalleryPresenter";
    }

    @Override
    public boolean onViewDestroyed() {
        return false;
    }

    /**
     * Unlike replaceWithPath, this first asks the container to select an empty cell and shows
     * loading if it did. The replacement still targets the item fetched before that call.
     */
    public boolean replaceSelected(String path) {
        GridImageItem selectedItem = ItemUtils.getSelectedCollageImage();
        if (!(selectedItem instanceof GridImageItem)) {
            Logger.log("ImageGalleryPresenter", "processReplaceItem failed: selectedItem not a ImageItem");
            return false;
        }
        boolean result = currentItem.selectEmptyItem(selectedItem);
        if (result) {
            view.showLoading();
        }

        return selectorHelper.replaceItem(selectedItem, path);
    }

    /**
     * Returns silently when the fragment is detached or Google Photos is not installed; at 18 or
     * more photos it shows a limit toast instead of opening the picker.
     */
    public void openGooglePhotos(Fragment fragment, int photoSize, boolean showSecondToast) {
        if (fragment == null || !fragment.isAdded()) {
            Logger.log("ImageGalleryPresenter", "openGooglePhotos failed: activity = null");
            return;
        }
        ViewUtils.logSelectContent(mContext, "Click_Selector", "openGooglePhotos:Fragment");
        if (!DimensionUtils.isAppInstalled(mContext, "com.google.android.apps.photos")) {
            Logger.log("ImageGalleryPresenter", "Google Photos not installed!");
            return;
        }

        if (photoSize >= 18) {
            ToastUtils.showToast(fragment.getResources().getString(R.string.cc,
                    String.valueOf(18)), Toast.LENGTH_SHORT);
            return;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        // Multiple selection is allowed only when showSecondToast is set and at least two slots
        // remain: photoSize 16 leaves 2 and allows it, while 17 leaves 1 and does not.
        if (showSecondToast && 18 - photoSize > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        } else {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        }
        intent.setType("image/*");
        // Pins the pick intent to the Google Photos activity found among the resolvers; if none
        // matches, nothing is started.
        List<ResolveInfo> activities =
                mContext.getPackageManager()
                        .queryIntentActivities(
                                intent, 0 /* no flags */);

        for (int i = 0; i < activities.size(); i++) {
            if (activities.get(i) != null) {
                String packageName = activities.get(i).activityInfo.packageName;
                if ("com.google.android.apps.photos".equals(packageName)) {
                    intent.setComponent(new ComponentName(packageName,
                            activities.get(i).activityInfo.name));
                    fragment.startActivityForResult(intent, 11);
                    break;
                }
            }
        }
    }

    /**
     * Handles camera (4) and Google Photos (11) results. Every path returns false, and the outcome
     * reaches the view only through showImages or showImage.
     */
    public boolean processActivityResult(AppCompatActivity activity, int requestCode, int resultCode, Intent data, Uri resultUri) {
        Logger.log("ImageGalleryPresenter", "processActivityResult start");
        AnalyticsUtils.log("ImageSelector:onActivityResult:" + requestCode + ", resultCode=" + resultCode
                + ", Intent=" + data + ", uri=" + resultUri);
        if (activity == null) {
            Logger.log("ImageGalleryPresenter", "processActivityResult failed: activity == null");
            return false;
        }

        // On cancel or failure, the camera output file behind resultUri is deleted.
        if (resultCode != Activity.RESULT_OK) {
            FileUtils.deleteFile(FileUtils.uriToPath(resultUri));
            Logger.log("ImageGalleryPresenter", "processActivityResult failed: resultCode != Activity.RESULT_OK");
            return false;
        }

        // A camera result may arrive without data because the image is written to the output Uri;
        // for any other code, missing data shows an error toast.
        if (data == null && requestCode != 4) {
            FileUtils.deleteFile(FileUtils.uriToPath(resultUri));
            ToastUtils.showToast(activity.getString(R.string.kl), Toast.LENGTH_SHORT);
            return false;
        }

        // Every code except 4 and 11 returns here. Always
        // returns false.
        if (requestCode != 4 && requestCode != 11) {
            return false;
        }
        ArrayList<String> menuList = new ArrayList<>();
        resultUri = processTakePhotoResult(activity, requestCode, resultUri);
        if (requestCode == 4) {
            resultUri = processTakePhotoResult(activity, requestCode, resultUri);
        } else if (requestCode == 11 && data != null && activity.getIntent() != null) {
            // Picked items are capped by the current image count in template mode, and by the 18 -
            // count free slots otherwise. Example: 20 picked with 15 images present keeps the
            // first 3.
            int selectCount = ItemUtils.getCollageImageCount();
            Logger.log("ImageGalleryPresenter", "return from googlephotos, selected photo size = " + selectCount);
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                int length = clipData.getItemCount();
                if (AppConfig.isTemplateMode()) {
                    length = Math.min(length, selectCount);
                } else {
                    length = length > 18 - selectCount ? (18 - selectCount) : length;
                }
                Uri uri = null;
                if (length > 0) {
                    for (int i = 0; i < length; i++) {
                        uri = clipData.getItemAt(i).getUri();
                        if(uri != null) {
                            // If granting read permission throws, the Uri is first rewritten by
                            // resolveGooglePhotosUri and then resolved to a path. Items whose path
                            // is empty are dropped.
                            try {
                                activity.grantUriPermission("photocollage.photoeditor.photocollageeditos", uri,
                                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            } catch (Exception e) {
                                e.printStackTrace();
                                uri = FileUtils.resolveGooglePhotosUri(uri);
                            }
                            String path = FileUtils.getPathFromUri(mContext, uri);
                            if (!TextUtils.isEmpty(path)) {
                                menuList.add(path);
                            }
                        }
                    }
                }
            }
        }
        // A non-empty list from Google Photos wins; otherwise the copied camera photo is shown
        // when there is one.
        if (menuList.size() > 0) {
            view.showImages(menuList);
        } else if (resultUri != null) {
            String resultPath = FileUtils.uriToPath(resultUri);
            view.showImage(resultPath);
        }
        return false;
    }

    /**
     * Grants read access on the camera output, copies the photo and returns a Uri for the copy.
     * Returns null for other request codes, for a null Uri or on any exception, deleting the
     * original file on failure.
     */
    private Uri processTakePhotoResult(AppCompatActivity activity, int requestCode, Uri fileUri) {
        if (requestCode != 4) {
            Logger.log("ImageGalleryPresenter", "processTakePhotoResult failed: requestCode != MessageDef.TAKE_PHOTO_REQUEST_CODE");
            return null;
        }

        if (fileUri == null) {
            Logger.log("ImageGalleryPresenter", "processTakePhotoResult failed: uri == null");
            return null;
        }

        try {
            activity.grantUriPermission("photocollage.photoeditor.photocollageeditos", fileUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Logger.log("ImageGalleryPresenter", "Take photo filePath=" + fileUri);
            File file = c_2.copyCameraPhoto(activity, fileUri);
            return FileUtils.toUri(file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            FileUtils.deleteFile(FileUtils.uriToPath(fileUri));
            return null;
        }
    }

    /**
     * Creates a .jpg file, starts the camera with request code 4 to write into it, and returns
     * that file's Uri, which processActivityResult expects as resultUri. Returns null when the
     * fragment or activity is missing, the cap is reached, no camera app resolves, or the file
     * cannot be created.
     */
    public Uri takePhoto(Fragment fragment, int photoSize) {
        Uri result = null;
        if (fragment == null || fragment.getActivity() == null) {
            Logger.log("ImageGalleryPresenter", "processStartUpCamera failed: fragment == null" +
                    " || fragment.getActivity() == null");
            return null;
        }

        if (!(fragment.getActivity() instanceof AppCompatActivity)) {
            Logger.log("ImageGalleryPresenter", "processStartUpCamera failed: activity not a AppCompatActivity instance");
            return null;
        }

        Activity activity = (BaseActivity) fragment.getActivity();

        if (!unlimited && photoSize >= 18) {
            ToastUtils.showToast(activity.getString(R.string.cc,
                    String.valueOf(18)), Toast.LENGTH_SHORT);
            return null;
        } else {
            File file;
            if (fragment.getActivity() == null) {
                Logger.log("CameraUtils", "takePhoto failed, fragment == null || fragment.getActivity() == null");
                file = null;
            } else {
                AnalyticsUtils.log("CameraUtils:takePhoto-Fragment");
                Activity hostActivity = fragment.getActivity();
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                if (intent.resolveActivity(hostActivity.getPackageManager()) != null) {
                    try {
                        file = ToastUtils.createImageFile(hostActivity, ".jpg");
                    } catch (Exception e) {
                        Logger.error("CameraUtils", "take photo create file failed!", e);
                        e.printStackTrace();
                        file = null;
                    }
                    if (file != null) {
                        // Above API 23 the file is shared as a FileProvider content Uri whose
                        // authority is the package name plus ".fileprovider"; older versions pass
                        // a file Uri.
                        if (Build.VERSION.SDK_INT > 23) {
                            Uri fileUri = FileProvider.getUriForFile(hostActivity,
                                    ToastUtils.getPackageName() + ".fileprovider", file);
                            Logger.log("CameraUtils", "getUriForFile uri=" + fileUri);
                            intent.putExtra("output", fileUri);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("android.intent.extra.videoQuality", 1);
                        } else {
                            intent.putExtra("output", Uri.fromFile(file));
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("android.intent.extra.videoQuality", 1);
                        }
                        fragment.startActivityForResult(intent, 4);
                    }
                } else {
                    file = null;
                }
            }
            // file is non-null only on the branch that started the camera intent, so a non-null
            // result means an activity was launched.
            if (file != null) {
                result = FileUtils.toUri(file.getAbsolutePath());
            }
        }
        return result;
    }

    /**
     * Replaces the selected cell without moving the selection first. Returns the helper's result,
     * or false when no image is selected.
     */
    public boolean replaceWithPath(String path) {
        GridImageItem selectedItem = ItemUtils.getSelectedCollageImage();
        if (!(selectedItem instanceof GridImageItem)) {
            Logger.log("ImageGalleryPresenter", "processReplaceItem failed: selectedItem not a ImageItem");
            return false;
        }
        return selectorHelper.replaceItem(selectedItem, path);
    }

    /**
     * Fills cells one path at a time on the computation scheduler: each path goes into the
     * currently selected cell, then selectEmptyItem moves the selection, and the loop stops early
     * when that fails. Results arrive on the main thread, and success and error both end in
     * onReplaceResult.
     */
    @SuppressLint("CheckResult")
    public void replaceItems(ArrayList<String> listPaths) {
        if (currentItem == null) {
            Logger.log("ImageGalleryPresenter", "processReplaceItem failed: mGridContainerItem == null");
            return;
        }
        resetSelection();
        io.reactivex.Observable.create((io.reactivex.ObservableOnSubscribe<Boolean>) emitter -> {
            for (String path : listPaths) {
                GridImageItem selectedItem = ItemUtils.getSelectedCollageImage();
                if (!(selectedItem instanceof GridImageItem)) {
                    Logger.log("ImageGalleryPresenter", "processReplaceItem failed: selectedItem not a ImageItem");
                    emitter.onNext(false);
                    return;
                }
                boolean initResult = false;
                selectedItem.update();
                selectedItem.setOrgFileUri(FileUtils.toUri(path));
                try {
                    currentItem.replaceFilePath(path, selectedItem.getIndex());
                    initResult = selectedItem.initImage();
                    Logger.log("ImageGalleryPresenter", "replace item init result: " + initResult);
                } catch (OutOfMemoryError oom) {
                    selectedItem.update();
                    System.gc();
                    Logger.log("ImageGalleryPresenter", DimensionUtils.getStackTraceString(oom));
                    if (!initResult) {
                        initResult = selectedItem.initImage();
                    }
                    Logger.log("ImageGalleryPresenter", "occur OOM but again load, initResult:" + initResult);
                }
                if (initResult) {
                    currentItem.updateBackgroundSource();
                }

                // A failed load ends the stream with an error, which reaches onReplaceResult as
                // false; the background source is refreshed only after a successful load.
                if (!initResult) {
                    emitter.onError(new Exception("replace item init failed"));
                    return;
                }
                //continue select
                if (!currentItem.selectEmptyItem(selectedItem)) {
                    break;
                }
            }
            // Emitted both after a full pass and after an early break; a missing selection instead
            // emits false and returns without completing.
            emitter.onNext(true);
        }).subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onReplaceResult(result),
                        error -> onReplaceResult(false),
                        () -> { });
    }

    /**
     * The result is ignored: success and failure both hide loading and show progress state 1.
     */
    public void onReplaceResult(boolean result) {
        view.setLoadingVisible(false);
        view.showProgress(1);
    }
}
