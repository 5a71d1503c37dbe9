/*
 * Lets the user choose a collage background and passes each choice to an ImageBackgroundPresenter.
 * A click in the group list (mRecyclerView) sets bgType and calls applyBackground. That call
 * switches the lower panel to a color list, a pattern list or the blur panel with its seek bar and
 * thumbnail strip. Clicks in the second list (mColorSelectorRv) are read according to the bgType
 * left by the last group click. Store groups that are not yet downloaded start a CloudStoreManager
 * download; the download callbacks refresh the list and apply the most recently requested group.
 * Gallery picks come back through onActivityResult with request code 5 and are loaded on a
 * LoadPhotoThread.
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
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.app.base.util.LayoutInflaterUtils;

import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.FileUtils;
import com.jalralin.baseutils.file.ItemClickListener;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.adapter.ColorSelectorAdapter;
import com.jalralin.collagemaker.activity.adapter.FilterAdapter;
import com.jalralin.collagemaker.activity.adapter.PatternAdapter;
import com.jalralin.collagemaker.activity.adapter.SelectedImageAdapter;
import com.jalralin.collagemaker.activity.adapter.SpacingItemDecoration2;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.args.ClipArgs;
import com.jalralin.collagemaker.pattern.PatternGroup;
import com.jalralin.collagemaker.pattern.PatternManager;
import com.jalralin.collagemaker.presenter.ImageBackgroundPresenter;
import com.jalralin.collagemaker.mvp.view2.ImageView2;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.StoreBgFragment;
import com.jalralin.collagemaker.store.items.StoreItem;
import com.jalralin.collagemaker.util.ToastUtils;
import com.jalralin.collagemaker.util.ViewUtils;

import photocollage.photoeditor.photocollageeditos.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Background editor fragment that also serves as the presenter's ImageView2. It receives clicks,
 * seek bar changes, store download events and shared preference changes.
 */
