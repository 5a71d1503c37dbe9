/*
 * Fills a grid of sticker thumbnails from BaseStickerModel items. Each getView call reuses or
 * inflates a square row, clears its image, shows the progress view and starts a StickerLoadTask on
 * the shared executor. The thumbnail's tag names the latest task, and only that task may show its
 * bitmap and hide the progress view.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.widget.CircularProgressView;
import com.jalralin.collagemaker.util.ViewUtils;
import com.jalralin.collagemaker.model.stickermodel.BaseStickerModel;
import com.jalralin.collagemaker.model.stickermodel.StickerHandler;
import com.jalralin.collagemaker.photoproc.graphicsitems.AsyncTaskBase;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import photocollage.photoeditor.photocollageeditos.R;

public class StickerAdapter2 extends ArrayAdapter<BaseStickerModel> {
    private ExecutorService executor = AsyncTaskBase.createExecutor(5);

    public StickerAdapter2(Context context, List<BaseStickerModel> objects) {
        super(context, R.layout.g_, objects);
    }


    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        BaseStickerModel model = getItem(position);
        View row = view;
        StickerViewHolder holder = null;
        if (row == null) {
            // A row is sized to the model's item width on both sides only when it is first
            // inflated, so a recycled row keeps the size from its first item. A null model leaves
            // the default layout params.
            row = LayoutInflater.from(getContext()).inflate(R.layout.g_, viewGroup, false);
            if (model != null) {
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(model.getItemWidth(), model.getItemWidth());
                row.setLayoutParams(layoutParams);
            }
        }

        // The holder lives in the row's tag while the current task lives in the thumbnail's tag.
        // They are on different views, so neither overwrites the other.
        if (row.getTag() != null) {
            holder = (StickerViewHolder) row.getTag();
        }
        if (holder == null) {
            holder = new StickerViewHolder();
            row.findViewById(R.id.xd);
            holder.thumb = row.findViewById(R.id.xb);
            holder.progress = row.findViewById(R.id.xf);
            row.setTag(holder);
        }
        // Clear any image left from a recycled row before the new load starts. Earlier tasks for
        // this row are not cancelled, but only the latest task tagged on the view shows its image.
        holder.thumb.setImageDrawable(null);
        holder.progress.setVisibility(View.VISIBLE);

        StickerLoadTask task = new StickerLoadTask(holder.thumb, holder.progress, model);
        holder.thumb.setTag(task);
        task.executeOnExecutor(executor);
        return row;
    }

    private class StickerLoadTask extends AsyncTaskBase<Void, Void, Bitmap> {
        private final WeakReference<ImageView> imageRef;
        private final WeakReference<CircularProgressView> progressRef;
        private final BaseStickerModel sticker;
        private final Lock lock = new ReentrantLock();

        StickerLoadTask(ImageView imageView, CircularProgressView progressView, BaseStickerModel sticker) {
            this.imageRef = new WeakReference<>(imageView);
            this.progressRef = new WeakReference<>(progressView);
            this.sticker = sticker;
        }

        @Override
        protected Bitmap doInBackground(Void... p1) {
            Bitmap bitmap;
            lock.lock();
            try {
                bitmap = StickerHandler.getBitmap(sticker.resolveUri(CollageMakerApplication.getInstance()),
                        sticker.getItemWidth());
            } finally {
                lock.unlock();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A null bitmap leaves the progress view showing, and so does a view that has been
            // rebound to a newer task.
            if (!isCancelled()) {
                if (bitmap != null) {
                    ImageView imageView = imageRef.get();
                    if (imageView != null && imageView.getTag() == this) {
                        imageView.setImageBitmap(bitmap);
                        ViewUtils.setVisibleOrGone(progressRef.get(), false);
                    }
                }
            }
        }
    }
}
