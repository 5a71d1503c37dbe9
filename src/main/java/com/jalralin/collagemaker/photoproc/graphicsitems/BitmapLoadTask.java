/*
 * Decodes one image URI in the background and passes the resulting bitmap, possibly null, to a
 * listener. The constructor used picks the decode mode: a positive sampleSize decodes with that
 * fixed inSampleSize, and otherwise the requested width and height drive a scaled decode.
 * onPostExecute receives what doInBackground returned and forwards it, so a caller only constructs
 * the task and executes it with a URI.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.jalralin.collagemaker.util.BitmapUtils;

public class BitmapLoadTask extends AsyncTaskBase {
    private BitmapLoadListener listener;
    private Context context;
    private int reqWidth;
    private int reqHeight;
    private int sampleSize;

    public BitmapLoadTask(Context context, int reqWidth, int reqHeight, BitmapLoadListener l) {
        this.listener = l;
        this.context = context;
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
        // Zero selects the scaled mode, because doInBackground samples only when sampleSize is
        // above 0.
        this.sampleSize = 0;
    }

    public BitmapLoadTask(Context context, int sampleSize, BitmapLoadListener l) {
        this.listener = l;
        this.context = context;
        this.sampleSize = sampleSize;
        // The bounds are set to -1 because this mode does not read them, as long as sampleSize is
        // positive.
        this.reqHeight = -1;
        this.reqWidth = -1;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Only the first URI is decoded. A null URI, or an OutOfMemoryError in the sampled path,
        // delivers a null bitmap to the listener.
        // The task is raw, so execute hands its URIs over as an Object array.
        Uri[] uris = {(Uri) params[0]};
        Bitmap bitmap = null;
        if (uris[0] != null) {
            if (sampleSize > 0) {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = sampleSize;
                    // With inJustDecodeBounds false the pixels are decoded, not only the image
                    // dimensions.
                    options.inJustDecodeBounds = false;
                    bitmap = BitmapUtils.decodeSampled(context, uris[0], options, 2);
                } catch (OutOfMemoryError e) {
                    // The error is logged and swallowed, which leaves bitmap null for the
                    // listener.
                    e.printStackTrace();
                }
            } else {
                bitmap = BitmapUtils.decodeScaled(context, reqWidth, reqHeight, uris[0]);
            }
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        // Without a listener the bitmap is dropped; with one, a null bitmap is still delivered.
        if (this.listener != null) {
            this.listener.onBitmapLoaded(bitmap);
        }
    }

    public interface BitmapLoadListener {
        void onBitmapLoaded(Bitmap bitmap);
    }
}
