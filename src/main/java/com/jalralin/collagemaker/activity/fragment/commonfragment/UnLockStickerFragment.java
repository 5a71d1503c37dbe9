/*
 * Shows an unlock prompt for a store item and runs the ad flow that unlocks it. Tapping watch
 * tries a rewarded video first. If the video does not load within a remote-config timeout (default
 * 10000 ms), an interstitial is tried with its own timeout (default 4000 ms). If neither ad
 * appears, the item is downloaded anyway. A join-pro button opens the subscription screen instead.
 * Every UI state change goes through messages posted to one handler. Ad callbacks and delayed
 * timeout messages race, and whichever settles first removes the pending messages of the other
 * path. Once unlocked, the item download is requested from CloudStoreManager and the screen closes
 * on resume.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.ads.VideoAdManager;
import com.jalralin.collagemaker.ads.interstitial.InterstitialAdManager;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.GlideRequestBuilder;
import com.jalralin.collagemaker.activity.fragment.base.ImageEditBaseFragment;
import com.jalralin.collagemaker.activity.widget.CircularProgressView;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.ColorData;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.StoreImageViewTarget;
import com.jalralin.collagemaker.store.items.EncryptedPackItem;
import com.jalralin.collagemaker.store.items.PackItem;
import com.jalralin.collagemaker.store.items.StickerPackItem;
import com.jalralin.collagemaker.store.items.StoreItem;
import com.jalralin.collagemaker.store.items.TemplatePackItem;
import com.jalralin.collagemaker.util.ToastUtils;
import com.jalralin.collagemaker.util.ViewUtils;

import java.lang.ref.WeakReference;

import photocollage.photoeditor.photocollageeditos.R;

/**
 * The view fields are assigned and nulled by UnLockStickerFragment_ViewBinding, so they are null
 * after onDestroyView.
 */
public class UnLockStickerFragment extends ImageEditBaseFragment {
  TextView mTextTitle;
  TextView mTextDesc;
  AppCompatImageView mIvIcon;
  CircularProgressView mProgress;
  ImageView mIvRetry;
  TextView mBtnWatch;
  TextView mBtnJoinPro;

  private String mTag = "UnLockStickerFragment";

  /**
   * Each code selects one UI state in UnlockMessageHandler. Pending MSG_NO_AD and
   * MSG_WATCH_INTERSTITIAL messages double as "still waiting" markers that the ad callbacks test
   * and remove.
   */
  private static final int MSG_INIT = 1;
  private static final int MSG_SHOW_WATCHING = 2;
  private static final int MSG_WATCH_FAILED = 3;
  private static final int MSG_NO_AD = 4;
  private static final int MSG_GO_DOWNLOAD = 5;
  private static final int MSG_WATCH_INTERSTITIAL = 6;

  /**
   * Set once an ad has been shown or a reward granted; onResume then closes the screen.
   */
  private boolean mUnlocked;
  /**
   * True once a rewarded video was ready or loaded; onResume checks the video watch state to
   * decide between download and failure.
   */
  private boolean mVideoShowing;

  private StoreItem mStoreBean;
  /**
   * Stays "Sticker" unless setStoreBean sees another pack type; used in analytics labels and the
   * PRO_FROM extra.
   */
  private String mTypeName = "Sticker";
  /**
   * Both timeouts are milliseconds, read from remote config in onViewCreated and used as message
   * delays.
   */
  private int mVideoTimeout;
  private int mInterstitialTimeout;
  /**
   * Saved and restored so that a recreated fragment reattaches the ad listeners of a flow already
   * started.
   */
  private boolean mHasClickWatch;

  /**
   * Holds the fragment weakly so queued delayed messages do not keep a destroyed fragment alive.
   */
  private static class UnlockMessageHandler extends Handler {

    private final WeakReference<UnLockStickerFragment> mFragmentRef;

