/*
 * Base for RecyclerView adapters that show preview bitmaps of indexed resources. The constructor
 * sets up an inflater, a decode helper and the bitmap cache that StickerHandler provides, so
 * subclasses can share decoded previews. loadBitmap turns an index into a Uri, serves the bitmap
 * from that cache, and decodes it scaled only when the cache has no usable bitmap. Subclasses must
 * supply onClick, and clicks can be passed on through Listener.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.baseutils.cache.BitmapCache2;
import com.jalralin.baseutils.file.BitmapHelper;
import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.collagemaker.model.stickermodel.StickerHandler;
import com.jalralin.collagemaker.util.BitmapUtils;

public abstract class AbstractImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        View.OnClickListener {

    /**
     * Static, so one value is shared by every instance of every subclass; loadBitmap returns null
     * until both this and maxHeight are above zero.
     */
    protected static int maxWidth;
    protected static int maxHeight;

    protected final Context context;
    protected final LayoutInflater inflater;
    protected Listener listener;

    protected BitmapHelper imageLoader;
    protected BitmapCache2 bitmapCache;


    public AbstractImageAdapter(final Context context) {
        this.context = context;
        imageLoader = new BitmapHelper();
        inflater = LayoutInflater.from(context);
        bitmapCache = StickerHandler.getBitmapCache(context);
    }

    public interface Listener {
        void showStickerWithIcon(View v, String text, String drawableName);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Returns null when no Uri exists for the index or the size limits are unset. The Uri string
     * is the cache key, so a second call for the same index reuses the cached bitmap unless
     * BitmapUtils.isValid rejects it; then it is decoded again and replaces the entry.
     */
    protected Bitmap loadBitmap(int index) {
        Bitmap preview = null;
        final Uri uri = DimensionUtils.getResourceUri(context, index);
        if (uri != null) {
            if (maxWidth > 0 && maxHeight > 0) {
                preview = bitmapCache.get(uri.toString());
                if (!BitmapUtils.isValid(preview)) {
                    preview = BitmapUtils.decodeScaled(context, maxWidth, maxHeight, uri);
                    // A null decode result is not cached, so the next call tries to decode again.
                    if (preview != null) {
                        bitmapCache.put(uri.toString(), preview);
                    }
                }
            }
        }
        return preview;
    }
}
