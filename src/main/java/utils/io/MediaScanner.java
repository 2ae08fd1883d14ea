/*
 * Finds, deletes and scans image and video files through the Android MediaStore. The static
 * helpers look up a content Uri by display name and delete the row by its id. The shared instance
 * holds a MediaScannerConnection whose client scans the stored path once connected, then
 * disconnects when the scan completes. deleteFile uses the Context saved by getInstance, so
 * getInstance must run before it. Throughout, a name ending in "jpg" or "JPG" goes to the images
 * table and any other name goes to the video table.
 */
package utils.io;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.RequiresApi;

import java.io.File;

public class MediaScanner {
    private static final String TAG = "MediaScanner";
    /**
     * Built once by getInstance; later calls return the same object but still replace mContext
     * with the Context they pass.
     */
    private static MediaScanner mediaScanner;
    private static Context mContext;
    private MediaScannerConnection mediaScanConn = null;
    private PhotoSannerClient client = null;
    private String filePath = null;
    private String fileType = null;

    /**
     * The client is an inner class, so when the connection comes up it reads and then clears this
     * instance's filePath and fileType.
     */
    public MediaScanner(Context context) {
        client = new PhotoSannerClient();
        if (mediaScanConn == null) {
            mediaScanConn = new MediaScannerConnection(context, client);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static boolean deleteMedia(Context context, String name) {
        Uri uri = null;
        if (name != null && name.length() > 0) {
            uri = getQueryMediaUri(context, name);
        }
        if (uri != null) {
            int del = 0;
            String where = MediaStore.MediaColumns._ID + " LIKE ?";
            // The id is the last segment of the found Uri, so a Uri ending in /42 gives the
            // argument "42".
            String[] args = new String[]{String.valueOf(ContentUris.parseId(uri))};
            if (name.endsWith("jpg") || name.endsWith("JPG")) {
                del = context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, args);
            } else {
                del = context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, where, args);
            }
            Log.d(TAG, "deleteMedia: name = " + name + " del = " + del);
            return true;
        }
        Log.e(TAG, "deleteMedia: uri is null");
        return false;
    }

    public static MediaScanner getInstance(Context context) {
        mContext = context;
        if (mediaScanner == null) {
            mediaScanner = new MediaScanner(context);
        }
        return mediaScanner;
    }

    /**
     * Walks every row of the table and compares DISPLAY_NAME without regard to case; the first
     * match wins. A name ending in neither jpg nor mp4, such as "a.mov", is searched in the video
     * table but returns null even on a match, because neither branch builds a Uri. It also returns
     * null when the query gives no cursor.
     */
    public static Uri getQueryMediaUri(Context context, String name) {
        Uri filePathUri = null;
        Uri tableUri = null;
        if (name.endsWith("jpg") || name.endsWith("JPG")) {
            tableUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else {
            tableUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
        Cursor cursor = context.getContentResolver().query(tableUri, null, null, null, null);
        if (cursor == null) return null;
        while (cursor.moveToNext()) {
            String nameIndex = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
            if (nameIndex.equalsIgnoreCase(name)) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
                if (name.endsWith("jpg") || name.endsWith("JPG")) {
                    filePathUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                } else if (name.endsWith("mp4") || name.endsWith("MP4")) {
                    filePathUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                }
                break;
            }
        }
        cursor.close();
        return filePathUri;
    }

    public static void scanMediaFile(Context context, String picPath) {
        // Asks the system scanner to index this one path with its type left for the scanner to
        // work out; the completion callback does nothing.
        MediaScannerConnection.scanFile(context, new String[]{picPath},
                null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
    }

    /**
     * Does nothing unless the path names an existing regular file, and relies on mContext having
     * been set by getInstance.
     */
    public void deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.isFile()) {
            String path = file.getPath();
            // From Q onward the file is removed through MediaStore, found by its path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // The table is chosen with the same jpg/JPG rule; every other extension goes to
                // the video table.
                Uri table = (path.endsWith("jpg") || path.endsWith("JPG"))
                        ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                // A file MediaStore does not list (never scanned, as the panorama's temp pictures)
                // is deleted from disk.
                String[] args = new String[]{path};
                try (Cursor row = mContext.getContentResolver().query(table, null, MediaStore.MediaColumns.DATA + "=?", args, null)) {
                    if (row != null && row.moveToFirst()) {
                        mContext.getContentResolver().delete(table, MediaStore.MediaColumns.DATA + "=?", args);
                    } else {
                        file.delete();
                    }
                }
            } else if (path.endsWith(".mp4")) {
                // Before Q the file is removed from disk first, then its MediaStore row matched by
                // the DATA path is deleted whether or not the disk delete worked. These suffix
                // checks are case-sensitive.
                if (file.delete()) {
                    Log.d(TAG, "删除文件成功");
                } else {
                    Log.e(TAG, "删除文件失败");
                }
                mContext.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Video.Media.DATA + "=?", new String[]{path});
            } else if (path.endsWith(".jpg") || path.endsWith(".png") || path.endsWith(".bmp")) {
                if (file.delete()) {
                    Log.d(TAG, "删除文件成功");
                } else {
                    Log.e(TAG, "删除文件失败");
                }
                mContext.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media.DATA + "=?", new String[]{path});
            } else {
                // Any other extension is removed from disk only; no MediaStore row is touched.
                file.delete();
            }
        }
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    /**
     * The scan itself starts in onMediaScannerConnected, so the path and type must be stored
     * before connect is called.
     */
    public void scanFile(String path, String fileType) {
        filePath = path;
        this.fileType = fileType;
        mediaScanConn.connect();
    }

    private class PhotoSannerClient implements MediaScannerConnection.MediaScannerConnectionClient {
        @Override
        public void onMediaScannerConnected() {
            // The values are cleared after one scan, so a later connection without a new scanFile
            // call scans nothing.
            if (filePath != null) {
                mediaScanConn.scanFile(filePath, fileType);
            }
            filePath = null;
            fileType = null;
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            // Disconnecting after each scan lets the next scanFile call connect again.
            mediaScanConn.disconnect();
        }
    }
}