public class ImageBgListFragment extends BaseImageAttachFragment<ImageView2, ImageBackgroundPresenter>
        implements ImageView2, View.OnClickListener, CloudStoreManager.DownloadListener,
        SeekBar.OnSeekBarChangeListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Lower panel under the group list; applyBackground hides it for a null group and for the
     * Custom and White groups.
     */
    View mInnerBackgroundMenu;
    /**
     * Blur level control; onViewCreated sets its range to 0..4.
     */
    SeekBar mBlurLeverSeekBar;
    TextView mTvTitle;
    RecyclerView mRecyclerView;
    RecyclerView mColorSelectorRv;
    LinearLayout filterSelected;
    RelativeLayout mTitleLayout;
    RelativeLayout colorBarView;
    RecyclerView mThumbnailRv;
    /**
     * Read from the FROM_LAYOUT argument; when true there is no maximum display rect, no display
     * scale and no title bar.
     */
    private boolean fromLayout = false;
    /**
     * Result of presenter.initWithBackgroundId(null); it is passed back to every saveBackground
     * call.
     */
    private boolean isBgUnlocked = false;
    /**
     * Guards refreshDisplaySize so the screen is removed at most once per fragment instance.
     */
    private boolean storeOpened = false;
    FilterAdapter backgroundAdapter; // Background selector
    private PatternAdapter customAdapter; // Custom background selector
    private ColorSelectorAdapter colorAdapter; // Color background selector
    /**
     * Groups from PatternManager. Positions in this list match backgroundAdapter positions, so
     * index lookups here drive the highlight.
     */
    private List<PatternGroup> backgroundItems = new ArrayList<>();
    private LinearLayoutManager recyclerLayoutManager;
    private SpacingItemDecoration2 colorItemDecoration;
    /**
     * Reused buffer that a group click fills with the clicked thumbnail's window position.
     */
    int[] locationInWindow = new int[2];
    /**
     * Package names of store downloads started from the group list, in request order. The last
     * entry decides which finished download gets applied automatically, and the list survives
     * instance-state saves.
     */
    private List<String> downloadingNames = LayoutInflaterUtils.newArrayList();
    /**
     * Set when a pattern from a 16 or 32 group is picked; together with selectedLocked and
     * lockedStoreItem it triggers the pro banner on confirm and a save in onDestroyView.
     */
    private boolean hasChanged;
    /**
     * Key of the group last applied or chosen; onSharedPreferenceChanged compares preference keys
     * against it.
     */
    private String currentBgName;
    /**
     * While true, onDownloadSuccess only refreshes the list and does not apply the finished group;
     * a mode-one ClipArgs event clears it.
     */
    private boolean downloadPending;
    /**
     * Store item found for currentBgName during the lock check in the second list's click handler.
     */
    private StoreItem lockedStoreItem;
    /**
     * True only after a 16/32 pattern pick that passed the lock check; picking a color, a G1
     * drawable, Blur, Custom or White resets it.
     */
    private boolean selectedLocked;
    /**
     * Store package name from STORE_AUTOSHOW_NAME, selected once when the view is created.
     */
    private String autoShowName;
    // Preview collage
    private List<GridImageItem> imageItems;
    /**
     * Thumbnail strip adapter, created in setupThumbnailAdapter; it stays null if creation ran out
     * of memory.
     */
    SelectedImageAdapter thumbnailAdapter;
    /**
     * Adapter position of the current blur source in the thumbnail strip, as computed by
     * loadThumbnails.
     */
    private int selectedIndex = -1;
    /**
     * One bitmap per grid item, in grid order. In the strip, position 0 is the gallery button,
     * then the picked image if selectedImageUri is set, then these bitmaps.
     */
    ArrayList<Bitmap> thumbnailBitmaps = new ArrayList<>();
    /**
     * When non-null, the picked image occupies strip position 1 and shifts every grid thumbnail up
     * by one.
     */
    Uri selectedImageUri;
    /**
     * Set after a gallery image is chosen in onActivityResult; applyBackground clears it.
     */
    boolean customPicked;
    /**
     * Mirrors ItemUtils.isCollageMode7(); it switches updateBgRect, getImageRect and the
     * color/pattern preselection.
     */
    private boolean isCustomSize;
    /**
     * Kind of background in use: 1 color, 2 blur, 4 white, 8 G1 drawables, 16 pattern group, 32
     * full store group. The second list's click handler acts only on 1, 8, 16 and 32.
     */
    private int bgType;
    /**
     * Argument of the last pickFromGallery call.
     */
    String customType = "Custom";

    @Override
    protected int getLayoutId() {
        return R.layout.br;
    }

    @Override
    protected String getLogTag() {
        return "ImageBgListFragment";
    }

    @Override
    protected ImageBackgroundPresenter createPresenter() {
        // The flag passed here is the same isCollageMode7 value later stored in isCustomSize.
        return new ImageBackgroundPresenter(ItemUtils.isCollageMode7());
    }

    @Override
    public String getImagePath() {
        return ImageBgListFragment.class.getSimpleName();
    }

    @Override
    public void onViewStateRestored(Bundle bundle) {
        // Reads hasChanged only when a download list was saved, matching onSaveInstanceState,
        // which writes both keys together.
        super.onViewStateRestored(bundle);
        if (bundle != null) {
            if (bundle.containsKey("mDownloadList")) {
                hasChanged = bundle.getBoolean("mChanged");
                final String[] names = bundle.getStringArray("mDownloadList");
                if (names != null) {
                    downloadingNames.clear();
                    downloadingNames.addAll(Arrays.asList(names));
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Both keys are written only while at least one download started here is unfinished;
        // otherwise a restore leaves hasChanged unchanged.
        if (bundle != null && downloadingNames.size() > 0) {
            bundle.putStringArray("mDownloadList", downloadingNames.toArray(new String[0]));
            bundle.putBoolean("mChanged", hasChanged);
        }
    }

    @Override
    protected Rect createMaxDisplayRect(int w, int h) {
        // A null rect is returned when opened from the layout screen.
        if (fromLayout)
            return null;
        // Leaves room for the panel: the rect keeps the full width and loses 180.5 dp, converted
        // to pixels, from the bottom.
        int offset = DimensionUtils.dpToPx(appContext, 180.5f);
        return new Rect(0, 0, w, h - offset);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // fromLayout is set before the super call; createMaxDisplayRect and
        // shouldApplyDisplayScale read it.
        if (getArguments() != null) {
            fromLayout = getArguments().getBoolean("FROM_LAYOUT", false);
            getArguments().getInt("CENTRE_X");
            getArguments().getInt("CENTRE_Y");
            autoShowName = getArguments().getString("STORE_AUTOSHOW_NAME");
        }

        super.onViewCreated(view, savedInstanceState);

        // Reload first so groups downloaded earlier appear in the list.
        PatternManager.reloadGroups();
        backgroundItems = PatternManager.getGroups();
        isCustomSize = ItemUtils.isCollageMode7();

        isBgUnlocked = presenter.initWithBackgroundId(null);

        mBlurLeverSeekBar.setMax(4);
        // Seek bar starts at the grid item's stored blur level.
        mBlurLeverSeekBar.setProgress(gridItem.getBlurLevel());

        // Shared with applyBackground, which scrolls it to the selected color.
        layoutManager = new LinearLayoutManager(appContext.getApplicationContext(),
                LinearLayoutManager.HORIZONTAL, false);

        // Kept in a field because applyBackground flips its reverse flag: true for colors, false
        // for patterns.
        colorItemDecoration = new SpacingItemDecoration2(
                DimensionUtils.dpToPx(appContext, 10f),
                DimensionUtils.dpToPx(appContext, 10f),
                DimensionUtils.dpToPx(appContext, 10f)
        );

        mColorSelectorRv.setLayoutManager(layoutManager);
        mBlurLeverSeekBar.setOnSeekBarChangeListener(this);

        mThumbnailRv.setLayoutManager(new LinearLayoutManager(appContext.getApplicationContext(),
                LinearLayoutManager.HORIZONTAL, false));
        mThumbnailRv.addItemDecoration(new SpacingItemDecoration2(
                DimensionUtils.dpToPx(appContext, 15f),
                DimensionUtils.dpToPx(appContext, 15f),
                DimensionUtils.dpToPx(appContext, 15f)
        ));
        mColorSelectorRv.addItemDecoration(colorItemDecoration);

        if (!fromLayout) {
            ViewUtils.setRobotoMediumFont(appContext, mTvTitle);
            ViewUtils.setVisibleOrGone(mTitleLayout, true);
        }

        recyclerLayoutManager = new LinearLayoutManager(appContext.getApplicationContext(),
                LinearLayoutManager.HORIZONTAL, false);

        mRecyclerView.setLayoutManager(recyclerLayoutManager);
        mRecyclerView.addItemDecoration(new SpacingItemDecoration2(
                DimensionUtils.dpToPx(appContext, 10f),
                DimensionUtils.dpToPx(appContext, 10f),
                DimensionUtils.dpToPx(appContext, 10f)));

        backgroundAdapter = new FilterAdapter(getActivity(), backgroundItems);
        // Highlights the stored background. Past index 4 the list is scrolled so two items show
        // before it: for example, index 7 scrolls to position 5 with offset 0.
        int selectedPos = getSelectedBgIndex();
        backgroundAdapter.setSelectedPosition(selectedPos);

        if (selectedPos > 4) {
            recyclerLayoutManager.scrollToPositionWithOffset(selectedPos - 2, 0);
        }
        mRecyclerView.setAdapter(backgroundAdapter);
        // Group list clicks: each branch sets bgType for the second list, and most end in
        // applyBackground.
        new ItemClickListener(mRecyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
                // Only item views tagged with a PatternGroup react; other views are ignored.
                if (viewHolder.itemView.getTag() instanceof PatternGroup) {
                    final FilterAdapter.ItemViewHolder holder = (FilterAdapter.ItemViewHolder) viewHolder;
                    holder.imageView.getLocationInWindow(locationInWindow);
                    PatternGroup patternGroup = (PatternGroup) viewHolder.itemView.getTag();
                    hideProBanner();
                    // A store group not yet on disk is queued and downloaded instead of applied.
                    // onDownloadSuccess applies it later if it is still the last request.
                    if (patternGroup.fromStore && !CloudStoreManager.isItemDownloaded(patternGroup.storeItem)) {
                        downloadingNames.add(patternGroup.storeItem.packageName);
                        CloudStoreManager.getInstance().downloadItem(patternGroup.storeItem, false);
                        return;
                    }
                    switch (patternGroup.key) {
                        case "Store":
                            // The first visit to the store clears the lock badge and stores
                            // EnableMoreNew as false so it stays hidden.
                            if (ViewUtils.isViewShown(holder.lockIcon)) {
                                ViewUtils.setVisibleOrGone(holder.lockIcon, false);
                                AppPreferences.getPreferences(appContext).edit()
                                        .putBoolean("EnableMoreNew", false).apply();
                            }
                            // Opens the store over the editor container with custom animations;
                            // adding it to the back stack lets Back return here.
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            transaction.setCustomAnimations(R.anim.q, R.anim.r, R.anim.q, R.anim.r);
                            transaction.replace(R.id.lg, new StoreBgFragment(), StoreBgFragment.class.getName());
                            transaction.addToBackStack(null);
                            transaction.commit();
                            return;
                        // Custom only records the id and launches the gallery. The chosen image
                        // arrives in onActivityResult, and applyBackground is not called here.
                        case "Custom":
                            selectedLocked = false;
                            currentBgName = patternGroup.key;
                            presenter.setBackgroundId(currentBgName);
                            pickFromGallery("Custom");
                            return;
                        // Blur recomputes the edit rect first, then marks bgType 2, which
                        // applyBlurItem and swapBgItems require.
                        case "Blur":
                            updateBgRect();
                            bgType = 2;
                            highlightColorPosition(position);
                            presenter.selectBlurBackground();
                            Logger.d("TesterLog-Blur BG", "点击切换到调节模糊等级");
                            break;
                        case "White":
                            bgType = 4;
                            updateBgRect();
                            Logger.d("TesterLog-Background", "选取白色");
                            // The white background reaches the presenter only when
                            // isItemEditReady() returns true.
                            if (isItemEditReady()) {
                                presenter.selectWhiteBackground();
                                highlightColorPosition(position);
                            }
                            highlightColorPosition(position);
                            bgType = 1;
                            break;
                        case "Color":
                            bgType = 1;
                            highlightColorPosition(position);
                            break;
                        // G1 makes second-list positions map directly to presenter drawable
                        // indices.
                        case "G1":
                            bgType = 8;
                            highlightColorPosition(position);
                            break;
                        default:
                            bgType = 16;
                            highlightColorPosition(position);
                            break;
                    }
                    // A full store item overrides the type to 32 after the switch, whatever case
                    // ran.
                    if (patternGroup.storeItem != null && patternGroup.storeItem.full) {
                        bgType = 32;
                    }
                    // Reached for every group except Store, Custom and undownloaded store groups,
                    // which return earlier.
                    applyBackground(patternGroup);
                }
            }
        };

        // Second-list clicks are read according to the bgType set by the last group choice; the
        // edit rect is refreshed first.
        new ItemClickListener(mColorSelectorRv) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                updateBgRect();
                switch (bgType) {
                    case 1:
                    {
                        selectedLocked = false;
                        // Only color holders with a color view are used; Color.parseColor throws
                        // IllegalArgumentException on a malformed code.
                        if (!(holder instanceof ColorSelectorAdapter.ColorViewHolder)) {
                            return;
                        }
                        ColorSelectorAdapter.ColorViewHolder colorHolder = (ColorSelectorAdapter.ColorViewHolder) holder;
                        if (colorHolder.getColorView() == null) {
                            return;
                        }
                        int color = Color.parseColor(colorHolder.getColorView().getColorCode());
                        presenter.selectBackgroundColor(color);
                        colorAdapter.setSelectedPosition(position);
                        break;
                    }
                    case 8:
                        selectedLocked = false;
                        customAdapter.setSelectedPosition(position);
                        // The adapter position is passed directly as the drawable index.
                        presenter.selectBackgroundDrawable(position);
                        break;
                    case 16:
                    case 32:
                        selectedLocked = false;
                        // selectedLocked becomes true only when c_2.i returns false, a store item
                        // matches currentBgName and c_2.c returns true for its package name.
                        if (!c_2.i(appContext)) {
                            lockedStoreItem = CloudStoreManager.getInstance().findBgItem(currentBgName);
                            if (lockedStoreItem != null && c_2.c(appContext, lockedStoreItem.packageName))
                                selectedLocked = true;
                        }
                        hasChanged = true;
                        customAdapter.setSelectedPosition(position);
                        // Pattern item views carry their image Uri as the tag; the presenter
                        // receives it along with bgType 16 or 32.
                        final Uri uri = (Uri) holder.itemView.getTag();
                        presenter.setImageBackground(bgType, uri);
                        break;
                }
            }
        };

        // Strip mapping: position 0 opens the gallery. Without a picked image, position p uses
        // grid item p-1. With one, position 1 reloads it and position p uses item p-2. For
        // example, with three items and a pick, positions 2..4 map to items 0..2.
        new ItemClickListener(mThumbnailRv) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                if (position == 0) {
                    pickFromGallery("Blur");
                } else {
                    if (thumbnailAdapter != null) {
                        thumbnailAdapter.updateData(thumbnailBitmaps, position, selectedImageUri);
                    }
                    // Apply blur
                    if (selectedImageUri == null) {
                        applyImageItem((GridImageItem) imageItems.get(position - 1));
                    } else {
                        if (position == 1) {
                            loadSelectedImage(selectedImageUri);
                        } else {
                            applyImageItem((GridImageItem) imageItems.get(position - 2));
                        }
                    }
                }
            }
        };

        // Registered here and removed in onDestroyView, so download callbacks arrive only while
        // the view exists.
        CloudStoreManager.getInstance().addDownloadListener(this);
        // Restores the stored background panel; in mode 7 getCurrentBgItem returns null, which
        // hides the panel.
        applyBackground(getCurrentBgItem());

        if (autoShowName != null) {
            selectStoreItem(autoShowName);
            // Removing the argument keeps a recreated view from selecting the store item again.
            getArguments().remove("STORE_AUTOSHOW_NAME");
        }

        c_2.a((SharedPreferences.OnSharedPreferenceChangeListener) this);
    }

    @Override
    protected boolean shouldApplyDisplayScale() {
        // Scaling follows the same rule as createMaxDisplayRect: off when opened from the layout
        // screen.
        return !fromLayout;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // e9 saves and closes. dz finishes, unless a locked store pattern was changed, in which
        // case the pro banner appears and the screen stays open.
        if (id == R.id.e9) {
            presenter.saveBackground(isBgUnlocked, true);
            refreshDisplaySize();
        } else if (id == R.id.dz) {
            if (selectedLocked && hasChanged && lockedStoreItem != null) {
                showProBanner(lockedStoreItem, getString(R.string.b6, lockedStoreItem.count));
                return;
            }
            presenter.onFinish(true);
            refreshDisplaySize();
        }
    }

    public void refreshDisplaySize() {
        // Repeated confirms or closes call removeScreen only once.
        if (storeOpened)
            return;
        storeOpened = true;
        c_2.removeScreen(activity, ImageBgListFragment.class);
    }

    @Override
    public void onEvent(Object event) {
        if (event instanceof ClipArgs) {
            // A mode-one clip event clears downloadPending and re-highlights the stored
            // background.
            if (((ClipArgs) event).isModeOne()) {
                downloadPending = false;
                highlightColorPosition(getSelectedBgIndex());
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaving with a changed locked pattern saves with the second flag false, unlike the
        // confirm paths, which pass true.
        if (selectedLocked && hasChanged && lockedStoreItem != null) {
            presenter.saveBackground(isBgUnlocked, false);
        }
        hideProBanner();
        CloudStoreManager.getInstance().removeDownloadListener(this);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

        // Only user drags are handled. setBlurLevel's own setProgress arrives with fromUser false,
        // so it is not persisted again.
        if (!b) {
            return;
        }
        setBlurLevel(i);
        // The level is stored separately for the flipped and unflipped collage states.
        AppPreferences.setBgBlurLevel(appContext, i, ItemUtils.isCollageFlipped());
        Logger.d("TesterLog-Blur BG", "调节模糊等级：" + i);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d("TesterLog-Background", "选图做自定义背景");
        // Only request code 5 from pickFromGallery with non-null data is handled; a result with no
        // Uri shows a toast.
        if (requestCode == 5 && data != null) {
            Uri selectedImage = data.getData();
            if (selectedImage == null) {
                ToastUtils.showToast(getResources().getString(R.string.kl), Toast.LENGTH_SHORT);
                return;
            }
            // If granting read access throws, the Uri is passed through
            // FileUtils.resolveGooglePhotosUri before use.
            try {
                getContext().grantUriPermission("photocollage.photoeditor.photocollageeditos", selectedImage,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (Exception e) {
                e.printStackTrace();
                selectedImage = FileUtils.resolveGooglePhotosUri(selectedImage);
            }
            // The picked image becomes the blur background source and is decoded off the main
            // thread by LoadPhotoThread.
            gridItem.setBlurBackgroundUri(selectedImage);
            customPicked = true;
            updateBgRect();
            Logger.d("TesterLog-Background", "图库选图做自定义背景设置自定义背景");
            showError();
            final LoadPhotoThread loadPhotoThread = new LoadPhotoThread(this, selectedImage);
            loadPhotoThread.start();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A change to the key named by currentBgName unlocks the current pick and hides the
        // banner. Any other key does the same only when c_2.i returns true.
        if (TextUtils.equals(key, currentBgName)) {
            selectedLocked = false;
            hideProBanner();
        } else {
            TextUtils.equals(key, "SubscribePro");
            if (c_2.i(appContext)) {
                selectedLocked = false;
                hideProBanner();
            }
        }
    }

    @Override
    public void setImageUri(Uri uri, boolean needUpdateBlur) {
    }

    /**
     * Returns with a toast or log when storage checks fail. Otherwise it tries ACTION_PICK, then
     * ACTION_GET_CONTENT; if neither resolves to an activity, nothing starts.
     */
    private void pickFromGallery(String typeRev) {
        // if sdcard not mounted
        if (!c_2.isStorageWritable()) {
            ToastUtils.showToast(activity, getString(R.string.ns));
            Logger.d("TesterLog-Blur BG", "点击选取自定义背景时SD未挂载");
            return;
        }

        if (!ToastUtils.checkStoragePath(activity)) {
            Logger.d("TesterLog-Blur BG", "点击选取自定义背景时校验路径失败");
            return;
        }

        customType = typeRev;

        final Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setType("image/*");

        if (pickIntent.resolveActivity(activity.getPackageManager()) != null) {
            startActivityForResult(pickIntent, 5);
        } else {
            final Intent backupIntent = new Intent(Intent.ACTION_GET_CONTENT);
            backupIntent.setType("image/*");
            if (backupIntent.resolveActivity(activity.getPackageManager()) != null) {
                startActivityForResult(backupIntent, 5);
            }
        }
    }

    public boolean isNotBlurMode() {
        // Blur mode is exactly bgType 2.
        return bgType != 2;
    }

    public void releaseBgView() {
        presenter.restoreState();
    }

    /**
     * Skipped while detached. The presenter receives any level, but the seek bar is not moved for
     * -1.
     */
    private void setBlurLevel(int level) {
        if (getActivity() == null)
            return;
        presenter.selectPattern(level);
        if (level != -1) {
            mBlurLeverSeekBar.setProgress(level);
        }
    }

    /**
     * Returns -1 in mode 7 or when no group key matches. A stored Custom id without a custom Uri
     * counts as Blur; for example, "Custom" with no Uri returns the index of the "Blur" group.
     */
    private int getSelectedBgIndex() {
        if (ItemUtils.isCollageMode7())
            return -1;
        String currentBg = AppPreferences.getBackgroundId(appContext, ItemUtils.isCollageFlipped());
        if ("Custom".equals(currentBg) && !gridItem.getBackgroundItem().hasCustomUri())
            currentBg = "Blur";
        for (int i = 0; i < backgroundItems.size(); i++) {
            PatternGroup bgItem = backgroundItems.get(i);
            if (TextUtils.equals(currentBg, bgItem.key))
                return i;
        }
        return -1;
    }

    // hide or show filter selection
    public void updateFilterVisibility(Uri uri) {
        // The blur panel is shown only for a Uri whose path exists as a file; anything else, null
        // included, shows the color bar.
        if (uri != null && FileUtils.fileExists(uri.getPath())) {
            filterSelected.setVisibility(View.VISIBLE);
            colorBarView.setVisibility(View.GONE);
        } else {
            showColorBar();
        }
    }

    // setup thumbnail adapter
    public void setupThumbnailAdapter() {
        // Closes this screen instead of building thumbnails while the photo grid is still loading.
        if (PhotoGridManager.getInstance(appContext).isLoading()) {
            closeScreen(ImageBgListFragment.class);
            return;
        }
        imageItems = gridItem.getGridItems();
        selectedIndex = loadThumbnails();
        // An OutOfMemoryError while building the adapter is caught, leaving thumbnailAdapter as it
        // was.
        try {
            thumbnailAdapter = new SelectedImageAdapter(getContext(), thumbnailBitmaps, selectedImageUri, selectedIndex);
            mThumbnailRv.setAdapter(thumbnailAdapter);
        } catch (OutOfMemoryError e) {
            System.gc();
            e.printStackTrace();
        }
    }

    // Load image thumbnails for blurred background
    private int loadThumbnails() {
        // Rebuilds thumbnailBitmaps in grid order and returns the strip position of the background
        // source item. For example, if item 1 is the source, the result is 2, or 3 with a picked
        // image; with no match it is 0.
        if (imageItems == null) {
            imageItems = gridItem.getGridItems();
        }
        thumbnailBitmaps.clear();
        int pos = 0;
        for (int i = 0; i < imageItems.size(); i++) {
            thumbnailBitmaps.add(imageItems.get(i).getBitmap());
            if (imageItems.get(i).equals(gridItem.getBackgroundItem().getSourceItem())) {
                pos = i;
                if (selectedImageUri == null) {
                    pos++;
                } else {
                    pos = pos + 2;
                }
            }
        }
        return pos;
    }

    /**
     * Built-in ids get a fresh PatternGroup and a bgType. Other ids are looked up in
     * backgroundItems with bgType 16; an unknown id returns the fresh group and leaves bgType
     * unchanged.
     */
    private PatternGroup getCurrentBgItem() {
        if (ItemUtils.isCollageMode7())
            return null;
        String currentBg = AppPreferences.getBackgroundId(appContext, ItemUtils.isCollageFlipped());
        if ("Custom".equals(currentBg) && !gridItem.getBackgroundItem().hasCustomUri())
            currentBg = "Blur";
        PatternGroup bgItem = new PatternGroup(currentBg, "");
        switch (currentBg) {
            case "Blur":
                bgType = 2;
                break;
            case "Color":
                bgType = 1;
                break;
            case "White":
                bgType = 4;
                break;
            case "G1":
                bgType = 8;
                break;
            default:
                for (int i = 0; i < backgroundItems.size(); i++) {
                    PatternGroup tmpItem = backgroundItems.get(i);
                    if (TextUtils.equals(currentBg, tmpItem.key)) {
                        bgItem = tmpItem;
                        bgType = 16;
                        break;
                    }
                }
                break;
        }
        return bgItem;
    }



    /**
     * Moves the highlight in the group list; the list does not scroll.
     */
    private void highlightColorPosition(final int pos) {
        // Does nothing until onViewCreated has created the adapter.
        if (backgroundAdapter == null) {
            return;
        }
        backgroundAdapter.setSelectedPosition(pos);
        backgroundAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDownloadStart(String name) {
        // Requested names re-select their group in the adapter. The pro banner item instead loses
        // its compound drawables so percentage text can replace them.
        if (downloadingNames.contains(name)) {
            if (backgroundAdapter != null)
                backgroundAdapter.selectItemByName(name);
        } else if (TextUtils.equals(name, proItemId)) {
            proTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            proTextView.setCompoundDrawablePadding(0);
        }
    }

    @Override
    public void onDownloadProgress(String name, int percentage) {
        // Progress text is shown only for the pro banner item and only when it was not requested
        // from the group list.
        if (downloadingNames.contains(name) || !TextUtils.equals(name, proItemId))
            return;
        ViewUtils.setTextIfNotEmpty(proTextView, percentage + "%");
    }

    @Override
    public void onDownloadSuccess(String name) {
        // Only background packages, whose names start with bg_, refresh this list.
        if (!name.startsWith("bg_"))
            return;

        if (TextUtils.equals(name, proItemId)) {
            hideProBanner();
        }
        PatternManager.reloadGroups();
        backgroundItems = PatternManager.getGroups();
        backgroundAdapter.setItems(backgroundItems);
        backgroundAdapter.notifyDataSetChanged();
        if (downloadingNames.size() <= 0)
            return;
        // The last request is read before removal. For example, after requesting A then B,
        // finishing A only removes A, while finishing B applies B.
        final String lastDownload = downloadingNames.get(downloadingNames.size() - 1);
        downloadingNames.remove(name);
        if (downloadPending || !TextUtils.equals(lastDownload, name))
            return;
        // Finds the downloaded group by key, highlights it, and applies it with bgType 32 for full
        // store items or 16 otherwise.
        for (PatternGroup bgItem : backgroundItems) {
            if (TextUtils.equals(bgItem.key, name)) {
                highlightColorPosition(backgroundItems.indexOf(bgItem));
                if (bgItem.storeItem != null && bgItem.storeItem.full) {
                    bgType = 32;
                } else
                    bgType = 16;
                applyBackground(bgItem);
                break;
            }
        }
    }

    @Override
    public void onDownloadFailed(String name) {
        // Drops the failed name so it can no longer be auto-applied.
        downloadingNames.remove(name);
        if (backgroundAdapter != null)
            backgroundAdapter.selectItemByName(name);
    }

    /**
     * Matches by store package name, highlights the group and scrolls it to the list start.
     * Nothing happens if no group has that package.
     */
    public void selectStoreItem(String name) {
        PatternGroup bgItem = null;
        for (PatternGroup patternGroup : backgroundItems) {
            if (patternGroup.storeItem != null && TextUtils.equals(patternGroup.storeItem.packageName, name)) {
                bgItem = patternGroup;
                int pos = backgroundItems.indexOf(patternGroup);
                backgroundAdapter.setSelectedPosition(pos);
                backgroundAdapter.notifyDataSetChanged();
                if (recyclerLayoutManager != null)
                    recyclerLayoutManager.scrollToPositionWithOffset(pos, 0);
                bgType = 16;
                break;
            }
        }
        if (bgItem != null) {
            if (bgItem.storeItem != null && bgItem.storeItem.full) {
                bgType = 32;
            } else
                bgType = 16;
            applyBackground(bgItem);
        }
    }

    public void applyAndOpenStore() {
        // Same save-and-close path as the e9 button.
        presenter.saveBackground(isBgUnlocked, true);
        refreshDisplaySize();
    }

    /**
     * Switches between color selector, pattern selector and blur selector
     */
    private void applyBackground(PatternGroup patternGroup) {
        // customPicked is cleared on every call, including a null group, which only hides the
        // lower panel.
        customPicked = false;
        if (patternGroup == null) {
            ViewUtils.setVisibleOrGone(mInnerBackgroundMenu, false);
            return;
        }
        ViewUtils.setVisibleOrGone(mInnerBackgroundMenu, true);
        currentBgName = patternGroup.key;
        presenter.setBackgroundId(currentBgName);
        int patternIndex = -1;
        // Only the built-in keys get an index; every other group falls to the pattern branch.
        switch (currentBgName) {
            case "Blur":
                patternIndex = 0;
                break;
            case "Custom":
                patternIndex = 1;
                break;
            case "White":
                patternIndex = 2;
                break;
            case "Color":
                patternIndex = 3;
                break;
        }
        switch (patternIndex) {
            case 0:
                selectedLocked = false;
                // Setup blur thumbnail adapter
                showBlurLevel();
                break;
            case 1:
            case 2:
                selectedLocked = false;
                ViewUtils.setVisibleOrGone(mInnerBackgroundMenu, false);
                break;
            case 3:
                // A fresh color adapter is built on each Color selection. Outside mode 7, the
                // grid's current color is preselected when the grid background type is 1, and the
                // list is scrolled with a half-screen offset.
                colorAdapter = new ColorSelectorAdapter(appContext, true);
                colorItemDecoration.setReverse(true);
                mColorSelectorRv.setAdapter(colorAdapter);
                showColorBar();
                if (!isCustomSize && colorAdapter != null) {
                    if (gridItem.getBackgroundType() == 1) {
                        colorAdapter.setSelectedColor(ViewUtils.toHexColor(gridItem.getBgColor()));
                        layoutManager.scrollToPositionWithOffset(colorAdapter.getSelectedPosition(),
                                DimensionUtils.getScreenWidth(appContext) / 2);
                    } else {
                        colorAdapter.setSelectedPosition(-1);
                    }
                }
                Logger.d("TesterLog-Blur BG", "点击切换到颜色背景");
                break;
            default:
                colorItemDecoration.setReverse(false);
                // The existing background Uri reaches the pattern adapter only while a collage is
                // being edited.
                Uri backgroundUri = null;
                if (ItemUtils.isCollageEditing()) {
                    backgroundUri = gridItem.getBackgroundUri();
                }
                ViewUtils.capitalizeFirstLetter(mTvTitle, appContext);
                customAdapter = new PatternAdapter(appContext, patternGroup.key, backgroundUri, patternGroup.thumb);
                customAdapter.resetSelection(isCustomSize);
                mColorSelectorRv.setAdapter(customAdapter);
                showColorBar();
                break;
        }
    }

    private void showBlurLevel() {
        // Switching to blur sets background opacity 2, restores the saved blur level and rebuilds
        // the thumbnail strip.
        mTvTitle.setText(R.string.pu);
        ViewUtils.capitalizeFirstLetter(mTvTitle, appContext);
        gridItem.setBackgroundOpacity(2);
        setBlurLevel(gridItem.getBlurLevel());
        setupThumbnailAdapter();
        filterSelected.setVisibility(View.VISIBLE);
        colorBarView.setVisibility(View.GONE);
        // A collage Uri reported missing becomes the picked image at strip position 1.
        Uri collageUri = ItemUtils.getMissingCollageUri();
        if (collageUri != null) {
            selectedImageUri = collageUri;
            if (thumbnailAdapter != null)
                thumbnailAdapter.updateData(thumbnailBitmaps, 1, selectedImageUri);
            setImageUri(selectedImageUri, true);
        }
        Logger.d("TesterLog-Blur BG", "点击切换到调节模糊等级");
    }

    private void showColorBar() {
        // The color bar and the blur panel are mutually exclusive.
        colorBarView.setVisibility(View.VISIBLE);
        filterSelected.setVisibility(View.GONE);
    }

    @Override
    public Rect getImageRect() {
        // In mode 7 the full display size from ViewUtils is used instead of maxDisplaySize.
        if (isCustomSize)
            return ViewUtils.getDisplaySize(appContext, true);
        return maxDisplaySize;
    }

    private void updateBgRect() {
        // Only in mode 7: the edit rect is fitted to the saved template ratio inside
        // maxDisplaySize with a 30 dp bottom inset, then passed to the presenter.
        if (!isCustomSize)
            return;
        int delY = DimensionUtils.dpToPx(appContext, 30f);
        float ratio = ItemUtils.loadTemplateRatio(appContext,
                ItemUtils.isCollageFlipped());
        Rect editRect = ViewUtils.computeAspectRectWithBottomInset(maxDisplaySize,
                ratio, delY);

        presenter.applyEditRect(editRect);
    }

    /**
     * Same loading path as a fresh gallery pick, reused when the picked image's thumbnail is
     * tapped again.
     */
    private void loadSelectedImage(Uri uri) {
        Logger.d("TesterLog-Background", "图库选图做自定义背景设置自定义背景");
        showError();
        final LoadPhotoThread loadPhotoThread = new LoadPhotoThread(this, uri);
        loadPhotoThread.start();
    }

    public void applyBlurItem(GraphicItem displayItem) {
        // Acts only in blur mode with the blur panel visible, then recomputes the strip selection
        // after the presenter update.
        if (presenter == null || bgType != 2 || !ViewUtils.isViewShown(filterSelected))
            return;
        presenter.updateBlurBackground(displayItem);
        selectedIndex = loadThumbnails();
        thumbnailAdapter.updateData(thumbnailBitmaps, selectedIndex, selectedImageUri);
    }

    public void swapBgItems(GraphicItem curItem, GraphicItem swapItem) {
        if (bgType != 2 || thumbnailAdapter == null)
            return;
        // Swaps the two thumbnails by their grid indices so the strip follows the swapped grid,
        // then recomputes the selection.
        Collections.swap(thumbnailBitmaps, ((GridImageItem) curItem).getIndex(),
                ((GridImageItem) swapItem).getIndex());
        selectedIndex = loadThumbnails();
        thumbnailAdapter.updateData(thumbnailBitmaps, selectedIndex, selectedImageUri);
    }

    // Uses the given image item as the blur background source
    private void applyImageItem(GridImageItem displayItem) {
        // Clears the item cache before switching the blur source, marks the item selected and
        // shows loading.
        ItemUtils.clearItemsCache();
        displayItem.selected = true;
        gridItem.setBackgroundItem(displayItem);
        showLoading();
    }

    public boolean isSelectedLocked() {
        return selectedLocked;
    }

    public void scrollToSelected() {
        // Re-highlights the stored background without scrolling.
        highlightColorPosition(getSelectedBgIndex());
    }
}
