/*
 * Writes to a path on shared storage by inserting a media store row whose DATA column holds the
 * absolute path, then opening a stream through the content resolver instead of the file system.
 */
package com.jalralin.collagemaker.photoproc.freeitem;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a file on shared storage through the media store, for when the app may not write the
 * path directly (removable storage on Android 4.4).
 */
public class ExternalFileWriter {
    private final ContentResolver resolver;
    private final File file;

    public ExternalFileWriter(ContentResolver resolver, File file) {
        this.resolver = resolver;
        this.file = file;
    }

    /**
     * A stream into the file, registered with the media store; null when the store refuses it.
     */
    public OutputStream openOutputStream() throws IOException {
        Uri uri = insert(file);
        // A null insert result gives null, not an exception; the caller closes the returned
        // stream.
        return uri == null ? null : resolver.openOutputStream(uri);
    }

    /**
     * Makes the file's path exist as a folder, by writing a placeholder inside it through the
     * media store and removing the placeholder's entry again.
     */
    public void createDirectory() throws IOException {
        if (file.isDirectory()) {
            return;
        }
        // A placeholder file inside the folder is registered instead of the folder itself.
        Uri uri = insert(new File(file, ".placeholder"));
        if (uri == null) {
            throw new IOException("cannot create " + file);
        }
        OutputStream out = resolver.openOutputStream(uri);
        if (out != null) {
            // Opened and closed at once; nothing is written.
            out.close();
        }
        resolver.delete(uri, null, null);
        // Success is judged only by the folder existing afterwards.
        if (!file.isDirectory()) {
            throw new IOException("cannot create " + file);
        }
    }

    private Uri insert(File target) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, target.getAbsolutePath());
        // Rows go into the external volume's files table, and only the path is set.
        return resolver.insert(MediaStore.Files.getContentUri("external"), values);
    }
}
