/*
 * Runs the background panel of a free-layout photo editor. It offers a row of pattern groups
 * (blur, custom photo, solid color, white, texture sets, store packs and a store entry), a second
 * row of colors or textures, a blur-level seek bar and a thumbnail row that picks the blur source.
 * A tap on a group sets selectedType and goes through applyBgItem, which swaps the second-row
 * adapter and the visible sub-panel; taps on the second row then pass the chosen color, texture
 * position or image to the presenter. Shared state lives in FreeItemManager's background item and
 * in AppPreferences, which onViewCreated reads to restore the last choice. Store downloads started
 * here are tracked in downloadList so a finished download can select its pack, and gallery images
 * are copied to cache on a worker thread in applyCustomUri.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.c_2;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.FileUtils;
import com.jalralin.baseutils.file.ItemClickListener;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.activity.adapter.ColorSelectorAdapter;
import com.jalralin.collagemaker.activity.adapter.FilterAdapter;
import com.jalralin.collagemaker.activity.adapter.PatternAdapter;
import com.jalralin.collagemaker.activity.adapter.SelectedImageAdapter;
import com.jalralin.collagemaker.activity.adapter.SpacingItemDecoration2;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.args.ClipArgs;
import com.jalralin.collagemaker.pattern.PatternGroup;
import com.jalralin.collagemaker.pattern.PatternManager;
import com.jalralin.collagemaker.mvp.presenter.freeitem.FreeBackgroundPresenter;
import com.jalralin.collagemaker.view.PhotoEditView;
import com.jalralin.collagemaker.photoproc.freeitem.FreeBackgroundItem;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItem;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.BackgroundItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.StoreBgFragment;
import com.jalralin.collagemaker.store.items.PackItem;
import com.jalralin.collagemaker.store.items.StoreItem;
import com.jalralin.collagemaker.util.ToastUtils;
import com.jalralin.collagemaker.util.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import photocollage.photoeditor.photocollageeditos.R;

public class FreeBgListFragment
    extends BaseFreeFragment<PhotoEditView, FreeBackgroundPresenter>
    implements PhotoEditView,
    CloudStoreManager.DownloadListener,
    SeekBar.OnSeekBarChangeListener,
    SharedPreferences.OnSharedPreferenceChangeListener {

  /**
   * Set only by a gallery result from onActivityResult and cleared by applyBgItem; applyCustomUri
   * checks it to decide whether the picked image becomes the "Custom" background.
   */
  private boolean customPhotoPicked;
  private FilterAdapter filterAdapter;
  RecyclerView mColorSelectorRv;
  RecyclerView mThumbnailRv;
  RecyclerView mRecyclerView;
  View mInnerBackgroundMenu;
  SeekBar mBlurLeverSeekBar;
  RelativeLayout mTitleLayout;
  TextView mTvTitle;
  private ColorSelectorAdapter colorAdapter;
  /**
   * While true, onDownloadSuccess refreshes the list but does not auto-select the finished pack; a
   * mode-one ClipArgs event resets it to false.
   */
  private boolean suppressSelect;
  /**
   * Cached copy of a gallery image picked from the thumbnail row; when non-null it takes thumbnail
   * position 1 and shifts every layout item one slot right.
   */
  private Uri customUri;
  private SelectedImageAdapter thumbnailAdapter;
  /**
   * Guard that lets updateTabSeekBar do its work at most once per fragment instance.
   */
  private boolean storeOpened = false;
  /**
   * Groups shown by filterAdapter, reloaded from PatternManager on view creation and after each
   * "bg_" download; indexes here are the adapter positions.
   */
  private List<PatternGroup> bgItems = new ArrayList<>();
  private SpacingItemDecoration2 colorItemDecoration;

  /**
   * Reused buffer that getLocationInWindow fills on each group tap.
   */
  int[] touchLocation = new int[2];
  private LinearLayoutManager filterLayoutManager;
  /**
   * Package names of store packs whose downloads this fragment started, in request order; kept
   * across state saves.
   */
  private List<String> downloadList = new ArrayList<>();
  /**
   * Store item of the applied pack, looked up when the user has no access; the close button uses
   * it for the pro banner text.
   */
  private StoreItem pendingStoreItem;
  private PatternAdapter textureAdapter;
  /**
   * True while the applied texture comes from a pack that still needs unlocking; free choices and
   * matching preference changes clear it.
   */
  private boolean needsUnlock;
  /**
   * Set once an image texture has been applied; together with needsUnlock it decides whether
   * closing shows the banner or restores state.
   */
  private boolean itemChanged;
  private String selectedName;
  /**
   * Mode of the current group: 1 color, 2 blur, 4 white, 8 the "G1" group, 16 a pattern group, 32
   * a full store pack. Second-row taps branch on it.
   */
  private int selectedType;
  private View subscribeView, unlockView;
  RelativeLayout colorBarView;
  /**
   * Adapter position of the highlighted thumbnail; -1 until loadThumbnails runs.
   */
  private int selectedThumbIndex = -1;
  private ArrayList<Bitmap> thumbnailBitmaps = new ArrayList<>();
  private List<FreeItem> thumbnailItems;
  /**
   * "Custom" when the picker was opened from the group list, "Blur" when opened from the thumbnail
   * row; applyCustomUri branches on it.
   */
  private String pickSource = "Custom";
  LinearLayout filterSelected;

  /**
   * Rebuilds thumbnailBitmaps from thumbnailItems and returns the adapter position of the item
   * that is the current blur source. Slot 0 is the pick-photo slot and a cached custom photo takes
   * slot 1, so with the second of three items selected the result is 2 without customUri and 3
   * with it. Returns 0 when nothing matches and the last match when several do. thumbnailItems
   * must already be loaded.
   */
  private int getSelectedThumbIndex() {
    thumbnailBitmaps.clear();
    int result = 0;
    for(int i = 0; i < thumbnailItems.size(); i++) {
      thumbnailBitmaps.add(thumbnailItems.get(i).getThumbnail());
      if (thumbnailItems.get(i).equals(FreeItemManager.getInstance().getBackgroundItem().getBackgroundItem())) {
        if (customUri == null) {
          result = i + 1;
        } else {
          result = i + 2;
        }
      }
    }
    return result;
  }

  /**
   * A saved "Custom" key falls back to "Blur" when the background item holds no custom image, so
   * an empty custom slot is never restored.
   */
  private String getSelectedBgName() {
    String key = AppPreferences.getFreeBgId(appContext);
    if ("Custom".equals(key)) {
      if (!FreeItemManager.getInstance().getBackgroundItem().hasCustomUri()) {
        key = "Blur";
      }
    }
    return key;
  }

  /**
   * Linear search of bgItems by the saved key; returns -1 when no group carries it, for example a
   * pack no longer present.
   */
  private int getSelectedBgIndex() {
    String key = getSelectedBgName();
    for (int i = 0; i < bgItems.size(); i++) {
      if (TextUtils.equals(key, bgItems.get(i).key)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * The blur sub-panel and the color/texture bar are shown one at a time; each show method hides
   * the other.
   */
  private void showFilterView() {
    filterSelected.setVisibility(View.VISIBLE);
    colorBarView.setVisibility(View.GONE);
  }

  private void showColorBarView() {
    colorBarView.setVisibility(View.VISIBLE);
    filterSelected.setVisibility(View.GONE);
  }

  /**
   * Copies the picked image into cache on a worker thread, then applies it. From the "Custom"
   * source it sets background mode 2 and, on a fresh pick, the "Custom" id; from the "Blur" source
   * it stores the copy as customUri for thumbnail slot 1. UI work is posted back with
   * runOnUiThread, an empty copy path shows a toast, and OutOfMemoryError is caught inside the
   * thread.
   */
  private void applyCustomUri(final Uri customUri) {
    Logger.debug("TesterLog-Background", "图库选图做自定义背景设置自定义背景");
    ((ImageFreeActivity) activity).showHintPanel();
    new Thread() {
      @Override
      public void run() {
        try {
          String resultPath = ToastUtils.copyImageToCache(appContext, customUri);
          FreeBackgroundItem item = FreeItemManager.getInstance().getBackgroundItem();
          if (!TextUtils.isEmpty(resultPath)) {
            Uri uri = FileUtils.toUri(resultPath);
            // The cached copy replaces the raw picker URI that onActivityResult set on the item.
            item.setCustomBlurUri(uri);
            if (TextUtils.equals(pickSource, "Custom")) {
              item.setBackgroundMode(2);
              if (customPhotoPicked) {
                item.setBackgroundId("Custom");
              }
            } else {
              // Assigns the outer field explicitly, because the method parameter shadows it.
              FreeBgListFragment.this.customUri = uri;
            }

            item.refreshBackground();
            activity.runOnUiThread(() -> {
              Logger.debug("FreeBgListFragment", "onSelectPhoto");
              if (TextUtils.equals(pickSource, "Custom") && customPhotoPicked) {
                // A fresh custom pick sets opacity 0, highlights group position 1 and hides the
                // inner menu, as applyBgItem does for "Custom"; the background is then redrawn.
                presenter.setOpacity(0);
                filterAdapter.setSelectedPosition(1);
                filterAdapter.notifyDataSetChanged();
                ViewUtils.setVisibleOrGone(mInnerBackgroundMenu, false);
                item.refreshBackground();
              } else {
                if (thumbnailAdapter != null) {
                  // Otherwise the new photo is marked selected in thumbnail slot 1, and the
                  // sub-panel is chosen by whether the cached file exists.
                  thumbnailAdapter.updateData(thumbnailBitmaps, 1, FreeBgListFragment.this.customUri);
                }
                updateThumbnailPreview(uri);
              }
              ((ImageFreeActivity) activity).hideProgress();
              presenter.refreshPanel();
            });
          } else {
            activity.runOnUiThread(() -> {
              ((ImageFreeActivity) activity).hideProgress();
              ToastUtils.showToast(activity, activity.getString(R.string.kl));
            });
          }
        } catch (OutOfMemoryError error) {
          System.gc();
          error.printStackTrace();
        }
      }
    }.start();
  }

  /**
   * Calls c_2.removeScreen for this fragment class; storeOpened makes repeated calls, such as a
   * second close tap, do nothing.
   */
  public void updateTabSeekBar() {
    if (storeOpened) {
      return;
    }
    storeOpened = true;
    c_2.removeScreen(activity, FreeBgListFragment.class);
  }

  public boolean isNotBlurMode() {
    return selectedType != 2;
  }

  /**
   * Builds the thumbnail row only when the activity is not busy and the background is in blur
   * mode. It fetches the layout items, works out the selected slot and installs a new adapter;
   * with a cached customUri the selection is then forced to slot 1. OutOfMemoryError while
   * building the adapter is caught.
   */
  public void loadThumbnails() {
    if (activity instanceof ImageFreeActivity) {
      if (((ImageFreeActivity) activity).isBusy()) {
        return;
      }
    }

    BackgroundItem item = FreeItemManager.getInstance().getBackgroundItem();
    if (item == null) {
      return;
    }
    if (!item.isBlurMode()) {
      return;
    }

    thumbnailBitmaps = new ArrayList<>();
    thumbnailItems = ItemUtils.getFreeItems();
    selectedThumbIndex = getSelectedThumbIndex();
    try {
      thumbnailAdapter = new SelectedImageAdapter(getContext(), thumbnailBitmaps, customUri, selectedThumbIndex);
      mThumbnailRv.setAdapter(thumbnailAdapter);
      if (customUri != null) {
        thumbnailAdapter.updateData(thumbnailBitmaps, 1, customUri);
      }
    } catch (OutOfMemoryError error) {
      System.gc();
      error.printStackTrace();
    }
  }

  /**
   * Restores the presenter state saved in onViewCreated, then closes through updateTabSeekBar.
   */
  public void reopenStore() {
    presenter.restoreState();
    updateTabSeekBar();
  }

  /**
   * Re-highlights the group that matches the saved key, for example after the background changed
   * elsewhere.
   */
  public void refreshBgList() {
    selectFilterItem(getSelectedBgIndex());
    if (filterAdapter != null) {
      filterAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Makes the two activity views that the close button hid visible again. If a locked pack was
   * applied, presenter.restoreState reverts it before the panel goes. The listener removal pairs
   * with the registration in onViewCreated.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    ViewUtils.setVisibleOrGone(subscribeView, true);
    ViewUtils.setVisibleOrGone(unlockView, true);
    if (needsUnlock) {
      if (itemChanged) {
        if (pendingStoreItem != null) {
          presenter.restoreState();
        }
      }
    }
    hideProBanner();
    CloudStoreManager.getInstance().removeDownloadListener(this);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    Logger.debug("TesterLog-Background", "选图做自定义背景");
    // Request code 5 matches both picker intents from pickCustomImage; a null Intent is ignored,
    // while a null data URI shows a toast.
    if (requestCode == 5 && data != null) {
      Uri customUri = data.getData();
      if (customUri != null) {
        try {
          // If granting read permission throws, the URI is passed through
          // FileUtils.resolveGooglePhotosUri and that result is used instead.
          getContext().grantUriPermission("photocollage.photoeditor.photocollageeditos", customUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (Exception e) {
          e.printStackTrace();
          customUri = FileUtils.resolveGooglePhotosUri(customUri);
        }
        FreeItemManager.getInstance().getBackgroundItem().setCustomBlurUri(customUri);
        customPhotoPicked = true;
        applyCustomUri(customUri);
      } else {
        ToastUtils.showToast(getResources().getString(R.string.kl), Toast.LENGTH_SHORT);
      }
    }
  }

  /**
   * For the dz button, a changed, locked pack with a known store item shows the pro banner (with
   * the pack count), hides the two activity views and keeps the panel open; otherwise changes are
   * discarded and the panel closes. The e9 button restores the saved state and closes.
   */
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.dz:
        if (needsUnlock) {
          if (itemChanged) {
            if (pendingStoreItem != null) {
              showProBanner(pendingStoreItem,
                  getString(R.string.b6, pendingStoreItem.count));
              ViewUtils.setVisibilityIfChanged(subscribeView, View.INVISIBLE);
              ViewUtils.setVisibilityIfChanged(unlockView, View.INVISIBLE);
              return;
            }
          }
        }
        presenter.discardChanges();
        updateTabSeekBar();
        break;
      case R.id.e9:
        presenter.restoreState();
        updateTabSeekBar();
        break;
    }
  }

  /**
   * A mode-one ClipArgs event turns auto-select back on and re-syncs the highlighted group with
   * the saved key.
   */
  @Override
  public void onEvent(Object event) {
    if (event instanceof ClipArgs) {
      ClipArgs clipArgs = (ClipArgs) event;
      if (clipArgs.isModeOne()) {
        suppressSelect = false;
        selectFilterItem(getSelectedBgIndex());
        if (filterAdapter != null) {
          filterAdapter.notifyDataSetChanged();
        }
      }
    }
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // Only user drags are handled, so setProgress calls from setBlurLevel and applyBgItem do not
    // re-apply or re-save the level. The range is 0 to 4, set in onViewCreated.
    if (!fromUser) {
      return;
    }
    setBlurLevel(progress);
    AppPreferences.setFreeBlurLevel(appContext, progress);
    Logger.debug("TesterLog-Blur BG", "调节模糊等级：" + progress);
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {

  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {

  }

  /**
   * A change to the key of the applied group counts as that pack being unlocked: the lock flag,
   * banner and hidden views are reset. For other keys the same reset happens only when c_2.i
   * returns true.
   */
  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    if (TextUtils.equals(key, selectedName)) {
      needsUnlock = false;
      hideProBanner();
      ViewUtils.setVisibleOrGone(subscribeView, true);
      ViewUtils.setVisibleOrGone(unlockView, true);
      return;
    } else {
      boolean isSubscribePro = TextUtils.equals(key, "SubscribePro");
    }
    if (c_2.i(appContext)) {
      needsUnlock = false;
      hideProBanner();
      ViewUtils.setVisibleOrGone(subscribeView, true);
      ViewUtils.setVisibleOrGone(unlockView, true);
    }
  }

  /**
   * Checks storage before opening a picker, remembers which control asked, and tries ACTION_PICK,
   * then ACTION_GET_CONTENT; if neither resolves, nothing opens and no message is shown.
   */
  private void pickCustomImage(String source) {
    if (!c_2.isStorageWritable()) {
      ToastUtils.showToast(activity, getString(R.string.ns));
      Logger.debug("TesterLog-Blur BG", "点击选取自定义背景时SD未挂载");
      return;
    }
    if (!ToastUtils.checkStoragePath(activity)) {
      Logger.debug("TesterLog-Blur BG", "点击选取自定义背景时校验路径失败");
      return;
    }
    pickSource = source;
    Intent intent = new Intent("android.intent.action.PICK");
    intent.setType("image/*");
    if (intent.resolveActivity(activity.getPackageManager()) != null) {
      startActivityForResult(intent, 5);
    } else {
      Intent chooser = new Intent(Intent.ACTION_GET_CONTENT);
      chooser.setType("image/*");
      if (chooser.resolveActivity(activity.getPackageManager()) != null) {
        startActivityForResult(chooser, 5);
      }
    }
  }

  /**
   * Passes the level to presenter.setOpacity; -1 skips moving the seek bar, and a detached
   * fragment does nothing.
   */
  private void setBlurLevel(int progress) {
    if (getActivity() == null) {
      return;
    }
    presenter.setOpacity(progress);
    if (progress != -1) {
      mBlurLeverSeekBar.setProgress(progress);
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.ca;
  }

  /**
   * Requires filterAdapter, which is created in onViewCreated.
   */
  private void selectFilterItem(int selectIndex) {
    filterAdapter.setSelectedPosition(selectIndex);
    filterAdapter.notifyDataSetChanged();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The download state is written only while downloads are pending, under the keys read back in
    // onViewStateRestored.
    if (outState != null) {
      if (downloadList.size() > 0) {
        outState.putBoolean("mChanged", itemChanged);
        outState.putStringArray("mDownloadList", downloadList.toArray(new String[0]));
      }
    }
  }

  @Override
  public void onViewStateRestored(Bundle outState) {
    super.onViewStateRestored(outState);
    if (outState != null) {
      // Without the "mDownloadList" key, itemChanged and downloadList keep their current values.
      if (outState.containsKey("mDownloadList")) {
        itemChanged = outState.getBoolean("mChanged");
        String[] items = outState.getStringArray("mDownloadList");
        if (items != null) {
          downloadList.clear();
          downloadList.addAll(Arrays.asList(items));
        }
      }
    }
  }

  /**
   * For a download this fragment started, the key goes to filterAdapter.selectItemByName; for the
   * banner's pro item, its drawables are cleared so the percent text from onDownloadProgress
   * stands alone.
   */
  @Override
  public void onDownloadStart(final String key) {
    if (downloadList.contains(key)) {
      if (filterAdapter != null) {
        filterAdapter.selectItemByName(key);
      }
    } else if (TextUtils.equals(key, proItemId)) {
      proTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
      proTextView.setCompoundDrawablePadding(0);
    }
  }

  @Override
  public void onDownloadProgress(String key, int percent) {
    // Progress for downloads started here is ignored; the banner item shows text such as "42%".
    if (downloadList.contains(key)) {
      return;
    }
    if (TextUtils.equals(key, proItemId)) {
      ViewUtils.setTextIfNotEmpty(proTextView, percent + "%");
    }
  }

  /**
   * Reacts only to keys starting with "bg_". The group list is reloaded so the new pack appears,
   * and the key leaves downloadList. The pack is selected and applied only if it was the most
   * recent request: with [bg_a, bg_b] pending, bg_a finishing selects nothing, and bg_b finishing
   * later selects bg_b.
   */
  @Override
  public void onDownloadSuccess(String key) {
    if (!key.startsWith("bg_")) {
      return;
    }
    if (TextUtils.equals(key, proItemId)) {
      hideProBanner();
    }
    PatternManager.reloadGroups();
    bgItems = PatternManager.getGroups();
    filterAdapter.setItems(bgItems);
    filterAdapter.notifyDataSetChanged();

    if (downloadList.size() <= 0) {
      return;
    }

    // The newest request is read before the finished key is removed, so a lone pending download
    // still matches itself.
    String downloadId = downloadList.get(downloadList.size() - 1);
    downloadList.remove(key);
    if (suppressSelect) {
      return;
    }
    if (!TextUtils.equals(downloadId, key)) {
      return;
    }
    for (PatternGroup group : bgItems) {
      if (TextUtils.equals(group.key, key)) {
        selectFilterItem(bgItems.indexOf(group));
        PackItem packItem = group.storeItem;
        if (packItem != null && packItem.full) {
          selectedType = 32;
        } else {
          selectedType = 16;
        }
        applyBgItem(group);
        return;
      }
    }
  }

  @Override
  public void onDownloadFailed(String key) {
    // Drops the failed key and passes it to selectItemByName so the group's entry is refreshed.
    downloadList.remove(key);
    if (filterAdapter != null) {
      filterAdapter.selectItemByName(key);
    }
  }

  /**
   * Highlights, scrolls to and applies the first group whose store package name matches, setting
   * type 32 for full packs and 16 otherwise; with no match, nothing changes.
   */
  public void selectBgByStoreName(String storeName) {
    PatternGroup selected = null;
    for (PatternGroup group : bgItems) {
      StoreItem storeItem = group.storeItem;
      if (storeItem != null && TextUtils.equals(storeItem.packageName, storeName)) {
        selected = group;
        int index = bgItems.indexOf(selected);
        filterAdapter.setSelectedPosition(index);
        filterAdapter.notifyDataSetChanged();
        if (filterLayoutManager != null) {
          filterLayoutManager.scrollToPositionWithOffset(index, 0);
        }
        selectedType = 16;
        break;
      }
    }

    if (selected != null) {
      PackItem packItem = selected.storeItem;
      if (packItem != null && packItem.full) {
        selectedType = 32;
      } else {
        selectedType = 16;
      }
      applyBgItem(selected);
    }
  }

  @Override
  protected FreeBackgroundPresenter createPresenter() {
    return new FreeBackgroundPresenter((ImageFreeActivity) getActivity(), null);
  }

  /**
   * Makes the tapped layout item selected in ItemHolder and the blur source of the background,
   * redraws, then refreshes the presenter's panel.
   */
  private void applyThumbnailItem(FreeItem freeItem) {
    ItemHolder.getInstance().selectItem(freeItem);
    FreeItemManager.getInstance().getBackgroundItem().setBackgroundItem(freeItem);
    FreeItemManager.getInstance().getBackgroundItem().refreshBackground();

    presenter.refreshPanel();
    dismissLoading();
  }

  @Override
  public void dismissLoading() {

  }

  @Override
  protected String getLogTag() {
    return "FreeBgListFragment";
  }

  public void updateThumbnailPreview(Uri uri) {
    Logger.debug("TesterLog-Blur BG", "选图做自定义背景更新自定义背景缩略图");

    // The blur sub-panel stays only when the file behind the URI path exists; otherwise the color
    // bar is shown.
    if (uri != null && FileUtils.fileExists(uri.getPath())) {
      filterSelected.setVisibility(View.VISIBLE);
      colorBarView.setVisibility(View.GONE);
    } else {
      showColorBarView();
    }
  }

  public void onCustomPhotoUpdated() {

  }

  /**
   * Works only in blur mode (type 2) with the blur sub-panel visible; it hands the item to the
   * presenter, then moves the thumbnail highlight.
   */
  public void applyGraphicsItem(GraphicItem graphicItem) {
    if (presenter == null) {
      return;
    }
    if (selectedType != 2) {
      return;
    }
    if (ViewUtils.isViewShown(filterSelected)) {
      presenter.setFreeItem(graphicItem);
      // The thumbnail row is refreshed only when loadThumbnails built it.
      if (thumbnailBitmaps == null || thumbnailAdapter == null) return;
      selectedThumbIndex = getSelectedThumbIndex();
      thumbnailAdapter.updateData(thumbnailBitmaps, selectedThumbIndex, customUri);
    }
  }

  /**
   * The item itself is only null-checked; the highlight is recomputed from the background item's
   * current source.
   */
  public void refreshSelectedThumbnail(FreeItem freeItem) {
    if (freeItem != null && selectedType == 2 && mThumbnailRv != null && thumbnailBitmaps != null) {
      selectedThumbIndex = getSelectedThumbIndex();
      thumbnailAdapter.updateData(thumbnailBitmaps, selectedThumbIndex, customUri);
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    int centreX = 0;
    int centreY = 0;
    if (getArguments() != null) {
      centreX = getArguments().getInt("CENTRE_X");
      centreY = getArguments().getInt("CENTRE_Y");
    }

    super.onViewCreated(view, savedInstanceState);

    PatternManager.reloadGroups();
    bgItems = PatternManager.getGroups();

    subscribeView = activity.findViewById(R.id.l0);
    unlockView = activity.findViewById(R.id.la);

    // The entry state is saved before any group is applied, so restoreState can return to it on
    // close.
    presenter.saveState();
    mBlurLeverSeekBar.setMax(4);
    mBlurLeverSeekBar.setProgress(FreeItemManager.getInstance().getBackgroundItem().getBlurLevel());

    // layoutManager is shared with applyBgItem, which scrolls the color row through it.
    layoutManager = new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false);
    int spac = DimensionUtils.dpToPx(appContext, 10);
    colorItemDecoration = new SpacingItemDecoration2(spac, spac, spac);
    mColorSelectorRv.setLayoutManager(layoutManager);

    mBlurLeverSeekBar.setOnSeekBarChangeListener(this);

    int thumbSpacing = DimensionUtils.dpToPx(appContext, 15);
    mThumbnailRv.addItemDecoration(new SpacingItemDecoration2(thumbSpacing, thumbSpacing, thumbSpacing));
    mThumbnailRv.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false));
    mColorSelectorRv.addItemDecoration(colorItemDecoration);

    filterLayoutManager = new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false);
    int spacing = DimensionUtils.dpToPx(appContext, 10);
    mRecyclerView.setLayoutManager(filterLayoutManager);
    mRecyclerView.addItemDecoration(new SpacingItemDecoration2(spacing, spacing, spacing));
    filterAdapter = new FilterAdapter(getActivity(), bgItems);
    int selectIndex = getSelectedBgIndex();
    filterAdapter.setSelectedPosition(selectIndex);
    // A selection past index 4 is scrolled into view two cells early; index 7 puts item 5 at the
    // left edge, leaving the selection third.
    if (selectIndex > 4) {
      filterLayoutManager.scrollToPositionWithOffset(selectIndex - 2, 0);
    }
    mRecyclerView.setAdapter(filterAdapter);

    new ItemClickListener(mRecyclerView) {
      @Override
      public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
        // Rows without a PatternGroup tag are ignored.
        if (!(viewHolder.itemView.getTag() instanceof PatternGroup)) {
          return;
        }
        FilterAdapter.ItemViewHolder vh = (FilterAdapter.ItemViewHolder) viewHolder;
        vh.imageView.getLocationInWindow(touchLocation);
        final PatternGroup group = (PatternGroup) viewHolder.itemView.getTag();
        hideProBanner();
        // An undownloaded store group starts a download and stops here; onDownloadSuccess applies
        // it once it arrives.
        if (group.fromStore && !CloudStoreManager.isItemDownloaded(group.storeItem)) {
          downloadList.add(group.storeItem.packageName);
          CloudStoreManager.getInstance().downloadItem(group.storeItem, false);
          return;
        }
        switch (group.key) {
          case "Blur":
            selectedType = 2;
            filterAdapter.setSelectedPosition(position);
            filterAdapter.notifyDataSetChanged();
            if (FreeItemManager.getInstance().getBackgroundItem() != null) {
              presenter.applyBlurBackground();
            }
            Logger.debug("TesterLog-Blur BG", "点击切换到调节模糊等级");
            break;
          // "Custom" only opens the picker; applyBgItem is not called, and onActivityResult
          // finishes the change.
          case "Custom":
            needsUnlock = false;
            selectedName = group.key;
            presenter.setSelectedTag(selectedName);
            pickCustomImage("Custom");
            return;
          case "Color":
            filterAdapter.setSelectedPosition(position);
            filterAdapter.notifyDataSetChanged();
            selectedType = 1;
            break;
          case "White":
            selectedType = 4;
            Logger.debug("TesterLog-Background", "选取白色");
            presenter.setWhiteBackground();
            filterAdapter.setSelectedPosition(position);
            filterAdapter.notifyDataSetChanged();

            filterAdapter.setSelectedPosition(position);
            filterAdapter.notifyDataSetChanged();
            selectedType = 1;
            break;
          // The first tap clears the "new" badge and saves EnableMoreNew as false; the store
          // fragment then replaces the container and is added to the back stack.
          case "Store":
            if (ViewUtils.isViewShown(vh.newTag)) {
              ViewUtils.setVisibleOrGone(vh.newTag, false);
              AppPreferences.getPreferences(appContext).edit().putBoolean("EnableMoreNew", false).apply();
            }
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.q, R.anim.r, R.anim.q, R.anim.r);
            StoreBgFragment f = new StoreBgFragment();
            ft.replace(R.id.lg, f, StoreBgFragment.class.getName());
            ft.addToBackStack((String) null);
            ft.commit();
            return;
          case "G1":
            filterAdapter.setSelectedPosition(position);
            filterAdapter.notifyDataSetChanged();
            selectedType = 8;
            break;
          default:
            filterAdapter.setSelectedPosition(position);
            filterAdapter.notifyDataSetChanged();
            selectedType = 16;
        }
        // A full store pack overrides whatever type the switch set.
        PackItem packItem = group.storeItem;
        if (packItem != null && packItem.full) {
          selectedType = 32;
        }
        applyBgItem(group);
      }
    };

    new ItemClickListener(mColorSelectorRv) {
      @Override
      public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
        // Taps in the second row act by group type; blur (2) and white (4) have no case and do
        // nothing.
        switch (selectedType) {
          case 1:
            needsUnlock = false;
            if (!(viewHolder instanceof ColorSelectorAdapter.ColorViewHolder)) {
              return;
            }
            if (((ColorSelectorAdapter.ColorViewHolder) viewHolder).getColorView() == null) {
              return;
            }
            int selectedColor = Color.parseColor(((ColorSelectorAdapter.ColorViewHolder) viewHolder).getColorView().getColorCode());
            presenter.selectColor(selectedColor);
            colorAdapter.setSelectedPosition(position);
            break;
          case 8:
            needsUnlock = false;
            textureAdapter.setSelectedPosition(position);
            presenter.applyBackgroundModel(position);
            break;
          case 16:
          case 32:
            needsUnlock = false;
            // The unlock check runs only when c_2.i returns false; it looks up the store item for
            // selectedName and sets needsUnlock when c_2.c also returns true for its package.
            if (!c_2.i(appContext)) {
              pendingStoreItem = CloudStoreManager.getInstance().findBgItem(selectedName);
              if (pendingStoreItem != null && c_2.c(appContext, pendingStoreItem.packageName)) {
                needsUnlock = true;
              }
            }
            itemChanged = true;
            textureAdapter.setSelectedPosition(position);

            // The tapped texture cell carries its image Uri as the view tag.
            presenter.applyImageBackground(selectedType, (Uri) viewHolder.itemView.getTag());
            break;
        }
      }
    };

    new ItemClickListener(mThumbnailRv) {
      @Override
      public void onItemClick(final RecyclerView.ViewHolder viewHolder, int position) {
        // position 0 picks a new photo; when a custom photo exists it sits at position 1
        if (position == 0) {
          pickCustomImage("Blur");
        } else {
          if (thumbnailAdapter != null) {
            thumbnailAdapter.updateData(thumbnailBitmaps, position, customUri);
          }
          // Example: with customUri set, position 3 maps to thumbnailItems index 1; without it, to
          // index 2.
          if (customUri == null) {
            applyThumbnailItem(thumbnailItems.get(position - 1));
          } else {
            if (position == 1) {
              applyCustomUri(customUri);
            } else {
              applyThumbnailItem(thumbnailItems.get(position - 2));
            }
          }
        }
      }
    };

    CloudStoreManager.getInstance().addDownloadListener(this);

    // Rebuilds the selection from the saved key: the four built-in keys map to fixed types, and
    // any other key gets 16 when a group carries it. When none does, selectedType keeps its value
    // and a bare group built from the key is applied.
    String key = getSelectedBgName();
    PatternGroup group = new PatternGroup(key, "");
    switch (key) {
      case "Blur":
        selectedType = 2;
        break;
      case "White":
        selectedType = 4;
        break;
      case "Color":
        selectedType = 1;
        break;
      case "G1":
        selectedType = 8;
        break;
      default:
        for (int i = 0; i < bgItems.size(); i++) {
          PatternGroup groupKey = bgItems.get(i);
          if (TextUtils.equals(key, groupKey.key)) {
            selectedType = 16;
            group = groupKey;
            break;
          }
        }
    }
    applyBgItem(group);
    c_2.a((SharedPreferences.OnSharedPreferenceChangeListener) this);
  }

  /**
   * Resets the custom-pick flag, shows the inner menu, records the key with the presenter and sets
   * up the sub-panel. Blur switches the background to mode 2, syncs the seek bar, loads thumbnails
   * and restores the last custom photo into slot 1; White and Custom hide the menu; Color and
   * every texture group install a new second-row adapter in the color bar.
   */
  private void applyBgItem(PatternGroup group) {
    customPhotoPicked = false;
    ViewUtils.setVisibleOrGone(mInnerBackgroundMenu, true);
    selectedName = group.key;
    presenter.setSelectedTag(selectedName);
    switch (selectedName) {
      case "Blur":
        needsUnlock = false;
        // The cache is cleared before loadThumbnails calls ItemUtils.getFreeItems.
        ItemUtils.clearItemsCache();
        FreeBackgroundItem item = FreeItemManager.getInstance().getBackgroundItem();
        if (item != null) {
          item.setBackgroundMode(2);

          mBlurLeverSeekBar.setProgress(item.getBlurLevel());
          loadThumbnails();
          showFilterView();
          Uri customUri = item.getLastUri();
          if (customUri != null) {
            this.customUri = customUri;
            if (thumbnailAdapter != null) {
              thumbnailAdapter.updateData(thumbnailBitmaps, 1, this.customUri);
            }
            onCustomPhotoUpdated();
          }
        }
        Logger.debug("TesterLog-Blur BG", "点击切换到调节模糊等级");
        break;
      case "White":
      case "Custom":
        needsUnlock = false;
        ViewUtils.setVisibleOrGone(mInnerBackgroundMenu, false);
        break;
      case "Color":
        colorAdapter = new ColorSelectorAdapter(appContext, true);
        colorItemDecoration.setReverse(true);
        mColorSelectorRv.setAdapter(colorAdapter);
        showColorBarView();
        if (colorAdapter != null) {
          FreeBackgroundItem backgroundItem = FreeItemManager.getInstance().getBackgroundItem();
          // The current color is preselected only when the background is already in color mode
          // (1); otherwise nothing is highlighted.
          if (backgroundItem != null && backgroundItem.getBackgroundMode() == 1) {
            colorAdapter.setSelectedColor(ViewUtils.toHexColor(backgroundItem.getBgColor()));
            // An offset of half the screen width puts the selected color's cell near the middle of
            // the row.
            layoutManager.scrollToPositionWithOffset(colorAdapter.getSelectedPosition(), DimensionUtils.getScreenWidth(appContext) / 2);
          } else {
            colorAdapter.setSelectedPosition(-1);
          }
        }
        Logger.debug("TesterLog-Blur BG", "点击切换到颜色背景");
        break;
      default:
        colorItemDecoration.setReverse(false);
        Uri uri = null;
        BackgroundItem item2 = FreeItemManager.getInstance().getBackgroundItem();
        // The texture adapter gets the current pattern URI only when the background is already in
        // pattern mode, and null otherwise.
        if (item2 != null && item2.isPatternMode()) {
          uri = item2.getPatternUri();
        }
        textureAdapter = new PatternAdapter(getActivity(), group.key, uri, group.thumb);
        mColorSelectorRv.setAdapter(textureAdapter);
        showColorBarView();
    }
  }
}
