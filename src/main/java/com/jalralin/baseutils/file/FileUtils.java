/*
 * Static helpers for local files and content Uris: checking that paths exist, deleting, moving
 * files, making folders off the calling thread, and turning a Uri into a filesystem path.
 * getPathFromUri is the main resolver. It first unwraps Google Photos provider Uris through
 * extractGooglePhotosPath. It then returns file-style strings directly through uriToPath, queries
 * the _data column for plain content Uris, and for document Uris picks a lookup by authority.
 * Paths reaching its end must pass fileExists or become null. The async helpers start their own
 * threads and report failures only by printing stack traces.
 */
package com.jalralin.baseutils.file;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.regex.Pattern;

import common.app.base.util.LayoutInflaterUtils;
import com.jalralin.baseutils.utils.thumbnail.ThumbnailMediaStore;

public class FileUtils {
    // 检查图片路径数据
    public static ArrayList<String> filterExistingPaths(ArrayList<String> pathList) {
        // A null list gives null, not an empty list. Otherwise the caller's own list is edited in
        // place and the same instance is returned.
        if (pathList == null) {
            return null;
        }
        // Removal goes through the iterator, because calling list.remove inside a for-each loop
        // would throw ConcurrentModificationException.
        Iterator<String> iterator = pathList.iterator();
        while (iterator.hasNext()) {
            String path = iterator.next();
            if (!fileExists(path)) {
                iterator.remove();
            }
        }
        Logger.log("PathUtils", LayoutInflaterUtils.newBuilder("checkImagePaths size:").append(pathList.size()).toString());
        return pathList;
    }

    // 删除文件
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            File file = new File(path);
            // A missing file counts as success, so true means the file is gone afterwards. False
            // comes only from an empty path, a failed delete or a thrown exception such as
            // SecurityException.
            return !file.exists() || file.delete();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    // 判断是否是Uri格式并检查是否存在本地文件
    public static boolean isExistingLocalUri(Uri data) {
        return data != null &&
                !TextUtils.isEmpty(data.toString()) &&
                isLocalFilePath(data.toString()) &&
                fileExists(uriToPath(data));
    }


