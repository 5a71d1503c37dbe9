/*
 * Runs the background editing panel of the free-layout editor in one of several modes picked by
 * the BG_MODE argument: blur with a row of filter thumbnails and a gallery entry, solid colour, or
 * pattern and image backgrounds. Taps in the lists go to FreeBackgroundPresenter or straight to
 * the FreeBackgroundItem that FreeItemManager holds, and every path edits that item. A gallery
 * pick comes back through onActivityResult, is copied on a worker thread and set as a custom blur
 * image. When the chosen store background is locked and has been changed, leaving shows a pro
 * banner instead.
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
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.baseutils.file.AnalyticsUtils;
import com.jalralin.baseutils.file.AnimationUtils2;
import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.EventBusManager;
import com.jalralin.baseutils.file.FileUtils;
import com.jalralin.baseutils.file.ItemClickListener;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.activity.adapter.ColorSelectorAdapter;
import com.jalralin.collagemaker.activity.adapter.PatternAdapter;
import com.jalralin.collagemaker.activity.adapter.SelectedImageAdapter;
import com.jalralin.collagemaker.activity.adapter.SpacingItemDecoration2;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.args.ClipArgs;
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
import com.jalralin.collagemaker.store.items.StoreItem;
import com.jalralin.collagemaker.util.ToastUtils;
import com.jalralin.collagemaker.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import photocollage.photoeditor.photocollageeditos.R;

public class FreeBackgroundFragment extends BaseFreeFragment<PhotoEditView, FreeBackgroundPresenter>
    implements PhotoEditView, View.OnClickListener, SeekBar.OnSeekBarChangeListener,
    SharedPreferences.OnSharedPreferenceChangeListener {

  public static final String TAG = "FreeBackgroundFragment";
  SeekBar mBlurLeverSeekBar;

  RecyclerView mThumbnailRv;
  LinearLayout filterSelected;
  RelativeLayout colorBarView;

  RecyclerView mColorSelectorRv;
  TextView mTitle;

  private SelectedImageAdapter thumbnailAdapter;
  private ArrayList<Bitmap> thumbnailBitmaps;
  private List<FreeItem> filterItems;
  private LinearLayoutManager colorLayoutManager;
  private ColorSelectorAdapter colorAdapter;
  private PatternAdapter backgroundAdapter;

  /**
   * Mode code read from BG_MODE: 1 colour, 2 blur, 8 pattern model, 16 and 32 image backgrounds; 2
   * is also the fallback when no arguments are set.
   */
  private int backgroundMode = 2;
  private SpacingItemDecoration2 colorItemDecoration;

  /**
   * Set by the first openSelector call and never cleared, so the hide animation is started once
   * per fragment.
   */
  private boolean isOpening = false;

  /**
   * Adapter position of the highlighted thumbnail; stays -1 until setupThumbnails builds the row.
   */
  private int selectedThumbnailIndex = -1;
  /**
   * Custom background photo; when it is non-null it takes position 1 and pushes every filter
   * thumbnail one slot to the right.
   */
  private Uri photoUri;

  private int centerX;
  private int centerY;

  /**
   * Set in onViewCreated and cleared in onSharedPreferenceChanged; together with isChanged it
   * decides whether leaving is blocked by the pro banner.
   */
  private boolean isLocked;
  private StoreItem storeItem;
  private String backgroundId, backgroundLetter;
  private View lockView, unlockView;
  /**
   * Set only by taps in modes 16 and 32, and kept across recreation under the key "mChanged".
   */
  private boolean isChanged;

  @Override
  protected int getLayoutId() {
    return R.layout.bs;
  }

  @Override
  protected String getLogTag() {
    return TAG;
  }

  @Override
  protected FreeBackgroundPresenter createPresenter() {
    // Needs backgroundId, which is read from the arguments in onViewCreated.
    return new FreeBackgroundPresenter((ImageFreeActivity) getActivity(),
        backgroundId);
  }

  @Override
  public void onViewCreated(View v, Bundle savedInstanceState) {
    ViewUtils.logUserEvent(appContext, "BG编辑页显示");
    // All five arguments are read before the super call; CENTRE_X and CENTRE_Y default to 0 when
    // absent.
    if (getArguments() != null) {
      backgroundMode = getArguments().getInt("BG_MODE", 2);
      centerX = getArguments().getInt("CENTRE_X");
      centerY = getArguments().getInt("CENTRE_Y");
      backgroundId = getArguments().getString("BG_ID", "A1");
      backgroundLetter = getArguments().getString("BG_LETTER");
    }
    // The lock check runs only when c_2.i(appContext) is false; isLocked becomes true only when
    // the background id matches a store item and c_2.c passes for its package name.
    if (!androidx.core.app.c_2.i(appContext)) {
      storeItem = CloudStoreManager.getInstance().findBgItem(backgroundId);
      if (storeItem != null && androidx.core.app.c_2.c(appContext, storeItem.packageName)) {
        isLocked = true;
      }
    }
    super.onViewCreated(v, savedInstanceState);
    Logger.debug(
        TAG, "onViewCreated: savedInstanceState=" + savedInstanceState);
    Logger.debug(TAG,
        "isGridContainerItemValid=" + ItemUtils.isImageSelected());
    lockView = activity.findViewById(R.id.l0);
    unlockView = activity.findViewById(R.id.la);
    ViewGroup.LayoutParams layoutParams = filterSelected.getLayoutParams();
    // Both panels, the thumbnail row and the colour bar, get the same fixed 109dp height.
    int i = DimensionUtils.dpToPx(appContext, 109.0F);
    layoutParams.height = i;
    filterSelected.setLayoutParams(layoutParams);

    ViewGroup.LayoutParams colorbarParams = colorBarView.getLayoutParams();
    colorbarParams.height = DimensionUtils.dpToPx(appContext, 109.0F);
    colorBarView.setLayoutParams(colorbarParams);

    // Blur levels run 0 to 4; the start value comes from the shared background item.
    mBlurLeverSeekBar.setMax(4);
    mBlurLeverSeekBar.setProgress(FreeItemManager.getInstance().getBackgroundItem().getBlurLevel());
    colorLayoutManager = new LinearLayoutManager(getContext(),
        LinearLayoutManager.HORIZONTAL, false);
    // i is reused here: the same 10dp value is passed as all three spacing arguments.
    colorItemDecoration = new SpacingItemDecoration2(
        i = DimensionUtils.dpToPx(appContext, 10.0F), i, i);
    mColorSelectorRv.setLayoutManager(colorLayoutManager);
    mBlurLeverSeekBar.setOnSeekBarChangeListener(this);

    // One tap handler serves every mode; it branches on backgroundMode, and modes without a case
    // ignore taps.
    new ItemClickListener(mColorSelectorRv) {
      @Override
      public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
        switch (backgroundMode) {
          case 1:
            ColorSelectorAdapter.ColorViewHolder colorViewHolder =
                (ColorSelectorAdapter.ColorViewHolder) viewHolder;
            if (colorViewHolder == null || colorViewHolder.getColorView() == null) {
              return;
            }
            // The holder's colour code string is parsed into an ARGB int before it goes to the
            // presenter.
            int color = Color.parseColor(colorViewHolder.getColorView().getColorCode());
            presenter.selectColor(color);
            colorAdapter.setSelectedPosition(position);
            break;
          case 16:
          case 32:
            isChanged = true;
            backgroundAdapter.setSelectedPosition(position);
            // Each pattern item view carries its Uri as its tag, and that Uri is the image
            // applied.
            presenter.applyImageBackground(backgroundMode, (Uri) viewHolder.itemView.getTag());
            break;
          case 8:
            backgroundAdapter.setSelectedPosition(position);
            // Mode 8 applies by list position, not by Uri, and does not set isChanged.
            presenter.applyBackgroundModel(position);
            break;

          default:
            break;
        }
      }
    };

    switch (backgroundMode) {
      case 8:
      case 16:
      case 32:
        Logger.debug("TesterLog-Collage",
            "点击切换到背景图案界面");

        // The spacing decoration is attached only in the pattern and colour modes; blur mode
        // builds its own in setupThumbnails.
        mColorSelectorRv.addItemDecoration(colorItemDecoration);
        BackgroundItem backgroundItem = FreeItemManager.getInstance().getBackgroundItem();
        Uri uri = null;
        // The current pattern Uri is handed to the adapter only when the background is already a
        // pattern or an image, so a blur or colour background opens with no preselected pattern.
        if (backgroundItem != null
            && (backgroundItem.isPatternMode() || backgroundItem.isImageMode())) {
          uri = backgroundItem.getPatternUri();
        }
        backgroundAdapter = new PatternAdapter(getActivity(), backgroundId, uri, backgroundLetter);
        mColorSelectorRv.setAdapter(backgroundAdapter);
        showColorBar();
        break;
      case 2:
        setupBlurMode();
        break;

      case 1:
        colorAdapter = new ColorSelectorAdapter(appContext, true);
        // Only the colour list reverses its spacing.
        colorItemDecoration.setReverse(true);
        mColorSelectorRv.addItemDecoration(colorItemDecoration);
        mColorSelectorRv.setAdapter(colorAdapter);

        mTitle.setText(R.string.ce);
        ViewUtils.setRobotoMediumFont(appContext, mTitle);
        showColorBar();

        if (colorAdapter != null) {
          FreeBackgroundItem backgroundFreeItem = FreeItemManager.getInstance().getBackgroundItem();
          // A saved colour is reselected only if the background is in colour mode; otherwise no
          // colour is highlighted.
          if (backgroundFreeItem != null && backgroundFreeItem.getBackgroundMode() == 1) {
            colorAdapter.setSelectedColor(ViewUtils.toHexColor(backgroundFreeItem.getBgColor()));
            // Scrolls the saved colour into view, placing its start half a screen width from the
            // list's left edge.
            colorLayoutManager.scrollToPositionWithOffset(colorAdapter.getSelectedPosition(),
                DimensionUtils.getScreenWidth(appContext) / 2);
          } else {
            colorAdapter.setSelectedPosition(-1);
          }
        }
        Logger.debug("TesterLog-Blur BG", "点击切换到颜色背景");
        break;
    }

    int dimen = DimensionUtils.getScreenWidth(appContext);
    // The panel opens with a circular reveal from the passed centre, using the screen width as the
    // radius.
    AnimationUtils2.circularRevealShowAt(v, centerX, centerY, dimen);
    // Passes this fragment to c_2.a as a SharedPreferences listener; onSharedPreferenceChanged
    // relies on that, and onDestroyView passes it to c_2.b.
    androidx.core.app.c_2.a((SharedPreferences.OnSharedPreferenceChangeListener) this);
  }

  private void setupBlurMode() {
    // Clears any selected item before the shared background is forced into blur mode (2).
    ItemHolder.getInstance().deselectAll();
    mTitle.setText(R.string.pu);
    ViewUtils.setRobotoMediumFont(appContext, mTitle);
    FreeBackgroundItem backgroundFreeItem =
        FreeItemManager.getInstance().getBackgroundItem();
    if (backgroundFreeItem != null) {
      backgroundFreeItem.setBackgroundMode(2);
      mBlurLeverSeekBar.setProgress(backgroundFreeItem.getBlurLevel());

      setupThumbnails();
      filterSelected.setVisibility(View.VISIBLE);
      colorBarView.setVisibility(View.GONE);

      // A previously used custom photo is restored and highlighted at position 1, the first slot
      // after the gallery entry.
      Uri uri = backgroundFreeItem.getLastUri();
      if (uri != null) {
        photoUri = uri;
        if (thumbnailAdapter != null) {
          thumbnailAdapter.updateData(thumbnailBitmaps, 1, photoUri);
        }
        showThumbnailState(photoUri, true);
      }
    }
    Logger.debug("TesterLog-Blur BG", "点击切换到调节模糊等级");
  }

  public void openSelector() {
    if (isOpening) return;
    isOpening = true;
    AnimationUtils2.hideFragmentWithReveal(activity, this, centerX, centerY);
  }

  public boolean isNotBlurMode() {
    return backgroundMode != 2;
  }

  public void setupThumbnails() {
    // Does nothing while an ImageFreeActivity reports busy, or when the background is not in blur
    // mode.
    if (!(activity instanceof ImageFreeActivity) || !((ImageFreeActivity) activity).isBusy()) {
      BackgroundItem hook = FreeItemManager.getInstance()
          .getBackgroundItem();
      if (hook != null && hook.isBlurMode()) {
        LinearLayoutManager linearLayoutManager =
            new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        int spacing;
        SpacingItemDecoration2 itemDecoration =
            new SpacingItemDecoration2(
                spacing = DimensionUtils.dpToPx(appContext, 15.0F), spacing, spacing);
        mThumbnailRv.setLayoutManager(linearLayoutManager);
        mThumbnailRv.addItemDecoration(itemDecoration);

        thumbnailBitmaps = new ArrayList<>();
        filterItems = ItemUtils.getFreeItems();
        // Fills thumbnailBitmaps and returns the position to highlight, so it must run before the
        // adapter is built.
        selectedThumbnailIndex = updateThumbnails();

        try {
          thumbnailAdapter =
              new SelectedImageAdapter(getContext(), thumbnailBitmaps, photoUri,
                  selectedThumbnailIndex);
          mThumbnailRv.setAdapter(thumbnailAdapter);
          if (photoUri != null) {
            thumbnailAdapter.updateData(thumbnailBitmaps, 1, photoUri);
          }
        } catch (OutOfMemoryError outOfMemoryError) {
          // On OutOfMemoryError the adapter may stay null; later refreshes check for that before
          // using it.
          System.gc();
          outOfMemoryError.printStackTrace();
        }

        new ItemClickListener(mThumbnailRv) {
          @Override
          public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
            // Position 0 opens the gallery; with a custom photo set, position 1 is that photo.
            if (position == 0) {
              selectPhotoFromGallery();
            } else {
              thumbnailAdapter.updateData(thumbnailBitmaps, position, photoUri);
              if (photoUri == null) {
                // Without a custom photo, position p maps to filter p-1, so position 1 is the
                // first filter.
                applyFilterItem(filterItems.get(position - 1));
              } else if (position == 1) {
                applyCustomBackground(photoUri);
              } else {
                // With a custom photo, position p maps to filter p-2; for example, position 4
                // applies filterItems.get(2).
                applyFilterItem(filterItems.get(position - 2));
              }
            }
          }
        };
      }
    }
  }

  public void openStoreBackground() {
    // Keeps the edits: the state is restored from the presenter rather than discarded, and then
    // the panel closes.
    presenter.restoreState();
    openSelector();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    hideProBanner();
    // Both views are shown again here because the pro banner path hides them.
    ViewUtils.setVisibleOrGone(lockView, true);
    ViewUtils.setVisibleOrGone(unlockView, true);
    // Posts ClipArgs(1) on the event bus each time this view is torn down.
    EventBusManager.getInstance().post(new ClipArgs(1));
    androidx.core.app.c_2.b(this);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    Logger.debug("TesterLog-Background", "选图做自定义背景");
    // Request code 5 matches both intents started in selectPhotoFromGallery; a cancelled pick or a
    // result with no data is ignored.
    if (requestCode != 5 || data == null) return;
    Uri uri = data.getData();
    if (uri != null) {
      try {
        // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION. If the grant throws, the Uri is rewritten
        // through FileUtils before it is used.
        getContext().grantUriPermission("photocollage.photoeditor.photocollageeditos", uri,
            1);
      } catch (Exception e) {
        e.printStackTrace();
        uri = FileUtils.resolveGooglePhotosUri(uri);
      }
      applyCustomBackground(uri);
      return;
    }
    // A result that carries data but no Uri only shows a toast.
    ToastUtils.showToast(getResources().getString(R.string.kl), 0);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.dz:
        // A locked, changed background keeps the panel open: the pro banner is shown and the lock
        // and unlock views are hidden. Otherwise the changes are discarded and the panel closes.
        if (isLocked && isChanged) {
          showProBanner(storeItem, getString(R.string.b6, storeItem.count));
          ViewUtils.setVisibilityIfChanged(lockView, View.INVISIBLE);
          ViewUtils.setVisibilityIfChanged(unlockView, View.INVISIBLE);
          return;
        }
        presenter.discardChanges();
        openSelector();
        return;
      case R.id.e9:
        presenter.restoreState();
        openSelector();
        return;
      case R.id.vk:
        selectPhotoFromGallery();
        return;
    }
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // Only user drags apply the level; setProgress calls from code arrive with fromUser false, so
    // they neither reapply it nor save it.
    if (fromUser) {
      applyBlurLevel(progress);
      AppPreferences.setFreeBlurLevel(appContext, progress);
      Logger.debug("TesterLog-Blur BG", "调节模糊等级：" + progress);
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
    // A key equal to this background's id unlocks it directly.
    if (TextUtils.equals(s, backgroundId)) {
      isLocked = false;
      hideProBanner();
      ViewUtils.setVisibleOrGone(lockView, true);
      ViewUtils.setVisibleOrGone(unlockView, true);
      return;
    }
    // The key comparison result is not used; any other key unlocks once subscribed.
    TextUtils.equals(s, "SubscribePro");
    // Otherwise the lock is lifted only when c_2.i(appContext) is true, the same check that skips
    // locking in onViewCreated.
    if (androidx.core.app.c_2.i(appContext)) {
      isLocked = false;
      hideProBanner();
      ViewUtils.setVisibleOrGone(lockView, true);
      ViewUtils.setVisibleOrGone(unlockView, true);
    }
  }

  private void applyBlurLevel(int progress) {
    if (getActivity() == null) {
      return;
    }
    presenter.setOpacity(progress);
    // -1 is passed to the presenter but leaves the seek bar where it is.
    if (progress != -1) {
      mBlurLeverSeekBar.setProgress(progress);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (outState != null) {
      outState.putBoolean("mChanged", isChanged);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState != null) {
      isChanged = savedInstanceState.getBoolean("mChanged");
    }
  }

  private void selectPhotoFromGallery() {
    // Two precondition checks each abort with a log before any intent is built.
    if (!androidx.core.app.c_2.isStorageWritable()) {
      ToastUtils.showToast(activity,
          getString(R.string.ns));
      Logger.debug("TesterLog-Blur BG",
          "点击选取自定义背景时SD未挂载");
      return;
    }
    if (!ToastUtils.checkStoragePath(activity)) {
      Logger.debug("TesterLog-Blur BG",
          "点击选取自定义背景时校验路径失败");
      return;
    }
    AnalyticsUtils.log("ImageBackgroundFragment:selectFromGallery");
    Intent intent = new Intent("android.intent.action.PICK");
    intent.setType("image/*");
    // ACTION_PICK is tried first and ACTION_GET_CONTENT is the fallback; if neither resolves,
    // nothing is started.
    if (intent.resolveActivity(activity.getPackageManager()) != null) {
      startActivityForResult(intent, 5);
    } else {
      AnalyticsUtils.log("BlurBackgroundFragment:selectFromGallery");
      Intent intent2 = new Intent("android.intent.action.GET_CONTENT");
      intent2.setType("image/*");
      if (intent2.resolveActivity(activity.getPackageManager()) != null) {
        startActivityForResult(intent2, 5);
      }
    }
  }

  private int updateThumbnails() {
    // Rebuilds the bitmap list in filter order and returns the position of the filter equal to the
    // background's current item, shifted by 1 without a custom photo and by 2 with one. Example:
    // three filters, a photo set and a match at index 1 give 3. With no match it returns 0, the
    // gallery position.
    thumbnailBitmaps.clear();
    int selectedIndex = 0;
    for (int i = 0; i < filterItems.size(); i++) {
      thumbnailBitmaps.add(filterItems.get(i).getThumbnail());
      if (filterItems.get(i)
          .equals(FreeItemManager.getInstance().getBackgroundItem().getBackgroundItem())) {
        if (photoUri == null) {
          selectedIndex = i + 1;
        } else {
          selectedIndex = i + 2;
        }
      }
    }
    return selectedIndex;
  }

  private void showColorBar() {
    colorBarView.setVisibility(View.VISIBLE);
    filterSelected.setVisibility(View.GONE);
  }

  public void showThumbnailState(Uri uri, boolean b) {
    Logger.debug("TesterLog-Blur BG",
        "选图做自定义背景更新自定义背景缩略图");
    // The thumbnail row is shown only if the Uri's path points to an existing file; otherwise the
    // colour bar is shown.
    if (uri != null && FileUtils.fileExists(uri.getPath())) {
      filterSelected.setVisibility(View.VISIBLE);
      colorBarView.setVisibility(View.GONE);
      return;
    }
    showColorBar();
  }

  private void applyCustomBackground(Uri uri) {
    Logger.debug("TesterLog-Background", "图库选图做自定义背景设置自定义背景");
    ((ImageFreeActivity) activity).showHintPanel();
    // The image is copied off the UI thread. When the copy yields an empty path, the hint panel
    // shown above is dismissed with no other change.
    new Thread() {
      @Override
      public void run() {
        try {
          // The picked image is copied to cache and the copy's file Uri is used, not the picked
          // Uri.
          String path = ToastUtils.copyImageToCache(appContext, uri);
          FreeBackgroundItem backgroundFreeItem =
              FreeItemManager.getInstance().getBackgroundItem();
          if (!TextUtils.isEmpty(path)) {
            Uri fileUri = FileUtils.toUri(path);
            backgroundFreeItem.setCustomBlurUri(fileUri);
            backgroundFreeItem.refreshBackground();
            // Assigned on the worker thread and then read inside the UI-thread callback that
            // follows.
            photoUri = fileUri;
            activity.runOnUiThread(() -> {
              Logger.debug(TAG, "onSelectPhoto");
              if (thumbnailAdapter != null) {
                thumbnailAdapter.updateData(thumbnailBitmaps, 1,
                    photoUri);
              }
              showThumbnailState(fileUri, true);
              ((ImageFreeActivity) activity).hideProgress();
              presenter.refreshPanel();
            });
          } else {
            activity.runOnUiThread(() -> ((ImageFreeActivity) activity).hideProgress());
          }
        } catch (OutOfMemoryError outOfMemoryError) {
          System.gc();
          outOfMemoryError.printStackTrace();
        }
      }
    }.start();
  }

  private void applyFilterItem(FreeItem itemObject) {
    // Selects the filter in ItemHolder, makes it the background item, redraws the background,
    // refreshes the presenter's panel and dismisses loading, in that order.
    ItemHolder.getInstance().selectItem(itemObject);
    FreeItemManager.getInstance().getBackgroundItem().setBackgroundItem(itemObject);
    FreeItemManager.getInstance().getBackgroundItem().refreshBackground();
    presenter.refreshPanel();
    dismissLoading();
  }

  public void applyGraphicsBackground(GraphicItem graphicsItem) {
    // Has effect only in blur mode; the presenter gets the item even when the thumbnail row was
    // never built.
    if (presenter != null && backgroundMode == 2) {
      presenter.setFreeItem(graphicsItem);
      // The thumbnail row is refreshed only when setupThumbnails built it.
      if (thumbnailBitmaps == null || thumbnailAdapter == null) return;
      selectedThumbnailIndex = updateThumbnails();
      thumbnailAdapter.updateData(thumbnailBitmaps, selectedThumbnailIndex, photoUri);
    }
  }

  public void refreshFilterSelection(FreeItem itemObject) {
    if (itemObject != null && backgroundMode == 2) {
      // Skipped in non-blur modes or before setupThumbnails has filled the bitmap list.
      if (mThumbnailRv == null || thumbnailBitmaps == null) return;
      selectedThumbnailIndex = updateThumbnails();
      thumbnailAdapter.updateData(thumbnailBitmaps, selectedThumbnailIndex, photoUri);
    }
  }


  /**
   * Returns false and shows the pro banner under the same locked-and-changed rule as the close
   * button; returns true when leaving may go ahead.
   */
  public boolean updateTabSeekBar() {
    if (isLocked && isChanged) {
      showProBanner(storeItem, getString(R.string.b6, storeItem.count));
      ViewUtils.setVisibilityIfChanged(lockView, View.INVISIBLE);
      ViewUtils.setVisibilityIfChanged(unlockView, View.INVISIBLE);
      return false;
    }
    return true;
  }
}
