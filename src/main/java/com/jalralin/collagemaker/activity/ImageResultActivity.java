/*
 * Shows the page that follows making a collage. On first entry with a selected grid and no saved
 * path, it asks PhotoGridManager to save the grid, passing itself as both the save callback and
 * the source of the save path and prefix. Progress and outcome come back through onSaveProgress
 * and onSaveResult. Once a file path exists, the thumbnail is loaded and the share list is
 * enabled, and each share click hands that path to ResultHelper. savedImagePath, ratePopupShown
 * and homeButtonShown survive recreation through the saved-state bundle, and a remotely chosen
 * recommendation banner is shown at most three times per recommended app.
 */
package com.jalralin.collagemaker.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.c_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.baseutils.file.AnimationUtils2;
import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.FileUtils;
import com.jalralin.baseutils.file.ItemClickHelper;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.baseutils.file.ThreadUtils;
import com.jalralin.collagemaker.activity.adapter.ShareAdapter;
import com.jalralin.collagemaker.activity.adapter.ShareItemDecoration;
import com.jalralin.collagemaker.activity.fragment.commonfragment.ImagePreviewFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.SubscribeProFragment;
import com.jalralin.collagemaker.activity.widget.CircularProgressView;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.AppDataBundles;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.mvp.view2.TattooView;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jalralin.collagemaker.util.BitmapUtils;
import com.jalralin.collagemaker.util.ToastUtils;
import com.jalralin.collagemaker.util.ViewUtils;

import photocollage.photoeditor.photocollageeditos.R;

public class ImageResultActivity extends BaseResultActivity implements TattooView, ItemClickHelper.ItemClickListener, PhotoGridManager.SaveCallback, PhotoGridManager.SaveInfo {
    AppCompatImageView mBtnBack;
    AppCompatImageView mBtnHome;
    TextView mSaveText;
    RecyclerView mShareRecyclerView;
    ProgressBar mPreViewProgressbar;
    ImageView mImageThumbnail;
    LinearLayout mPreviewLayout;
    AppCompatImageView mImagePreview;
    FrameLayout mImagePreviewLayout;
    LinearLayout mSaveHintLayout;
    CircularProgressView mSaveProgressBar;
    TextView mSaveCompleteTV;
    View mInternalRecommended;
    ImageView imgInternalRecommended;
    TextView mBtnCreateNew;
    TextView mRecommendText;
    /**
     * Null until a save succeeds or a bundle restores it; onSaveResult first sets it to "" so a
     * failed save leaves it empty, and share, preview and updatePreview all read it.
     */
    private String savedImagePath;
    private ShareAdapter shareAdapter;
    /**
     * Keeps the rate dialog to at most one showing per page, including across recreation, since it
     * is written to and read back from the instance-state bundle.
     */
    private boolean ratePopupShown;
    private boolean homeButtonShown = false;
    /**
     * Remote-config key chosen in onCreate; onClick compares it case-insensitively against
     * "Instory" to decide which banner counter and market page a banner tap uses, so any other
     * value takes the second branch.
     */
    private String recommendApp;

    /**
     * Hides the loading spinner one second after each call, whether or not the image has finished
     * loading, then loads savedImagePath into both preview views at a 70 dp square size converted
     * to pixels. Runs on every resume and again after a successful save.
     */
    private void updatePreview() {
        int maxI = 70;
        ThreadUtils.postDelayed(() -> {
            ViewUtils.setVisibilityIfChanged(mPreViewProgressbar, View.GONE);
        }, 1000L);
        int thumbSize = DimensionUtils.dpToPx(this, maxI);
        ViewUtils.loadImageAsync(this,mImagePreview, mImageThumbnail, savedImagePath, thumbSize, thumbSize);
    }

    @Override
    public void onSaveStart(boolean state) {
    }

    /**
     * Returns the base save path from AppPreferences; the same path is where onClick clears the
     * .tattooTemp and .cutoutTemp folders.
     */
    @Override
    public String getSaveName() {
        return AppPreferences.savePath(this);
    }

    @Override
    public boolean isEditMode() {
        return AppConfig.isEditMode();
    }

    @Override
    public void showTattooPanel() {
        homeButtonShown = true;
        ViewUtils.setVisibilityIfChanged(mBtnHome, View.VISIBLE);
    }

    /**
     * Cancels any grid save still running, then defers to AppExitUtils.handleBack and returns its
     * answer; both the back button and a back press at the bottom of the stack come here.
     */
    @Override
    public boolean isTattooVisible() {
        PhotoGridManager.getInstance(this).cancelSave();
        boolean isApplyTattoo = AppExitUtils.handleBack(this);
        return isApplyTattoo;
    }

