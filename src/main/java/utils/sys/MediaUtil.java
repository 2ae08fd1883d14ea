package utils.sys;

import android.media.MediaMetadataRetriever;
import android.util.Log;

public class MediaUtil {
    private static final String TAG = "MediaUtil";

    /**
     * Duration of a media file in milliseconds, as the text the file's metadata holds, or null
     * when the file can't be read.
     */
    public static String getMediaTime(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (RuntimeException e) {
            Log.e(TAG, "getMediaTime: " + path, e);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                Log.e(TAG, "release: " + e.getMessage());
            }
        }
    }
}