    UnlockMessageHandler(UnLockStickerFragment fragment) {
      this.mFragmentRef = new WeakReference<UnLockStickerFragment>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
      UnLockStickerFragment fragment = mFragmentRef.get();
      // A collected fragment means the UI is gone, so the message is dropped.
      if (fragment == null) {
        return;
      }

      switch (msg.what) {
        case MSG_INIT:
          ViewUtils.setVisibleOrGone(fragment.mBtnWatch, true);
          ViewUtils.setVisibleOrGone(fragment.mBtnJoinPro, true);
          ViewUtils.setTextIfNotEmpty(fragment.mBtnWatch,
              fragment.getString(R.string.qw));
          ViewUtils.setTextIfNotEmpty(fragment.mTextTitle,
              fragment.getString(R.string.qk));
          ViewUtils.setTextIfNotEmpty(fragment.mTextDesc,
              fragment.getString(R.string.ql) + "(" + fragment
                  .getString(R.string.qm) + ")");
          ViewUtils.capitalizeFirstLetter(fragment.mTextTitle, fragment.getContext());
          if (fragment.mIvIcon != null) {
            fragment.mIvIcon.clearAnimation();
          }
          // Sticker packs without an unlock icon fall back to a built path, e.g. packageName "abc"
          // gives basePath + "collagemaker/stickerIcons/abc.png"; other types use unlockIconUrl as
          // is.
          if (fragment.mStoreBean != null) {
            String url = null;
            if (fragment.mStoreBean instanceof StickerPackItem) {
              String iconURL = fragment.mStoreBean.unlockIconUrl;
              if (iconURL == null || iconURL.isEmpty()) {
                String packageName = fragment.mStoreBean.packageName;
                url = ColorData.basePath + "collagemaker/stickerIcons/" + packageName + ".png";
              } else {
                url = fragment.mStoreBean.unlockIconUrl;
              }
            } else {
              url = fragment.mStoreBean.unlockIconUrl;
            }
            // The cross-faded load goes into StoreImageViewTarget, which is also handed the
            // progress and retry views along with the URL.
            GlideRequestBuilder<Drawable> request = androidx.core.app.c_2.fragmentImageRequests(fragment).loadString(url);
            com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions transitionOptions = new com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions();
            transitionOptions.crossFade();
            request.transitionOptions(transitionOptions)
                .into(new StoreImageViewTarget(fragment.mIvIcon,
                    fragment.mProgress, fragment.mIvRetry, url));
          }
          break;
        case MSG_SHOW_WATCHING:
          ViewUtils.setVisibleOrGone(fragment.mBtnWatch, false);
          ViewUtils.setVisibleOrGone(fragment.mBtnJoinPro, false);
          ViewUtils.setVisibleOrGone(fragment.mProgress, false);
          ViewUtils.setVisibleOrGone(fragment.mIvRetry, false);
          ViewUtils.setTextIfNotEmpty(fragment.mTextTitle,
              fragment.getString(R.string.hn));
          ViewUtils.setTextIfNotEmpty(fragment.mTextDesc,
              fragment.getString(R.string.qn));
          ViewUtils.capitalizeFirstLetter(fragment.mTextTitle, fragment.getContext());

          // Clearing the pending Glide load keeps a late result from replacing the spinner image
          // set below.
          androidx.core.app.c_2.appImageRequests(CollageMakerApplication.getAppContext())
              .clear(fragment.mIvIcon);
          if (fragment.mIvIcon != null) {
            fragment.mIvIcon.setImageResource(R.drawable.a3f);
          }

          // Spins the icon about its centre, one turn per 2000 ms, repeating without end until
          // cleared by a later state or paused in onPause.
          RotateAnimation rotateAnimation =
              new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF,
                  0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
          rotateAnimation.setInterpolator(new LinearInterpolator());
          rotateAnimation.setDuration(2000);
          rotateAnimation.setRepeatCount(-1);
          rotateAnimation.setFillAfter(true);
          rotateAnimation.setStartOffset(10);
          ViewUtils.startAnimationSafe(fragment.mIvIcon, rotateAnimation);
          break;
        // Detaches both ad listeners so no late callback overrides this state, then restores the
        // buttons with the retry text.
        case MSG_WATCH_FAILED:
          VideoAdManager.getInstance().setListener(null);
          InterstitialAdManager.setListener(null);
          ViewUtils.logSelectContent(fragment.getActivity(), "Unlock_Result", "UnlockFailed");
          ViewUtils.setVisibleOrGone(fragment.mBtnWatch, true);
          ViewUtils.setVisibleOrGone(fragment.mBtnJoinPro, true);
          ViewUtils.setVisibleOrGone(fragment.mProgress, false);
          ViewUtils.setTextIfNotEmpty(fragment.mTextTitle,
              fragment.getString(R.string.qi));
          ViewUtils.setTextIfNotEmpty(fragment.mTextDesc,
              fragment.getString(R.string.qj));
          ViewUtils.setTextIfNotEmpty(fragment.mBtnWatch,
              fragment.getString(R.string.n3));

          ViewUtils.capitalizeFirstLetter(fragment.mTextTitle, fragment.getContext());
          if (fragment.mIvIcon != null) {
            fragment.mIvIcon.clearAnimation();
          }
          if (fragment.mIvIcon != null) {
            fragment.mIvIcon.setImageResource(R.drawable.a3e);
          }

          break;
        // Reached when no ad shows in time or the interstitial load fails; the item is still
        // downloaded, and both buttons are hidden.
        case MSG_NO_AD:
          VideoAdManager.getInstance().setListener(null);
          InterstitialAdManager.setListener(null);
          ViewUtils.logSelectContent(fragment.getActivity(), "Unlock_Result", "NoAd");
          if (fragment.mStoreBean != null) {
            CloudStoreManager.getInstance().downloadItem(fragment.mStoreBean, true);
          }
          ViewUtils.setVisibleOrGone(fragment.mBtnWatch, false);
          ViewUtils.setVisibleOrGone(fragment.mBtnJoinPro, false);
          ViewUtils.setVisibleOrGone(fragment.mProgress, false);
          ViewUtils.setTextIfNotEmpty(fragment.mTextTitle,
              fragment.getString(R.string.ke));
          ViewUtils.setTextIfNotEmpty(fragment.mTextDesc,
              fragment.getString(R.string.kd));
          if (fragment.mIvIcon != null) {
            fragment.mIvIcon.clearAnimation();
          }
          if (fragment.mIvIcon != null) {
            fragment.mIvIcon.setImageResource(R.drawable.a2e);
          }
          break;
        // Only stops the spinner, because the ad itself now takes the screen.
        case MSG_GO_DOWNLOAD:
          if (fragment.mIvIcon != null) {
            fragment.mIvIcon.clearAnimation();
          }
          break;
        // Fires after mVideoTimeout with no video. If an interstitial can be shown at once the
        // item unlocks; otherwise one is loaded and MSG_NO_AD is armed as its deadline.
        case MSG_WATCH_INTERSTITIAL:
          if (InterstitialAdManager.showAd(3, fragment.activity)) {
            VideoAdManager.getInstance().setListener(null);
            fragment.mUnlocked = true;
            CloudStoreManager.getInstance().downloadItem(fragment.mStoreBean, true);
            ViewUtils.logSelectContent(CollageMakerApplication.getAppContext(), "Unlock_Result",
                "InterstitialAd");
          } else {
            InterstitialAdManager.setListener(fragment.mInterstitialListener);
            InterstitialAdManager.loadAd(fragment.getContext(), 3);
            sendEmptyMessageDelayed(MSG_NO_AD, fragment.mInterstitialTimeout);
          }
        default:
          break;
      }
    }
  }

