/*
 * Decodes the first Uri passed to the task into a bitmap sampled toward the display width, rotates
 * it by its EXIF orientation and passes the result, or null, to the listener once the task
 * completes.
 */
package com.jalralin.collagemaker.photoproc.freeitem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.jalralin.baseutils.file.FileUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.AsyncTaskBase;
import com.jalralin.collagemaker.util.BitmapUtils;

public class UriBitmapLoader extends AsyncTaskBase{
	private BitmapLoadListener mListener;
	private Context mContext;

	public interface BitmapLoadListener {
		void onBitmapLoaded(Bitmap bitmap);
	}

	public UriBitmapLoader(Context context, int width, BitmapLoadListener listener) {
		mListener = listener;
		mContext = context;
	}

	@Override
	protected Object doInBackground(Object[] params) {
        // Returns null when the Uri is null, decoding gives null or a recycled bitmap, or memory
        // runs out. A VerifyError while reading the orientation leaves the decoded bitmap
        // unrotated.
        Uri[] uris = (Uri[]) params;
        int orientationInDegree = 0;
        Bitmap bitmap = null;
        if (uris[0] != null) {
            String path = FileUtils.uriToPath(uris[0]);
            int mWidth = mContext.getResources().getDisplayMetrics().widthPixels;
            int mHeight = mContext.getResources().getDisplayMetrics().widthPixels;
            try {
                Bitmap decoded = BitmapUtils.decodeSampledBitmap(path, mWidth,  mHeight,
                        new BitmapFactory.Options());
                if (decoded != null) {
                	try {
                		if (decoded.isRecycled()) {
                			return bitmap;
                		}

                		// The orientation is read only for a non-empty path.
                		if (path.length() > 0) {
                			orientationInDegree = BitmapUtils.getExifRotation(path);
                		}

                		if (orientationInDegree > 0) {
                			return BitmapUtils.rotateBitmap(decoded, orientationInDegree);
                		}
                	} catch (VerifyError e) {
                		e.printStackTrace();
                	}
                	bitmap = decoded;
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return bitmap;
	}

	@Override
	protected void onPostExecute(Object bitmap) {
		// The listener is optional; without one, the result is dropped.
		if (mListener != null) {
			mListener.onBitmapLoaded((Bitmap)bitmap);
		}
	}
}
