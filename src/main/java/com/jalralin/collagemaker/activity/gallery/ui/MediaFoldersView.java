/*
 * Displays the folders of a scanned gallery as a list and reports a tapped folder to a
 * FolderSelectListener. setDataSource must first receive a non-null loader, since it creates the
 * FolderAdapter that updateFolders and setSelectedFolders use. updateFolders fills the list from
 * the folder-keyed map, and setSelectedFolders marks the folders that hold picks. A tap hides the
 * panel, then reports the folder, then reports the panel closed.
 */
package com.jalralin.collagemaker.activity.gallery.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalralin.collagemaker.activity.gallery.adapter.FolderAdapter;
import com.jalralin.collagemaker.activity.gallery.adapter.FolderInfo;
import com.jalralin.collagemaker.activity.gallery.adapter.ThumbnailLoader;
import com.jalralin.collagemaker.appdata.MediaFileInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import photocollage.photoeditor.photocollageeditos.R;

public class MediaFoldersView extends LinearLayout {
    private LinearLayout folderContainer;
    private ListView folderListView;
    private FolderAdapter folderAdapter;
    private FolderSelectListener folderListener;
    public MediaFoldersView(Context context) {
        super(context);
        initView(context);
    }

    public void setFolderListener(FolderSelectListener folderListener) {
        this.folderListener = folderListener;
    }

    public MediaFoldersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MediaFoldersView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public MediaFoldersView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ee, this);
        // Color 0 makes the background fully transparent.
        setBackgroundColor(0);
        folderListView = (ListView) findViewById(R.id.kq);
        folderContainer = (LinearLayout) findViewById(R.id.kp);

        this.folderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                // The panel hides before the listener runs, and when a listener is set,
                // onFolderPanelClosed is called right after onFolderSelected.
                MediaFoldersView.this.setVisibility(View.GONE);
                if (folderListener != null) {
                    String folder = folderAdapter.getFolderPath(pos);
                    folderListener.onFolderSelected(folder);
                }
                if (folderListener != null) {
                    folderListener.onFolderPanelClosed();
                }
            }
        });
    }

    public void setDataSource(ThumbnailLoader mLoader) {
        // A null loader leaves the adapter unset.
        if (mLoader == null) {
            return;
        }

        folderAdapter = new FolderAdapter(getContext(), mLoader);
        folderListView.setAdapter(folderAdapter);
    }

    public void setBottomMargin(int margin) {
        if (folderContainer != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) folderContainer.getLayoutParams();
            lp.bottomMargin = margin;
            folderContainer.setLayoutParams(lp);
        }
    }

    public void updateFolders(TreeMap<String, List<MediaFileInfo>> folderImages) {
        if (folderImages == null) {
            return;
        }

        Set<String> folders = folderImages.keySet();
        List<FolderInfo> la = new ArrayList<>();
        String GOOGLE_PHOTOS = "/Google Photos";
        // The list follows the map's sorted key order.
        for (String folder : folders) {
            // Google Photos gets an entry with only its path, with no cover and no count.
            if (folder.equalsIgnoreCase(GOOGLE_PHOTOS)) {
                FolderInfo info = new FolderInfo();
                info.setFolderPath(folder);
                la.add(info);
                continue;
            }
            List<MediaFileInfo> images = folderImages.get(folder);

            // Folders with fewer than two entries are left out. The cover is the entry at index 1
            // and the count includes every entry, so [x, y, z] gives cover y and count 3.
            if (images != null && images.size() >= 2) {
                MediaFileInfo mci = images.get(1);
                FolderInfo info = new FolderInfo();
                info.setCoverPath(mci.getFilePath());
                info.setFolderPath(folder);
                info.setImageCount(images.size());
                la.add(info);
            }
        }

        folderAdapter.setFolders(la);
    }

    public void setSelectedFolders(Set<String> folderSet) {
        // Ignored before setDataSource has created the adapter, and for a null set.
        if (folderAdapter == null) {
            return;
        }

        if (folderSet == null) {
            return;
        }

        folderAdapter.markSelectedFolders(folderSet);

        folderAdapter.notifyDataSetChanged();
    }

}
