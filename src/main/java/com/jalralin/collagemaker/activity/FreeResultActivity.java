/*
 * Result screen for a free-layout collage: it either starts a save through FreeSaveManager or
 * reuses a file saved earlier in this task, then shows a preview and share targets. The save
 * manager reports through onProgress and onSaveFinished, which both switch to the UI thread.
 * Success bumps the saved count, may offer the rate dialog, and enables preview, share and home;
 * codes "2" and "3" show failure dialogs instead. savedImagePath is the shared state: it is
 * restored from the instance bundle, set on success, and read by preview, share and the startup
 * existence check. A banner for another app, picked by remote config, keeps showing until its
 * counter reaches 3 or that app is installed.
 */
package com.jalralin.collagemaker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.c_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.baseutils.file.AnimationUtils2;
import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.ItemClickHelper;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.baseutils.file.ThreadUtils;
import com.jalralin.collagemaker.activity.adapter.ShareAdapter;
import com.jalralin.collagemaker.activity.adapter.ShareItemDecoration;
import com.jalralin.collagemaker.activity.widget.CircularProgressView;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.AppDataBundles;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.mvp.view2.TattooView;
import com.jalralin.collagemaker.util.BitmapUtils;
import com.jalralin.collagemaker.util.ToastUtils;
import com.jalralin.collagemaker.util.ViewUtils;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemManager;
import com.jalralin.collagemaker.photoproc.freeitem.FreeSaveManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.obrobex.baseadlib.config.RemoteConfigUtils;

import photocollage.photoeditor.photocollageeditos.R;

public class FreeResultActivity extends BaseResultActivity implements TattooView, ItemClickHelper.ItemClickListener, FreeSaveManager.SaveCallback {

    AppCompatImageView mBtnBack;
    AppCompatImageView mBtnHome;
    AppCompatImageView mImagePreview;
    FrameLayout mImagePreviewLayout;
    ImageView mImageThumbnail;
    LinearLayout mPreviewLayout;
    ProgressBar mPreViewProgressbar;
    TextView mRecommendText;
    RecyclerView mShareRecyclerView;
    ImageView imgInternalRecommended;
    CircularProgressView mSaveProgressBar;
    TextView mSaveCompleteTV;
    TextView mSaveText;
    LinearLayout mSaveHintLayout;
    View mInternalRecommended;
    private ShareAdapter shareAdapter;
    private FreeSaveManager saveManager;
    /**
     * Set by showTattooPanel and carried across recreation under "KEY_ENABLED_SHOW_BTN_HOME".
     */
    private boolean showHomeButton = false;
    /**
     * Limits the rate dialog to one offer per screen, including after recreation, through
     * "KEY_HAS_POPUP_RATE".
     */
    private boolean popupRateShown = false;
    /**
     * null means no save has finished here yet. After any save result it is non-null, set to "" on
     * failure.
     */
    private String savedImagePath;
    /**
     * Remote-config value compared case-insensitively with "Instory"; any other value selects the
     * second banner.
     */
    private String recommendApp;

