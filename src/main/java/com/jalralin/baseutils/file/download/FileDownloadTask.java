/*
 * run opens the connection, rejects any HTTP status but 200, creates the parent folders, streams
 * the body to the file while reporting whole percents, then closes the file and reports success.
 * Any exception along the way closes and deletes the file and ends in onFailed. The input stream
 * and the connection are released in finally either way.
 */
package com.jalralin.baseutils.file.download;

import com.jalralin.baseutils.file.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Copies what a URL names (http, https or file) into a local file, as a Runnable for an
 * executor. The callback hears the progress in percent, then either onSuccess with the output
 * path or onFailed with the HTTP status (or -1) and the cause; all on the running thread. A
 * failed copy leaves no partial file behind.
 */
public class FileDownloadTask implements Runnable {
    private static final String TAG = "FileDownloadTask";
    private static final int TIMEOUT_MS = 30000;

    private final String url;
    private final String outPath;
    private final Callback callback;

    public interface Callback {
        void onFailed(int errorCode, Exception exception);

        void onProgress(int progress);

        void onSuccess(Object result);
    }

    public FileDownloadTask(String url, String outPath, Callback callback) {
        this.url = url;
        this.outPath = outPath;
        this.callback = callback;
    }

    @Override
    public void run() {
        File outFile = new File(outPath);
        InputStream in = null;
        OutputStream out = null;
        URLConnection connection = null;
        // Stays -1 for everything except a non-200 HTTP reply: a 404 reply reports 404, while a
        // timeout or a missing local file reports -1.
        int errorCode = -1;
        try {
            connection = new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // file: connections are not HTTP and skip the status check.
            if (connection instanceof HttpURLConnection) {
                int status = ((HttpURLConnection) connection).getResponseCode();
                if (status != HttpURLConnection.HTTP_OK) {
                    errorCode = status;
                    throw new IOException("HTTP " + status + " for " + url);
                }
            }
            // This is -1 when the length is unknown; then no percent is reported while copying,
            // only the final 100.
            long total = connection.getContentLength();
            File parent = outFile.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            in = new BufferedInputStream(connection.getInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outFile));
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastProgress = -1;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                if (total > 0) {
                    // done is a long, so done * 100 cannot overflow. For example, 8192 of 50000
                    // bytes gives 16, and each percent is sent at most once.
                    int progress = (int) (done * 100 / total);
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        callback.onProgress(progress);
                    }
                }
            }
            out.flush();
            // Closing here, inside the try, lets a failed final write end in onFailed with the
            // file deleted. out is set to null so that finally does not close it again.
            out.close();
            out = null;
            // Ensures a final 100 when the length was unknown or the last percent sent was not
            // exactly 100.
            if (lastProgress != 100) {
                callback.onProgress(100);
            }
        } catch (Exception e) {
            Logger.error(TAG, "download failed: " + url, e);
            closeQuietly(out);
            out = null;
            outFile.delete();
            callback.onFailed(errorCode, e);
            return;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
        }
        // This call sits after the try, so an exception thrown by onSuccess is not turned into
        // onFailed and reaches whoever called run.
        callback.onSuccess(outFile.getAbsolutePath());
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
