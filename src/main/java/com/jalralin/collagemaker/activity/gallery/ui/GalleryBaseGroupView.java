/*
 * Shows device images in a grid, one folder at a time, with a panel for picking the folder;
 * subclasses supply the layout through loadDefaults and bind its views in bindViews. Media groups
 * arrive from GalleryController through setGroups, which fills the folder panel and opens a first
 * folder. Switching folders goes through onFolderSelected and showFolder, and the shared
 * folderImages map keeps each folder's selected items across switches. The folder panel opens and
 * closes through toggleFolders and hideFolders, which also swap the folder icon and enable or
 * disable the edit callback.
 */
package com.jalralin.collagemaker.activity.gallery.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalralin.baseutils.cache.ImageCache.CacheConfig;
import com.jalralin.collagemaker.activity.callback.ListEditCallback;
import com.jalralin.collagemaker.activity.gallery.adapter.GalleryBaseAdapter;
import com.jalralin.collagemaker.activity.gallery.adapter.GalleryController;
import com.jalralin.collagemaker.activity.gallery.adapter.GalleryController.GalleryChangeListener;
import com.jalralin.collagemaker.activity.gallery.adapter.ThumbnailLoader;
import com.jalralin.collagemaker.activity.widget.HeaderGridView;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.appdata.MediaFileInfo;
import com.jalralin.collagemaker.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import photocollage.photoeditor.photocollageeditos.R;
import com.jalralin.baseutils.file.DimensionUtils;

public abstract class GalleryBaseGroupView extends LinearLayout implements FolderSelectListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener, View.OnClickListener, GalleryChangeListener {
    protected int layoutId;
    protected TextView titleView;
    protected GridView gridView;
    protected View headerView;
    protected ImageView folderIconView;
    protected int itemSize;
    protected GalleryBaseAdapter adapter;
    protected MediaFoldersView mediaFoldersView;
    protected ThumbnailLoader galleryLoader;
    protected TreeMap<String, List<MediaFileInfo>> groupedItems;
    protected ListEditCallback callback;
    private Animation showAnimation;
    private Animation hideAnimation;
    protected String currentPath = "";
    protected boolean titleVisible = true;
    protected boolean busy = false;
    protected boolean scrollEnabled = false;
    /**
     * Maps a folder path to the items that were selected in it when the user left it, so the
     * selection comes back when the folder is shown again.
     */
    protected Map<String, List<MediaFileInfo>> folderImages = new HashMap<>();
    protected ArrayList<String> folderNames = new ArrayList<>();

    public GalleryBaseGroupView(Context context) {
        super(context);
        this.initAttributes(context, (AttributeSet)null);
    }

    protected abstract void bindViews(View rootView);

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /**
     * Runs inside the superclass constructor, so a subclass's field initializers have not run yet
     * when loadDefaults and bindViews are called.
     */
    protected void initAttributes(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");
        if(attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.f);
            // The default of 100 px applies only when attributes are given; with no attributes
            // itemSize stays 0 unless loadDefaults sets it.
            this.itemSize = typedArray.getDimensionPixelSize(1, 100);
            this.titleVisible = typedArray.getBoolean(2, true);
        }

        // Must come before inflate because it supplies layoutId; because it runs after the styled
        // attributes are read, it may overwrite them.
        this.loadDefaults();
        View rootView = inflater.inflate(this.layoutId, this);
        DimensionUtils.getDisplayMetrics(context);
        this.getResources().getDimensionPixelSize(R.dimen.hx);
        boolean isHN = CacheConfig.enabled;
        context.getResources().getString(R.string.m7);
        this.galleryLoader = new ThumbnailLoader(this.getContext());

        // If loading fails, the exception is only printed and the animation fields stay null.
        try {
            this.showAnimation = AnimationUtils.loadAnimation(context, R.anim.ao);
            this.hideAnimation = AnimationUtils.loadAnimation(context, R.anim.au);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after inflation so the subclass can look up views in the inflated tree.
        this.bindViews(rootView);
    }

    protected abstract void loadDefaults();

    public void setCurrentPath(String path) {
        this.currentPath = path;
    }

    public ThumbnailLoader getGalleryLoader() {
        return this.galleryLoader;
    }

    public void hideFolders() {
        // Does nothing when the panel is already hidden, so the icon reset and the callback call
        // run only on a real close.
        if(this.isFoldersShown()) {
            if(this.folderIconView != null) {
                this.folderIconView.setImageResource(R.drawable.fs);
            }

            ViewUtils.setVisibilityIfChanged(this.mediaFoldersView, View.GONE);
            ViewUtils.startAnimationSafe(this.mediaFoldersView, this.hideAnimation);
            if(this.callback != null) {
                this.callback.setEnabled(false);
            }
        }

    }

    public boolean isFoldersShown() {
        return ViewUtils.isViewShown(this.mediaFoldersView);
    }

    public void reload() {
        this.loadImages();
        // Disk caching is switched off for the thumbnail loader after the reload starts.
        this.galleryLoader.setDiskCacheEnabled(false);
    }

    @Override
    public void onFolderPanelClosed() {
        this.folderIconView.setImageResource(R.drawable.fs);
        if(this.callback != null) {
            this.callback.setEnabled(false);
        }

    }