    private void refreshPreview() {
        // The preview spinner is hidden one second later whether or not the image has loaded.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewUtils.setVisibilityIfChanged(mPreViewProgressbar, View.GONE);
            }
        }, 1000L);

        int size = DimensionUtils.dpToPx(this, 70.0F);
        ViewUtils.loadImageAsync(this, mImagePreview, mImageThumbnail, savedImagePath, size, size);
    }

    @Override
    public void onSaveFinished() {
        // View changes are moved onto the UI thread with runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Home is enabled for every outcome, so the user can leave after a failed save as
                // well.
                mBtnHome.setEnabled(true);
                if (saveManager == null) {
                    Logger.d("FreeResultActivity", "onFinishSaved mSaveManager == null");
                    return;
                }

                // Codes are strings. "0" is success, "2" and "3" show their own failure dialogs,
                // and any other value is logged as another failure. Because every branch ends in
                // break, the position of default among the cases does not matter.
                String errorCode = saveManager.getResultCode();
                switch (errorCode) {
                    case "0":
                        AppPreferences.setSavedCount(FreeResultActivity.this, AppPreferences.getSavedCount(FreeResultActivity.this) + 1);
                        if (!popupRateShown && !mRateDisabled) {
                            ResultHelper.showRateDialog(false, FreeResultActivity.this);
                            popupRateShown = true;
                        }
                        savedImagePath = saveManager.getSavedPath();
                        AnimationUtils2.scanMediaFile(FreeResultActivity.this, savedImagePath);
                        refreshPreview();
                        // Sharing and the preview are unlocked only on success; a failure leaves
                        // the hint shown and sharing disabled.
                        ViewUtils.setVisibleOrGone(mPreviewLayout, true);
                        ViewUtils.setVisibleOrGone(mSaveHintLayout, false);
                        shareAdapter.setEnabled(true);
                        break;
                    default:
                        ViewUtils.logSelectContent(FreeResultActivity.this, "Error_Save",
                                "FailedForOtherReason_1");
                        ItemUtils.setSelectedItemFlipped(true);
                        break;
                    case "2":
                        c_2.showFailureDialog(FreeResultActivity.this,
                                getString(R.string.ns), 2);
                        ViewUtils.logSelectContent(FreeResultActivity.this, "Error_Save",
                                "SDCardNotMounted");
                        break;
                    case "3":
                        c_2.showFailureDialog(FreeResultActivity.this,
                                getString(R.string.nu), 3);
                        ViewUtils.logSelectContent(FreeResultActivity.this, "Error_Save",
                                "NoEnoughSpace");
                        break;
                }

                // Making the path non-null means a recreated screen takes the existence-check
                // branch in onCreate and does not start another save, because needSave requires
                // null.
                if (savedImagePath == null) {
                    savedImagePath = "";
                }
            }
        });
    }

    @Override
    public void showTattooPanel() {
        showHomeButton = true;
        ViewUtils.setVisibilityIfChanged(mBtnHome, View.VISIBLE);
    }

    @Override
    public boolean isTattooVisible() {
        // Returns AppExitUtils.handleBack(this); the back paths in this class call it and ignore
        // the result.
        return AppExitUtils.handleBack(this);
    }

    @Override
    public void onProgress(int progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Progress only moves forward: 40 followed by 35 leaves the bar and label at 40%.
                if (progress > mSaveProgressBar.getProgress()) {
                    mSaveProgressBar.setProgress(progress);
                    mSaveCompleteTV.setText(progress + "%");
                }
            }
        });
    }

    @Override
    protected String getLogTag() {
        return "FreeResultActivity";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a9;
    }

    @Override
    public void onBackPressed() {
        if (c_2.a(this) == 0) {
            isTattooVisible();
        } else {
            super.onBackPressed();
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            // Both this path and home clear FreeItemManager and release items before leaving, so
            // the next session starts with no leftover items.
            case R.id.a28:
                FreeItemManager.clear();
                ItemUtils.releaseItems();
                FunctionLauncher.launch(this, AppConfig.getMode());
                break;
            case R.id.ez:
                ViewUtils.logSelectContent(this, "Click_Result", "BtnHome");
                FreeItemManager.clear();
                ItemUtils.releaseItems();
                returnToHome();
                break;
            case R.id.e1:
                // The save manager's callback is cleared before the screen is left.
                if (saveManager != null) {
                    saveManager.clearCallback();
                }

                isTattooVisible();
                ViewUtils.logSelectContent(this, "Click_Result", "BtnBack");
                break;
            case R.id.uj:
                ViewUtils.logSelectContent(this, "Click_Result", "PreView");
                showImagePreview(savedImagePath);
                break;
            case R.id.n6:
                // Setting the counter to 3 meets the >= 3 check in onCreate, so the banner stops
                // appearing once it has been tapped.
                if ("Instory".equalsIgnoreCase(recommendApp)) {
                    AppPreferences.setCardShowTimes(this, "Instory", 3);
                    ToastUtils.openMarket((Context) this, "instagramstory.instastory.storymaker");
                } else {
                    AppPreferences.setCardShowTimes(this, "Neon", 3);
                    ToastUtils.openMarket((Context) this, "com.inshot.neonphotoeditor");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        Logger.d("FreeResultActivity", "onCreate=" + this + ", savedInstanceState=" + paramBundle);
        ViewUtils.capitalizeFirstLetter(mSaveText, FreeResultActivity.this);

        // A recreated screen gets its path back from the bundle, which keeps needSave false.
        if (paramBundle != null) {
            savedImagePath = paramBundle.getString("mSavedImagePath");
        } else {
            savedImagePath = null;
        }

        // Orientation 0 is LinearLayoutManager.HORIZONTAL: the share targets scroll sideways.
        mShareRecyclerView.setLayoutManager(new LinearLayoutManager(this, 0, false));
        ItemClickHelper.from(mShareRecyclerView).setOnItemClickListener(this);

        shareAdapter = new ShareAdapter(this);
        mShareRecyclerView.setAdapter(shareAdapter);
        mShareRecyclerView.addItemDecoration(new ShareItemDecoration());

        int mLayoutWidth = 0;
        int mLayoutHeight = 0;
        int mSaveWidth = 0;

        Intent intent = getIntent();
        if (intent != null) {
            mLayoutHeight = intent.getIntExtra("LAYOUT_HEIGHT", 0);
            mLayoutWidth = intent.getIntExtra("LAYOUT_WIDTH", 0);
            mSaveWidth = intent.getIntExtra("FREE_SAVE_WIDTH", 0);
        }

        // Start saving only when no saved image exists yet and the layout size is known
        boolean needSave = savedImagePath == null && mLayoutHeight != 0 && mLayoutWidth != 0 && mSaveWidth != 0;
        if (needSave) {
            saveManager = new FreeSaveManager(this, mLayoutHeight, mLayoutWidth, this);
            saveManager.setSaveWidth(mSaveWidth);
            saveManager.save();
        } else {
            // No save is started, and the file on record cannot be found, so the screen returns
            // home and the rest of the setup is skipped.
            if (!com.jalralin.baseutils.file.FileUtils.fileExists(savedImagePath)) {
                returnToHome();
                return;
            }
        }

        // While a save runs, the hint shows and sharing and home stay disabled until
        // onSaveFinished.
        mSaveProgressBar.setIndeterminate(false);
        ViewUtils.setVisibleOrGone(mPreviewLayout, !needSave);
        ViewUtils.setVisibleOrGone(mSaveHintLayout, needSave);
        shareAdapter.setEnabled(!needSave);
        mBtnHome.setEnabled(!needSave);

        recommendApp = RemoteConfigUtils.getString(this, "self_recommend", "Neon");
        if ("Instory".equalsIgnoreCase(recommendApp)) {
            // Hidden when the promoted app is already installed or the banner has been shown 3
            // times.
            if (DimensionUtils.isAppInstalled(this, "instagramstory.instastory.storymaker")) {
                ViewUtils.setVisibleOrGone(mInternalRecommended, false);
            } else if (AppPreferences.getCardShowTimes(this, "Instory") >= 3) {
                ViewUtils.setVisibleOrGone(mInternalRecommended, false);
            } else {
                // Posted so it runs after layout, when mInternalRecommended has a measured width.
                // Height is width divided by the drawable's aspect ratio: width 1000 and ratio 2.0
                // give 500. Each display adds one to the counter.
                imgInternalRecommended.post(() -> {
                    imgInternalRecommended.setImageResource(R.drawable.a3l);
                    ViewUtils.logSelectContent(this, "inStory", "inStory_ResultBanner_PV");
                    ViewGroup.LayoutParams layoutParams = imgInternalRecommended.getLayoutParams();
                    layoutParams.width = mInternalRecommended.getWidth();
                    layoutParams.height = (int) (mInternalRecommended.getWidth()
                            / BitmapUtils.getAspectRatio(this, R.drawable.a3l));
                    imgInternalRecommended.setLayoutParams(layoutParams);

                    mRecommendText.setText(R.string.qt);
                    ViewUtils.setVisibleOrGone(mInternalRecommended, true);
                    AppPreferences.setCardShowTimes(this, "Instory", AppPreferences.getCardShowTimes(this, "Instory") + 1);
                });
            }
        } else {
            if (DimensionUtils.isAppInstalled(this, "com.inshot.neonphotoeditor")) {
                ViewUtils.setVisibleOrGone(mInternalRecommended, false);
            } else if (AppPreferences.getCardShowTimes(this, "Neon") >= 3) {
                ViewUtils.setVisibleOrGone(mInternalRecommended, false);
            } else {
                imgInternalRecommended.post(() -> {
                    imgInternalRecommended.setImageResource(R.drawable.a3o);
                    ViewUtils.logSelectContent(this, "inStory", "inStory_ResultBanner_PV");
                    ViewGroup.LayoutParams layoutParams = imgInternalRecommended.getLayoutParams();
                    layoutParams.width = mInternalRecommended.getWidth();
                    layoutParams.height = (int) (mInternalRecommended.getWidth()
                            / BitmapUtils.getAspectRatio(this, R.drawable.a3o));
                    imgInternalRecommended.setLayoutParams(layoutParams);

                    mRecommendText.setText(R.string.qd);
                    ViewUtils.setVisibleOrGone(mInternalRecommended, true);
                    AppPreferences.setCardShowTimes(this, "Neon", AppPreferences.getCardShowTimes(this, "Neon") + 1);
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle outState) {
        super.onRestoreInstanceState(outState);
        // Android calls this after onCreate, so these values replace the defaults set there. The
        // same bundle key gives savedImagePath the value onCreate already read.
        popupRateShown = AppDataBundles.hasPopupRate(outState);
        showHomeButton = AppDataBundles.isShowBtnHomeEnabled(outState);
        savedImagePath = outState.getString("mSavedImagePath");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The preview is reloaded on every resume, so it reflects the latest savedImagePath.
        refreshPreview();
        Logger.d("FreeResultActivity", "onResume pid=" + android.os.Process.myPid());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match those read in onCreate and onRestoreInstanceState.
        outState.putBoolean("KEY_HAS_POPUP_RATE", popupRateShown);
        outState.putBoolean("KEY_ENABLED_SHOW_BTN_HOME", showHomeButton);
        outState.putString("mSavedImagePath", savedImagePath);
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, RecyclerView.ViewHolder vh, int position, View v) {
        // Shares the saved file; taps only matter once the adapter is enabled after a successful
        // save or a restored one.
        ResultHelper.shareImage(this, vh, savedImagePath);
    }
}
