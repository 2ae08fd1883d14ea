package com.alnovel.android.smoothcam.media;

import com.alnovel.android.smoothcam.config.CameraConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The photos and videos of the media folders as one list of paths, newest first.
 */
public class MediaFiles {
    /**
     * Refilled in place by getMediaPaths, so every holder of it sees the same entries.
     */
    public static ArrayList<String> mediaPathList = new ArrayList<>();

    /**
     * Scans the folders again through CameraConstants. Media names start with their time
     * ("20160530_145107_b22f3.jpg"), so the names in reverse order are the newest first.
     */
    public static synchronized ArrayList<String> getMediaPaths() {
        mediaPathList.clear();
        mediaPathList.addAll(CameraConstants.getPictures());
        mediaPathList.addAll(CameraConstants.getVideos());
        Collections.sort(mediaPathList, (a, b) -> new File(b).getName().compareTo(new File(a).getName()));
        return mediaPathList;
    }
}