    // 获取文件名
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // Returns the text after the last slash, so "/a/b.jpg" gives "b.jpg". A trailing slash
        // gives "" and a string without a slash is returned whole.
        return path.contains("/") ? path.substring(
                path.lastIndexOf("/") + 1) : path;
    }


    /**
     * Tests only the final character, so "img2" is true and "img" is false. A one-character input
     * can't be empty, so [0-9]* acts as a single digit here. name must be non-null and non-empty,
     * or charAt throws.
     */
    public static boolean endsWithDigit(String name) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher("" + name.charAt(name.length() - 1)).matches();
    }


    // 检查文件 path 是否存在
    public static boolean fileExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // asset 路径视为存在
        return path.startsWith("file:///android_asset/") || new File(path).exists();
    }

    // 检查 path 是否是一个存在的文件夹
    public static boolean isValidDirectory(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isDirectory();
    }

    public static boolean isLocalFilePath(String path) {
        return path != null && (path.startsWith("file://") || path.startsWith("/"));
    }

    public static boolean isFileUriPath(String path) {
        return path != null && (path.startsWith("file://") || path.startsWith("/"));
    }

    public static boolean isFontFile(String path) {
        if (path == null) {
            return false;
        }
        // Lowercasing makes the extension check case-insensitive, so "Font.TTF" is true.
        path = path.toLowerCase();
        return path.endsWith(".ttf") || path.endsWith(".otf");
    }

    // 创建文件夹，在新线程中去执行
    public static void mkdirsAsync(final String path) {
        // Returns at once, so the caller can't tell when the folder exists.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(path);
                    // A plain file at the path would make mkdirs fail, so it is deleted first.
                    if (file.exists() && file.isFile()) {
                        file.delete();
                    }
                    if (!file.isDirectory()) {
                        file.mkdirs();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "FileUtils#mkdir").start();
    }

    public static boolean isGooglePhotosCloudUri(Uri uri) {
        String uriString = uri.toString();
        return uriString.startsWith("content://com.google.android.apps.photos.contentprovider")
                && Uri.decode(uriString).lastIndexOf("/content://media") < 0;
    }

    public static Uri toUri(String path) {
        if (path == null) {
            return null;
        }
        if (path.startsWith("android.resource") || path.startsWith("file:///android_asset/")) {
            return Uri.parse(path);
        }
        return Uri.fromFile(new File(path));
    }

    // 拷贝文件夹或文件，文件拷贝成功后删除源文件
    public static boolean copyRecursively(String fromPath, String toPath) {
        // Works as a move: each file is copied, then its source is removed. The directory branch
        // ends at the final return false whatever happens to its children, so true only reports a
        // single moved file.
        File mFromFileDir = new File(fromPath);
        if (!mFromFileDir.exists()) {
            return false;
        } else {
            boolean delSuccess = false;
            if (mFromFileDir.isDirectory()) {
                new File(toPath).mkdirs();
                for (File f : mFromFileDir.listFiles()) {
                    copyRecursively(f.getAbsolutePath(),
                            LayoutInflaterUtils.newBuilder(toPath).append(File.separator).append((f.getName())).toString());
                }
            } else {
                try {
                    // 判断目标文件是否已存在
                    File logFile = new File(toPath);
                    // An existing target is overwritten, because FileOutputStream truncates it.
                    if (logFile.exists() || logFile.createNewFile()) {
                        FileInputStream fosfrom = new FileInputStream(fromPath);
                        FileOutputStream fosto = new FileOutputStream(toPath);
                        byte bt[] = new byte[1024];
                        int c;
                        while ((c = fosfrom.read(bt)) > 0) {
                            fosto.write(bt, 0, c);
                        }
                        // 关闭流
                        fosfrom.close();
                        fosto.close();
                        // This is set only after both streams have closed. Any exception leaves it
                        // false and keeps the source.
                        delSuccess = true;
                    }
                } catch (Exception e) {
                }

                if (delSuccess) {
                    // The source is deleted only after a complete copy.
                    deleteRecursively(new File(fromPath));
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Uris from other providers come back unchanged. A Google Photos Uri with an embedded local
     * Uri is replaced by that inner Uri, and a cloud-only one gives null, which callers must
     * handle.
     */
    public static Uri resolveGooglePhotosUri(Uri uri) {
        String path = uri.toString();
        if (path.startsWith("content://com.google.android.apps.photos.contentprovider")) {
            if (!isGooglePhotosCloudUri(uri)) {
                uri = Uri.parse(extractGooglePhotosPath(path));
            } else {
                uri = null;
            }
        }
        return uri;
    }

    public static String extractGooglePhotosPath(String path) {
        if (path.startsWith("content://com.google.android.apps.photos.contentprovider")) {
            String decoded = Uri.decode(path);
            int mediaIndex = decoded.lastIndexOf("content://media");
            if (mediaIndex < 0 || mediaIndex > decoded.length()) {
                mediaIndex = decoded.lastIndexOf("file:///");
            }
            if (mediaIndex >= 0 && mediaIndex < decoded.length()) {
                String mediaPath = decoded.substring(mediaIndex);
                int begin_trim = -1;
                // The markers are tried in array order and the first one present wins, not the one
                // at the earliest position.
                String[] trims = new String[]{"/ACTUAL", "/NO_TRANSFORM", "/ORIGINAL"}; // find
                // first
                for (String trim : trims) {
                    int t = mediaPath.lastIndexOf(trim);
                    if (t > 0 && t < mediaPath.length()) {
                        begin_trim = t;
                        break;
                    }
                }

                // With no marker found, path keeps the original encoded input, not the decoded
                // mediaPath.
                if (begin_trim != -1) {
                    path = mediaPath.substring(0, begin_trim);
                }
            }
        }
        return path;
    }

    public static String uriToPath(Uri uri) {
        if (uri == null) {
            return "";
        }
        if (uri.toString().startsWith("/")) {
            return uri.toString();
        }
        return Uri.decode(uri.getEncodedPath());
    }

    // 按照路径删除文件夹
    public static void deleteRecursively(File file) {
        // Children go first because File.delete fails on a non-empty directory. The final delete
        // then removes the emptied folder; for a plain file it repeats a delete that already ran.
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteRecursively(child);
            }
        } else {
            file.delete();
        }
        file.delete();
    }

    // 按条件删除文件
    public static void deleteFilesAsync(final Context context,
                                        final String directory, final FilenameFilter filter,
                                        final boolean deleteFromMediaStore) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ContentResolver contentResolver = context.getContentResolver();
                try {
                    File file = new File(directory);
                    // A null filter lists every entry. A missing directory makes list return null;
                    // the loop then throws, and the catch only prints the error.
                    String[] names = filter == null ? file.list() : file.list(filter);
                    for (String name : names) {
                        // Only entries directly inside the directory are handled. Subfolders are
                        // not recursed into, and a non-empty one won't delete.
                        File savedFile = new File(directory + "/" + name);
                        savedFile.delete();
                        if (deleteFromMediaStore) {
                            // Removes rows in the external video table whose _data equals the
                            // file's absolute path.
                            contentResolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                    "_data=?", new String[]{savedFile.getAbsolutePath()});
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Returns the _data value of the first row, or null. The result of moveToFirst is not checked,
     * so an empty cursor makes getString throw; the catch then leaves null.
     */
    private static String queryDataColumn(
            Context context, Uri uri, String selection, String[] selectionArgs) {
        String result = null;
        Cursor cursor = null;
        String column = MediaStore.Images.Media.DATA;
        String[] projection = {column};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int index = cursor.getColumnIndex(column);
                result = cursor.getString(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cursor is closed after the try block, whether the read succeeded or not.
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    public static String getPathFromUri(Context c, Uri u) {
        String p = null;
        // u must be non-null. Unwrapping first lets the checks below see the inner Uri.
        u = Uri.parse(extractGooglePhotosPath(u.toString()));
        if (isFileUriPath(u.toString())) {
            // File-style Uris return here and skip the existence check at the end.
            return uriToPath(u);
        } else if (isGooglePhotosCloudUri(u)) {
            return null;
        } else if (!DocumentsContract.isDocumentUri(c, u)) { //检查uri是否是封装过的uri
            try {
                Cursor cursor = c.getContentResolver().query(u, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                if (cursor != null) {
                    // Reads _data from the first row only, after checking that the column index is
                    // in range.
                    if (cursor.moveToFirst()) {
                        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        if (column_index >= 0 && column_index < cursor.getColumnCount()) {
                            p = cursor.getString(column_index);
                        }
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                p = null;
            }
        } else {
            String id;
            if ("com.android.providers.media.documents".equals(u.getAuthority())) {
                id = DocumentsContract.getDocumentId(u);
                String[] split = id.split(":");
                // A document id such as "image:42" becomes "42", which is then looked up by _id.
                id = split[1];
                p = queryDataColumn(c, ThumbnailMediaStore.CONTENT_URI, MediaStore.Images.Media._ID + "=?",
                        new String[]{id});
            } else if ("com.android.providers.downloads.documents".equals(u.getAuthority())) {
                id = DocumentsContract.getDocumentId(u);
                try {
                    // Ids that are not numbers throw NumberFormatException and give null.
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                    p = queryDataColumn(c, contentUri, null, null);
                } catch (NumberFormatException e) {
                    p = null;
                }
            } else if ("com.android.externalstorage.documents".equals(u.getAuthority())) {
                String docId = DocumentsContract.getDocumentId(u);
                String[] split = docId.split(":");
                final String type = split[0];
                final String subPath = split[1];
                // "primary:DCIM/a.jpg" becomes the external storage directory + "/DCIM/a.jpg".
                // Other volumes are found by scanning /storage for the first entry that holds
                // subPath.
                if ("primary".equalsIgnoreCase(type)) {
                    p = Environment.getExternalStorageDirectory() + "/" + subPath;
                } else {
                    File[] sdcards = new File("/storage").listFiles();
                    if (sdcards != null) {
                        for (int i = 0; i < sdcards.length; i++) {
                            if (new File(sdcards[i].getAbsolutePath(), subPath).exists()) {
                                p = sdcards[i].getAbsolutePath() + "/" + subPath;
                                break;
                            }
                        }
                    }
                }
            } else {
                try {
                    // Falls back to using the document id itself as a path; it is kept only if it
                    // exists.
                    p = DocumentsContract.getDocumentId(u); // fall back
                } catch (Exception e) {
                    p = null;
                    e.printStackTrace();
                }
            }
        }
        // Also maps a null p to null, since fileExists rejects empty input.
        if (!fileExists(p)) {
            p = null;
        }
        return p;
    }

    public static boolean isSameFile(Uri cd, Uri tcd) {
        // Compares decoded paths; a null on either side gives false.
        return cd != null && tcd != null
                && TextUtils.equals(uriToPath(cd), uriToPath(tcd));
    }

    @SuppressLint("SimpleDateFormat")
    public static String generateFileName(String prefix, String suffix) {
        // The name is prefix + timestamp (yyyyMMdd_HHmmssSSS) + suffix. Two calls in the same
        // millisecond produce the same name.
        return LayoutInflaterUtils.concat(
                prefix,
                new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date()),
                suffix);
    }

    /**
     * Returns true only after every byte is written and flushed. Any Throwable, including a
     * failure to open either side, gives false, and a partly written file at outPath is not
     * removed.
     */
    public static Boolean copyUriToFile(Context context, Uri uri, String outPath) {
        File dstFile = new File(outPath);
        InputStream inStream = null;
        BufferedInputStream bi = null;
        FileOutputStream outStream = null;
        BufferedOutputStream bo = null;
        try {
            inStream = context.getContentResolver().openInputStream(uri);
            bi = new BufferedInputStream(inStream);
            outStream = new FileOutputStream(dstFile);
            bo = new BufferedOutputStream(outStream);
            byte[] bt = new byte[4096];
            int len = 0;
            while ((len = bi.read(bt)) != -1) {
                bo.write(bt, 0, len);
            }
            bo.flush();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Closing the buffered streams also closes the streams they wrap. outStream is closed
            // again after bo; a second close is harmless.
            if (bi != null) {
                try {
                    bi.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bo != null) {
                try {
                    bo.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
}