  /**
   * Interstitial callbacks, attached only while the fallback is waiting for an ad.
   */
  private InterstitialAdManager.InterstitialListener mInterstitialListener =
      new InterstitialAdManager.InterstitialListener() {
    @Override
    public void onAdLoaded(boolean success) {
      if (success) {
        Logger.log(mTag, "onFullAdLoaded");
        // A pending MSG_NO_AD means the interstitial deadline has not passed; a load arriving
        // after it is ignored.
        if (mHandler != null && mHandler.hasMessages(MSG_NO_AD)) {
          // 直接展示有可能失败
          if (InterstitialAdManager
              .showAd(3, activity)) {
            mUnlocked = true;
            CloudStoreManager.getInstance().downloadItem(mStoreBean, true);
            // 直接展示成功
            VideoAdManager.getInstance().setListener(null);
            ViewUtils.logSelectContent(CollageMakerApplication.getAppContext(), "Unlock_Result",
                "InterstitialAd");
            // Removing the deadline keeps MSG_NO_AD from downloading a second time and replacing
            // the UI.
            mHandler.removeMessages(MSG_NO_AD);
            mHandler.sendEmptyMessage(MSG_GO_DOWNLOAD);
          }
        }

      }
    }

    @Override
    public void onAdLoadFailed(boolean success) {
      // A failed load ends the wait at once instead of waiting for the remaining interstitial
      // timeout.
      if (success) {
        InterstitialAdManager.setListener(null);
        mHandler.removeMessages(MSG_NO_AD);
        mHandler.sendEmptyMessage(MSG_NO_AD);
      }
    }

    @Override
    public void onAdShown(boolean success) {

    }
  };

