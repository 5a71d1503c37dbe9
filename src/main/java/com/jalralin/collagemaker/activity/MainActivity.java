/*
 * Runs the home screen: an endless horizontal banner carousel of store items, buttons that launch
 * editing functions, and the storage permission flow those functions depend on. Banner items come
 * from CloudStoreManager at creation and are replaced when onStoreItemsLoaded delivers a non-empty
 * list. Download callbacks rebind only the affected banner positions with a "progress" payload.
 * One Handler receives two message types: the GPU test result posted by GpuTestView, and a
 * self-rescheduling auto-scroll tick that setAutoScrollEnabled toggles from onCreate, onResume and
 * onPause. Function buttons store pendingAction before asking for storage permission, so
 * onRequestPermissionsResult can resume the same action once access is granted.
 */
package com.jalralin.collagemaker.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.c_2;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalralin.baseutils.geometry.ImageSize;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.baseutils.file.PermissionUtils;
import com.jalralin.baseutils.widget.BannerSnapHelper;
import com.jalralin.collagemaker.activity.adapter.SpacingItemDecoration2;
import com.jalralin.collagemaker.activity.fragment.commonfragment.AllowStorageAccessFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.SubscribeProFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.UnLockStickerFragment;
import com.jalralin.collagemaker.activity.gallery.adapter.GalleryController;
import com.jalralin.collagemaker.activity.widget.CustomToast;
import com.jalralin.collagemaker.ads.interstitial.InterstitialAdManager;
import com.jalralin.collagemaker.ads.VideoAdManager;
import com.jalralin.collagemaker.advertisement.card.AdCardManager;
import com.jalralin.collagemaker.appdata.AnalyticsEvent;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.AppConstants;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.appdata.BundleUtils;
import com.jalralin.collagemaker.appdata.NavigationAction;
import com.jalralin.collagemaker.filter.FilterUtils;
import com.jalralin.collagemaker.filter.GpuTestView;
import com.jalralin.collagemaker.mvp.presenter.MainPresenter;
import com.jalralin.collagemaker.mvp.view.IMainView;
import com.jalralin.collagemaker.store.FontDetailFragment;
import com.jalralin.collagemaker.store.StickerDetailFragment;
import com.jalralin.collagemaker.store.StoreActivity;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.StoreBgDetailFragment;
import com.jalralin.collagemaker.store.StoreDetailBaseFragment;
import com.jalralin.collagemaker.store.StoreImageViewTarget;
import com.jalralin.collagemaker.store.StoreTemplateFragment;
import com.jalralin.collagemaker.store.items.PackItem;
import com.jalralin.collagemaker.store.items.SalePage;
import com.jalralin.collagemaker.store.items.SaleText;
import com.jalralin.collagemaker.store.items.StickerPackItem;
import com.jalralin.collagemaker.store.items.StoreItem;
import com.jalralin.collagemaker.store.items.TemplatePackItem;
import com.jalralin.collagemaker.utils.DeviceUtils;
import com.jalralin.collagemaker.utils.LinkUtils;
import com.jalralin.collagemaker.utils.VersionUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import photocollage.photoeditor.photocollageeditos.R;
import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.collagemaker.util.ViewUtils;

