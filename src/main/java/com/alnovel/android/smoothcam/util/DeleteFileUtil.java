package com.alnovel.android.smoothcam.util;

import java.io.File;

public class DeleteFileUtil {

    /**
     * Deletes the folder with everything in it. False when it isn't a folder or something in it
     * could not be deleted.
     */
    public static boolean deleteDirectory(String dir) {
        File folder = new File(dir);
        File[] files = folder.listFiles();
        if (files == null) {
            return false;
        }
        boolean deleted = true;
        for (File file : files) {
            deleted &= file.isDirectory() ? deleteDirectory(file.getPath()) : file.delete();
        }
        return folder.delete() && deleted;
    }
}
