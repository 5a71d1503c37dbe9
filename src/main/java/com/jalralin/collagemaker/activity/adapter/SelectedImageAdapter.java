/*
 * Shows a strip of selectable images. Position 0 is always a text label cell, and the other
 * positions are image cells with a border that marks the selected one. Without a uri, the images
 * list fills positions 1 onward. With a uri, position 1 shows a square thumbnail read from that
 * uri and the list starts at position 2. updateData replaces the list, the selection and the uri
 * together and redraws everything.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.utils.thumbnail.ThumbnailLoader;
import com.jalralin.collagemaker.activity.widget.ImageBorderView;
import com.jalralin.collagemaker.util.BitmapUtils;
import com.jalralin.collagemaker.util.LocaleUtils;
import com.jalralin.collagemaker.util.ViewUtils;

import java.util.List;

import photocollage.photoeditor.photocollageeditos.R;
import com.jalralin.baseutils.file.FileUtils;

public class SelectedImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;

    private List<Bitmap> images;
    /**
     * Adapter position that gets the selected border; it is compared with raw positions, so it
     * counts the leading cells.
     */
    private int selectedIndex;
    /**
     * When non-null, adds one thumbnail cell at position 1.
     */
    private Uri uri;

    public SelectedImageAdapter(Context context, List<Bitmap> images, Uri uri, int index) {
        this.context = context;
        this.images = images;
        this.uri = uri;
        selectedIndex = index;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return (viewType == 0) ?
                new TextViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ds, parent, false)) :
                new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dt, parent, false));

    }

    @Override
    public int getItemCount() {
        // One label cell plus the images, plus one thumbnail cell when uri is set; for example,
        // three images and a uri give five positions.
        return uri == null ? images.size() + 1 : images.size() + 2;
    }

    public void updateData(List<Bitmap> images, int index, Uri uri)
    {
        this.images = images;
        selectedIndex = index;
        this.uri = uri;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        if (viewHolder instanceof ImageViewHolder) {
            ImageViewHolder holder = (ImageViewHolder) viewHolder;

            if (uri == null) { // 不带那张图
                // Position 1 maps to image 0.
                holder.imageView.setImageBitmap(images.get(position - 1));
            } else {
                final Bitmap imageBitmap;
                final int index = position - 2;

                // The thumbnail is rebuilt each time this position is bound; nothing here caches
                // it.
                if (position == 1) {
                    Bitmap thumbBitmap = null;
                    String path = FileUtils.getPathFromUri(context, uri);
                    // The target size is 45dp on both sides.
                    int w = DimensionUtils.dpToPx(context, 45);
                    int h = DimensionUtils.dpToPx(context, 45);
                    try {
                        thumbBitmap = ThumbnailLoader.loadThumbnail(path, w, h);
                        if (thumbBitmap != null) {
                            int degree = BitmapUtils.getExifRotation(path);
                            // Applies the EXIF rotation; the unrotated bitmap is recycled only
                            // when a different bitmap came back.
                            if (degree != 0) {
                                Bitmap rotateBmp = BitmapUtils.rotateBitmap(thumbBitmap, degree);
                                if (rotateBmp != null && rotateBmp != thumbBitmap) {
                                    thumbBitmap.recycle();
                                    thumbBitmap = rotateBmp;
                                }
                            }
                        }
                        if (thumbBitmap != null && BitmapUtils.isValid(thumbBitmap)) {
                            Bitmap squareBmp;
                            // Center-crops to a square whose side is the shorter edge; for
                            // example, 60x45 gives a 45x45 square starting at x = 30 - 22 = 8.
                            if (thumbBitmap.getWidth() >= thumbBitmap.getHeight()) {
                                squareBmp = Bitmap.createBitmap(thumbBitmap,
                                        thumbBitmap.getWidth() / 2 - thumbBitmap.getHeight() / 2,
                                        0,
                                        thumbBitmap.getHeight(),
                                        thumbBitmap.getHeight());
                            } else {
                                squareBmp = Bitmap.createBitmap(thumbBitmap,
                                        0,
                                        thumbBitmap.getHeight() / 2 - thumbBitmap.getWidth() / 2,
                                        thumbBitmap.getWidth(),
                                        thumbBitmap.getWidth());
                            }
                            // createBitmap can return its source unchanged, so the source is
                            // recycled only when a separate bitmap was made.
                            if (squareBmp != null && squareBmp != thumbBitmap) {
                                thumbBitmap.recycle();
                                thumbBitmap = squareBmp;
                            }
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    imageBitmap = thumbBitmap;
                } else {
                    // With the thumbnail cell present, position 2 maps to image 0.
                    imageBitmap = images.get(index);
                }
                holder.imageView.setImageBitmap(imageBitmap);
            }
            // Only image cells get a border, so the label cell never shows selection.
            holder.imageView.setBorderSelected(position == selectedIndex);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Position 0 is the label cell and every other position is an image cell.
        return position == 0 ? 0 : 1;
    }

    private class TextViewHolder extends RecyclerView.ViewHolder {
        private TextView label;


        TextViewHolder(View v) {
            super(v);
            label = v.findViewById(R.id.a3g);

            // Set the app font on the label
            label.setTypeface(ViewUtils.getRobotoMediumTypeface(context));
            // When the language name reads "Dansk", the label text size is reduced to 8.
            if (LocaleUtils.getLanguage(context).equalsIgnoreCase("Dansk")) {
                label.setTextSize(8);
            }
        }
    }

    private class ImageViewHolder extends RecyclerView.ViewHolder {
        private final ImageBorderView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.zt);
        }
    }

}
