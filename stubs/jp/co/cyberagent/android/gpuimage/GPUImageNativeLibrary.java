// Replacement for the app's native library jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary,
// which cannot load here. Its calls decrypt the app's hidden (encrypted) image resources; the
// replacement decodes none of them: each returns null, which its callers take as a failed read.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.content.res.AssetManager;

public final class GPUImageNativeLibrary {

    private GPUImageNativeLibrary() {
    }

    /** Reads the encrypted file at path with key: not decoded here, so null. */
    public static byte[] a(String path, String key) {
        return null;
    }

    /** Reads the encrypted file at path: not decoded here, so null. */
    public static byte[] decrypt(Context context, String path) {
        return null;
    }

    /** Reads the encrypted asset name: not decoded here, so null. */
    public static byte[] aesDecrypt(Context context, AssetManager assets, String name) {
        return null;
    }
}