    public void closeFolders() {
        this.hideFolders();
    }

    public void toggleFolders() {
        if(!this.isFoldersShown()) {
            ViewUtils.setVisibilityIfChanged(this.mediaFoldersView, View.VISIBLE);
            ViewUtils.startAnimationSafe(this.mediaFoldersView, this.showAnimation);
            this.folderIconView.setImageResource(R.drawable.ft);
            // Passes the folders that have a remembered selection, so the panel can mark them.
            this.mediaFoldersView.setSelectedFolders(this.folderImages.keySet());
            if(this.callback != null) {
                this.callback.setEnabled(true);
            }
        } else {
            this.folderIconView.setImageResource(R.drawable.fs);
            this.hideFolders();
        }

    }

    /**
     * A view that already holds the groups shows the folder remembered by GalleryController first
     * (a new view, such as the editor's gallery opened while the picker still lives, gets it with
     * the groups); the listener is registered before loading, so the groups callback is not missed.
     */
    public void loadImages() {
        if(GalleryController.hasSelectedFolder() && this.groupedItems != null) {
            this.onFolderSelected(GalleryController.getSelectedFolder());
        }

        GalleryController.getInstance(this).addListener(this);
        GalleryController.getInstance(this).loadMedia("image/*");
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Value 1 is AbsListView's touch-scroll state, so the folder panel closes as soon as the
        // user starts dragging the grid.
        if(scrollState == 1) {
            this.hideFolders();
        }

    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
    }

    @Override
    public void onPageChanged(int page) {
    }

    @Override
    public void onFolderSelected(String folderName) {
        String currentFolderName = this.adapter.getPath();
        if(currentFolderName != null) {
            // Saves the outgoing folder's selection under its path before the adapter is refilled
            // with the new folder.
            this.folderImages.put(currentFolderName, this.adapter.getSelectedItems());
        }

        this.folderIconView.setImageResource(R.drawable.fs);
        // If the name is not a key of groupedItems, the lookup yields null and that null goes to
        // the adapter.
        this.showFolder(folderName, this.groupedItems.get(folderName));
    }

    public void setCallback(ListEditCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setGroups(TreeMap<String, List<MediaFileInfo>> items) {
        this.groupedItems = items;
        this.mediaFoldersView.updateFolders(items);
        this.mediaFoldersView.setFolderListener(this);
        if(items.size() > 0) {
            String folder = AppPreferences.getRecentPhotoFolder(this.getContext());
            // Falls back to the TreeMap's first key, the lowest in sort order, when no recent
            // folder is stored or it no longer exists; for example, with keys "/a/Camera" and
            // "/b/Download" and a stored "/c/Old", "/a/Camera" is shown.
            if(TextUtils.isEmpty(folder) || !items.containsKey(folder)) {
                folder = items.firstKey();
            }

            this.showFolder(folder, items.get(folder));
        }

        // The folder header is made visible in every case, whether or not any folder exists.
        ViewUtils.setVisibilityIfChanged(this.headerView, View.VISIBLE);
    }

    @Override
    public void onLoadStart() {
    }

    protected void showFolder(String folderName, List<MediaFileInfo> items) {
        // Uses only the last path segment as the title, so "/storage/DCIM/Camera" shows "Camera",
        // a name without a slash is shown unchanged, and a name ending in "/" gives an empty
        // title.
        String folderTitle = folderName.contains("/")?folderName.substring(folderName.lastIndexOf("/") + 1):folderName;
        this.titleView.setText(folderTitle);
        this.adapter.setItems(folderName, items);
        // This is null for a folder that has never been left with a saved selection, and that null
        // is passed to the adapter.
        List<MediaFileInfo> selectedSet = this.folderImages.get(folderName);
        this.adapter.addAllSelected(selectedSet);
    }

    public void scrollToFolder(String folderName) {
        // Scrolling happens only for a non-empty name, with scrollEnabled set and a grid present.
        if(!TextUtils.isEmpty(folderName) && this.scrollEnabled && this.gridView != null) {
            int position = this.getPosition(folderName);
            // header rows occupy a full row of cells each
            int headerViewHeight = 0;
            if(this.gridView instanceof HeaderGridView) {
                HeaderGridView headerGV = (HeaderGridView)this.gridView;
                headerViewHeight = headerGV.getHeaderViewCount() * headerGV.getNumColumns();
            }

            // For example, with one header and 4 columns the offset is 4, so folder position 10
            // scrolls to grid position 14.
            this.gridView.smoothScrollToPosition(position + headerViewHeight);
        }

    }

    public int getPosition(String folderName) {
        // Returns 0 when there is no adapter, which points at the start of the grid.
        return this.adapter != null?this.adapter.indexOfPath(folderName):0;
    }

    public void selectPosition(int position) {
        if(this.adapter != null) {
            // The given position is passed to the adapter as its column limit.
            this.adapter.setColumnLimit(position);
        }

    }

    public GalleryBaseGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initAttributes(context, attrs);
    }

    public GalleryBaseGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initAttributes(context, attrs);
    }

    /**
     * LinearLayout's four-argument constructor exists only from API level 21 onward.
     */
    @TargetApi(21)
    public GalleryBaseGroupView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.initAttributes(context, attrs);
    }
}
