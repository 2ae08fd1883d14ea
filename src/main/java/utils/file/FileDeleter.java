package utils.file;

import android.content.Context;

import utils.io.MediaScanner;

/**
 * Deletes a photo or video and its media store entry, through MediaScanner.deleteFile.
 */
public class FileDeleter {
    private static FileDeleter fileDeleter;
    private Context context;

    /**
     * The context is replaced on every call, so deletes use the latest one.
     */
    public static FileDeleter getInstance(Context context) {
        if (fileDeleter == null) {
            fileDeleter = new FileDeleter();
        }
        fileDeleter.context = context;
        return fileDeleter;
    }

    public void delete(String path) {
        MediaScanner.getInstance(context).deleteFile(path);
    }
}
