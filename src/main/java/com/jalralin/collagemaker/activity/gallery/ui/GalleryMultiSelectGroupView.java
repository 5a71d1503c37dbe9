/*
 * Shows one photo folder at a time in a header grid and lets the user pick photos across folders,
 * handing each change to the shared callback. Selection lives in two fields that most methods
 * share: folderNames, the ordered list of picked paths, and folderImages, a map from folder path
 * to its picked MediaFileInfo entries, whose entries are mirrored under the "/Recent" key. A grid
 * click passes mode, limit and image-decode checks, then goes through selectItem, addToFolderMap
 * and the callback. A deselect runs onItemDeselected, then updateItemView, then
 * decrementPathCount. Switching folders saves the open folder's selection in onFolderSelected
 * before showFolder re-applies the stored one, and bindViews creates the adapter, grid and folder
 * panel that the other methods use.
 */
package com.jalralin.collagemaker.activity.gallery.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.c_2;

import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.FileUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.gallery.adapter.GalleryAdapter;
import com.jalralin.collagemaker.activity.gallery.adapter.GalleryBaseAdapter;
import com.jalralin.collagemaker.activity.gallery.adapter.GalleryController;
import com.jalralin.collagemaker.activity.widget.CircularProgressView;
import com.jalralin.collagemaker.activity.widget.CustomToast;
import com.jalralin.collagemaker.activity.widget.HeaderGridView;
import com.jalralin.collagemaker.activity.widget.RippleImageView;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.appdata.MediaFileInfo;
import com.jalralin.collagemaker.photoproc.graphicsitems.ImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.util.ToastUtils;
import com.jalralin.collagemaker.util.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import photocollage.photoeditor.photocollageeditos.R;

