/*
 * Shows one downloadable sticker pack as a panel: when the pack's files are on disk it lists the
 * stickers in a grid, otherwise it shows the pack's preview image with a download, unlock or
 * purchase control. loadStickers reads storeBean (set through setStoreBean or rebuilt from the
 * saved bundle) and parses the pack's info.json on an IO thread, then builds either the grid or
 * the preview on the main thread. While the pack cannot be shown, the fragment receives
 * CloudStoreManager download events and is passed on as a shared-preference listener. A finished
 * download or a preference key equal to the pack name reruns loadStickers, and other events call
 * refreshActionButton. refreshActionButton rewrites the action button's view id so that onClick's
 * switch picks the matching action.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.c_2;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jalralin.baseutils.geometry.ImageSize;
import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.adapter.StickerAdapter2;
import com.jalralin.collagemaker.activity.widget.HeaderGridView;
import com.jalralin.collagemaker.storage.AppStorage;
import com.jalralin.collagemaker.model.stickermodel.BaseStickerModel;
import com.jalralin.collagemaker.model.stickermodel.CloudIAPStickerModel;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.StickerDetailFragment;
import com.jalralin.collagemaker.store.StoreDetailBaseFragment;
import com.jalralin.collagemaker.store.StoreImageViewTarget;
import com.jalralin.collagemaker.store.StoreStickerFragment;
import com.jalralin.collagemaker.store.items.SaleText;
import com.jalralin.collagemaker.store.items.StickerPackItem;
import com.jalralin.collagemaker.util.ToastUtils;
import com.jalralin.collagemaker.util.ViewUtils;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import photocollage.photoeditor.photocollageeditos.R;

public class CloudStickerFragment extends BaseStickerPanel implements CloudStoreManager.DownloadListener, View.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener {

  /**
   * Holds the parsed stickers of the pack. It stays empty until the pack's files are downloaded
   * and parsed, and it is replaced as a whole rather than appended to, so the grid adapter is
   * always built from one complete list.
   */
  private List<BaseStickerModel> stickerModels = new ArrayList<>();
  /**
   * Pack description supplied through setStoreBean or rebuilt by restoreStoreBean; most methods
   * return early or skip work while it is null.
   */
  private StickerPackItem storeBean;

  // 贴纸包需要先下载或解锁，暂不能直接展示贴纸
  protected boolean stickersEmpty;

  /**
   * Its visibility doubles as a flag in loadStickers: once it is shown, the preview setup is not
   * run again.
   */
  private View loadingContainer;
  private ImageView previewImage;
  private View previewMask;
  private View previewOverlay;
  private View downloadContainer;

  /**
   * refreshActionButton changes this view's id to R.id.xp, R.id.xq or R.id.xr, so the shared
   * onClick switch routes taps to the current action.
   */
  private View actionButton;
  private View proContainer;
  private TextView actionLabel;
  private ProgressBar progressBar;

  @Override
  protected int getLayoutId() {
    return R.layout.c7;
  }

  @Override
  protected String getLogTag() {
    return "CloudStickerPanel";
  }

  @Override
  protected BaseStickerModel getStickerModel(int index) {
    // Out-of-range indexes, including any index while the pack is still undownloaded and the list
    // is empty, give null instead of throwing.
    if (index >= 0 && index < stickerModels.size()) {
      return stickerModels.get(index);
    } else {
      return null;
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Balances the registration made in loadStickers when the pack could not be shown, so download
    // events stop reaching a fragment whose views are gone.
    CloudStoreManager.getInstance().removeDownloadListener(this);
    c_2.b(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      // A tap on the preview image opens the pack detail screen in R.id.lg.
      case R.id.xe:
        ViewUtils.logSelectContent(context, "Click_Sticker", "Preview");
        // Opening is skipped when a detail or store sticker screen is already shown, so repeated
        // taps do not stack duplicate screens.
        if (c_2.isScreenShown(activity, StickerDetailFragment.class)
            || c_2.isScreenShown(activity, StoreStickerFragment.class)) {
          return;
        }
        // Opening is also skipped while the parent StickerFragment reports that it is updating its
        // panels.
        if (getParentFragment() instanceof StickerFragment
            && ((StickerFragment) getParentFragment()).isUpdatingPanels) {
          return;
        }
        final StoreDetailBaseFragment fragment = new StickerDetailFragment();
        fragment.setStoreItem(storeBean, false, false, CloudStickerFragment.class.getSimpleName());
        final FragmentTransaction ft =
            getActivity().getSupportFragmentManager().beginTransaction();
        // The four arguments are the enter, exit, pop-enter and pop-exit animations, so the back
        // transition mirrors the forward one.
        ft.setCustomAnimations(R.anim.q,
                R.anim.r,
                R.anim.q,
                R.anim.r);
        ft.replace(R.id.lg, fragment,
                StickerDetailFragment.class.getName());
        // Adding the transaction to the back stack lets Back pop the detail screen and return to
        // this panel.
        ft.addToBackStack((String) null);
        ft.commit();
        break;
      case R.id.xo:
        // Buying needs both an activity to host the purchase flow and a pack to take the id from.
        if (activity != null && storeBean != null) {
          CloudStoreManager.getInstance().buy(activity, storeBean.packageId);
        }
        break;
      case R.id.xp:
          ViewUtils.logSelectContent(context, "Click_Sticker", "Download");
          // When the check on the application context fails, a toast with R.string.k5 is shown and
          // no download starts.
          if (!com.google.android.gms.common.util.h_2.a(CollageMakerApplication.getAppContext())) {
              ToastUtils.showToast(getString(R.string.k5), 0);
          } else {
              if (storeBean != null) {
                  CloudStoreManager.getInstance().downloadItem(storeBean, true);
              }
          }
        break;
      // This case is reached when refreshActionButton has set the button id to R.id.xq, which
      // happens for activeType 1.
      case R.id.xq:
          ViewUtils.logSelectContent(context, "Click_Sticker", "Unlock");
          if (storeBean != null) {
            c_2.a(activity, storeBean);
          }
        break;
    }
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    Logger.info("CloudStickerPanel", "onSharedPreferenceChanged, key = " + key);
    if (storeBean != null && getActivity() != null) {
      // A key equal to the pack name means the pack changed state: all three overlays are hidden
      // and the stickers are reloaded, with null passed because storeBean is already set.
      if (TextUtils.equals(key, storeBean.packageName)) {
          ViewUtils.setVisibleOrGone(loadingContainer, false);
          ViewUtils.setVisibleOrGone(downloadContainer, false);
          ViewUtils.setVisibleOrGone(proContainer, false);
          loadStickers(null);
      } else {
        TextUtils.equals(key, "SubscribePro");
        // For any other key only the button is redrawn, and only while the download area or the
        // pro area is on screen.
        if (ViewUtils.isViewShown(downloadContainer) || ViewUtils.isViewShown(proContainer)) {
              refreshActionButton();
        }
      }
    }
  }

  @Override
  protected String getStickerName(int index) {
    // Falls back to "CloudSticker" when no pack is set.
    return (storeBean != null) ? storeBean.packageName : "CloudSticker";
  }

  @Override
  public void onDownloadStart(String key) {
    // Events for other packs are ignored by comparing the event key with this pack's name.
    if (TextUtils.equals(storeBean.packageName, key)) {
        refreshActionButton();
    }
  }

  @Override
  public void onDownloadSuccess(String key) {
    if (TextUtils.equals(storeBean.packageName, key)) {
      // The preview and button area are hidden before reloading, so the grid built by loadStickers
      // becomes the visible content.
      ViewUtils.setVisibleOrGone(loadingContainer, false);
      ViewUtils.setVisibleOrGone(downloadContainer, false);
      loadStickers(null);
    }
  }

  @Override
  public void onDownloadFailed(String key) {
    if (TextUtils.equals(storeBean.packageName, key)) {
        refreshActionButton();
    }
  }

  @Override
  public void onDownloadProgress(String key, int progress) {
    // Each progress tick redraws the button; the label reads the progress from CloudStoreManager
    // rather than from this argument.
    if (TextUtils.equals(storeBean.packageName, key)) {
      refreshActionButton();
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // headerGridView is inherited from BaseStickerPanel and must be assigned here before
    // loadStickers uses it.
    headerGridView = (HeaderGridView) view.findViewById(R.id.xc);

    loadingContainer = view.findViewById(R.id.pn);
    previewImage = (ImageView) view.findViewById(R.id.xe);
    previewMask = view.findViewById(R.id.mx);
    previewOverlay = view.findViewById(R.id.mz);

    downloadContainer = view.findViewById(R.id.a41);
    actionButton = view.findViewById(R.id.xk);
    actionLabel = (TextView) view.findViewById(R.id.y3);
    progressBar = (ProgressBar) view.findViewById(R.id.xz);
    proContainer = view.findViewById(R.id.dk);

    // Passing the saved bundle lets loadStickers rebuild storeBean after the fragment is
    // recreated.
    loadStickers(savedInstanceState);
  }

  @SuppressLint("CheckResult")
  private void loadStickers(final Bundle savedInstanceState) {
      // The work runs on an IO thread (subscribeOn) and delivers to the main thread (observeOn),
      // so file reading and JSON parsing stay off the UI thread and views are touched only in
      // accept.
      io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<List<BaseStickerModel>>() {
          @Override
          public void subscribe(io.reactivex.ObservableEmitter<List<BaseStickerModel>> emitter) {
              Logger.info("CloudStickerPanel", "initCloudStickerModel start...");
              restoreStoreBean(savedInstanceState);
              if (storeBean != null) {
                  // Parsing happens only when nothing is loaded yet and the pack is on disk, so a
                  // later call reuses the list it already has.
                  if (stickerModels.isEmpty() && CloudStoreManager.isItemDownloaded(storeBean)) {
                      List<BaseStickerModel> models = new ArrayList<>();
                      String textureDir = AppStorage.getStickerDir(storeBean.packageName);
                      // info.json sits in the pack's sticker directory; if the file is missing,
                      // models stays empty and the pack is treated as not showable.
                      File json = new File(textureDir + "/info.json");
                      if (json.exists()) {
                          String s = c_2.readText(json, "utf-8");
                          if (s != null) {
                              try {
                                  // First format: an object whose "needMultiply" flag is copied to
                                  // every model through setSelected and whose "tattooItemsURL"
                                  // array lists file names. For example,
                                  // {"needMultiply":true,"tattooItemsURL":["a.png","b.png"]} gives
                                  // two models with paths textureDir/a.png and textureDir/b.png.
                                  // An object without that array yields no models.
                                  JSONObject object = new JSONObject(s);
                                  boolean common = object.optBoolean("needMultiply");
                                  JSONArray array = object.optJSONArray("tattooItemsURL");
                                  if (array != null) {
                                      for (int i = 0; i < array.length(); ++i) {
                                          final CloudIAPStickerModel model = new CloudIAPStickerModel();
                                          model.setPosition(storeBean.stickerType);
                                          model.setSelected(common);
                                          model.setColumns(storeBean.itemsPerRow);
                                          model.setPath(textureDir + "/" + array.getString(i));
                                          model.setScale(storeBean.defaultScale);
                                          models.add(model);
                                      }
                                  }
                              } catch (JSONException e) {
                                  // A bare JSON array such as ["a.png","b.png"] makes the
                                  // JSONObject constructor throw and lands here. The fallback then
                                  // reads it as a list of file names and takes the multiply flag
                                  // from storeBean instead of the file.
                                  Logger.info("CloudStickerPanel", "getSticker e: " + e);
                                  e.printStackTrace();
                                  try {
                                      JSONArray array = new JSONArray(s);
                                      final int size = array.length();
                                      for (int i = 0; i < size; ++i) {
                                          final CloudIAPStickerModel model = new CloudIAPStickerModel();
                                          model.setPosition(storeBean.stickerType);
                                          model.setSelected(storeBean.needMultiply);
                                          model.setColumns(storeBean.itemsPerRow);
                                          model.setPath(textureDir + "/" + array.getString(i));
                                          model.setScale(storeBean.defaultScale);
                                          models.add(model);
                                      }
                                  } catch (Exception e2) {
                                      e2.printStackTrace();
                                      Logger.info("CloudStickerPanel", "getSticker error2 s = " + s);
                                      ToastUtils.reportException(e2);
                                  }
                              } catch (Exception e) {
                                  Logger.info("CloudStickerPanel", "getSticker error s = " + s);
                                  ToastUtils.reportException(e);
                              }
                          }
                      }
                      // The list is assigned even when it is empty, so a missing or unreadable
                      // file leaves an empty list and the panel falls back to the download UI.
                      stickerModels = models;
                  }
                  // The pack counts as not showable when there are no models, or when the c_2.c
                  // check on the pack name passes and the c_2.i check fails. The same pair of
                  // checks selects the locked branch in refreshActionButton.
                  stickersEmpty = stickerModels.isEmpty()
                          || c_2.c(context, storeBean.packageName) && !c_2.i(getContext());
                  if (stickersEmpty) {
                      // Only a pack that cannot be shown registers for download events;
                      // onDestroyView removes the registration.
                      CloudStoreManager.getInstance().addDownloadListener(CloudStickerFragment.this);
                  }
              }
              // One emission happens even when storeBean is null, so accept still runs and logs
              // completion.
              emitter.onNext(stickerModels);
              emitter.onComplete();
          }
      })
              .subscribeOn(io.reactivex.schedulers.Schedulers.io())
              .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
              .subscribe(new Consumer<List<BaseStickerModel>>() {
                  @Override
                  public void accept(List<BaseStickerModel> models) {
                      // For a showable pack, the grid takes the pack's itemsPerRow as its column
                      // count and this fragment handles item taps.
                      if (!stickersEmpty) {
                          headerGridView.setNumColumns(storeBean.itemsPerRow);
                          StickerAdapter2 adapter = new StickerAdapter2(CollageMakerApplication.getAppContext(), stickerModels);
                          headerGridView.setAdapter(adapter);
                          headerGridView.setOnItemClickListener(CloudStickerFragment.this);
                      } else if (isAdded() && activity != null) {
                          if (storeBean != null) {
                              // 如果尚未进入下载状态
                              if (!ViewUtils.isViewShown(loadingContainer)) {
                                  // Because loadingContainer is made visible just below, later
                                  // calls from download events or preference changes skip this
                                  // whole setup, and the image is requested only once.
                                  previewImage.setOnClickListener(CloudStickerFragment.this);
                                  // 显示loadingView，表示正在加载图片
                                  ViewUtils.setVisibleOrGone(loadingContainer, true);
                                  // 加载图片
                                  String url = storeBean.salePage.previewList.get(0).first;
                                  // Only the first preview entry is used, and its size sets the
                                  // image height.
                                  ImageSize size = storeBean.salePage.previewList.get(0).second;
                                  ViewGroup.LayoutParams params = previewImage.getLayoutParams();
                                  // Keeps the preview's aspect ratio at full screen width: a
                                  // 600x400 preview on a 1080-pixel-wide screen gives 400*1080/600
                                  // = 720. Multiplying before dividing keeps the integer result
                                  // precise.
                                  params.height = size.getHeight() * DimensionUtils.getScreenWidth(context) / size.getWidth();
                                  com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions transition = new com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions();
                                  transition.crossFade();
                                  c_2.fragmentImageRequests((Fragment) CloudStickerFragment.this).loadString(url)
                                          .placeholder(new ColorDrawable(0xFF8B8F98))
                                          .transitionOptions(transition)
                                          .into(new StoreImageViewTarget(previewImage, previewMask, previewOverlay, url));
                                  // 显示正常UI，包括下载按钮等
                                  ViewUtils.setVisibleOrGone(downloadContainer, true);
                                  // The listener is attached before refreshActionButton, which
                                  // assigns the id that onClick switches on.
                                  actionButton.setOnClickListener(CloudStickerFragment.this);
                                  refreshActionButton();
                                  c_2.a((SharedPreferences.OnSharedPreferenceChangeListener) CloudStickerFragment.this);
                              }
                          }
                      }
                      Logger.info("CloudStickerPanel", "initCloudStickerModel finished...");
                  }
              }, new Consumer<Throwable>() {
                  // Errors from the IO work are only logged; the panel keeps whatever it showed
                  // before.
                  @Override
                  public void accept(Throwable throwable) {
                      Logger.error("CloudStickerPanel", "构建云端贴纸模型抛出异常", throwable);
                  }
              }, new io.reactivex.functions.Action() {
                  // Nothing is needed on completion, because accept has already handled the single
                  // emission.
                  @Override
                  public void run() {

                  }
              });
  }

    private void restoreStoreBean(Bundle savedInstanceState) {
        try {
            // Restoring happens only when the fragment was recreated and no pack was set directly,
            // so a pack given through setStoreBean is never overwritten.
            if (savedInstanceState != null && storeBean == null) {
                // This key is written by onSaveInstanceState with the pack's JSON.
                String s = savedInstanceState.getString("storeStickerBean");
                if (!TextUtils.isEmpty(s)) {
                    Logger.info("CloudStickerPanel", "restore storeStickerBean from bundle");
                    storeBean = StickerPackItem.fromJson(new JSONObject(s));
                }
            }
        } catch (JSONException e) {
            // Bad JSON leaves storeBean null, and loadStickers then builds neither the grid nor
            // the preview.
            e.printStackTrace();
            Logger.info("CloudStickerPanel", "restore storeStickerBean occur exception");
        }
    }

  private void refreshActionButton() {
    // This method may be called before the views exist or before a pack is set; both cases do
    // nothing.
    if (actionButton == null || storeBean == null) {
        return;
    }

    // Detached fragments are skipped, since getString and getContext need a host.
    if (!isAdded()) {
      return;
    }

    // Every call starts from a default state: the download area is shown, the pro area hidden and
    // any unlock icon cleared, so an icon from an earlier state does not linger.
    ViewUtils.setVisibleOrGone(downloadContainer, true);
    ViewUtils.setVisibleOrGone(proContainer, false);
    actionLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

    // A non-null value means CloudStoreManager is tracking a download for this pack.
    Integer progress = CloudStoreManager.getInstance().getDownloadProgress(storeBean.packageName);
    if (progress != null) {
      // A value of -1 puts the button back into the R.id.xp download case with label R.string.n3
      // and re-enables it.
      if (progress == -1) {
        progressBar.setVisibility(View.GONE);
        actionLabel.setText(R.string.n3);
        actionButton.setId(R.id.xp);
        actionButton.setBackgroundResource(R.drawable.df);
        actionButton.setOnClickListener(this);
        actionButton.setEnabled(true);
      } else {
        // Any other value shows as a percentage; 42, for example, sets the bar to 42 and the label
        // to "42%". The button is disabled, with no background or listener, so a tap cannot start
        // a second download.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(progress);
        actionLabel.setText("" + progress + "%");
        actionButton.setBackgroundDrawable(null);
        actionButton.setOnClickListener(null);
        actionButton.setEnabled(false);
      }
    } else {
      progressBar.setVisibility(View.GONE);
      // With no download tracked, the same c_2.c and c_2.i pair used in loadStickers selects the
      // locked branch, which activeType then splits further.
      if (c_2.c(getContext(), storeBean.packageName)
              && !c_2.i(getContext())) {
        // activeType 1 routes taps to the R.id.xq case and shows a leading icon padded by 10dp.
        if (storeBean.activeType == 1) {
          actionLabel.setText(R.string.qk);
          actionButton.setBackgroundResource(R.drawable.d5);
          actionButton.setId(R.id.xq);
          actionLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.a2k, 0, 0, 0);
          actionLabel.setCompoundDrawablePadding(DimensionUtils.dpToPx(getContext(), 10.0f));

        } else if (storeBean.activeType == 2) {
            // activeType 2 swaps the download area for the pro area, which holds a subscription
            // row and a single-pack row, each fixed at 52dp high.
            if (storeBean != null) {
                ViewUtils.logUserEvent(context, "Sticker\u7f16\u8f91\u9875\u5e95\u90e8Pro\u663e\u793a");
                TextView title = (TextView) proContainer.findViewById(R.id.title);
                TextView content = (TextView) proContainer.findViewById(R.id.i7);
                final TextView amount = (TextView) proContainer.findViewById(R.id.tb);
                final View subscribeProLayout = proContainer.findViewById(R.id.fg);
                final View singleProLayout = proContainer.findViewById(R.id.e8);
                subscribeProLayout.getLayoutParams().height = DimensionUtils.dpToPx(context, 52.0f);
                singleProLayout.getLayoutParams().height = DimensionUtils.dpToPx(context, 52.0f);
                ViewUtils.setVisibleOrGone(downloadContainer, false);
                ViewUtils.setVisibleOrGone(proContainer, true);

                // The title and amount labels are filled only when c_2.a returns sale text for the
                // pack.
                SaleText saleText = c_2.a(storeBean);
                if (saleText != null) {
                    title.setText(saleText.title);
                    if (c_2.c(context, storeBean.packageName)) {
                        if (storeBean.activeType == 2) {
                            // The price text comes from CloudStoreManager.getPriceText for the
                            // pack id, using the sale button title.
                            amount.setText(CloudStoreManager.getInstance().getPriceText(storeBean.packageId, saleText.buttonTitle, false));
                            amount.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            amount.setCompoundDrawablePadding(0);
                        } else if (storeBean.activeType == 1) {
                            amount.setText(R.string.fu);
                            amount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.a3g, 0, 0, 0);
                            amount.setCompoundDrawablePadding(DimensionUtils.dpToPx(context, 2.0f));
                        }
                    } else {
                        // When the c_2.c check fails, the amount label mirrors the download state:
                        // R.string.fu with no download, R.string.n3 for -1, and otherwise a
                        // percentage such as "42%".
                        Integer progress2 = CloudStoreManager.getInstance().getDownloadProgress(storeBean.packageName);
                        if (progress2 == null) {
                            amount.setText(R.string.fu);
                        } else if (progress2 == -1) {
                            amount.setText(R.string.n3);
                        } else {
                            amount.setText(String.format("%d%%", progress2));
                        }
                        amount.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        amount.setCompoundDrawablePadding(0);
                    }
                }

                // R.string.pe is filled with the pack's item count.
                content.setText(getString(R.string.pe, storeBean.count));

                // The single-pack row takes the buy, unlock or download path in
                // StickerActionClickListener, and the subscription row opens the subscription
                // screen.
                singleProLayout.setOnClickListener(new StickerActionClickListener(CloudStickerFragment.this, storeBean));
                subscribeProLayout.setOnClickListener(new SubscribeProClickListener(CloudStickerFragment.this));
            }

        } else {
            // Any other activeType falls back to the R.id.xp download case with label R.string.fv.
            actionLabel.setText(R.string.fv);
            actionButton.setBackgroundResource(R.drawable.d5);
            actionButton.setId(R.id.xp);
        }
      } else {
          // When the pack is not locked, a pack already on disk gets R.string.qq and id R.id.xr;
          // otherwise the button uses the download case.
          if (CloudStoreManager.isItemDownloaded(storeBean)) {
              // 如果包含在资源包中
              actionLabel.setText(R.string.qq);
              actionButton.setBackgroundResource(R.drawable.d5);
              actionButton.setId(R.id.xr);
          } else {
              actionLabel.setText(R.string.fv);
              actionButton.setBackgroundResource(R.drawable.d5);
              actionButton.setId(R.id.xp);
          }
      }
      // Every branch without a running download ends with the button clickable, which undoes the
      // disabled state set while a download ran.
      actionButton.setOnClickListener(this);
      actionButton.setEnabled(true);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    if (outState != null && storeBean != null) {
      // The pack is saved as its JSON, so restoreStoreBean can rebuild it after the fragment is
      // recreated.
      outState.putString("storeStickerBean", storeBean.json);
    }
  }

  /**
   * Call this before the view is created so the first load finds a pack; otherwise only a saved
   * bundle can supply one.
   */
  public void setStoreBean(StickerPackItem storeBean) {
      this.storeBean = storeBean;
  }
}
