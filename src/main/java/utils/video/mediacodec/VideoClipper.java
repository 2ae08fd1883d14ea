package utils.video.mediacodec;

import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;

import VideoHandle.EpEditor;
import VideoHandle.EpVideo;
import VideoHandle.OnEditorListener;
import utils.video.gpufilter.helper.MagicFilterType;

/**
 * Cuts a part of an MP4 video into a new file, on a thread of its own, and tells the listener when
 * it is done. STAND-IN for the filter: drawing it into the picture takes decoding and re-encoding
 * through a GL renderer, which is not rebuilt here; the cut is made by EpEditor, so the output
 * keeps the picture as it is.
 */
public class VideoClipper {
    private static final String TAG = "VideoClipper";
    private String inputPath;
    private String outputPath;
    private MagicFilterType filterType = MagicFilterType.NONE;
    private OnVideoCutFinishListener listener;

    public void setInputVideoPath(String inputPath) {
        this.inputPath = inputPath;
    }

    public void setOutputVideoPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void setFilterType(MagicFilterType filterType) {
        this.filterType = filterType;
    }

    public void setOnVideoCutFinishListener(OnVideoCutFinishListener listener) {
        this.listener = listener;
    }

    /**
     * Starts cutting clipDuration µs of the input from clipPoint µs on. Returns false, with nothing
     * started, when the input is not an MP4 file; throws when it can't be read.
     */
    public boolean clipVideo(long clipPoint, long clipDuration) throws IOException {
        byte[] head = new byte[8];
        try (FileInputStream in = new FileInputStream(inputPath)) {
            // an MP4 file starts with its "ftyp" box: 4 bytes of size, then the type
            if (in.read(head) < 8 || !new String(head, 4, 4, "ISO-8859-1").equals("ftyp")) {
                return false;
            }
        }
        Log.w(TAG, "filter " + filterType + " not drawn into " + outputPath);
        EpVideo video = new EpVideo(inputPath);
        video.clip(clipPoint / 1e6f, clipDuration / 1e6f);
        EpEditor.exec(video, new EpEditor.OutputOption(outputPath), new OnEditorListener() {
            @Override
            public void onSuccess() {
                listener.onFinish();
            }

            @Override
            public void onFailure() {
                listener.onError();
            }

            @Override
            public void onProgress(float progress) {
            }
        });
        return true;
    }

    public interface OnVideoCutFinishListener {
        void onFinish();

        void onError();
    }
}