public class MainActivity extends BaseMvpActivity<IMainView, MainPresenter>
    implements IMainView, CloudStoreManager.DownloadListener, SharedPreferences.OnSharedPreferenceChangeListener,
    View.OnClickListener, CloudStoreManager.StoreItemsListener {

  /**
   * Read only by the placeholder banner bind to choose between the offline and retry views; the
   * retry click resets it to false.
   */
  private boolean noNetworkShown;
  private BannerAdapter bannerAdapter;
  /**
   * Items shown by the carousel; adapter positions map into it by modulo. After onCreate it is not
   * empty, because a placeholder is added when the store has no recent items.
   */
  private List<StoreItem> beanList = new ArrayList<>();
  /**
   * Saved to and restored from instance state; an absent value is saved as an empty string.
   */
  private Uri cameraImageUri;
  /**
   * Stops the storage-rationale screen from being shown twice within one request; it is reset at
   * the start of each request.
   */
  private boolean storageFragmentShown;
  /**
   * Records whether the system wanted a rationale before the request; the denial branch compares
   * it with the answer after the request to choose the settings route.
   */
  private boolean rationaleShownBefore;
  /**
   * Item whose download or c_2.a action waits for storage permission; it is taken from the clicked
   * button's tag.
   */
  private StoreItem selectedBean;
  /**
   * Home function code waiting to run; -1 means none. onViewClicked sets 2 for Collage, 1 for
   * Edit, 32 for Mirror, 16 for Free and 64 for Templates, and 64 is routed to openTemplateStore
   * instead of FunctionLauncher.
   */
  private int pendingAction = -1;
  /**
   * Action waiting for permission while pendingAction is -1: 1 downloads selectedBean, 2 passes it
   * to c_2.a, and 0 is set after a denial or dismissal.
   */
  private int pendingPermissionAction = -1;
  RecyclerView mRecyclerView;
  AppCompatImageView mBtnPro;
  FrameLayout mMainLayout;
  TextView mNewMark;
  TextView mNewPosterMark;
  TextView mTvCollage;
  TextView mTvEdit;
  TextView mTvPoster;
  TextView mTvPinBoard;
  TextView mTvMirror;
  FrameLayout mProgressView;
  /**
   * True while an auto-scroll tick is queued, so repeated enable calls do not queue extra ticks.
   */
  private boolean autoScrollRunning;
  boolean autoScrollPaused;
  /**
   * Adapter position the auto-scroll advances from; it is set near the middle of the endless range
   * whenever items are loaded.
   */
  int currentPosition;
  private MainHandler messageHandler;
  /**
   * Holds the activity through a WeakReference so queued delayed messages do not keep a finished
   * activity in memory; messages that arrive after the activity is collected are dropped.
   */
  private static class MainHandler extends Handler {
    private final WeakReference<MainActivity> activityRef;

    MainHandler(MainActivity paramActivity) {
      activityRef = new WeakReference<>(paramActivity);
    }

    @Override
    public void handleMessage(Message paramMessage) {
      MainActivity activity = activityRef.get();
      if (activity == null) {
        return;
      }
      int msgWhat = paramMessage.what;
      // Message 8 carries the GpuTestView started in onCreate as obj. A non-empty GPU model is
      // persisted so later launches skip the test, and then the 1x1 test view is removed from the
      // layout.
      if(msgWhat == 8){
          if(paramMessage.obj != null){
              GpuTestView gpuTest = (GpuTestView)paramMessage.obj;
              String gpuModel = gpuTest.getGpuModel();
              Logger.debug("MainActivity", "HandleMessage gpuModel=" + gpuModel);
              if(gpuModel != null && !gpuModel.equals("")){
                  AppPreferences.getPreferences(activity).edit().putString("gpuModel", gpuModel).apply();
                  Logger.debug("MainActivity", "HandleMessage set gpuModel");
              }
              ViewGroup mainLayout = (ViewGroup)activity.findViewById(R.id.qj);
              Logger.debug("MainActivity", "HandleMessage mainLayout=" + mainLayout);
              if(mainLayout != null){
                  try{
                      mainLayout.removeView(gpuTest);
                  }catch (Exception e){
                      Logger.debug("MainActivity", "HandleMessage removeView failed");
                      e.printStackTrace();
                  }
              }
          }
      }else if(msgWhat == 9){
          // Message 9 is the auto-scroll tick: it advances one banner and queues the next tick
          // 3000 ms later, so the loop runs until setAutoScrollEnabled(false) removes the queued
          // messages. With fewer than two items the tick stops without rescheduling.
          if (activity.bannerAdapter != null && activity.beanList.size() >= 2) {
              if(activity.autoScrollPaused){
                  activity.autoScrollPaused = false;
              }
              activity.mRecyclerView.smoothScrollToPosition(++activity.currentPosition);
              sendEmptyMessageDelayed(9, 3000L);
          }
      }
    }
  }

  /**
   * Caches the views of one banner item layout; the bind code and StoreImageViewTarget toggle the
   * offline and retry views.
   */
  private class BannerViewHolder extends RecyclerView.ViewHolder {

    private final TextView titleView;
    private final TextView actionButton;
    private final ImageView bannerImage;
    private final View offlineView;
    private final View retryView;

    BannerViewHolder(View paramView) {
      super(paramView);
      titleView = paramView.findViewById(R.id.y4);
      actionButton = paramView.findViewById(R.id.e8);
      bannerImage = paramView.findViewById(R.id.xh);
      offlineView = paramView.findViewById(R.id.mx);
      retryView = paramView.findViewById(R.id.mz);
    }
  }

  /**
   * Reports Integer.MAX_VALUE items so the carousel scrolls without end; every bind maps the
   * adapter position back into beanList with modulo, so position 7 with 3 items shows item 1.
   */
  private class BannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each banner is the screen width minus this 30 dp padding, for both the placeholder and real
     * banners.
     */
    private int screenWidth = CollageMakerApplication.getAppContext().getResources().getDisplayMetrics().widthPixels;
    private int horizontalPadding = DimensionUtils.dpToPx(MainActivity.this, 30.0F);
        /**
         * Locale code tried first when picking a banner's SaleText.
         */
        private String languageCode = DimensionUtils.getLanguage(MainActivity.this);

        BannerAdapter() {
        }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new BannerViewHolder(
          LayoutInflater.from(parent.getContext()).inflate(R.layout.e2, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder paramViewHolder, int paramPosition, List<Object> paramList) {
      if (beanList.isEmpty()) {
        return;
      }
      if (!(paramViewHolder instanceof BannerViewHolder)) {
        onBindViewHolder(paramViewHolder, paramPosition);
        return;
      }
      BannerViewHolder holder = (BannerViewHolder) paramViewHolder;
      // RecyclerView positions are non-negative, so the modulo gives the item index directly; the
      // negative branch only covers unexpected input.
      paramPosition %= beanList.size();
      if (paramPosition < 0) {
        paramPosition %= beanList.size();
        paramPosition += beanList.size();
      }

      StoreItem bean = beanList.get(paramPosition);
      int progressPosition = paramList.indexOf("progress");
      Integer defaultProgress;
      if(progressPosition >= 0){
        holder.actionButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // A null progress means no download is in flight, so the button shows the use state (id
        // xr) when the item is already downloaded and the download state (id xp) otherwise.
        defaultProgress = CloudStoreManager.getInstance().getDownloadProgress(bean.packageName);
        if(defaultProgress != null){
          // Progress -1 shows string n3 on background df but keeps id xp, so a click goes through
          // the download case of onClick again.
          if(defaultProgress.intValue() == -1){
            holder.actionButton.setText(R.string.n3);
            holder.actionButton.setBackgroundResource(R.drawable.df);
            holder.actionButton.setId(R.id.xp);
            holder.actionButton.setTag(bean);
            holder.actionButton.setOnClickListener(MainActivity.this);
          }else{
            // Any other progress value is shown as a percentage, so 42 becomes "42%", and the
            // click listener is removed while downloading.
            holder.actionButton.setText(String.format(Locale.getDefault(), "%d%%", defaultProgress));
            holder.actionButton.setBackgroundResource(R.drawable.dj);
            holder.actionButton.setTag(bean);
            holder.actionButton.setOnClickListener(null);
          }
          return;
        }
        if (CloudStoreManager.isItemDownloaded(bean)) {
          holder.actionButton.setText(R.string.qq);
          holder.actionButton.setBackgroundResource(R.drawable.dj);
          holder.actionButton.setTag(bean);
          holder.actionButton.setId(R.id.xr);
          holder.actionButton.setOnClickListener(MainActivity.this);
        } else {
          holder.actionButton.setText(R.string.fu);
          holder.actionButton.setBackgroundResource(R.drawable.dj);
          holder.actionButton.setTag(bean);
          holder.actionButton.setId(R.id.xp);
          holder.actionButton.setOnClickListener(MainActivity.this);
        }
        return;
      } else {
        onBindViewHolder(paramViewHolder, paramPosition);
      }
    }

      @Override
    public void onBindViewHolder(RecyclerView.ViewHolder paramViewHolder, int paramPosition) {
      if (beanList.isEmpty()) {
        return;
      }
      final StoreItem bean;
      // With a single item, every position maps to index 0.
      if (beanList.size() != 1) {
        paramPosition %= beanList.size();
      } else {
        paramPosition = 0;
      }
      if (paramPosition < 0) {
        paramPosition += beanList.size();
      }
      bean = beanList.get(paramPosition);
      if(bean == null){
        return;
      }
      BannerViewHolder holder = (BannerViewHolder) paramViewHolder;
      // A sticker item with type 0 is the placeholder used when no banners have been loaded. It
      // shows offline or retry views instead of a title and button.
      if(bean instanceof StickerPackItem && bean.type == 0){
        // Keeps the same height ratio as the RecyclerView in onCreate: a 1050 px width gives 1050
        // * 221 / 483 = 480 px after integer division.
        int imageWidth = screenWidth - horizontalPadding;
        int imageHeight = imageWidth * 221 / 483;
        ViewGroup.LayoutParams params = holder.bannerImage.getLayoutParams();
        params.height = imageHeight;
        params.width = imageWidth;
        holder.bannerImage.setLayoutParams(params);
        holder.bannerImage.setImageResource(R.drawable.b3);
        holder.retryView.setOnClickListener(paramAnonymousView -> {
          // Retry clears the no-network flag and shows the offline view while CloudStoreManager
          // reloads. onLoad then replaces beanList.
          noNetworkShown = false;
          ViewUtils.setVisibleOrGone(holder.offlineView, true);
          ViewUtils.setVisibleOrGone(holder.retryView, false);
          CloudStoreManager.getInstance().loadStoreData();
        });
        // The offline view shows only while the h_2.a check passes and no retry is pending;
        // otherwise the retry view shows. The button and title are hidden in both cases.
        boolean isNetWorkAvailable = com.google.android.gms.common.util.h_2.a((Context) MainActivity.this);
        ViewUtils.setVisibleOrGone(holder.offlineView, !noNetworkShown && isNetWorkAvailable);
        ViewUtils.setVisibleOrGone(holder.retryView, noNetworkShown || !isNetWorkAvailable);
        ViewUtils.setVisibleOrGone(holder.actionButton, false);
        ViewUtils.setVisibleOrGone(holder.titleView, false);
      }else{
        ViewUtils.setVisibleOrGone(holder.offlineView, false);
        ViewUtils.setVisibleOrGone(holder.retryView, false);
        ViewUtils.setVisibleOrGone(holder.actionButton, true);
        ViewUtils.setVisibleOrGone(holder.titleView, true);
        // An empty title color falls back to white; a non-empty value must be a format that
        // Color.parseColor accepts, or the call throws.
        String titleColor = bean.salePage.titleColor;
        holder.titleView.setTextColor(TextUtils.isEmpty(titleColor) ? Color.WHITE
                : Color.parseColor(titleColor));
        // Title lookup order is the device language, then "en", then the first map entry; an entry
        // with an empty title also triggers the fallback. When all of them fail, the title keeps
        // whatever text the recycled view already had.
        SaleText baseDataInfo = bean.salePage.textMap.get(languageCode);
        if (baseDataInfo == null || TextUtils.isEmpty(baseDataInfo.title)) {
          baseDataInfo = bean.salePage.textMap.get("en");
          if (baseDataInfo == null && bean.salePage.textMap.size() > 0) {
            baseDataInfo = bean.salePage.textMap.entrySet().iterator().next().getValue();
          }
        }
        holder.actionButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (baseDataInfo != null) {
          holder.titleView.setText(ViewUtils.toUpperCaseLocale(baseDataInfo.title, MainActivity.this));
        }
        // Download state wins over purchase state: while a progress entry exists, the button shows
        // that progress and the c_2 checks below are skipped.
        Integer defaultProgress = CloudStoreManager.getInstance().getDownloadProgress(bean.packageName);
        if (defaultProgress != null){
          if(defaultProgress.intValue() == -1){
            holder.actionButton.setText(R.string.n3);
            holder.actionButton.setBackgroundResource(R.drawable.df);
            holder.actionButton.setId(R.id.xp);
            holder.actionButton.setOnClickListener(MainActivity.this);
          }else{
            holder.actionButton.setText(String.format(Locale.getDefault(), "%d%%", defaultProgress));
            holder.actionButton.setBackgroundResource(R.drawable.dj);
            holder.actionButton.setOnClickListener(null);
          }
        }else{
          // When both c_2 checks hold, the item's own state picks the button: active items get id
          // xq with leading drawable a2l, activeType 2 gets the purchase id xo with a price label,
          // and anything else gets the download id xp.
          if (c_2.c(MainActivity.this, bean.packageName)
              && !c_2.i(MainActivity.this)) {
            if(bean.isActive()){
              holder.actionButton.setText(R.string.fu);
              holder.actionButton.setId(R.id.xq);
              holder.actionButton.setBackgroundResource(R.drawable.dj);
              holder.actionButton.setCompoundDrawablesWithIntrinsicBounds(
                  R.drawable.a2l, 0, 0, 0);
            }else if(bean.activeType == 2){
              // The price text comes from CloudStoreManager, with the localized price used as fallback.
              // An empty string is passed when no localized info was found.
              holder.actionButton.setText(CloudStoreManager.getInstance().getPriceText(bean.packageId, baseDataInfo != null ? baseDataInfo.buttonTitle : "", false));
              holder.actionButton.setId(R.id.xo);
              holder.actionButton.setBackgroundResource(R.drawable.dj);
            }else{
              holder.actionButton.setText(R.string.fu);
              holder.actionButton.setBackgroundResource(R.drawable.dj);
              holder.actionButton.setId(R.id.xp);
              holder.actionButton.setOnClickListener(MainActivity.this);
            }
          } else if (CloudStoreManager.isItemDownloaded(bean)) {
            holder.actionButton.setText(R.string.qq);
            holder.actionButton.setBackgroundResource(R.drawable.dj);
            holder.actionButton.setId(R.id.xr);
            holder.actionButton.setOnClickListener(MainActivity.this);
          } else {
            holder.actionButton.setText(R.string.fu);
            holder.actionButton.setBackgroundResource(R.drawable.d_);
            holder.actionButton.setId(R.id.xp);
          }
        }
        // Runs after every branch, so each button state routes clicks to onClick, which dispatches
        // on the id chosen above; the tag hands onClick the item.
        holder.actionButton.setOnClickListener(MainActivity.this);
        holder.actionButton.setTag(bean);

        SalePage bannerInfo = bean.salePage;
        String bannerUrl = bannerInfo.imageUrl;
        ImageSize bannerSize = bannerInfo.imageSize;
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView
            .getLayoutParams();
        // Banner height follows the image's own aspect ratio: a 1000 px width and a 966 x 442
        // image give round(1000 * 442 / 966) = 458 px.
        int currentBannerWidth = screenWidth - horizontalPadding;
        int currentBannerHeight =
            Math.round((float) currentBannerWidth * bannerSize.getHeight() / bannerSize.getWidth());
        layoutParams.width = currentBannerWidth;
        layoutParams.height = currentBannerHeight;
        holder.bannerImage.getLayoutParams().width = currentBannerWidth;
        holder.bannerImage.getLayoutParams().height = currentBannerHeight;
        holder.itemView.setTag(bean);
        // The whole banner also clicks through to onClick with id xn, which opens the item's
        // detail page.
        holder.itemView.setId(R.id.xn);
        holder.itemView.setOnClickListener(MainActivity.this);
        // Known preview file names are swapped for a local asset path so they load from the app
        // instead of the network. The name is the text after the last occurrence of the character
        // passed to lastIndexOf, and a URL ending in that character is left as it is.
        if (bannerUrl != null) {
          int paramStart = bannerUrl.lastIndexOf(47);
          if (paramStart >= 0 && paramStart + 1 < bannerUrl.length()) {
            String paramName = bannerUrl.substring(paramStart + 1);
            // These preview images are bundled in the app assets.
            int assetIndex;
            switch (paramName) {
              case "preview_bodyabs.webp":
                assetIndex = 2;
                break;
              case "preview_tattoogeneral.webp":
                assetIndex = 3;
                break;
              case "bodyads.webp":
                assetIndex = 0;
                break;
              case "tattoogeneral.webp":
                assetIndex = 1;
                break;
              default:
                assetIndex = -1;
                break;
            }
            // Only the four listed names map to an index from 0 to 3; the index is used only for
            // this membership test.
            boolean isPic = (assetIndex == 0 || assetIndex == 1 || assetIndex == 2 || assetIndex == 3);
            if (isPic) {
              bannerUrl = "file:///android_asset/store/" + paramName;
            }
          }
        }
        // Glide.with rejects a destroyed activity, so the load is skipped when off the main thread
        // or once the activity is finishing or destroyed. StoreImageViewTarget receives the
        // offline and retry views along with the URL.
        if (com.bumptech.glide.util.Util.isOnMainThread() && !MainActivity.this.isFinishing() && !MainActivity.this
                    .isDestroyed()) {
                Glide.with(MainActivity.this).load(bannerUrl)
                        .placeholder(R.drawable.b3)
                        .into(new StoreImageViewTarget(holder.bannerImage, holder.offlineView, holder.retryView, bannerUrl));
            }

      }
    }

    @Override
    public int getItemCount() {
      // Makes the carousel endless; the real item count is beanList.size(), and every position is
      // reduced modulo it.
      return Integer.MAX_VALUE;
    }
  }

  /**
   * Runs the home function stored in pendingAction, first resetting its "ShowFullAdTag" preference
   * to 0. Without storage permission it only requests it and leaves pendingAction set, so
   * onRequestPermissionsResult resumes the same function.
   */
  private void launchPendingAction() {
    final int pendingPosition = pendingAction;
    AppPreferences.getPreferences(this).edit().putInt("ShowFullAdTag" + pendingPosition, 0).apply();
    if (PermissionUtils.hasStoragePermission(this)) {
      if (pendingAction == 64) {
        openTemplateStore();
      } else {
        FunctionLauncher.launch(this, pendingAction);
      }
    } else {
      requestStoragePermission();
    }
  }

  @Override
  protected void reloadContent() {
    CloudStoreManager.getInstance().loadStoreData();
  }

  @Override
  public void onDownloadProgress(String paramString, int paramInt) {
    refreshStickerItem(paramString);
  }

  @Override
  public void showLoading() {
      runOnUiThread(new Runnable(){
          @Override
          public void run(){
              ViewUtils.setVisibleOrGone(mProgressView, true);
          }
      });
  }

  @Override
  public void hideLoading() {
      runOnUiThread(new Runnable(){
          @Override
          public void run(){
              ViewUtils.setVisibleOrGone(mProgressView, false);
          }
      });
  }

  @Override
  public void onDownloadStart(String paramString) {
    Logger.debug("MainActivity", "downloadStart stickerName = " + paramString);
    refreshStickerItem(paramString);
  }

  @Override
  public void onDownloadSuccess(String paramString) {
    Logger.debug("MainActivity", "downloadSuccess stickerName = " + paramString);
    refreshStickerItem(paramString);
  }

  @Override
  public void onDownloadFailed(String paramString) {
    Logger.debug("MainActivity", "downloadFailed stickerName = " + paramString);
    refreshStickerItem(paramString);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.a8;
  }

  @Override
  protected String getLogTag() {
    return "MainActivity";
  }

  @Override
  protected MainPresenter createPresenter() {
    return new MainPresenter();
  }

  /**
   * Synchronized toggle for the message-9 loop. Enabling needs an adapter and more than two items,
   * and it does nothing while the loop is already running. Disabling removes every queued message
   * on the handler.
   */
  public synchronized void setAutoScrollEnabled(boolean scrollEnabled) {
    if (!autoScrollRunning && scrollEnabled && bannerAdapter != null && beanList.size() > 2) {
      messageHandler.sendEmptyMessageDelayed(9, 3000L);
      autoScrollRunning = true;
    } else if (autoScrollRunning && !scrollEnabled) {
      messageHandler.removeCallbacksAndMessages(null);
      autoScrollRunning = false;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    CloudStoreManager.getInstance().addDownloadListener(this);
    Logger.debug("MainActivity", "onCreate=" + this + ", savedInstanceState=" + savedInstanceState);
    // Work that belongs only to a fresh launch is skipped when the activity is restored from saved
    // state.
    if (getIntent() != null && savedInstanceState == null) {
      VersionUtils.saveVersionCode(this, DimensionUtils.getVersionCode(this));
      boolean fromShare = getIntent().getBooleanExtra("EXTRA_KEY_FROM_SHARE_ACTIVITY", false);
      AppConfig.fromShare = fromShare;
      Logger.debug("MainActivity", "from share=" + fromShare);
      if (fromShare) {
        // A checkShareFeedback result of 2 marks the launch as coming from the share screen, and a
        // negative result marks feedback as reported; both flags are read again after a storage
        // permission grant.
        int ret = FunctionLauncher.checkShareFeedback(this, hasReportFeedback);
        fromShareActivity = ret == 2;
        hasReportFeedback = ret < 0 || hasReportFeedback;
      }
    }
    // Media loading starts at once only when storage access already exists; otherwise the grant
    // branch of onRequestPermissionsResult starts it.
    if (PermissionUtils.hasStoragePermission(this)) {
      GalleryController.getInstance(null).loadMedia("image/*");
    }
    messageHandler = new MainHandler(this);
    // The GPU test runs only when no GPU model is stored, FilterUtils asks for the test, the
    // device has not disabled it and the device is not whitelisted.
    if (AppPreferences.getGpuModel(this).isEmpty()
        && AppPreferences.getGpuModel(this).equals("")
        && FilterUtils.isGpuTestNeeded(this) && !DeviceUtils.isGpuTestDisabled(this)) {
      // The whitelist comes from the "cloudsetting" preferences as a serialized HashSet and falls
      // back to FilterUtils.WHITE_LIST when absent or empty. A value that fails to deserialize
      // counts as not whitelisted, so the test runs.
      String whiteList = getSharedPreferences("cloudsetting", 0).getString("imageFilterWhiteList", null);
      boolean inWhiteList;
      if (whiteList != null && !whiteList.equals("")) {
        try {
          if (DimensionUtils.containsDevice((HashSet) DimensionUtils.deserialize(whiteList))) {
            Logger.debug("FilterUtils", "In WhiteList");
            inWhiteList = true;
          } else {
            inWhiteList = false;
          }
        } catch (Exception e) {
          e.printStackTrace();
          inWhiteList = false;
        }
      } else {
        inWhiteList = DimensionUtils.containsDevice(FilterUtils.WHITE_LIST);
      }
      if (!inWhiteList) {
        Logger.debug("MainActivity", "Start GPU Test");
        // The test view is 1x1 px, so it stays practically invisible; it reports back with message
        // 8, whose handler stores the model and removes the view.
        GpuTestView gpuTestView = new GpuTestView(this);
        gpuTestView.setLayoutParams(new LinearLayout.LayoutParams(1, 1));
        gpuTestView.setVisibility(View.VISIBLE);
        FrameLayout mainLayout = this.mMainLayout;
        if (mainLayout != null) {
          try {
            mainLayout.addView(gpuTestView);
          } catch (Exception e) {
            Logger.debug("MainActivity", "doGpuTest addView failed");
            e.printStackTrace();
          }
        }
        Logger.debug("MainActivity", "Start GPU Test2");
        gpuTestView.startTest(messageHandler, 8);
      }
    }
    // The pro button is hidden when c_2.i returns true; onSharedPreferenceChanged keeps it in step
    // afterwards.
    ViewUtils.setVisibleOrGone(mBtnPro, !c_2.i(this));
    ViewUtils.setVisibleOrGone(mNewMark, false);
    beanList = CloudStoreManager.getInstance().getRecentItems();
    if (beanList.size() == 0) {
      // A fresh sticker item has type 0: the placeholder that shows the offline or retry view.
      beanList.add(new StickerPackItem());
    }
    CloudStoreManager.getInstance().setStoreItemsListener(this);
    ViewUtils.setRobotoMediumFont(this, mTvCollage);
    ViewUtils.setRobotoMediumFont(this, mTvPinBoard);
    ViewUtils.setRobotoMediumFont(this, mTvEdit);
    ViewUtils.setRobotoMediumFont(this, mTvMirror);
    ViewUtils.setRobotoMediumFont(this, mTvPoster);
    ViewUtils.capitalizeFirstLetter(mTvCollage, this);
    ViewUtils.capitalizeFirstLetter(mTvEdit, this);
    ViewUtils.capitalizeFirstLetter(mTvMirror, this);
    // Orientation 0 is horizontal, and the layout is reversed for right-to-left languages.
    LinearLayoutManager layoutManager = new LinearLayoutManager(this, 0, DimensionUtils.isRtl(this));
    if (mRecyclerView == null) {
      mRecyclerView = (RecyclerView) findViewById(R.id.qk);
    }
    if (mRecyclerView != null) {
      int bannerWidth = DimensionUtils.getDisplayMetrics(getApplicationContext()).widthPixels
          - DimensionUtils.dpToPx(this, 30.0F);
      // The carousel height uses the same 221/483 ratio as the placeholder image.
      mRecyclerView.getLayoutParams().height = bannerWidth * 221 / 483;
      mRecyclerView.setLayoutManager(layoutManager);
      new BannerSnapHelper().attachToRecyclerView(mRecyclerView);
      int spacing = DimensionUtils.dpToPx(this, 10.0F);
      mRecyclerView.addItemDecoration(new SpacingItemDecoration2(spacing, spacing, spacing));
      bannerAdapter = new BannerAdapter();
      mRecyclerView.setAdapter(bannerAdapter);
      mRecyclerView.addOnScrollListener(new MainScrollListener(this));
      mRecyclerView.addOnItemTouchListener(new MainTouchListener(this));
      // With 4 items the start is 1073741823 - 3 = 1073741820, a multiple of 4, so the first
      // banner shown is index 0. With 3 items the remainder is 0 and the start stays 1073741823.
      // The scroll loop itself starts only with more than two items.
      if (beanList != null && beanList.size() > 1) {
        // Start near the middle of the endless list so the banner can scroll both ways.
        currentPosition = 1073741823 - 1073741823 % beanList.size();
        mRecyclerView.scrollToPosition(currentPosition);
        setAutoScrollEnabled(true);
      }
      com.obrobex.baseadlib.AdLibrary.init(this, AppConstants.AD_CONFIG, false);
    }
    // The preference listener is registered only when c_2.a returns true; onDestroy unregisters it
    // through c_2.b.
    if (c_2.a((Context) this)) {
      c_2.a((SharedPreferences.OnSharedPreferenceChangeListener) this);
    }
    // Logs one of three A/B labels from the remote flag: "true", "false", or anything else,
    // including the "none" default.
    String lifetimeAb = com.obrobex.baseadlib.config.RemoteConfigUtils.getString("enable_subscribePro_permanent", "none");
    if ("true".equals(lifetimeAb)) {
      ViewUtils.logAbTest(this, "LifetimeAB_A");
    } else if ("false".equals(lifetimeAb)) {
      ViewUtils.logAbTest(this, "LifetimeAB_B");
    } else {
      ViewUtils.logAbTest(this, "LifetimeAB_A0");
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    Logger.debug("MainActivity", "onActivityResult start");
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 13 && data != null) {
      int storeAutoShowType = data.getIntExtra("STORE_AUTOSHOW_TYPE", -1);
      String storeAutoShowName = data.getStringExtra("STORE_AUTOSHOW_NAME");
      if (storeAutoShowType != -1 && !TextUtils.isEmpty(storeAutoShowName)) {
        getIntent().putExtra("STORE_AUTOSHOW_NAME", storeAutoShowName);
        getIntent().putExtra("STORE_AUTOSHOW_TYPE", storeAutoShowType);
        pendingAction = 2;
        if(storeAutoShowType == 1){
          int storeSubType = data.getIntExtra("STICKER_SUB_TYPE", 0);
          getIntent().putExtra("STICKER_SUB_TYPE", storeSubType);
          pendingAction = 1;
        }
        // Without permission the action is recorded here and the permission is requested; the
        // result handler then resumes it.
        if (PermissionUtils.hasStoragePermission(this)) {
          FunctionLauncher.launch(this, pendingAction);
        } else {
          requestStoragePermission();
        }
      }
    }
  }

  @Override
  public void onBackPressed() {
    // Back first closes an open subscription page, then an unlock page (after clearing the ad
    // listeners), then offers AppExitUtils when the fragment count is 0, and otherwise falls back
    // to the default behaviour.
    SubscribeProFragment proPage = c_2
            .findScreen(this, SubscribeProFragment.class);
        if ((proPage != null) && (proPage.isVisible())) {
            proPage.handleBackPressed();
        } else {
            UnLockStickerFragment unlockPage =
                c_2.findScreen(this, UnLockStickerFragment.class);
            if (unlockPage != null) {
                VideoAdManager.getInstance().setListener((VideoAdManager.VideoAdListener) null);
                InterstitialAdManager.setListener(null);
                c_2.removeScreenNow((AppCompatActivity) unlockPage.getActivity(),
                    UnLockStickerFragment.class);
            } else if ((c_2.a((AppCompatActivity) this) == 0) && AppExitUtils
                .handleBackPressed(this)) {
              Logger.debug("MainActivity", "点击了返回键");
            } else {
                super.onBackPressed();
            }
        }
    }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.xp:
        ViewUtils.logSelectContent(this, "Click_Main", "Download");
        // A download needs the h_2.a check to pass; otherwise a long toast with string k5 is shown
        // and nothing is stored.
        if (!com.google.android.gms.common.util.h_2.a(CollageMakerApplication.getAppContext())) {
          CustomToast.makeText(CollageMakerApplication.getAppContext(),
              R.string.k5, Toast.LENGTH_LONG).show();
          return;
        }
        selectedBean = (StoreItem) v.getTag();
        if (PermissionUtils.hasStoragePermission(this)) {
          CloudStoreManager.getInstance().downloadItem(selectedBean, true);
          return;
        }
        // Without permission the click is stored as pendingPermissionAction 1 with selectedBean,
        // and the grant branch starts the download.
        pendingPermissionAction = 1;
        requestStoragePermission();
        break;
      case R.id.xq:
        selectedBean = (StoreItem) v.getTag();
        if (PermissionUtils.hasStoragePermission(this)) {
          c_2.a(this, selectedBean);
          return;
        }
        pendingPermissionAction = 2;
        requestStoragePermission();
        break;
      case R.id.xr:
        ViewUtils.logSelectContent(this, "Click_Main", "Use");
        openStoreItem((StoreItem) v.getTag());
        break;
      case R.id.xn:
        final StoreItem selectedItem = (StoreItem) v.getTag();
        if (selectedItem != null) {
          ViewUtils.logSelectContent(this, "Click_Main", "MainBanner");
          StoreDetailBaseFragment detailFragment = null;
          // The detail page type follows the item subclass; any other StoreItem subclass opens
          // nothing.
          if (selectedItem instanceof StickerPackItem) {
            detailFragment = new StickerDetailFragment();
            detailFragment.setStoreItem(selectedItem, false, false,
                MainActivity.class.getSimpleName());
          } else if(selectedItem instanceof PackItem){
            detailFragment = new StoreBgDetailFragment();
            detailFragment.setStoreItem(selectedItem, false, false,
                MainActivity.class.getSimpleName());
          } else if(selectedItem instanceof TemplatePackItem){
            detailFragment = new FontDetailFragment();
            detailFragment.setStoreItem(selectedItem, false, false,
                MainActivity.class.getSimpleName());
          }
          if (detailFragment == null) {
            return;
          }
          // Replacing container lg and adding the transaction to the back stack lets Back return
          // to the home screen.
          FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
          fragmentManager
              .setCustomAnimations(R.anim.q, R.anim.r, R.anim.q, R.anim.r);
          fragmentManager.replace(R.id.lg, detailFragment,
              detailFragment.getClass().getName());
          fragmentManager.addToBackStack((String) null);
          fragmentManager.commit();
        } else {
          ViewUtils.logSelectContent(this, "Click_Main", "bean = null");
        }
        break;
      case R.id.xo:
        // Full binds tag the button with the item itself; its packageId is the product id.
        CloudStoreManager.getInstance().buy(this, ((StoreItem) v.getTag()).packageId);
        break;
      default:
        break;
    }
  }

  /**
   * Handles the home buttons; function buttons set pendingAction before launchPendingAction so the
   * permission flow can resume them.
   */
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.fg: {
        ViewUtils.logUserEvent(this, "首页Pro点击");
        Bundle bundle = new Bundle();
        bundle.putString("PRO_FROM", "Main");
        c_2.showScreen(this, SubscribeProFragment.class, bundle, R.id.lf, true, true);
        break;
      }
      case R.id.fu:
        FunctionLauncher.openSettings(this);
        ViewUtils.logSelectContent(this, "Click_Main", "Setting");
        break;
      case R.id.mc:
        pendingAction = 2;
        ViewUtils.logSelectContent(this, "Click_Main", "Collage");
        launchPendingAction();
        break;
      case R.id.md:
        pendingAction = 1;
        ViewUtils.logSelectContent(this, "Click_Main", "Edit");
        launchPendingAction();
        break;
      case R.id.mf:
        ViewUtils.logSelectContent(this, "Click_Main", "SeeAll");
        // Opening the store clears its "new" mark for good through EnableStoreNewMark; the result
        // returns through onActivityResult with request code 13.
        if (ViewUtils.isViewShown(mNewMark)) {
          ViewUtils.setVisibleOrGone(mNewMark, false);
          AppPreferences.getPreferences(this).edit().putBoolean("EnableStoreNewMark", false)
              .apply();
        }
        startActivityForResult(new Intent(this, StoreActivity.class), 13);
        break;
      case R.id.mg:
        pendingAction = 32;
        ViewUtils.logSelectContent(this, "Click_Main", "Mirror");
        launchPendingAction();
        break;
      case R.id.mh:
        pendingAction = 16;
        ViewUtils.logSelectContent(this, "Click_Main", "Free");
        launchPendingAction();
        break;
      case R.id.mi:
        pendingAction = 64;
        ViewUtils.logAnalyticsEvent(this,
            AnalyticsEvent.templates_open);
        ViewUtils.logSelectContent(this, "Click_Main", "Templates");
        launchPendingAction();
        break;
      default:
        break;
    }
  }

  /**
   * Preloads ad card 2 and opens the template store; the poster "new" mark is cleared once and
   * remembered through EnablePosterNewMark.
   */
  private void openTemplateStore() {
    AdCardManager.getInstance().load(2);
    if (ViewUtils.isViewShown(mNewPosterMark)) {
      ViewUtils.setVisibleOrGone(this.mNewPosterMark, false);
      AppPreferences.getPreferences(this).edit().putBoolean("EnablePosterNewMark", false)
          .apply();
    }
    c_2.showScreen(this, StoreTemplateFragment.class, null, R.id.lg, true);

  }

  /**
   * Shows the rationale screen first when the user has denied access before, and asks the system
   * directly otherwise. Dismissing the screen drops the pending action and the auto-show extras so
   * nothing runs later.
   */
  private void requestStoragePermission() {

    storageFragmentShown = false;
    // Captured before asking, so the denial branch of onRequestPermissionsResult can compare it
    // with the system's answer afterwards.
    rationaleShownBefore = PermissionUtils.shouldShowRationale(this,
        PermissionUtils.storagePermissions()[0]);
    if (AppPreferences.getHasDeniedStorageAccess(this)) {
      AllowStorageAccessFragment allowStorageAccessFragment = null;
      if (!storageFragmentShown) {
        storageFragmentShown = true;
        allowStorageAccessFragment = c_2.showStorageRationale(this);
      }
      if (allowStorageAccessFragment != null) {
        allowStorageAccessFragment.setListener(new AllowStorageAccessFragment.AllowStorageAccessListener() {
          @Override
          public void onConfirm() {
            PermissionUtils.requestStoragePermission(MainActivity.this);
          }

          @Override
          public void onDismiss() {
            if (getIntent() != null) {
              getIntent().removeExtra("STORE_AUTOSHOW_NAME");
              getIntent().removeExtra("STORE_AUTOSHOW_TYPE");
            }
            pendingAction = -1;
            pendingPermissionAction = 0;
          }
        });
      }
    } else {
      PermissionUtils.requestStoragePermission(this);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Results for request code 2 are treated as the storage request; pendingAction is reset to -1
    // afterwards, whichever branch ran.
    if (requestCode == 2) {
      Logger
          .info("MainActivity",
              "Received response for storage permissions request.");

      // Check if the only required permission has been granted
      if (PermissionUtils.verifyPermissions(grantResults)) {
        // Permission has been granted.
        CloudStoreManager.getInstance().reloadLocalData();
        if(fromShareActivity){
          int ret = FunctionLauncher.checkShareFeedback(this, hasReportFeedback);
          hasReportFeedback = ret < 0 || hasReportFeedback;
        }
        // With no function pending, a stored banner action runs instead and media loading starts;
        // code 64 opens the template store, and any other code goes to FunctionLauncher.
        if (pendingAction == -1) {
          if(pendingPermissionAction == 1){
            CloudStoreManager.getInstance().downloadItem(selectedBean, true);
          } else if(pendingPermissionAction == 2){
            c_2.a(this, selectedBean);
          }
          GalleryController.getInstance(null).loadMedia("image/*");
        } else if (pendingAction != 64) {
          FunctionLauncher.launch(this, pendingAction);
        } else {
          openTemplateStore();
        }
        ViewUtils.logSelectContent(this, "Permission", "true");
      } else {
        if(fromShareActivity){
          CustomToast.makeText(this, R.string.p7, Toast.LENGTH_SHORT)
              .show();
        }

        ViewUtils.logSelectContent(this, "Permission", "false");
        // A denial drops the mode and auto-show extras so a later resume does not replay them.
        if (getIntent() != null) {
          getIntent().removeExtra("EXTRA_KEY_MODE");
          getIntent().removeExtra("STORE_AUTOSHOW_NAME");
          getIntent().removeExtra("STORE_AUTOSHOW_TYPE");
        }
        pendingPermissionAction = 0;
        // The settings route (c_2.showPermissionSettings) is used only after an earlier denial,
        // when the system shows no rationale now and did not before the request either.
        if (AppPreferences.getHasDeniedStorageAccess(this)
            && !PermissionUtils.shouldShowRationale(this,
            PermissionUtils.storagePermissions()[0])
            && !rationaleShownBefore) {
          AllowStorageAccessFragment allowStorageAccessFragment = null;
          if (!storageFragmentShown) {
            storageFragmentShown = true;
            allowStorageAccessFragment = c_2.showStorageRationale(this);
          }
          if (allowStorageAccessFragment != null) {
            allowStorageAccessFragment.setListener(new AllowStorageAccessFragment.AllowStorageAccessListener() {
              @Override
              public void onConfirm() {
                c_2.showPermissionSettings(MainActivity.this);
              }

              @Override
              public void onDismiss() {
                if (getIntent() != null) {
                  getIntent().removeExtra("STORE_AUTOSHOW_NAME");
                  getIntent().removeExtra("STORE_AUTOSHOW_TYPE");
                  getIntent().removeExtra("EXTRA_KEY_MODE");
                }
                pendingAction = -1;
                pendingPermissionAction = 0;
              }
            });
          } else {
            c_2.showPermissionSettings(this);
          }
        }
        // Set after the check above, so the first denial never reaches the settings route; only
        // later denials can.
        AppPreferences.setHasDeniedStorageAccess(this, true);
      }
      pendingAction = -1;
      return;
    } else {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    Logger.debug("MainActivity", "onSaveInstanceState");
    // Restored in onRestoreInstanceState through BundleUtils.
    outState.putBoolean("HAS_REPORT_FEEDBACK", this.hasReportFeedback);
    outState.putString("IMAGE_PATH_FROM_CAMERA", cameraImageUri != null ? cameraImageUri.toString() : "");
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
        Logger.debug("MainActivity", "onRestoreInstanceState");
        this.hasReportFeedback = BundleUtils.getHasReportFeedback(savedInstanceState);
    this.cameraImageUri = BundleUtils.getCameraImageUri(savedInstanceState);
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    Logger.debug("MainActivity",
        "onSharedPreferenceChanged key = " + key);
    key.equalsIgnoreCase("photocollage.photoeditor.photocollageeditos.removeads");
    if (bannerAdapter != null) {
      bannerAdapter.notifyDataSetChanged();
    }
    TextUtils.equals(key, "SubscribePro");
    if (bannerAdapter != null) {
      bannerAdapter.notifyDataSetChanged();
    }
    if (c_2.i(this)) {
      ViewUtils.setVisibleOrGone(mBtnPro, false);
    } else {
      ViewUtils.setVisibleOrGone(mBtnPro, true);
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    // A stored flow state at or past HOME is overwritten with 100; an earlier or missing state
    // (-1) logs the HOME step instead.
    if (AppPreferences.getPreferences(this).getInt("UserFlowState", -1) >= NavigationAction.HOME.ordinal()) {
      AppPreferences.getPreferences(this).edit().putInt("UserFlowState", 100).apply();
    } else {
      ViewUtils.logUserFlow(this, NavigationAction.HOME);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Stops the auto-scroll while the screen is not in front; onResume restarts it.
    setAutoScrollEnabled(false);
  }

  @Override
  protected void onDestroy() {
    // Removes the listeners added in onCreate, so CloudStoreManager and the preferences stop
    // calling back into this instance.
    super.onDestroy();
    CloudStoreManager.getInstance().setStoreItemsListener((CloudStoreManager.StoreItemsListener) null);
    CloudStoreManager.getInstance().removeDownloadListener(this);
    c_2.b((SharedPreferences.OnSharedPreferenceChangeListener) this);
  }

  /**
   * Set by openStoryPage, so the resume that follows returning from the opened link skips its
   * usual work once.
   */
  private boolean skipNextResume;
  private boolean fromShareActivity = false;
  @Override
  public void onResume() {
    super.onResume();
    if (skipNextResume) {
      skipNextResume = false;
      return;
    }

    if(isFromShareActivity()){
      return;
    }

    FunctionLauncher.handleResume(this);
    if (c_2.a((Context) this)) {
      InterstitialAdManager.loadAd(this, 4);
    }
    // Restarts the auto-scroll stopped by onPause; setAutoScrollEnabled ignores the call when
    // already running or with two items or fewer.
    setAutoScrollEnabled(true);
  }

  /**
   * Opens the editor for a downloaded store item: its name and category go into this activity's
   * intent. Sticker items of stickerType 2 use code 1 with their subtype, and everything else uses
   * code 2. A null item or a missing intent does nothing.
   */
  public void openStoreItem(StoreItem itemBean) {
    if (itemBean != null && getIntent() != null) {
      getIntent().putExtra("STORE_AUTOSHOW_NAME", itemBean.packageName);
      getIntent().putExtra("STORE_AUTOSHOW_TYPE", itemBean.category);
      pendingAction = 2;
      if (itemBean instanceof StickerPackItem) {
        StickerPackItem stickerItem = (StickerPackItem) itemBean;
        if (stickerItem.stickerType == 2) {
          pendingAction = 1;
          getIntent().putExtra("STICKER_SUB_TYPE", stickerItem.stickerSubType);
        }
      }
      launchPendingAction();
    }
  }

  public void openStoryPage(String linkUrl) {
    skipNextResume = true;
    ViewUtils.logSelectContent(this, "inStory", "inStory_TemplatesBanner_Click");
    LinkUtils.openLink(this, linkUrl);
  }

  @Override
  public void onStoreItemsLoaded(ArrayList<StoreItem> items) {
    Logger.debug("MainActivity",
        "onLoad beans = " + (items != null ? items.size() : "null"));
    if (items != null && items.size() > 0) {
      beanList = items;
      if (bannerAdapter != null) {
        bannerAdapter.notifyDataSetChanged();
        if (beanList.size() > 1) {
          currentPosition = 1073741823 - 1073741823 % beanList.size();
          mRecyclerView.scrollToPosition(currentPosition);
          setAutoScrollEnabled(true);
        }
      }
    }
  }

  /**
   * Finds each matching item's adapter position in the cycle that holds the first visible banner.
   * With 3 items and first visible position 1073741824, startPos is 1073741823 and item i is
   * rebound at 1073741823 + i. Items sharing the package name are each rebound.
   */
  private void refreshStickerItem(String stickerName) {
    if (bannerAdapter != null && beanList != null && !beanList.isEmpty()) {
      LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
      final int firstVisibleItemPos = layoutManager.findFirstVisibleItemPosition();
      final int startPos = firstVisibleItemPos - firstVisibleItemPos % beanList.size();
      final int endPos = beanList.size();
      for (int i = 0; i < endPos; i++) {
        StoreItem tmpItem = beanList.get(i);
        if (TextUtils.equals(stickerName, tmpItem.packageName)) {
          bannerAdapter.notifyItemChanged(i + startPos, "progress");
        }
      }
    }
  }

  /**
   * Empty paths are ignored; otherwise template code 64 is stored and passed to
   * FunctionLauncher.launchTemplate with the theme id and position.
   */
  public void openFunctionWithData(final String storeFullPath, final int themeId, int position) {
    if (!TextUtils.isEmpty(storeFullPath)) {
      pendingAction = 64;
      FunctionLauncher.launchTemplate(this, pendingAction, storeFullPath,
          themeId, position);
    }
  }

  /**
   * Saved to instance state; once it is true, checkShareFeedback results no longer clear it.
   */
  private boolean hasReportFeedback = false;
}
