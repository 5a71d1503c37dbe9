/*
 * Base for activities that pair with a presenter. onCreate creates the presenter through
 * createPresenter, attaches the activity as its view, inflates the layout from getLayoutId with
 * one retry after freeing memory, and then passes the intent and saved state to the presenter. The
 * other lifecycle callbacks forward to presenter methods, and save and restore carry the AppConfig
 * mode across recreation. After creation, reloadContent is queued to run once the main looper goes
 * idle. onPostCreate finds a shared loading overlay and two text buttons by id, and each of their
 * click handlers hides the overlay through hideLoading2.
 */
package com.jalralin.collagemaker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.jalralin.baseutils.cache.ImageCache.CacheConfig;
import com.jalralin.baseutils.file.EventBusManager;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.baseutils.widget.AnimCircleView;
import com.jalralin.collagemaker.activity.imageloader.source.ActivityStack;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.base.BasePresenter2;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.util.MarketRatingDialog;
import com.jalralin.collagemaker.util.ToastUtils;
import com.jalralin.collagemaker.util.ViewUtils;

import org.greenrobot.eventbus.Subscribe;

import photocollage.photoeditor.photocollageeditos.R;

public abstract class BaseMvpActivity<V, T extends BasePresenter2<V>>
    extends BaseActivity {
    /**
     * Both are looked up in onPostCreate and may be null when the layout has no view with that id.
     */
    protected AnimCircleView animCircleView;
    protected FrameLayout loadingLayout;

    /**
     * Assigned in onCreate before the layout is inflated; every later callback here uses it
     * without a null check.
     */
    protected T presenter;
    /**
     * Becomes true only when both layout inflation attempts in onCreate threw.
     */
    protected boolean loadXmlError = false;

    /**
     * Stops the spinner's animation before hiding it, but only when it is currently shown; the
     * overlay is hidden either way.
     */
    protected void hideLoading2() {
        if (ViewUtils.isViewShown(animCircleView)) {
            animCircleView.stopAnimator();
            ViewUtils.setVisibleOrGone(animCircleView, false);
        }
        ViewUtils.setVisibleOrGone(loadingLayout, false);
    }

    /**
     * Empty handler; subclasses override it to react to events on the bus this activity registers
     * with in onCreate.
     */
    @Override
    @Subscribe
    public void onEvent(Object obj) {
    }

    /**
     * Each of these three flags reads a boolean extra from the launching intent, and is false when
     * there is no intent or the extra is absent.
     */
    protected boolean isFromCrop() {
        Intent intent = getIntent();
        return intent != null && intent.getBooleanExtra("FROM_CROP", false);
    }

    protected boolean isFromResultPage() {
        return getIntent() != null && getIntent().getBooleanExtra("EXTRA_KEY_FROM_RESULT_PAGE", false);
    }

    protected boolean isFromShareActivity() {
        return getIntent() != null && getIntent().getBooleanExtra("EXTRA_KEY_FROM_SHARE_ACTIVITY", false);
    }

    protected abstract T createPresenter();

    /**
     * Non-null only while an idle callback is pending, so repeated calls to scheduleIdleWork queue
     * at most one.
     */
    private MessageQueue.IdleHandler idleHandler;
    protected void scheduleIdleWork() {
        if (idleHandler == null) {
            // Returning false removes the handler from the queue after one run, and clearing the
            // field lets a later call schedule again.
            idleHandler = (MessageQueue.IdleHandler)() -> {
              reloadContent();
              idleHandler = null;
              return false;
            };
            // Uses the calling thread's queue; onCreate calls this on the main thread.
            Looper.myQueue().addIdleHandler(idleHandler);
        }
    }

    /**
     * The work run once the main looper is idle after onCreate: loading the store data.
     */
    protected void reloadContent() {
        CloudStoreManager.getInstance().loadStoreData();
    }

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Memory cache share is set per screen: 0.35 for the image selector, 0.25 for the editor,
        // and left unchanged for every other activity.
        if (this instanceof ImageSelectorActivity) {
            ActivityStack.setMemoryCacheRatio(0.35f);
            Logger.d("BaseMvpActivity", "set memory cache size: 0.35");
        } else if (this instanceof ImageEditActivity) {
            ActivityStack.setMemoryCacheRatio(0.25f);
            Logger.d("BaseMvpActivity", "set memory cache size: 0.25");
        }
        // Cleared on each creation so a true value left by earlier code does not carry into this
        // screen.
        CacheConfig.skipCache = false;
        EventBusManager.getInstance().register(this);
        // The presenter exists and holds this view before setContentView, so it is ready even if
        // inflation fails below.
        presenter = createPresenter();
        presenter.attachView((V) this);
        // Inflation is tried twice: after the first throw, Glide's memory cache and releaseMemory
        // are cleared and a GC is requested before retrying.
        try {
            setContentView(getLayoutId());
            ButterKnife.bind(this);
        } catch (Throwable t) {
            t.printStackTrace();
            Glide.get(getApplicationContext()).clearMemory();
            releaseMemory();
            System.gc();
            try {
                setContentView(getLayoutId());
                ButterKnife.bind(this);
            } catch (Throwable r) {
                r.printStackTrace();
                ToastUtils.reportException(r);
                loadXmlError = true;
                Logger.d("BaseMvpActivity", "mIsLoadXmlError=true");
                ViewUtils.logSelectContent(this, "Error_Xml", r.getMessage());
                MarketRatingDialog rateDialog = new MarketRatingDialog(this);
                rateDialog.showRateDialog();
            }
        }

        // Runs even after a failed inflation, so presenter code must not assume bound views when
        // loadXmlError is true.
        presenter.onCreateActivity(getIntent(), null, savedInstanceState);

        scheduleIdleWork();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onViewAttached();

        presenter.isAdEnabled();

    }

    @Override
    protected void onPause() {
        super.onPause();

        presenter.isEditModeLocked();

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // These lookups happen after onCreate has set the content view; any of them may return
        // null when the layout lacks the id.
        animCircleView = findViewById(R.id.h2);
        loadingLayout = findViewById(R.id.jp);

        final TextView tv_save = findViewById(R.id.jn);
        TextView tv_cancel = findViewById(R.id.jm);

        ViewUtils.setTextUppercase(tv_save, this);
        ViewUtils.setTextUppercase(tv_cancel, this);

        // Tapping the overlay itself only hides it.
        View.OnClickListener listenerProhibit = (View.OnClickListener)v -> {
            hideLoading2();
        };
        if (loadingLayout != null) {
            loadingLayout.setOnClickListener(listenerProhibit);
        }

        // The save button hides the overlay and returns to the home screen through pageNavigator,
        // passing true.
        View.OnClickListener listenerSave = v -> {
            Logger.d("TesterLog-Save", "确认不保存并退出编辑页到首页");
            hideLoading2();
            pageNavigator.returnToHome(this, true);
        };
        if (tv_save != null) {
            tv_save.setOnClickListener(listenerSave);
        }

        View.OnClickListener listenerCancel = v -> {
            hideLoading2();
            Logger.d("TesterLog-Save", "取消，关闭退出之前提示保存对话框");
        };
        if (tv_cancel != null) {
            tv_cancel.setOnClickListener(listenerCancel);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // The mode key is written in onSaveInstanceState; the containsKey check keeps the current
        // AppConfig mode when the key is absent.
        if (savedInstanceState != null && savedInstanceState.containsKey("mode")) {
            AppConfig.setMode(savedInstanceState.getInt("mode"));
        }

        presenter.onRestoreState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The view is attached again on each resume, not only in onCreate.
        presenter.attachView((V) this);
        presenter.isWatermarkEnabled();

        // The main and image-selector screens never call showInterstitialAd here; every other
        // subclass does so on each resume.
        if (!(this instanceof MainActivity)
            && !(this instanceof ImageSelectorActivity)) {
            presenter.showInterstitialAd();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written before the presenter adds its own state, and read back in
        // onRestoreInstanceState.
        outState.putInt("mode", AppConfig.getMode());
        presenter.onSaveState(outState);
    }

}
