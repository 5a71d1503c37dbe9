/*
 * List adapter for folder rows. setFolders supplies the list, and getView binds each row with a
 * name, a count, a selection divider and a thumbnail loaded through the shared ThumbnailLoader.
 * markSelectedFolders flags the rows whose path is in a given set. Two fixed paths get special
 * rows: one shows an icon in place of its thumbnail and count, the other takes its name from a
 * string resource. Neither setFolders nor markSelectedFolders calls notifyDataSetChanged, so the
 * caller has to refresh the list after them.
 */
package com.jalralin.collagemaker.activity.gallery.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.jalralin.baseutils.file.FileUtils;

import java.util.List;
import java.util.Set;

import photocollage.photoeditor.photocollageeditos.R;

public class FolderAdapter extends BaseAdapter {
    /**
     * Cached row views, stored as the row's tag so a recycled row skips the findViewById lookups.
     */
    private final class FolderViewHolder {
        ImageView thumbnail;
        TextView nameText;
        AppCompatImageView lockIcon;
        TextView countText;
        View divider;
    }
    private Context context;
    private int thumbSize;
    private ThumbnailLoader thumbnailLoader;
    private List<FolderInfo> folders;

    public FolderAdapter(Context context, ThumbnailLoader thumbnailLoader) {
        super();
        this.context = context;
        // Thumbnails are requested square, at this dimension in pixels.
        this.thumbSize = context.getResources().getDimensionPixelSize(R.dimen.nn);
        this.thumbnailLoader = thumbnailLoader;
    }

    public void setFolders(List<FolderInfo> folders) {
        this.folders = folders;
    }

    @Override
    public int getCount() {
        return this.folders == null ? 0 : this.folders.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns an empty string rather than null when no list is set.
        return this.folders == null ? "" : this.folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FolderAdapter.FolderViewHolder holder;
        if(convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.ed, null);
            holder = new FolderViewHolder();
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.t4);
            holder.lockIcon = (AppCompatImageView) convertView.findViewById(R.id.lv);
            holder.nameText = (TextView) convertView.findViewById(R.id.t5);
            holder.nameText.setTextDirection(View.TEXT_DIRECTION_LOCALE);
            holder.countText = (TextView) convertView.findViewById(R.id.t6);
            holder.divider = convertView.findViewById(R.id.vm);
            convertView.setTag(holder);
        }
        else {
            holder = (FolderViewHolder) convertView.getTag();
        }

        if(position >= 0 && position <= this.folders.size() - 1) {
            FolderInfo folder = this.folders.get(position);
            String folderPath = folder.getPath();
            // The shown count is one less than the folder's count, so a count of 5 displays as 4.
            String countText = String.valueOf(folder.getCount() - 1);
            // This fixed path gets an icon row with no count, divider or thumbnail.
            if(folderPath.equalsIgnoreCase("/Google Photos")) {
                holder.nameText.setText(FileUtils.getFileName(folderPath));
                holder.lockIcon.setImageResource(R.drawable.a29);
                holder.countText.setVisibility(View.INVISIBLE);
                holder.divider.setVisibility(View.INVISIBLE);
                holder.thumbnail.setVisibility(View.GONE);
                holder.lockIcon.setVisibility(View.VISIBLE);
            }
            else {
                // Undoes the icon row's visibilities, since this view may be recycled from such a
                // row.
                holder.thumbnail.setVisibility(View.VISIBLE);
                holder.lockIcon.setVisibility(View.GONE);
                if(folderPath.equalsIgnoreCase("/Recent")) {
                    holder.nameText.setText(R.string.m7);
                }
                else {
                    holder.nameText.setText(FileUtils.getFileName(folderPath));
                }

                holder.countText.setVisibility(View.VISIBLE);
                holder.countText.setText(countText);
                // 0 and 4 are View.VISIBLE and View.INVISIBLE, so a hidden divider keeps its
                // space.
                int dividerVisibility = folder.isSelected() ? 0 : 4;
                holder.divider.setVisibility(dividerVisibility);
                this.thumbnailLoader.loadThumbnail(folder.getCoverPath(), holder.thumbnail, this.thumbSize, this.thumbSize);
            }
        }

        return convertView;
    }

    /**
     * A null set, a null list or an empty list change nothing, while an empty set clears every
     * mark.
     */
    public void markSelectedFolders(Set<String> set) {
        if(set == null) {
        }
        else if(this.folders == null) {
        }
        else if(this.folders.size() <= 0) {
        }
        else if(set.size() == 0) {
            for(FolderInfo folder : this.folders) {
                folder.setSelected(false);
            }
        }
        else {
            for(FolderInfo folder : this.folders) {
                // A miss marks the folder false, but a later match in the same set sets it true
                // and stops the loop, so the folder ends selected exactly when any path in the set
                // matches.
                for(String selectedPath : set) {
                    if(TextUtils.equals(folder.getPath(), selectedPath)) {
                        folder.setSelected(true);
                        break;
                    }

                    folder.setSelected(false);
                }
            }
        }
    }

    /**
     * Returns null for a negative or too large position and for a null entry.
     */
    public String getFolderPath(int position) {
        String folderPath = null;
        if(position < 0) {
        }
        else if(position >= this.folders.size()) {
        }
        else {
            FolderInfo folder = this.folders.get(position);
            if(folder == null) {
            }
            else {
                folderPath = folder.getPath();
            }
        }

        return folderPath;
    }
}
