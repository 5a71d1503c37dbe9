/*
 * Shows a list of image path strings as thumbnails in a RecyclerView and reports taps back to the
 * caller. The list given to setData is read directly by getItemCount and onBindViewHolder. Each
 * bind stores the path on its holder and asks the ThumbnailLoader for a 75dp-square thumbnail. The
 * holder's click handler reads that stored path, so a tap reaches the listener only after the
 * holder has been bound with a non-empty path.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.collagemaker.activity.gallery.adapter.ThumbnailLoader;

import java.util.ArrayList;
import java.util.List;

import photocollage.photoeditor.photocollageeditos.R;

public class ImageSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private List<String> data = new ArrayList<>();

    private ThumbnailLoader imageLoader;

    private OnItemClickListener listener;

    private int imageHeight;
    private int imageWidth;

    public interface OnItemClickListener {
        void onItemClick(String path, int pos);
    }

    public ImageSelectAdapter(Context context, ThumbnailLoader imageLoader, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.imageLoader = imageLoader;

        // Both edges come from the same 75dp value and are converted to pixels once here, so every
        // bind reuses them.
        imageWidth = DimensionUtils.dpToPx(context, 75f);
        imageHeight = DimensionUtils.dpToPx(context, 75f);
    }

    /**
     * Keeps the caller's list reference as is and does not notify the adapter, so the caller must
     * trigger a refresh; passing null makes getItemCount return 0.
     */
    public void setData(List<String> data) {
        this.data = data;
    }

    public List<String> getData() {
        return data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        return new ImageHolder(layoutInflater.inflate(R.layout.dm, parent, false), listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ImageHolder) holder).path = data.get(position);
        // The path must be stored before loading, because the click handler sends whatever path
        // was last bound to this holder.
        imageLoader.loadThumbnail(data.get(position), ((ImageHolder) holder).thumbView, imageWidth, imageHeight);

    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    public static class ImageHolder extends RecyclerView.ViewHolder {
        String path;
        ImageView clickView;
        ImageView thumbView;
        OnItemClickListener listener;

        public ImageHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            clickView = itemView.findViewById(R.id.i6);
            thumbView = itemView.findViewById(R.id.vw);

            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on an unbound holder or one with an empty path are dropped;
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the item is
                    // being removed.
                    if (listener != null && !TextUtils.isEmpty(path)) {
                        listener.onItemClick(path, getAdapterPosition());
                    }
                }
            });
        }
    }
}
