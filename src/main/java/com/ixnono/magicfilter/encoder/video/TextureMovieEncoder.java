package com.ixnono.magicfilter.encoder.video;

import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records what the preview renderer draws: a MediaRecorder fed from a Surface, which
 * MagicCameraView draws each filtered frame into while recording. default_path is the folder all
 * photos and videos go to (WelcomeActivity sets it from the preferences); path is the file of the
 * current or last recording.
 */
public class TextureMovieEncoder {
    private static final String TAG = "TextureMovieEncoder";
    public static String default_path = Environment.getExternalStorageDirectory().getPath() + File.separator + "Stabilizer";
    public static String path;
    private MediaRecorder recorder;
    private Surface inputSurface;

    /**
     * A new file in dir named like the app's other media, e.g. 20240101_120000_1a2b3c4.mp4, the
     * form the media library lists.
     */
    public static String newVideoPath(File dir) {
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String hex = Long.toHexString(System.nanoTime() | 0x10000000L);
        return dir.getAbsolutePath() + File.separator + time + "_" + hex.substring(hex.length() - 7) + ".mp4";
    }

    /**
     * Starts a recording into dir. speed above 1 is a time lapse: frames are taken speed times
     * slower than they play, without sound. degree is the rotation the player applies.
     */
    public boolean startRecording(File dir, int width, int height, int degree, float speed) {
        path = newVideoPath(dir);
        if (path == null) {
            return false;
        }
        recorder = new MediaRecorder();
        try {
            boolean timeLapse = speed > 1f;
            if (!timeLapse) {
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            }
            recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            if (!timeLapse) {
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            } else {
                recorder.setCaptureRate(30.0 / speed);
            }
            recorder.setVideoSize(width, height);
            recorder.setVideoFrameRate(30);
            recorder.setVideoEncodingBitRate(width * height * 4);
            recorder.setOrientationHint(degree);
            recorder.setOutputFile(path);
            recorder.prepare();
            inputSurface = recorder.getSurface();
            recorder.start();
            return true;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "startRecording: ", e);
            release();
            return false;
        }
    }

    /** The surface frames are drawn into while recording, else null. */
    public Surface getInputSurface() {
        return inputSurface;
    }

    public void pauseRecording() {
        if (recorder != null) {
            recorder.pause();
        }
    }

    public void resumeRecording() {
        if (recorder != null) {
            recorder.resume();
        }
    }

    /** Stops the recording; a recording too short to hold a frame is deleted. */
    public void stopRecording() {
        if (recorder == null) {
            return;
        }
        inputSurface = null;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            Log.e(TAG, "stopRecording: no data", e);
            new File(path).delete();
        }
        release();
    }

    private void release() {
        inputSurface = null;
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
