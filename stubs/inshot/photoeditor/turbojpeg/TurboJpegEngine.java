// Replacement for the native JPEG engine inshot.photoeditor.turbojpeg.TurboJpegEngine, which cannot
// load here: it writes bitmaps through Android's own Bitmap.compress.
package inshot.photoeditor.turbojpeg;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class TurboJpegEngine {
    private static final int JPEG_QUALITY = 100;

    private TurboJpegEngine() {
    }

    /** Writes bitmap to path in format at quality (0-100); false when it cannot. */
    public static boolean saveBitmap(Bitmap bitmap, Bitmap.CompressFormat format, String path, int quality) {
        if (bitmap == null || bitmap.isRecycled() || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes bitmap to path as a JPEG at full quality. accurate asks the native engine for its
     * accurate (slower) path; Bitmap.compress has only one, so it changes nothing here.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path, boolean accurate) {
        return saveBitmap(bitmap, Bitmap.CompressFormat.JPEG, path, JPEG_QUALITY);
    }
}
