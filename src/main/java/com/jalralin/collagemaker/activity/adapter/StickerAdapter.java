/*
 * Lists cutout stickers as square cells a quarter of the display width wide, plus one fixed cell
 * at position 0 that shows a container view instead of an image. Positions are shifted by one
 * against the stickers list, so position p shows stickers[p - 1]. The constructor copies the given
 * list into its own, so later changes to the caller's list are not seen. removeSticker edits that
 * copy and deletes the sticker's file. Thumbnails load through the Glide RequestManager from
 * c_2.appImageRequests.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.app.c_2;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.FileUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.GlideRequestBuilder;
import com.jalralin.collagemaker.activity.widget.CircularProgressView;
import com.jalralin.collagemaker.model.stickermodel.BaseStickerModel;
import com.jalralin.collagemaker.model.stickermodel.CutoutStickerModel;
import com.jalralin.collagemaker.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import photocollage.photoeditor.photocollageeditos.R;

public class StickerAdapter extends RecyclerView.Adapter {

    private List<CutoutStickerModel> stickers = new ArrayList<>();
    private int itemSize;
    private Context context;

    public StickerAdapter(Context context, List<CutoutStickerModel> stickerList) {
        this.context = context;
        this.stickers.clear();
        this.stickers.addAll(stickerList);
        // Integer division of the pixel width, e.g. 1080 px gives 270 px per cell;
        // onBindViewHolder uses it as both width and height.
        this.itemSize = DimensionUtils.getDisplayMetrics(context.getApplicationContext()).widthPixels / 4;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StickerViewHolder(LayoutInflater.from(context).inflate(R.layout.ay, parent, false));
    }

    @Override
    public int getItemCount() {
        // One more than the sticker count for the fixed first cell, so an empty list still shows
        // one item.
        return this.stickers.size() + 1;
    }

    public void removeSticker(int position) {
        // Position 0, the fixed cell, is never removed. Positions 1 to size map to index position
        // - 1, so position 3 removes stickers[2]. The file is deleted only after the list is
        // changed and the view notified.
        if (position > 0 && position < getItemCount()) {
            CutoutStickerModel removedModel = stickers.remove(position - 1);
            notifyDataSetChanged();
            FileUtils.deleteFile(removedModel.getPath());
        }
    }

    public int getItemSize() {
        // Falls back to a quarter of DimensionUtils.getScreenWidth only when itemSize is 0.
        return itemSize == 0 ? DimensionUtils.getScreenWidth(context) / 4 : itemSize;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StickerViewHolder vhFunctionTypeItem = (StickerViewHolder) holder;
        ViewGroup.LayoutParams layoutParams = vhFunctionTypeItem.itemView.getLayoutParams();
        layoutParams.width = layoutParams.height = itemSize;
        vhFunctionTypeItem.itemView.setLayoutParams(layoutParams);

        // position 0 is a fixed item without a sticker
        if (position == 0) {
            // Clearing the Glide target stops a recycled view from showing, or later receiving, a
            // sticker image in the fixed cell.
            c_2.appImageRequests(this.context).clear(vhFunctionTypeItem.thumbnail);
            vhFunctionTypeItem.container.setVisibility(View.VISIBLE);
        } else {
            final int adapterPosition = position - 1;
            if (adapterPosition >= 0 && adapterPosition < stickers.size()) {
                BaseStickerModel sticker = stickers.get(adapterPosition);

                // Both branches set the container's visibility, so a recycled view never carries
                // it over from its previous row.
                vhFunctionTypeItem.container.setVisibility(View.GONE);
                try {
                    // Loads the sticker's resolved Uri as a bitmap into thumbnail, with
                    // DiskCacheStrategy.DATA caching the source data on disk.
                    com.bumptech.glide.RequestManager requestManager = c_2.appImageRequests(this.context);
                    Uri uri = sticker.resolveUri(CollageMakerApplication.getAppContext());
                    ((GlideRequestBuilder) requestManager.asBitmap().load(uri))
                            .diskCacheStrategyOf(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
                            .into(vhFunctionTypeItem.thumbnail);
                } catch (OutOfMemoryError ex) {
                    // On OutOfMemoryError this row's load is dropped. A GC is requested, Glide's
                    // memory cache is cleared and the error is reported, so binding of other rows
                    // carries on.
                    System.gc();
                    com.bumptech.glide.Glide.get(CollageMakerApplication.getAppContext()).clearMemory();
                    ex.printStackTrace();
                    ToastUtils.reportException(ex);
                }
            }
        }
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;

        public View container;

        public StickerViewHolder(View view) {
            super(view);

            view.findViewById(R.id.xd);
            container = view.findViewById(R.id.pl);
            thumbnail = (ImageView) view.findViewById(R.id.xb);
            CircularProgressView progress = (CircularProgressView) view.findViewById(R.id.xf);
        }
    }

}