    /**
     * Null or empty names are ignored, so no template screen is launched for them.
     */
    public void openImageFile(String name, int width, int height) {
        if (!TextUtils.isEmpty(name)) {
            FunctionLauncher.launchTemplate(this, 64, name, width, height);
        }
    }

    /**
     * Fixed prefix supplied to PhotoGridManager through the SaveInfo contract.
     */
    @Override
    public String getSaveDir() {
        return "PhotoCollage_";
    }

    /**
     * May be called from the saving thread, so the update is posted to the UI thread. Only larger
     * values are applied, so a late or out-of-order report never moves the ring back: after 55, a
     * 40 is ignored and a 60 sets the text to "60%".
     */
    @Override
    public void onSaveProgress(final int progress) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (progress > mSaveProgressBar.getProgress()) {
                    mSaveProgressBar.setProgress(progress);
                    mSaveCompleteTV.setText(new StringBuilder().append(progress).append("%").toString());
                }
            }
        });
    }

    /**
     * An open image preview is closed with its reveal animation before anything else; otherwise
     * the subscription screen handles its own back press, and at the bottom the save is cancelled
     * and exit handling runs.
     */
    public void onBackPressed() {
        if (c_2.isScreenShown(this, ImagePreviewFragment.class)) {
            ImagePreviewFragment imagePreviewFragment = c_2.findScreen(this, ImagePreviewFragment.class);
            imagePreviewFragment.startRevealAnimation();
        } else if (c_2.a((AppCompatActivity) this) != 0) {
            if (c_2.isScreenShown(this, SubscribeProFragment.class)) {
                SubscribeProFragment subscribeProFragment = c_2.findScreen(this, SubscribeProFragment.class);
                subscribeProFragment.handleBackPressed();
            } else {
                super.onBackPressed();
            }
        } else {
            isTattooVisible();
        }
    }

    /**
     * Create New and Home both clear the two temp folders under the save path and release the grid
     * items before leaving; Create New relaunches the current mode, while Home returns to the
     * start page.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.a28:
                FileUtils.deleteFilesAsync(this, AppPreferences.savePath(this) + "/.tattooTemp", null, true);
                FileUtils.deleteFilesAsync(this, AppPreferences.savePath(this) + "/.cutoutTemp", null, true);
                ItemUtils.releaseItems();
                FunctionLauncher.launch(this, AppConfig.getMode());
                break;
            case R.id.e1:
                isTattooVisible();
                ViewUtils.logSelectContent(this, "Click_Result", "BtnBack");
                break;
            case R.id.ez:
                ViewUtils.logSelectContent(this, "Click_Result", "BtnHome");
                FileUtils.deleteFilesAsync(this, AppPreferences.savePath(this) + "/.tattooTemp", null, true);
                FileUtils.deleteFilesAsync(this, AppPreferences.savePath(this) + "/.cutoutTemp", null, true);
                ItemUtils.releaseItems();
                returnToHome();
                break;
            case R.id.n6:
                // A click hides the banner for good by setting the count to the display limit
                if ("Instory".equalsIgnoreCase(this.recommendApp)) {
                    AppPreferences.setCardShowTimes(this, "Instory", 3);
                    ToastUtils.openMarket((Context) this, "instagramstory.instastory.storymaker");
                    ViewUtils.logSelectContent(this, "inStory", "inStory_ResultBanner_Click");
                } else {
                    AppPreferences.setCardShowTimes(this, "Neon", 3);
                    ToastUtils.openMarket((Context) this, "com.inshot.neonphotoeditor");
                    ViewUtils.logSelectContent(this, "inStory", "Neon_ResultBanner_Click");
                }
                break;
            // Opens a full-size preview of whatever savedImagePath currently holds.
            case R.id.uj:
                ViewUtils.logSelectContent(this, "Click_Result", "PreView");
                showImagePreview(this.savedImagePath);
                break;
        }
    }

    /**
     * When the base class sets mSkipInit, all setup below is skipped. savedImagePath comes only
     * from the bundle here, so a fresh launch always starts with null.
     */
    protected void onCreate(Bundle savedInstanceState) {
        int gridFlag;
        boolean isResultFromGrid;
        super.onCreate(savedInstanceState);
        Logger.debug("ImageResultPageActivity", "onCreate=" + this + ", savedInstanceState=" + savedInstanceState);
        Logger.debug("ImageResultPageActivity", "isGridContainerItemValid=" + ItemUtils.isImageSelected());
        if (!mSkipInit) {
            if (savedInstanceState != null) {
                this.savedImagePath = savedInstanceState.getString("mSavedImagePath");
            } else {
                this.savedImagePath = null;
            }
            // Orientation 0 is LinearLayoutManager.HORIZONTAL, giving a single scrolling row of
            // share targets.
            this.mShareRecyclerView.setLayoutManager(new LinearLayoutManager(this, 0, false));
            this.shareAdapter = new ShareAdapter(this);
            ItemClickHelper.from(this.mShareRecyclerView).setOnItemClickListener(this);
            this.mShareRecyclerView.setAdapter(this.shareAdapter);
            this.mShareRecyclerView.addItemDecoration(new ShareItemDecoration());
            // No saved file yet: the grid still has to be saved on this page
            if ((this.savedImagePath == null) && ItemUtils.isImageSelected()) {
                gridFlag = 1;
            } else {
                gridFlag = 0;
            }
            // True only on a fresh page with a selected grid; a restored path or no selection
            // means the file is expected to exist already.
            isResultFromGrid = gridFlag != 0;
            if (isResultFromGrid) {
                PhotoGridManager gridManager = PhotoGridManager.getInstance(this);
                // The path passed here is null, because that is the only case in which this branch
                // runs.
                gridManager.setSavedPath(this.savedImagePath);
                gridManager.savePhotoGrid(this, this);
            } else if (!FileUtils.fileExists(this.savedImagePath)) {
                returnToHome();
                return;
            }
            ViewUtils.capitalizeFirstLetter(mSaveText, this);
            // The ring spins without a value until the first onSaveProgress report arrives.
            mSaveProgressBar.setIndeterminate(true);
            // While saving, the percent text and save hint are shown and the preview is hidden;
            // sharing and Home stay disabled until onSaveResult enables them.
            ViewUtils.setVisibleOrGone(mSaveCompleteTV, isResultFromGrid);
            ViewUtils.setVisibleOrGone(mPreviewLayout, !isResultFromGrid);
            ViewUtils.setVisibleOrGone(mSaveHintLayout, isResultFromGrid);
            shareAdapter.setEnabled(!isResultFromGrid);
            mBtnHome.setEnabled(!isResultFromGrid);

            recommendApp = com.obrobex.baseadlib.config.RemoteConfigUtils.getString(this, "self_recommend", "Neon");
            if ("Instory".equalsIgnoreCase(recommendApp)) {
                if (DimensionUtils.isAppInstalled(this, "instagramstory.instastory.storymaker")) {
                    ViewUtils.setVisibleOrGone(mInternalRecommended, false);
                } else if (AppPreferences.getCardShowTimes(this, "Instory") >= 3) {
                    ViewUtils.setVisibleOrGone(mInternalRecommended, false);
                } else {
                    // Posted so that mInternalRecommended has been laid out and has a width. The
                    // height follows from width divided by the drawable's ratio: a 1080 px wide
                    // container with a ratio of 2.0 gives a 540 px tall image.
                    imgInternalRecommended.post(() -> {
                        imgInternalRecommended.setImageResource(R.drawable.a3l);
                        ViewUtils.logSelectContent(this, "inStory", "inStory_ResultBanner_PV");
                        ViewGroup.LayoutParams layoutParams = imgInternalRecommended.getLayoutParams();
                        layoutParams.width = mInternalRecommended.getWidth();
                        float percent = BitmapUtils.getAspectRatio(this, R.drawable.a3l);
                        float scrImageH = (float) layoutParams.width / percent;
                        layoutParams.height = (int) scrImageH;
                        imgInternalRecommended.setLayoutParams(layoutParams);
                        mRecommendText.setText(R.string.qt);

                        ViewUtils.setVisibleOrGone(mInternalRecommended, true);
                        // The counter rises only when the banner is actually shown, so after three
                        // showings the >= 3 check hides it; a banner tap sets the counter straight
                        // to 3.
                        AppPreferences.setCardShowTimes(this, "Instory", AppPreferences.getCardShowTimes(this, "Instory") + 1);
                    });
                }
            } else {
                if (DimensionUtils.isAppInstalled(this, "com.inshot.neonphotoeditor")) {
                    ViewUtils.setVisibleOrGone(mInternalRecommended, false);
                } else if (AppPreferences.getCardShowTimes(this, "Neon") >= 3) {
                    ViewUtils.setVisibleOrGone(mInternalRecommended, false);
                } else {
                    // Same sizing and counting as the branch above, with the second drawable, text
                    // and counter key.
                    imgInternalRecommended.post(() -> {
                        imgInternalRecommended.setImageResource(R.drawable.a3o);
                        ViewUtils.logSelectContent(this, "inStory", "inStory_ResultBanner_PV");
                        ViewGroup.LayoutParams layoutParams = imgInternalRecommended.getLayoutParams();
                        layoutParams.width = mInternalRecommended.getWidth();
                        float percent = BitmapUtils.getAspectRatio(this, R.drawable.a3o);
                        float scrImageH = (float) layoutParams.width / percent;
                        layoutParams.height = (int) scrImageH;
                        imgInternalRecommended.setLayoutParams(layoutParams);
                        mRecommendText.setText(R.string.qd);

                        ViewUtils.setVisibleOrGone(mInternalRecommended, true);
                        AppPreferences.setCardShowTimes(this, "Neon", AppPreferences.getCardShowTimes(this, "Neon") + 1);
                    });
                }
            }
        }
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * This runs after onCreate, which has already read the path from the same bundle; here the two
     * flags are also restored through AppDataBundles.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        ratePopupShown = AppDataBundles.hasPopupRate(savedInstanceState);
        homeButtonShown = AppDataBundles.isShowBtnHomeEnabled(savedInstanceState);
        savedImagePath = savedInstanceState.getString("mSavedImagePath");
    }

    public void onResume() {
        super.onResume();
        updatePreview();
        Logger.debug("ImageResultPageActivity", new StringBuilder().append("onResume pid=").append(android.os.Process.myPid()).toString());
    }

    /**
     * Writes the two flags and the current path, which may be null or "", so recreation does not
     * save the grid again.
     */
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("KEY_HAS_POPUP_RATE", ratePopupShown);
        outState.putBoolean("KEY_ENABLED_SHOW_BTN_HOME", this.homeButtonShown);
        outState.putString("mSavedImagePath", savedImagePath);
    }

    /**
     * Every share item gets the current path; the adapter stays disabled while a save is in
     * progress.
     */
    @Override
    public void onItemClick(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int position, View v) {
        ResultHelper.shareImage(this, viewHolder, this.savedImagePath);
    }

    /**
     * Home is re-enabled and the percent text hidden for every outcome, whether the save succeeded
     * or failed.
     */
    @Override
    public void onSaveResult(int result, String path) {
        mBtnHome.setEnabled(true);
        this.savedImagePath = "";
        ViewUtils.setVisibleOrGone(mSaveCompleteTV, false);
        switch (result) {
            // On success, the saved count goes up, the rate dialog is offered once unless the base
            // class set mRateDisabled, and the preview and share list replace the save hint. The
            // media scan lets other apps find the new file.
            case 0:
                int ct2 = AppPreferences.getSavedCount(this);
                AppPreferences.setSavedCount(this, ct2 + 1);
                if (!ratePopupShown && !mRateDisabled) {
                    ResultHelper.showRateDialog(false, this);
                    ratePopupShown = true;
                }
                this.savedImagePath = path;
                updatePreview();
                ViewUtils.setVisibleOrGone(mPreviewLayout, true);
                ViewUtils.setVisibleOrGone(mSaveHintLayout, false);
                mSaveProgressBar.stopAnimation();
                shareAdapter.setEnabled(true);
                ItemUtils.setSelectedItemFlipped(false);
                AnimationUtils2.scanMediaFile(this, path);
                Logger.debug("TesterLog-Save", "" + "图片保存成功");
                break;
            // The known failure codes are logged as OOM, NoEnoughSpace and SDCardNotMounted; any
            // other code is logged with the number appended, for example
            // "FailedForOtherReason_300".
            case 261:
                ViewUtils.logSelectContent(this, "Error_Save", "OOM");
                c_2.showFailureDialog(this, getString(R.string.ki), result, null);
                break;
            case 257:
                ViewUtils.logSelectContent(this, "Error_Save", "NoEnoughSpace");
                c_2.showFailureDialog(this, getString(R.string.nu), result);
                break;
            case 256:
                c_2.showFailureDialog(this, getString(R.string.ns), result);
                ViewUtils.logSelectContent(this, "Error_Save", "SDCardNotMounted");
                break;
            default:
                ViewUtils.logSelectContent(this, "Error_Save", "FailedForOtherReason_" + result);
                c_2.showFailureDialog(this, this.getString(R.string.nn), result, null);
                // Only this branch marks the selected item as flipped; the success branch clears
                // the same flag.
                ItemUtils.setSelectedItemFlipped(true);
                break;
        }
    }

    @Override
    protected String getLogTag() {
        return "ImageResultPageActivity";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a9;
    }
}