public class GalleryMultiSelectGroupView extends GalleryBaseGroupView
        implements GalleryBaseAdapter.OnItemSelectedListener {

    private CircularProgressView progressView;
    private FrameLayout loadingContainer;
    private HeaderGridView headerGridView;
    /**
     * When true, onItemClick ignores every grid click.
     */
    private boolean singleMode;
    /**
     * When true, the order number on a clicked cell stays hidden and clicks go to
     * callback.onDeselect instead of changing the selection here.
     */
    private boolean selectionLocked;
    /**
     * Upper bound on existingCount plus selected paths plus selectionLock entries; reaching it
     * blocks new picks outside template and replace mode.
     */
    private int maxSelectCount;
    /**
     * Size of the folder last passed to showFolder; getPreferredHeight sizes the grid rows from
     * it.
     */
    private int totalItemCount;
    /**
     * Images already counted against maxSelectCount from elsewhere, set through setExistingCount.
     */
    private int existingCount;
    /**
     * Serves as the lock for the limit check in onItemClick, and its size counts toward that
     * limit.
     */
    private ArrayList<MediaFileInfo> selectionLock = new ArrayList<>();
    /**
     * Height of two square cells of a four-column grid with 4dp gaps, plus a tenth of a cell and
     * 46dp. With a 1080px screen where 4dp is 12px and 46dp is 138px: spacing 36, cell (1080-36)/4
     * = 261, result 522+36+26+138 = 722.
     */
    public static int calculateItemHeight(Context context) {
        int screenWidth = DimensionUtils.getDisplayMetrics(context.getApplicationContext()).widthPixels;
        int spacing = DimensionUtils.dpToPx(context, 4.0F) * 3;
        int singleWidth = (screenWidth - spacing) / 4;

        return singleWidth * 2 + spacing + singleWidth / 10 +
                DimensionUtils.dpToPx(context, 46.0F);
    }

    public GalleryMultiSelectGroupView(Context context) {
        super(context);
    }

    public GalleryMultiSelectGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GalleryMultiSelectGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GalleryMultiSelectGroupView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Header offset itemSize plus the two-row minimum from calculateItemHeight; getPreferredHeight
     * never returns less than this.
     */
    public int getGridHeight(Context context) {
        return itemSize + calculateItemHeight(context);
    }

    @Override
    protected void loadDefaults() {
        this.layoutId = R.layout.dk;
    }

    /**
     * Sets scrollEnabled, which setGroups uses to drop "/Google Photos", showFolder uses to skip
     * scrolling to the top, and the click and redraw code use to show the check icon.
     */
    public void setHideGooglePhotos(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    public void setExistingCount(int count) {
        this.existingCount = count;
    }

    public void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
    }

    /**
     * Forgets all picked paths and per-folder selections, then redraws; it does nothing until both
     * the adapter and folderNames exist.
     */
    public void clearSelection() {
        if (adapter != null && folderNames != null) {
            folderNames.clear();
            folderImages.clear();
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
        }
    }

    public int getPreferredHeight() {
        int itemHeight = getGridHeight(CollageMakerApplication.getAppContext());
        int width = DimensionUtils.getScreenWidth(CollageMakerApplication.getAppContext());
        int spacing = DimensionUtils.dpToPx(CollageMakerApplication.getAppContext(), 4.0F);
        int singleWidth = (width - spacing * 3) / 4;
        // Rounds up to whole rows of four: 10 items give (10+3)/4 = 3 rows. With 261px cells and
        // 12px gaps the grid is 261*3 + 12*4 = 831, counting a gap above, between and below the
        // rows.
        int rows = (totalItemCount + 3) / 4;
        int gridHeight = singleWidth * rows + spacing * (rows + 1);

        // An empty folder gives 0 rows and a height of one gap, so the two-row minimum from
        // getGridHeight wins.
        return gridHeight >= itemHeight ? gridHeight : itemHeight;
    }
    /**
     * Header height in pixels; bindViews adds the header and pushes the folder panel down only
     * when this is above zero.
     */
    public int getTopOffset() {
        return itemSize;
    }

    public int getMaxSelectCount() {
        return maxSelectCount;
    }

    /**
     * current selected files
     *
     * @return return selected files
     **/
    public ArrayList<String> getSelectedPaths() {
        // Returns a copy, so callbacks that receive it cannot change folderNames.
        ArrayList<String> al = new ArrayList<>();
        al.addAll(folderNames);
        return al;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lk:
                int x = gridView.getScrollX();
                int y = gridView.getScrollY();
                gridView.scrollTo(x, y);
                // A click on the header opens or closes the folder panel.
                toggleFolders();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        if (singleMode) {
            // disable multi-select for this view
            return;
        }
        if (callback == null) {
            // no callback for multi-select
            return;
        }

        // avoid to click title view
        int topOffset = headerGridView.getHeaderViewCount() * gridView.getNumColumns();
        if (position < topOffset) {
            return;
        }

        // Header cells fill whole rows: one header with four columns takes positions 0 to 3, so
        // position 6 maps to adapter index 2.
        final int pos = position - topOffset;

        // get item
        MediaFileInfo item = this.adapter.getItemAt(pos);
        if (item == null) {
            return;
        }

        // In template mode the image being replaced is first deselected here, then the clicked
        // image goes on through the normal checks.
        if (AppConfig.isTemplateMode()) {
            // replace the selected collage image
            ImageItem ci = ItemUtils.getSelectedCollageImage();
            // Frees the slot of the image being replaced by deselecting its file in the grid;
            // images from resources have no gallery file to deselect.
            if (ci != null && !ci.isFromResource()) {
                String path = FileUtils.uriToPath(ci.getOrgFileUri());
                updateItemView(path, -1);
            }
        } else {
            // selection limit
            if (this.adapter == null || !c_2.isReplaceMode(this.adapter.getColumnLimit())) {
                synchronized (selectionLock) {
                    // Example: 2 existing, 7 picked, 0 in selectionLock and a limit of 9 gives 9
                    // >= 9, so the toast shows and the click is dropped. The check is skipped when
                    // isReplaceMode returns true, since updateSelectedPath then fills a slot
                    // instead of adding one.
                    if (existingCount + getSelectedCount() + selectionLock.size() >= maxSelectCount) {
                        String text = getResources().getString(R.string.cc, String.valueOf(maxSelectCount));
                        int spaceId = DimensionUtils.dpToPx(CollageMakerApplication.getAppContext(), 161.0F);
                        ToastUtils.showToast(text, 0, spaceId);
                        return;
                    }
                }
            }
        }
        // action items go to the callback
        if (item.isActionItem()) {
            // Action items are handed over by their type before any file checks.
            callback.setIndex(item.getActionType());
            return;
        }
        // check to avoid this image damaged
        int isValid = 0;
        String filePath = item.getFilePath();
        // Decodes only the header: with inJustDecodeBounds set no pixels are loaded, and
        // BitmapFactory leaves width and height at -1 and the MIME type null when it cannot read
        // the file.
        if (FileUtils.fileExists(filePath)) {
            // only check image damage
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, opts);
            // make sure loading success
            if (opts.outHeight != -1 && opts.outWidth != -1 && opts.outMimeType != null) {
                isValid = 1;
            }
        }
        // A missing or unreadable file shows a toast and is not selected.
        if (isValid == 0) {
            String str = getResources().getString(R.string.kl);
            CustomToast.makeText(getContext(), str, Toast.LENGTH_SHORT).show();
            return;
        }



        // replace the path at the callback's index
        if (c_2.isReplaceMode(adapter.getColumnLimit())) {
            // Returns before selectItem, so in replace mode the adapter's own selection order is
            // not touched.
            updateSelectedPath(item.getFilePath());
            return;
        }
        MediaFileInfo photoPath = (MediaFileInfo) this.adapter.getItem(pos);
        if (!singleMode && callback != null) {

            final String photoRootName = this.adapter.getPath();
            Logger.info("MultiSelectGalleryGroupView", "displayPictureWhenClickItem photoRootName = " + photoRootName);

            // selectedOrder is the item's order after the click; zero or less means it is not
            // selected, which picks the plain ripple and hides the order text and check icon.
            int selectedOrder = this.adapter.selectItem(pos);
            boolean editing = callback.hasItems();

            // The clicked view can be null; then only the selection data changes.
            if (view != null) {
                RippleImageView riv = (RippleImageView) view.findViewById(R.id.ll);
                ImageView checkIcon = (ImageView) view.findViewById(R.id.ln);
                TextView oderTxtView = (TextView) view.findViewById(R.id.lj);

                ViewUtils.setRippleColor(riv, selectedOrder <= 0 ? R.color.kn : R.drawable.f0);
                ViewUtils.setTextIfNotEmpty(oderTxtView, String.valueOf(selectedOrder));
                ViewUtils.setVisibleOrGone(checkIcon, scrollEnabled && editing && selectedOrder > 0);
                ViewUtils.setVisibleOrGone(oderTxtView, !selectionLocked && editing && selectedOrder > 0);
                // click behavior
                OnClickListener imageListener = new GalleryAdapter.ItemClickListener(this, photoPath.getFilePath(), pos);
                if (checkIcon != null) {
                    checkIcon.setOnClickListener(imageListener);
                }
            }

            // If the selection is locked, the mode is edit or the view is not busy, the
            // click goes to the callback as a deselect and the selection state here is left as it
            // is.
            if (selectionLocked || AppConfig.isEditMode() || !this.busy) {
                callback.onDeselect(photoPath.getFilePath());
            } else {

                // keep the current folder's selection
                List<MediaFileInfo> selectedItems = this.adapter.getSelectedItems();
                if (photoRootName != null) {
                    folderImages.put(photoRootName, selectedItems);
                }

                // save current pic path and folder status
                String path = photoPath.getFilePath();

                // Appended without a duplicate check, so one path can appear more than once;
                // updateItemView removes one occurrence per deselect.
                folderNames.add(path);

                // record selected folders
                MediaFileInfo selected = this.adapter.getSelectedItemAt(pos);
                // Each pick is mirrored under the other key: a pick made in "/Recent" is filed
                // under the image's parent folder, and a pick made in any other folder is filed
                // under "/Recent". When isSelectable returns false, the count for the path is
                // lowered through decrementPathCount instead.
                if (TextUtils.equals(photoRootName, "/Recent")) {
                    if (this.adapter.isSelectable(pos)) {
                        addToFolderMap(selected, false);
                    } else {
                        decrementPathCount(path);
                    }
                } else {
                    if (this.adapter.isSelectable(pos)) {
                        addToFolderMap(selected, true);
                    } else {
                        decrementPathCount(path);
                    }
                }

                // Passes the full list of picked paths and the path just added.
                callback.removePath(getSelectedPaths(), path);
            }
        }
    }

    public void addSelectedPath(String path) {
        // Skips paths already present, unlike the grid click, which appends every pick.
        if (!folderNames.contains(path)) {
            folderNames.add(path);
        }
    }

    public int getSelectedCount() {
        return folderNames != null ? folderNames.size() : 0;
    }

    public void recreateAdapter() {
        // Only in landscape: the adapter is rebuilt with the old column limit, and the selection
        // marks come back when selectDefaultFolder calls showFolder, which re-applies
        // folderImages.
        if (DimensionUtils.isLandscape(getContext())) {
            int columnCount = adapter.getColumnLimit();
            adapter = new GalleryAdapter(getContext(), this);
            adapter.setColumnLimit(columnCount);
            gridView.setNumColumns(adapter.getColumnCountLandscape());
            gridView.setAdapter(adapter);
            selectDefaultFolder();
        }
    }

    public void selectDefaultFolder() {
        if (groupedItems != null && groupedItems.size() > 0) {
            // get last remembered folder
            String lastFolder = AppPreferences.getRecentPhotoFolder(getContext());
            // Falls back to the first key in sorted order when no folder was remembered or the
            // remembered one is no longer in the map.
            if (TextUtils.isEmpty(lastFolder) || !groupedItems.containsKey(lastFolder)) {
                lastFolder = groupedItems.firstKey();
            }

            showFolder(lastFolder, groupedItems.get(lastFolder));
        }
    }

    public void setSelectionLocked(boolean locked) {
        selectionLocked = locked;
    }

    public void setBottomMargin(int margin) {
        if (mediaFoldersView != null) {
            mediaFoldersView.setBottomMargin(margin);
        }

        if (loadingContainer != null) {
            // Only a visible loading overlay is moved; a hidden one keeps its old margin.
            if (ViewUtils.isViewShown(loadingContainer)) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) loadingContainer.getLayoutParams();
                lp.bottomMargin = margin;
                loadingContainer.setLayoutParams(lp);
            }
        }
    }

    public void resetGallery() {
        if (galleryLoader != null) {
            // Drops cached thumbnails, stops any running scan and detaches this view from
            // GalleryController before closing the folder panel.
            galleryLoader.clearCache();
        }
        GalleryController.getInstance(this).cancelScan();
        GalleryController.getInstance(this).setListener(null);

        hideFolders();
    }

    public void refreshFolders() {
        // Later thumbnail loads skip the memory cache and use the disk cache.
        galleryLoader.setMemoryCacheEnabled(false);
        galleryLoader.setDiskCacheEnabled(true);

        hideFolders();
    }

    public void setSingleMode(boolean singleMode) {
        this.singleMode = singleMode;
    }

    @Override
    protected void bindViews(View view) {

        loadingContainer = (FrameLayout) view.findViewById(R.id.ti);
        progressView = (CircularProgressView) view.findViewById(R.id.td);

        // bind views
        this.gridView = (GridView) view.findViewById(R.id.lw);

        this.headerView = inflate(getContext(), R.layout.dj, null);
        headerGridView = (HeaderGridView) gridView;
        int topOffset = getTopOffset();
        // The header row gets the height from getTopOffset; with an offset of zero no header is
        // added.
        if (topOffset > 0) {
            headerGridView.addHeaderView(this.headerView);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) headerView.getLayoutParams();
            lp.height = topOffset;
            headerView.setLayoutParams(lp);
        }
        View folderPanel = findViewById(R.id.qp);
        mediaFoldersView = (MediaFoldersView) findViewById(R.id.qq);
        // setDataSource ignores a null loader, so galleryLoader has to be set before this runs or
        // the folder panel gets no adapter.
        mediaFoldersView.setDataSource(galleryLoader);
        if (topOffset > 0) {
            // The folder panel starts below the header by the same offset, and its list loses its
            // bottom margin.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) folderPanel.getLayoutParams();
            lp.topMargin = topOffset;
            folderPanel.setLayoutParams(lp);
            mediaFoldersView.setBottomMargin(0);
        }

        this.folderIconView = (ImageView) headerView.findViewById(R.id.cr);
        this.titleView = (TextView) headerView.findViewById(R.id.ko);
        ViewUtils.setRobotoMediumFont(getContext(), titleView);

        this.adapter = new GalleryAdapter(getContext(), this);
        // The column count comes from the adapter's landscape setting, here and in
        // recreateAdapter.
        gridView.setNumColumns(this.adapter.getColumnCountLandscape());
        gridView.setAdapter(this.adapter);
        View ev = view.findViewById(R.id.kx);
        // The empty view is attached and then hidden right away.
        gridView.setEmptyView(ev);
        ev.setVisibility(View.GONE);

        // The header stays hidden until setGroups applies titleVisible.
        ViewUtils.setVisibleOrGone(headerView, false);

        if (this.headerView != null) {
            this.headerView.setOnClickListener(this);
        }

        gridView.setOnItemClickListener(this);
        gridView.setOnScrollListener(this);
    }

    protected void insertPathIntoFolders(TreeMap<String, List<MediaFileInfo>> folderImages) {
        Logger.debug("MultiSelectGalleryGroupView", "Insert a path:" + currentPath);

        // Needs both a map and a current path; otherwise the folders are left unchanged.
        if (folderImages == null || TextUtils.isEmpty(currentPath)) {
            return;
        }

        Set<String> folders = folderImages.keySet();
        String saveFolder = AppPreferences.savePath(getContext());
        Iterator<String> it = folders.iterator();

        while (it.hasNext()) {
            String folderName = it.next();
            // Only the save folder, compared ignoring case, and any key containing "/Recent"
            // receive the current path.
            if (!folderName.equalsIgnoreCase(saveFolder)
                    && !folderName.contains("/Recent")) {
                continue;
            }

            List<MediaFileInfo> images = folderImages.get(folderName);
            // Inserted at index 1 so the entry at index 0 stays first, and MediaFoldersView takes
            // index 1 as a folder's cover. The contains check stops a repeat call from adding it
            // twice.
            MediaFileInfo mci = new MediaFileInfo(currentPath, 0);
            if (images != null && !images.contains(mci)) {
                Logger.debug("MultiSelectGalleryGroupView", "Insert a MediaFileInfo");
                images.add(1, mci);
            }
        }
    }

    @Override
    public void setGroups(TreeMap<String, List<MediaFileInfo>> folderImages) {
        Logger.debug("MultiSelectGalleryGroupView", "onScannedMediaResult");
        // With scrollEnabled set, the Google Photos entry is removed from the caller's map before
        // the map is stored.
        if (scrollEnabled) {
            folderImages.remove("/Google Photos");
        }

        this.groupedItems = folderImages;
        // Runs before updateFolders so that folder covers and counts include the inserted current
        // path.
        insertPathIntoFolders(folderImages);

        this.mediaFoldersView.updateFolders(folderImages);
        this.mediaFoldersView.setFolderListener(this);

        if (folderImages.size() > 0) {
            // get last remembered folder
            String lastFolder = AppPreferences.getRecentPhotoFolder(getContext());
            if (TextUtils.isEmpty(lastFolder) || !folderImages.containsKey(lastFolder)) {
                // Same fallback as selectDefaultFolder: the first key in sorted order when the
                // remembered folder is missing.
                lastFolder = folderImages.firstKey();
            }

            showFolder(lastFolder, folderImages.get(lastFolder));
        }

        ViewUtils.setVisibleOrGone(headerView, titleVisible);
    }

    @Override
    public void onFolderSelected(String folder) {
        // get current folder's path
        String path = this.adapter.getPath();
        // get selected photos in map's format
        List<MediaFileInfo> selectedItems = this.adapter.getSelectedItems();
        // An empty selection is not stored, so any older entry for this folder is kept.
        if (path != null && selectedItems.size() > 0) {
            folderImages.put(path, selectedItems);
        }

        // reset
        this.folderIconView.setImageResource(R.drawable.fs);

        // Google Photos is handed to the callback
        if (folder.equalsIgnoreCase("/Google Photos")) {
            if (callback != null) {
                callback.deleteItem(folder);
            }
            return;
        }
        // Remembered so that setGroups and selectDefaultFolder reopen this folder next time.
        AppPreferences.setRecentPhotoFolder(getContext(), folder);

        // show the selected folder's photos
        showFolder(folder, this.groupedItems.get(folder));
    }

    @Override
    public void showFolder(String path, List<MediaFileInfo> items) {

        // Stored for getPreferredHeight; a null list counts as zero items.
        this.totalItemCount = items != null ? items.size() : 0;
        ViewUtils.setVisibleOrGone(loadingContainer, false);
        ViewUtils.setVisibleOrGone(progressView, false);

        String folder = FileUtils.getFileName(path);
        this.titleView.setText(folder);
        this.adapter.setItems(path, items);

        List<MediaFileInfo> mapping = this.folderImages.get(path);

        // For recent photo folder
        if (TextUtils.equals(path, "/Recent") && mapping == null) {
            mapping = new ArrayList<>();
            Collection<List<MediaFileInfo>> valueList = folderImages.values();
            for (List<MediaFileInfo> list : valueList) {
                for (MediaFileInfo info : list) {
                    if (items.contains(info)) {
                        mapping.add(info);
                    }
                }
            }
        }

        // Re-applies the stored or gathered selection to the adapter after setItems.
        this.adapter.addAllSelected(mapping);
        this.adapter.notifyDataSetChanged();

        if (gridView != null && !scrollEnabled) {
            // From API 21 setSelectionFromTop jumps to the first row at once; older versions
            // scroll there smoothly.
            boolean isSupportScroll = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
            if (isSupportScroll) {
                gridView.setSelectionFromTop(0, 0);
            } else {
                this.gridView.smoothScrollToPosition(0);
            }
        }

        if (callback != null) {
            // The callback hears about every folder shown, including the first one opened by
            // setGroups.
            callback.deleteItem(path);
        }
    }

    public void updateSelectedPath(String path) {
        // callback.getCount gives the slot to fill. Inside the list it replaces that slot, or
        // returns early when the slot already holds this path; past the end it appends. With no
        // callback nothing changes. Example: list [a, b], count 1 and path c give [a, c], then
        // onSelect(c).
        int index = callback != null ? callback.getCount() : -1;
        if (index >= 0) {
            if (index < folderNames.size()) {
                if (TextUtils.equals(path, folderNames.get(index))) {
                    return;
                }
                folderNames.remove(index);
                folderNames.add(index, path);
            } else {
                folderNames.add(path);
            }
            callback.onSelect(path);
        }
    }

    public void updateItemView(String selectedPath, final int position) {

        // indexOfPath gives the adapter index, and the child view is found by adding the header
        // cells and subtracting the first visible position. Example: index 10, four header cells
        // and first visible position 8 give child 6. A cell scrolled out of view yields no child,
        // and then only the data is updated.
        int itemID = this.adapter.indexOfPath(selectedPath);
        GalleryBaseAdapter.ViewHolder vh = null;
        if (this.gridView != null) {
            int first = this.gridView.getFirstVisiblePosition();

            int topOffset = headerGridView.getHeaderViewCount() * gridView.getNumColumns();
            int wanted = itemID - first + topOffset;

            if (wanted >= 0 && this.gridView.getChildAt(wanted) != null) {
                View view = this.gridView.getChildAt(wanted);
                Object o = view.getTag();
                if (o instanceof GalleryBaseAdapter.ViewHolder) {
                    vh = (GalleryBaseAdapter.ViewHolder) view.getTag();
                }
            }
        }

        // find current item
        MediaFileInfo selectedFile = this.adapter.getSelectedItemAt(itemID);
        // decrease the selection count
        decrementPathCount(selectedPath);

        // update cornerSign
        if (vh != null && selectedFile != null) {

            ViewUtils.setVisibleOrGone(vh.selectIcon, scrollEnabled && selectedFile.isSelected());
            ViewUtils.setVisibleOrGone(vh.countText, selectedFile.isSelected());
            RippleImageView riv = vh.thumbnail;
            int color = selectedFile.isSelected() ? R.drawable.f0 : R.color.kn;
            if (riv != null) {
                riv.setForegroundResource(color);
            }
            ViewUtils.setTextIfNotEmpty(vh.countText, String.valueOf(selectedFile.getSelectedCount()));
        }

        // remove paths
        if (position > -1 && position < folderNames.size() && selectedPath.equalsIgnoreCase(folderNames.get(position))) {
            folderNames.remove(position);
        } else {
            int lastIndex = folderNames.lastIndexOf(selectedPath);
            if (lastIndex >= 0) {
                folderNames.remove(lastIndex);
            }
        }
    }

    public void decrementPathCount(String path) {
        // The key is the parent folder's absolute path, or the file's own path when it has no
        // parent, matching how addToFolderMap and restoreSelectedPaths file entries.
        File imgFile = new File(path);
        File folderFile = imgFile.getParentFile();
        String absolutePath = null;

        if (folderFile != null) {
            absolutePath = folderFile.getAbsolutePath();
        } else {
            absolutePath = imgFile.getAbsolutePath();
        }

        MediaFileInfo newInfo = null;

        List<MediaFileInfo> imagesByRegularPath = folderImages.get(absolutePath);
        if (imagesByRegularPath != null) {
            // Matched through MediaFileInfo equality against a fresh entry for the path.
            int itemIndex = imagesByRegularPath.indexOf(new MediaFileInfo(path, 0));

            if (itemIndex >= 0 && itemIndex < imagesByRegularPath.size()) {
                newInfo = imagesByRegularPath.get(itemIndex);
                int newOrder = newInfo.getSelectedCount() - 1;
                // Counts are floored at zero: a count of 1 becomes 0, and a count already at 0
                // stays 0.
                newInfo.setSelectedCount(newOrder > 0 ? newOrder : 0);

                this.adapter.removeIfUnselected(newInfo);

                // An entry no longer selected leaves the list, and a folder with no entries left
                // leaves the map, so the key set stays the set of folders that hold picks.
                if (!newInfo.isSelected()) {
                    imagesByRegularPath.remove(itemIndex);
                }

                if (imagesByRegularPath.size() == 0) {
                    folderImages.remove(absolutePath);
                }
            }
        }

        List<MediaFileInfo> imagesByKutPath = folderImages.get("/Recent");

        // The "/Recent" copy is updated only when the entry was found under its folder. It takes
        // the new select state and is dropped the same way, along with an emptied "/Recent" key.
        if (newInfo != null && imagesByKutPath != null) {
            if (imagesByKutPath.size() > 0) {

                int itemIndex = imagesByKutPath.indexOf(newInfo);

                if (itemIndex >= 0 && itemIndex < imagesByKutPath.size()) {
                    MediaFileInfo kutInfo = imagesByKutPath.get(itemIndex);
                    kutInfo.copySelectState(newInfo);
                    if (!kutInfo.isSelected()) {
                        imagesByKutPath.remove(itemIndex);
                    }

                    if (imagesByKutPath.size() == 0) {
                        folderImages.remove("/Recent");
                    }
                }
            }
        }

        // The folder panel marks exactly the keys left in folderImages.
        mediaFoldersView.setSelectedFolders(folderImages.keySet());
    }

    public void restoreSelectedPaths(List<String> paths) {
        // A null or empty list changes nothing, so the previous selection is kept.
        if (paths != null && paths.size() > 0) {
            folderNames.clear();
            // folderNames takes every given path, even those skipped below for being empty or
            // missing on disk.
            folderNames.addAll(paths);
            folderImages.clear();

            MediaFileInfo newInfo = null;
            for (String path : paths) {
                if (!TextUtils.isEmpty(path) && FileUtils.fileExists(path)) {
                    File imgFile = new File(path);
                    File folderFile = imgFile.getParentFile();
                    String absolutePath = null;

                    if (folderFile != null) {
                        absolutePath = folderFile.getAbsolutePath();
                    } else {
                        absolutePath = imgFile.getAbsolutePath();
                    }

                    List<MediaFileInfo> filePaths = folderImages.get(absolutePath);

                    if (filePaths == null) {
                        filePaths = new ArrayList<>();
                        folderImages.put(absolutePath, filePaths);
                    }

                    newInfo = new MediaFileInfo(path, 0);
                    int itemIndex = filePaths.indexOf(newInfo);

                    // Each occurrence raises the count by one, so a path listed twice ends with a
                    // count of 2 under its folder.
                    if (itemIndex < 0) {
                        newInfo.setSelectedCount(newInfo.getSelectedCount() + 1);
                        filePaths.add(newInfo);
                    } else {
                        newInfo = filePaths.get(itemIndex);
                        newInfo.setSelectedCount(newInfo.getSelectedCount() + 1);
                    }

                    // A separate entry goes under "/Recent"; an existing "/Recent" entry takes its
                    // select state, so both keys end up with the same count.
                    MediaFileInfo kutInfo = new MediaFileInfo(newInfo);

                    if (folderImages.get("/Recent") != null) {
                        List<MediaFileInfo> filePathsForKut = folderImages.get("/Recent");

                        itemIndex = filePathsForKut.indexOf(kutInfo);

                        if (itemIndex < 0) {
                            filePathsForKut.add(kutInfo);
                        } else {
                            filePathsForKut.get(itemIndex).copySelectState(kutInfo);
                        }

                    } else {
                        List<MediaFileInfo> filePathsForKut = new ArrayList<>();

                        filePathsForKut.add(kutInfo);

                        folderImages.put("/Recent", filePathsForKut);
                    }
                }
            }
        }
    }
    /**
     * isFolderFilePath false files the entry under the image's parent folder, and true files it
     * under "/Recent". A new MediaFileInfo built from photoPath is stored, but an existing equal
     * entry takes its select state instead of a second entry being added. A null entry is ignored.
     */
    private void addToFolderMap(MediaFileInfo photoPath, boolean isFolderFilePath) {
        if (photoPath == null) {
            return;
        }
        String folder;

        if (!isFolderFilePath) {
            File imgFile = new File(photoPath.getFilePath());
            File folderFile = imgFile.getParentFile();

            if (folderFile != null) {
                folder = folderFile.getAbsolutePath();
            } else {
                folder = imgFile.getAbsolutePath();
            }

        } else {
            folder = "/Recent";
        }

        MediaFileInfo kutInfo = new MediaFileInfo(photoPath);

        if (folderImages.get(folder) != null) {
            List<MediaFileInfo> filePathsForKut = folderImages.get(folder);

            int itemIndex = filePathsForKut.indexOf(kutInfo);

            if (itemIndex < 0) {
                filePathsForKut.add(kutInfo);

            } else {
                filePathsForKut.get(itemIndex).copySelectState(kutInfo);
            }
        } else {

            List<MediaFileInfo> filePathsForKut = new ArrayList<>();

            filePathsForKut.add(kutInfo);

            folderImages.put(folder, filePathsForKut);

        }
    }

    /**
     * Called when an item is deselected
     *
     * @param path        deselected file's path
     * @param folderIndex index of the path in the selected paths
     */
    @Override
    public void onItemDeselected(String path, int folderIndex) {
        // Outside template mode, with scrollEnabled on, the last selected image cannot be removed.
        if (!AppConfig.isTemplateMode() && scrollEnabled && folderNames.size() == 1) {
            Logger.debug("MultiSelectGalleryGroupView", "Reduce failed, selectedFilePaths.size() = 1 on edit page");
            return;
        }

        // Updates the cell, the folder counts and folderNames before the callback gets the
        // shortened list.
        updateItemView(path, folderIndex);

        if (callback != null) {
            // Passes the remaining picked paths and the one just removed.
            callback.addPath(getSelectedPaths(), path);
        }
    }
}
