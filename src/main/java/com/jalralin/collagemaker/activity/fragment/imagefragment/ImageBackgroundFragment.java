/*
 * Edits a collage cell's background in one of several modes chosen by the BG_MODE argument: blur
 * with an adjustable level, solid colour, or pattern and image sets. onViewCreated reads the
 * arguments, has the presenter initialise from the background id, and sets up one of two strips.
 * One is a colour or pattern strip whose clicks go to the presenter. The other, in blur mode, is a
 * thumbnail strip of the grid's photos whose first slot opens a gallery picker. A picked photo is
 * resolved on a LoadPhotoThread, which writes photoUri and the grid item's blur URI before
 * refreshing the strip on the UI thread. The apply and finish buttons save through the presenter
 * and hide the fragment with a reveal animation centred on the argument centre point.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.baseutils.file.AnalyticsUtils;
import com.jalralin.baseutils.file.AnimationUtils2;
import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.EventBusManager;
import com.jalralin.baseutils.file.FileUtils;
import com.jalralin.baseutils.file.ItemClickListener;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.adapter.ColorSelectorAdapter;
import com.jalralin.collagemaker.activity.adapter.PatternAdapter;
import com.jalralin.collagemaker.activity.adapter.SelectedImageAdapter;
import com.jalralin.collagemaker.activity.adapter.SpacingItemDecoration2;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.args.ClipArgs;
import com.jalralin.collagemaker.presenter.ImageBackgroundPresenter;
import com.jalralin.collagemaker.mvp.view2.ImageView2;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.items.StoreItem;
import com.jalralin.collagemaker.util.ToastUtils;
import com.jalralin.collagemaker.util.ViewUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import photocollage.photoeditor.photocollageeditos.R;

public class ImageBackgroundFragment extends BaseImageAttachFragment<ImageView2, ImageBackgroundPresenter>
    implements ImageView2, View.OnClickListener, SeekBar.OnSeekBarChangeListener,
    SharedPreferences.OnSharedPreferenceChangeListener {

  /**
   * These views are package-private so ImageBackgroundFragment_ViewBinding can assign them, and
   * its unbind sets them back to null.
   */
  SeekBar mBlurLeverSeekBar;
  RecyclerView mThumbnailRv;
  LinearLayout filterSelected;
  RelativeLayout colorBarView;
  RecyclerView mColorSelectorRv;
  TextView mTvTitle;

  /**
   * The grid's image items. Item i shows at thumbnail slot i+1, or at slot i+2 when a custom photo
   * takes slot 1.
   */
  private List<GridImageItem> filterList;

  private LinearLayoutManager colorLayoutManager;
  private SpacingItemDecoration2 colorItemDecoration;

  SelectedImageAdapter thumbnailAdapter;
  private ColorSelectorAdapter colorAdapter;
  private PatternAdapter patternAdapter;

  /**
   * Result of presenter.initWithBackgroundId, handed back to saveBackground and onFinish.
   */
  private boolean isSelected = false;

  /**
   * Custom gallery photo. LoadPhotoThread writes it off the UI thread. While it is non-null, every
   * grid thumbnail moves one slot to the right.
   */
  Uri photoUri;
  /**
   * Request code that onActivityResult matches for both gallery intents.
   */
  private static final int SELECT_PHOTO_BACKGROUND = 5;

  // 1: colour, 2: blur, 8/16/32: patterns
  private int bgMode = 2;

  /**
   * One bitmap per grid item, in filterList order. refreshThumbnails rebuilds it in place, and the
   * thumbnail adapter receives this same list.
   */
  ArrayList<Bitmap> bitmaps = new ArrayList<>();
  private int selectedIndex = -1;
  /**
   * Centre of the reveal animation, taken from the arguments and used both when showing and when
   * hiding.
   */
  private int centreX, centreY;
  /**
   * Ensures refreshDisplaySize starts the hide animation at most once.
   */
  private boolean pickerOpened = false;

  private StoreItem material;
  /**
   * Set when the store item for bgId exists and c_2.c returns true for its package. While set,
   * finishing after a change shows the pro banner instead of finishing.
   */
  private boolean materialLocked;

  private String bgId;
  private String bgTitle;
  private String bgLetter;
  private boolean fromEdit;
  private boolean originalMode;
  /**
   * Set when a mode 16 or 32 item is picked, and kept across state saves under the key "mChanged".
   */
  private boolean changed;

  @Override
  public void onViewStateRestored(Bundle savedInstanceState) {
    super.onViewStateRestored(savedInstanceState);
    if (savedInstanceState != null) {
      changed = savedInstanceState.getBoolean("mChanged");
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (outState != null) {
      outState.putBoolean("mChanged", changed);
    }
  }

  /**
   * The item cache is cleared only when an ImageItem is selected and skipClearItems is unset. The
   * flag is then reset, so one setting skips only one destroy.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    hideProBanner();
    if (!AppConfig.skipClearItems) {
      GraphicItem selectedItem = ItemUtils.getSelectedItem();
      if (selectedItem != null && selectedItem instanceof ImageItem) {
        ItemUtils.clearItemsCache();
      }
    }
    AppConfig.skipClearItems = false;

    showLoading();
    EventBusManager.getInstance().post(new ClipArgs(1));
    c_2.b(this);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.bs;
  }

  @Override
  protected ImageBackgroundPresenter createPresenter() {
    // Uses originalMode, so it depends on the argument read in onViewCreated having happened
    // first.
    return new ImageBackgroundPresenter(originalMode);
  }

  /**
   * This and the five toggles below all return fromEdit, so all of them are off unless the
   * fragment was opened from the editor.
   */
  @Override
  protected boolean shouldShowToolbar() {
    return fromEdit;
  }

  @Override
  protected boolean shouldApplyDisplayScale() {
    return fromEdit;
  }

  @Override
  protected boolean shouldShowBottomMenu() {
    return fromEdit;
  }

  @Override
  protected boolean shouldShowBackground() {
    return fromEdit;
  }

  @Override
  protected boolean shouldShowSecondaryBar() {
    return fromEdit;
  }

  @Override
  protected boolean isDisplaySizeChangeEnabled() {
    return fromEdit;
  }

  @Override
  protected float computeDisplayScale() {
    // Display scale is the template ratio for the current flip state.
    return ItemUtils.loadTemplateRatio(this.appContext, ItemUtils.isCollageFlipped());
  }

  @Override
  protected String getLogTag() {
    return "ImageBackgroundFragment";
  }

  @Override
  public void setImageUri(Uri uri, boolean showLoading) {
    Logger.d("TesterLog-Blur BG", "选图做自定义背景更新自定义背景缩略图");
    // An existing file at the URI's path shows the thumbnail strip; a null URI or a missing file
    // falls back to the colour bar.
    if (uri == null || !FileUtils.fileExists(uri.getPath())) {
      showColorBar();
    } else {
      filterSelected.setVisibility(View.VISIBLE);
      colorBarView.setVisibility(View.GONE);
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // Read before super.onViewCreated so that fromEdit and originalMode are already set while the
    // base class runs.
    if (getArguments() != null) {
      fromEdit = getArguments().getBoolean("FROM_EDIT");
      originalMode = getArguments().getBoolean("isOriginalMode", false);
    }
    super.onViewCreated(view, savedInstanceState);
    Logger.d(getLogTag(), "onViewCreated: savedInstanceState=" + savedInstanceState);
    Logger.d(getLogTag(), "isGridContainerItemValid=" + ItemUtils.isImageSelected());
    ViewUtils.logUserEvent(this.appContext, "BG编辑页显示");
    // Blur levels therefore range from 0 to 4.
    mBlurLeverSeekBar.setMax(4);
    mBlurLeverSeekBar.setProgress(gridItem.getBlurLevel());
    colorLayoutManager = new LinearLayoutManager(appContext, RecyclerView.HORIZONTAL, false);
    int space = DimensionUtils.dpToPx(this.appContext, 10f);
    colorItemDecoration = new SpacingItemDecoration2(space, space, space);
    mColorSelectorRv.setLayoutManager(colorLayoutManager);
    mBlurLeverSeekBar.setOnSeekBarChangeListener(this);

    Bundle bundle = this.getArguments();
    if (bundle != null) {
      bgMode = bundle.getInt("BG_MODE", 2);
      // The default id depends on the entry point: "Blur" from the editor, "A1" otherwise.
      bgId = bundle.getString("BG_ID", fromEdit ? "Blur" : "A1");
      bgLetter = bundle.getString("BG_LETTER");
      bgTitle = bundle.getString("BG_TITLE");
      bundle.getBoolean("FROM_LAYOUT", false);
      centreX = bundle.getInt("CENTRE_X");
      centreY = bundle.getInt("CENTRE_Y");
    }

    if (fromEdit) {
      presenter.selectDefaultBlur();
    }

    // The store material and its lock are looked up only when c_2.i returns false.
    if (!c_2.i(appContext)) {
      material = CloudStoreManager.getInstance().findBgItem(bgId);
      if (material != null && c_2.c(appContext, material.packageName)) {
        materialLocked = true;
      }
    }
    isSelected = this.presenter.initWithBackgroundId(bgId);

    new ItemClickListener(this.mColorSelectorRv) {
      @Override
      public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
        // In original mode, each click first recomputes the crop rect from the max display size at
        // the template ratio, with a 30dp bottom inset.
        if (originalMode) {
          final int padding = DimensionUtils.dpToPx(appContext, 30f);
          float ratio = ItemUtils.loadTemplateRatio(appContext, ItemUtils.isCollageFlipped());
          Rect maxDisplaySize = ViewUtils.computeAspectRectWithBottomInset(ImageBackgroundFragment.this.maxDisplaySize, ratio, padding);
          presenter.applyCropRect(maxDisplaySize, ratio);
        }
        switch (bgMode) {
          case 1:
            ColorSelectorAdapter.ColorViewHolder c = (ColorSelectorAdapter.ColorViewHolder) viewHolder;
            if (c != null && c.getColorView() != null) {
              // Despite its name, this holds the parsed colour int of the clicked swatch, not a
              // position.
              int selectedIndex = Color.parseColor(c.getColorView().getColorCode());
              ((ImageBackgroundPresenter) presenter).selectBackgroundColor(selectedIndex);
              colorAdapter.setSelectedPosition(position);
            }
            break;
          case 8:
            patternAdapter.setSelectedPosition(position);
            ((ImageBackgroundPresenter) presenter).selectBackgroundDrawable(position);
            break;
          default:
            // Modes 16 and 32 read the background URI from the clicked view's tag and mark the
            // edit as changed, which can later trigger the pro banner.
            if (bgMode == 16 || bgMode == 32) {
              changed = true;
              patternAdapter.setSelectedPosition(position);
              Uri bgUri = (Uri) viewHolder.itemView.getTag();
              ((ImageBackgroundPresenter) presenter).setImageBackground(bgMode, bgUri);
            }
            break;
        }
      }
    };

    // Only modes 1, 2, 8, 16 and 32 build a strip. Any other value leaves both lists empty but
    // still runs the reveal animation.
    switch (bgMode) {
      case 2:
        showBlurMode();
        break;
      case 1:
        colorAdapter = new ColorSelectorAdapter(appContext, true);
        colorItemDecoration.setReverse(true);
        mColorSelectorRv.addItemDecoration(colorItemDecoration);
        mColorSelectorRv.setAdapter(colorAdapter);

        mTvTitle.setText(R.string.ce);
        ViewUtils.setRobotoMediumFont(appContext, mTvTitle);

        showColorBar();

        // The current colour is preselected only for a solid-colour background outside original
        // mode; otherwise nothing is highlighted.
        if (!originalMode && colorAdapter != null) {
          // background type 1 is a solid colour
          if (gridItem.getBackgroundType() == 1) {
            colorAdapter.setSelectedColor(ViewUtils.toHexColor(gridItem.getBgColor()));
            // Scrolls the selected swatch to half the screen width from the start.
            colorLayoutManager.scrollToPositionWithOffset(colorAdapter.getSelectedPosition(),
                DimensionUtils.getScreenWidth(appContext) / 2);
          } else {
            colorAdapter.setSelectedPosition(-1);
          }
        }

        Logger.d("TesterLog-Blur BG", "点击切换到颜色背景");
        break;
      case 16:
      case 32:
      case 8:
        Logger.d("TesterLog-Collage", "点击切换到背景图案界面");

        mColorSelectorRv.addItemDecoration(colorItemDecoration);

        // The pattern adapter gets the cell's current background URI only while a collage is being
        // edited.
        Uri srcUri = ItemUtils.isCollageEditing() ? gridItem.getBackgroundUri() : null;
        mTvTitle.setText(bgTitle);
        ViewUtils.setRobotoMediumFont(appContext, mTvTitle);

        patternAdapter = new PatternAdapter(appContext, bgId, srcUri, bgLetter);
        patternAdapter.resetSelection(originalMode);
        mColorSelectorRv.setAdapter(patternAdapter);
        showColorBar();
        break;
      default:
        break;
    }

    // A radius of the full screen width makes the circular reveal cover the whole view.
    int radius = DimensionUtils.getScreenWidth(appContext);
    AnimationUtils2.circularRevealShowAt(view, centreX, centreY, radius);

    c_2.a((SharedPreferences.OnSharedPreferenceChangeListener) this);
  }

  /**
   * Only in blur mode: swaps the thumbnails at the two items' indices, then recomputes the
   * selected slot and passes both to the adapter.
   */
  public void swapBackgroundItems(GraphicItem item1, GraphicItem item2) {
    if (this.presenter != null && bgMode == 2) {
      Collections.swap(bitmaps,
          ((GridImageItem) item1).getIndex(),
          ((GridImageItem) item2).getIndex());
      selectedIndex = refreshThumbnails();
      thumbnailAdapter.updateData(bitmaps, selectedIndex, photoUri);
    }
  }

  public void refreshBackground(GraphicItem item) {
    if (this.presenter != null && bgMode == 2) {
      ((ImageBackgroundPresenter) this.presenter).updateBlurBackground(item);
      selectedIndex = refreshThumbnails();
      thumbnailAdapter.updateData(bitmaps, selectedIndex, photoUri);
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.e9:
        this.presenter.saveBackground(isSelected, true);
        refreshDisplaySize();
        break;
      case R.id.dz:
        // A locked material blocks finishing only after a pattern change, and it shows the banner
        // with the material's count.
        if (materialLocked && changed) {
          showProBanner(material, getString(R.string.b6, material.count));
          break;
        }
        this.presenter.onFinish(isSelected);
        refreshDisplaySize();
        break;
      case R.id.vk:
        pickImageFromGallery();
        break;
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
    Logger.d("TesterLog-Background", "选图做自定义背景");
    // If granting URI permission throws, the URI is first passed through resolveGooglePhotosUri.
    // Either way, the result becomes the blur URI before the file path is resolved on a background
    // thread.
    if (requestCode == SELECT_PHOTO_BACKGROUND && resultData != null) {
      Uri result = resultData.getData();
      if (result != null) {
        try {
          getContext().grantUriPermission("photocollage.photoeditor.photocollageeditos", result, 1);
        } catch (Exception e) {
          e.printStackTrace();
          result = FileUtils.resolveGooglePhotosUri(result);
        }
        gridItem.setBlurBackgroundUri(result);
        Logger.d("TesterLog-Background", "图库选图做自定义背景设置自定义背景");
        showError();
        new LoadPhotoThread(this, result).start();
      } else {
        ToastUtils.showToast(this.getResources().getString(R.string.kl), Toast.LENGTH_SHORT);
      }
    }
  }

  public void refreshDisplaySize() {
    // Repeated calls after the first are ignored, so the hide animation cannot start twice.
    if (pickerOpened) {
      return;
    }
    pickerOpened = true;
    AnimationUtils2.hideFragmentWithReveal(activity, this, centreX, centreY);
  }

  public boolean isPatternMode() {
    // Every mode except blur (2) counts as a pattern mode.
    return bgMode != 2;
  }

  @Override
  protected Rect createMaxDisplayRect(int maxWidth, int maxHeight) {
    // Keeps 180dp at the bottom free for the control panels.
    int height = maxHeight - DimensionUtils.dpToPx(appContext, 180f);
    return new Rect(0, 0, maxWidth, height);
  }

  private void showBlurMode() {
    mTvTitle.setText(R.string.pu);
    ViewUtils.setRobotoMediumFont(appContext, mTvTitle);
    // background type 2 is blur
    gridItem.setBackgroundOpacity(2);
    // Applies the stored level so the preview and the seek bar match before any user input.
    applyBlurLevel(gridItem.getBlurLevel());
    setupThumbnailList();
    filterSelected.setVisibility(View.VISIBLE);
    colorBarView.setVisibility(View.GONE);

    // A pending collage URI from ItemUtils becomes the custom photo and is selected at slot 1.
    Uri tmpUri = ItemUtils.getMissingCollageUri();
    if (tmpUri != null) {
      photoUri = tmpUri;
      if (thumbnailAdapter != null) {
        thumbnailAdapter.updateData(bitmaps, 1, photoUri);
      }
      setImageUri(photoUri, true);
    }

    Logger.d("TesterLog-Blur BG", "点击切换到调节模糊等级");
  }

  public void setupThumbnailList() {
    // While the grid manager is still loading, the fragment closes itself instead of showing an
    // incomplete strip.
    if (PhotoGridManager.getInstance(appContext).isLoading()) {
      closeScreen(ImageBackgroundFragment.class);
      return;
    }
    LinearLayoutManager mRecyclerViewLayoutManager = new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false);
    int spacing = DimensionUtils.dpToPx(appContext, 15f);
    final SpacingItemDecoration2 itemDecoration = new SpacingItemDecoration2(spacing, spacing, spacing);
    mThumbnailRv.setLayoutManager(mRecyclerViewLayoutManager);
    mThumbnailRv.addItemDecoration(itemDecoration);

    filterList = gridItem.getGridItems();
    selectedIndex = refreshThumbnails();

    try {
      thumbnailAdapter = new SelectedImageAdapter(getContext(), bitmaps, photoUri, selectedIndex);
      mThumbnailRv.setAdapter(thumbnailAdapter);
    } catch (OutOfMemoryError e) {
      System.gc();
      e.printStackTrace();
    }

    // position 0 opens the gallery; position 1 is the custom photo when one is set
    new ItemClickListener(mThumbnailRv) {
      @Override
      public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
        if (position == 0) {
          pickImageFromGallery();
        } else {
          thumbnailAdapter.updateData(bitmaps, position, photoUri);
          // Worked mapping: with no custom photo, slot 2 maps to filterList[1]; with a custom
          // photo, slot 3 maps to filterList[1].
          if (photoUri == null) {
            applyBackgroundItem(filterList.get(position - 1));
          } else if (position == 1) {
            loadPhoto(photoUri);
          } else {
            applyBackgroundItem(filterList.get(position - 2));
          }
        }
      }
    };
  }

  private void pickImageFromGallery() {
    // Tries ACTION_PICK first, then ACTION_GET_CONTENT. If neither intent resolves, the click does
    // nothing.
    if (!c_2.isStorageWritable()) {
      ToastUtils.showToast(activity, getString(R.string.ns));
      Logger.d("TesterLog-Blur BG", "点击选取自定义背景时SD未挂载");
      return;
    }
    if (!ToastUtils.checkStoragePath(activity)) {
      Logger.d("TesterLog-Blur BG", "点击选取自定义背景时校验路径失败");
      return;
    }
    AnalyticsUtils.log("ImageBackgroundFragment:selectFromGallery");
    final Intent pickIntent = new Intent(Intent.ACTION_PICK);
    pickIntent.setType("image/*");
    if (pickIntent.resolveActivity(activity.getPackageManager()) != null) {
      startActivityForResult(pickIntent, SELECT_PHOTO_BACKGROUND);
    } else {
      AnalyticsUtils.log("BlurBackgroundFragment:selectFromGallery");
      final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
      intent.setType("image/*");
      if (intent.resolveActivity(activity.getPackageManager()) != null) {
        startActivityForResult(intent, SELECT_PHOTO_BACKGROUND);
      }
    }
  }

  private void loadPhoto(Uri uri) {
    Logger.d("TesterLog-Background", "图库选图做自定义背景设置自定义背景");
    showError();
    new LoadPhotoThread(this, uri).start();
  }

  /**
   * Rebuilds bitmaps from filterList and returns the slot of the item equal to the background's
   * source item. For example, a match at i=2 gives slot 3, or slot 4 with a custom photo. With no
   * match it returns 0, and with duplicate matches the last one wins.
   */
  private int refreshThumbnails() {
    if (filterList == null) {
      filterList = gridItem.getGridItems();
    }
    bitmaps.clear();
    int selectedIndex = 0;
    for (int i = 0; i < filterList.size(); i++) {
      bitmaps.add(filterList.get(i).getBitmap());
      if (filterList.get(i).equals(gridItem.getBackgroundItem().getSourceItem())) {
        selectedIndex = (photoUri == null ? i + 1 : i + 2);
      }
    }
    return selectedIndex;
  }

  private void showColorBar() {
    colorBarView.setVisibility(View.VISIBLE);
    filterSelected.setVisibility(View.GONE);
  }

  private void applyBlurLevel(int progress) {
    // Skipped while the fragment is detached. A level of -1 still reaches the presenter but leaves
    // the seek bar unchanged.
    if (getActivity() == null) return;
    this.presenter.selectPattern(progress);
    if (progress != -1) {
      mBlurLeverSeekBar.setProgress(progress);
    }
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // Only user drags apply the level; the level is saved separately for each flip state.
    if (fromUser) {
      applyBlurLevel(progress);
      AppPreferences.setBgBlurLevel(appContext, progress, ItemUtils.isCollageFlipped());
      Logger.d("TesterLog-Blur BG", "调节模糊等级：" + progress);
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {}

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {}

  private void applyBackgroundItem(GridImageItem item) {
    // Clears the cache and marks the item selected before making it the background source.
    ItemUtils.clearItemsCache();
    item.selected = true;
    gridItem.setBackgroundItem(item);
    showLoading();
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    // A change to the key equal to bgId unlocks the material. Any other key unlocks it only when
    // c_2.i returns true.
    if (TextUtils.equals(key, bgId)) {
      materialLocked = false;
      hideProBanner();
    } else if (c_2.i(appContext)) {
      // any other change unlocks the material once the user is a subscriber
      materialLocked = false;
      hideProBanner();
    }
  }

  public void onStoreLockClick() {
    // Behaves like the apply button: saves, then hides the fragment.
    presenter.saveBackground(isSelected, true);
    refreshDisplaySize();
  }

  @Override
  public String getImagePath() {
    return ImageBackgroundFragment.class.getSimpleName();
  }

  @Override
  public Rect getImageRect() {
    return maxDisplaySize;
  }
}
