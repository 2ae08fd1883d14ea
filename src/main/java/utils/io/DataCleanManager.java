package utils.io;

import android.content.Context;

import com.alnovel.android.smoothcam.util.DeleteFileUtil;

import java.io.File;
import java.util.Locale;

/**
 * The app's internal cache: its size as text, and clearing it.
 */
public class DataCleanManager {

    /**
     * Deletes everything inside the internal cache folder; the folder itself stays.
     */
    public static void cleanInternalCache(Context context) {
        File[] files = context.getCacheDir().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                DeleteFileUtil.deleteDirectory(file.getPath());
            } else {
                file.delete();
            }
        }
    }

    /**
     * Total size of the folder's files, e.g. "0B", "512B", "1.50KB", "12.25MB".
     */
    public static String getCacheSize(File file) {
        return getFormatSize(getFolderSize(file));
    }

    private static long getFolderSize(File file) {
        File[] files = file.listFiles();
        if (files == null) {
            return file.length();
        }
        long size = 0;
        for (File child : files) {
            size += child.isDirectory() ? getFolderSize(child) : child.length();
        }
        return size;
    }

    private static String getFormatSize(long size) {
        if (size < SizeUtil.KB_2_BYTE) {
            return size + "B";
        } else if (size < SizeUtil.MB_2_BYTE) {
            return String.format(Locale.US, "%.2fKB", (double) size / SizeUtil.KB_2_BYTE);
        } else if (size < SizeUtil.GB_2_BYTE) {
            return String.format(Locale.US, "%.2fMB", (double) size / SizeUtil.MB_2_BYTE);
        }
        return String.format(Locale.US, "%.2fGB", (double) size / SizeUtil.GB_2_BYTE);
    }
}
