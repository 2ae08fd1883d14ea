package utils.io;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.RequiresApi;

import java.io.File;

public class FileUtil {

    /**
     * Deletes one file. A null path or a missing file returns false.
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /**
     * Removes the media store entry with this file name (Android 10 on, where the app's media
     * lives in the media store). See MediaScanner.deleteMedia.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static boolean deleteMedia(Context context, String name) {
        return MediaScanner.deleteMedia(context, name);
    }

    /**
     * The media store uri of the image or video with this file name, or null. See
     * MediaScanner.getQueryMediaUri.
     */
    public static Uri getQueryMediaUri(Context context, String name) {
        return MediaScanner.getQueryMediaUri(context, name);
    }
}