  /**
   * Rewarded-video callbacks, attached in onClick and reattached after recreation.
   */
  private VideoAdManager.VideoAdListener mRewardedVideoListener = new VideoAdManager.VideoAdListener() {
    @Override
    public void onAdLoaded() {
      Logger.log(mTag, "onVideoAdLoaded");
      // A ready video cancels both the interstitial fallback and the no-ad deadline before the
      // spinner stops.
      if (VideoAdManager.getInstance().isReady()) {
        if (mHandler == null) {
          return;
        }
        mHandler.removeMessages(MSG_NO_AD);
        mHandler.removeMessages(MSG_WATCH_INTERSTITIAL);
        InterstitialAdManager.setListener(null);
        ViewUtils.logSelectContent(CollageMakerApplication.getAppContext(), "Unlock_Result",
            "Video");
        mVideoShowing = true;
        mHandler.sendEmptyMessage(MSG_GO_DOWNLOAD);
      } else {
        // A load callback without a ready ad is treated like the video path being finished and
        // moves on to the interstitial.
        onAdShown();
      }
    }

    @Override
    public void onAdShown() {
      VideoAdManager.getInstance().setListener(null);
      // If MSG_NO_AD is already pending, an interstitial fallback is already running, so a second
      // one is not started.
      if (!mHandler.hasMessages(MSG_NO_AD)) {
        mHandler.removeMessages(MSG_WATCH_INTERSTITIAL);

        // video no ad ,switch to interstitial
        if (InterstitialAdManager.showAd(3, activity)) {
          mUnlocked = true;
          CloudStoreManager.getInstance().downloadItem(mStoreBean, true);
          ViewUtils.logSelectContent(CollageMakerApplication.getAppContext(), "Unlock_Result",
              "InterstitialAd");
        } else {
          InterstitialAdManager.setListener(mInterstitialListener);
          InterstitialAdManager.loadAd(getContext(), 3);
          mHandler.removeMessages(MSG_NO_AD);
          mHandler.sendEmptyMessageDelayed(MSG_NO_AD, mInterstitialTimeout);
        }
      }
    }

    // Only a completed view unlocks; a skipped video shows the failed state with the retry button.
    @Override
    public void onRewardResult(boolean success) {
      Logger.log(mTag, "onRewarded isCompletedView = " + success);
      if (success) {
        mUnlocked = true;
        Logger.log(mTag, "onRewarded begin download");
        CloudStoreManager.getInstance().downloadItem(mStoreBean, true);
      } else {
        if (mHandler != null) {
          mHandler.sendEmptyMessage(MSG_WATCH_FAILED);
        }
      }
    }
  };

  /**
   * Created in onViewCreated; the ad listeners send through it, so callbacks before then have no
   * handler.
   */
  private Handler mHandler;

  @Override
  protected int getLayoutId() {
    return R.layout.db;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    Logger.log(mTag, "onDestroyView");

    // Detaching listeners and clearing every queued message here stops timeouts and ad callbacks
    // from touching views that unbind has set to null.
    VideoAdManager.getInstance().startWatching();
    VideoAdManager.getInstance().setListener(null);
    InterstitialAdManager.setListener(null);
    if (unbinder != null) {
      unbinder.unbind();
    }
    if (mHandler != null) {
      mHandler.removeCallbacksAndMessages(null);
    }
    // Fades the departing view out over 200 ms and keeps it transparent afterward.
    if (getView() != null) {
      AlphaAnimation mDisappearAnim = new AlphaAnimation(1.0f, 0.0f);
      mDisappearAnim.setDuration(200);
      mDisappearAnim.setFillAfter(true);
      getView().startAnimation(mDisappearAnim);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Cancels the icon's spin while paused; onResume starts it again.
    if (mIvIcon != null && mIvIcon.getAnimation() != null) {
      mIvIcon.getAnimation().cancel();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (mIvIcon != null && mIvIcon.getAnimation() != null) {
      mIvIcon.getAnimation().start();
    }

    // Returning from an ad: an unlock or a video watch state of 2 closes the screen (the latter
    // after requesting the download); any other state counts as a failed watch.
    if (mUnlocked) {
      androidx.core.app.c_2.removeScreenNow((AppCompatActivity) getActivity(),
          UnLockStickerFragment.class);
    } else if (mVideoShowing) {
      if (VideoAdManager.getInstance().getWatchState() == 2) {
        CloudStoreManager.getInstance().downloadItem(mStoreBean, true);
        androidx.core.app.c_2.removeScreenNow((AppCompatActivity) getActivity(),
            UnLockStickerFragment.class);
      } else if (mHandler != null) {
        mHandler.sendEmptyMessage(MSG_WATCH_FAILED);
      }
    }

    if (androidx.core.app.c_2.i(appContext)) {
      androidx.core.app.c_2
          .removeScreenNow((AppCompatActivity) getActivity(), UnLockStickerFragment.class);
    }

    VideoAdManager.getInstance().startWatching();
  }

  @Override
  public String getLogTag() {
    return mTag;
  }

  public void onClick(View view) {
    switch (view.getId()) {
      // Detaches both listeners before closing so pending ad callbacks cannot act on this screen.
      case R.id.or:
        VideoAdManager.getInstance().setListener(null);
        InterstitialAdManager.setListener(null);
        androidx.core.app.c_2.removeScreenNow((AppCompatActivity) getActivity(),
            UnLockStickerFragment.class);
        break;
      case R.id.a2t:
        ViewUtils.logUserEvent(appContext, "解锁弹窗点击订阅按钮：" + mTypeName);

        final Bundle bundle = new Bundle();
        // Tags the subscription screen with its origin, e.g. "Unlock_BG" for a PackItem.
        bundle.putString("PRO_FROM", "Unlock_" + mTypeName);
        androidx.core.app.c_2.showScreen((AppCompatActivity) getActivity(),
            SubscribeProFragment.class,
            bundle, R.id.lf, true, true);
        break;
      case R.id.a3v:
        ViewUtils.logUserEvent(appContext, "解锁弹窗点击Unlock按钮：" + mTypeName);
        ViewUtils.logSelectContent(getActivity(), "Click_UnlockFragment", "Watch");
        // Without an item there is nothing to unlock, so the screen closes.
        if (mStoreBean == null) {
          Logger.log(mTag, "mStoreBean is null !!!");
          androidx.core.app.c_2.removeScreenNow((AppCompatActivity) getActivity(),
              UnLockStickerFragment.class);
          return;
        }
        if (!androidx.core.app.c_2.isNetworkConnected(CollageMakerApplication.getAppContext())) {
          ToastUtils.showToast(getString(R.string.k5), 0);
          ViewUtils.logSelectContent(getActivity(), "Unlock_Result", "NoNetwork");
          return;
        }

        // Only activeType 1 starts the ad flow; other values just log the click.
        if (mStoreBean.activeType == 1) {
          mHandler.sendEmptyMessage(MSG_SHOW_WATCHING);
          mHasClickWatch = true;
          VideoAdManager.getInstance().setListener(mRewardedVideoListener);
          // A video that is already ready only sets mVideoShowing here, without sending any
          // message.
          if (VideoAdManager.getInstance().isReady()) {
            ViewUtils.logSelectContent(getActivity(), "Unlock_Result", "Video");
            mVideoShowing = true;
          } else {
            VideoAdManager.getInstance().loadAd(AppConfig.currentActivity);
            // This delay is the video deadline; onAdLoaded removes it if the video arrives first.
            mHandler.sendEmptyMessageDelayed(MSG_WATCH_INTERSTITIAL, mVideoTimeout);
          }
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    if (mStoreBean != null) {
      // Type codes 1 to 3 mirror the switch in onViewCreated; 0 covers any other item and is
      // rebuilt as a StickerPackItem. unlockIconUrl is not saved, so a restored sticker pack uses
      // the built icon path.
      int type = 0;
      if (mStoreBean instanceof EncryptedPackItem) {
        type = 1;
      } else if (mStoreBean instanceof TemplatePackItem) {
        type = 2;
      } else if (mStoreBean instanceof PackItem) {
        type = 3;
      }
      outState.putInt("type", type);
      outState.putString("packageName", mStoreBean.packageName);
      outState.putInt("activeType", mStoreBean.activeType);
      outState.putString("iconURL", mStoreBean.iconUrl);
      outState.putString("packageURL", mStoreBean.packageUrl);
      outState.putBoolean("mVideoShowing", mVideoShowing);
      outState.putBoolean("mHasClickWatch", mHasClickWatch);
    }
  }

  /**
   * Expected before the view is created, since onViewCreated only rebuilds an item from saved
   * state when mStoreBean is null.
   */
  public void setStoreBean(StoreItem item) {
    mStoreBean = item;

    if (mStoreBean instanceof PackItem) {
      mTypeName = "BG";
    } else if (mStoreBean instanceof EncryptedPackItem) {
      mTypeName = "Filter";
    } else if (mStoreBean instanceof TemplatePackItem) {
      mTypeName = "Font";
    }

    ViewUtils.logUserEvent(getContext(), "显示解锁弹窗：" + mTypeName);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    if (savedInstanceState != null) {
      // Only rebuilds when no item was set again, so an item given through setStoreBean takes
      // precedence over saved fields.
      if (mStoreBean == null) {
        StoreItem bean;
        switch (savedInstanceState.getInt("type", 0)) {
          case 1:
            bean = new EncryptedPackItem();
            break;
          case 2:
            bean = new TemplatePackItem();
            break;
          case 3:
            bean = new PackItem();
            break;
          default:
            bean = new StickerPackItem();
            break;
        }
        // A missing activeType defaults to 1, which lets the restored item use the watch flow.
        bean.activeType = savedInstanceState.getInt("activeType", 1);
        bean.packageName = savedInstanceState.getString("packageName");
        bean.iconUrl = savedInstanceState.getString("iconURL");
        bean.packageUrl = savedInstanceState.getString("packageURL");

        mStoreBean = bean;
      }
      mVideoShowing = savedInstanceState.getBoolean("mVideoShowing", false);
      mHasClickWatch = savedInstanceState.getBoolean("mHasClickWatch", false);
    }
    // MSG_INIT is handled on a later loop pass, after the timeouts below are read.
    mHandler = new UnlockMessageHandler(this);
    mHandler.sendEmptyMessage(MSG_INIT);
    mVideoTimeout = com.obrobex.baseadlib.config.RemoteConfigUtils.getInt(getContext(),
        "unlockVideoTimeout",
        10000);
    mInterstitialTimeout = com.obrobex.baseadlib.config.RemoteConfigUtils.getInt(getContext(),
        "unlockInterstitialTimeout",
        4000);

    // Reattaches listeners for a flow started before recreation; the interstitial one is skipped
    // once a video was showing.
    if (mHasClickWatch) {
      VideoAdManager.getInstance().setListener(mRewardedVideoListener);
      if (!mVideoShowing) {
        InterstitialAdManager.setListener(mInterstitialListener);
      }
    }
  }
}
