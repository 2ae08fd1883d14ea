/*
 * Drives a Camera2 device for slow-motion recording. onResume opens the device, and whenever the
 * device opens or the preview texture appears, startSession builds a capture session to whatever
 * surfaces are ready. startRecordingVideo prepares a MediaRecorder and rebuilds the session with
 * its surface, and the recorder starts only once that session is configured. stopRecordingVideo
 * closes the session, finalizes the file and returns to a preview-only session. updateRequest is
 * the one place the repeating request is sent, so HDR, white balance and the fast frame range all
 * reach the camera through it.
 */
package com.alnovel.android.smoothcam.fragment.camera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Range;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ixnono.magicfilter.encoder.video.TextureMovieEncoder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Slow-motion video through Camera2: the back camera records at its highest frame rate into a
 * 30 fps file, so the video plays slower by that factor. It also carries HDR (scene mode) and
 * white balance while slow motion is on. There is one instance, the one shown in the camera
 * screen: newInstance() returns it to every caller.
 */
public class Camera2VideoFragment extends Fragment {
    private static final String TAG = "Camera2VideoFragment";
    /** Slow motion records at 1280x720, the size CameraConstants.loadSlowSize names. */
    private static final int VIDEO_WIDTH = 1280, VIDEO_HEIGHT = 720;
    /**
     * Filled by newInstance and cleared in onDestroy only while it still points at the instance
     * being destroyed.
     */
    private static Camera2VideoFragment fragment;
    private TextureView textureView;
    private CameraDevice cameraDevice;
    private CameraCaptureSession session;
    /**
     * The builder of the current session, kept so updateRequest can change controls and resend
     * them without rebuilding the session.
     */
    private CaptureRequest.Builder request;
    /**
     * Non-null from a successful prepare until stopRecordingVideo, which makes startRecordingVideo
     * refuse a second recording. While it is set, updateRequest also adds the fast frame range.
     */
    private MediaRecorder mediaRecorder;
    /**
     * The AE range with the highest upper bound on the chosen camera. For example, of [15,30],
     * [30,30] and [30,120] it picks [30,120]. It is null when the camera lists no ranges.
     */
    private Range<Integer> fastestFps;
    /**
     * 90 until the chosen camera reports its own value. It is passed to the recorder as the
     * orientation hint.
     */
    private int sensorOrientation = 90;
    /** Camera callbacks arrive on the main thread, like the calls that start them. */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True only after mediaRecorder.start() has run in onConfigured. stop() is called only then,
     * because MediaRecorder.stop on a recorder that never started throws.
     */
    private boolean recording;
    private boolean hdr;
    private String whiteBalance = "auto";
    /**
     * The texture that previewSurface wraps. startSession compares against it so that a new
     * Surface is made, and the old one released, only when the TextureView hands over a different
     * texture.
     */
    private SurfaceTexture previewTexture;
    private Surface previewSurface;

    public static Camera2VideoFragment newInstance() {
        if (fragment == null) {
            fragment = new Camera2VideoFragment();
        }
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The whole view is a bare TextureView created in code, and no layout is inflated.
        textureView = new TextureView(inflater.getContext());
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
                // The texture and the device can become ready in either order. Both paths call
                // startSession, which returns while the other one is still missing.
                startSession(null);
            }

            @Override
            public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
                // Returning true lets the TextureView release the texture. The next texture then
                // no longer matches previewTexture, so startSession wraps it in a fresh Surface.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
            }
        });
        return textureView;
    }

    @Override
    public void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    public void onPause() {
        // stopRecordingVideo reopens a preview session on the still-open device, and closeCamera
        // then closes that session and the device, in that order.
        stopRecordingVideo();
        closeCamera();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The preview Surface survives pauses and is released only here.
        if (previewSurface != null) {
            previewSurface.release();
            previewSurface = null;
            previewTexture = null;
        }
        if (fragment == this) {
            fragment = null;
        }
    }

    @SuppressLint("MissingPermission")
    private void openCamera() {
        Context context = getContext();
        // Nothing is done while a device is still held or the CAMERA permission is missing.
        if (context == null || cameraDevice != null
                || ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            String cameraId = null;
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                // The first listed camera is taken as a fallback, and each back-facing one
                // replaces it, so the last back camera listed wins. With no back camera, the first
                // one stays.
                if (cameraId == null || (facing != null && facing == CameraMetadata.LENS_FACING_BACK)) {
                    cameraId = id;
                    Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                    sensorOrientation = orientation == null ? 90 : orientation;
                    // Reset for every camera taken, so the range always belongs to the camera
                    // finally chosen.
                    fastestFps = null;
                    Range<Integer>[] ranges = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
                    if (ranges != null) {
                        for (Range<Integer> range : ranges) {
                            // Only upper bounds are compared, and on a tie the earlier range
                            // stays.
                            if (fastestFps == null || range.getUpper() > fastestFps.getUpper()) {
                                fastestFps = range;
                            }
                        }
                    }
                }
            }
            if (cameraId == null) {
                Log.e(TAG, "openCamera: no camera");
                return;
            }
            // Callbacks are posted to the main-looper handler, so cameraDevice is written on the
            // same thread that reads it.
            manager.openCamera(cameraId, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(@NonNull CameraDevice camera) {
                    cameraDevice = camera;
                    startSession(null);
                }

                @Override
                public void onDisconnected(@NonNull CameraDevice camera) {
                    // The device is closed and dropped, and nothing reopens it here, so the
                    // preview returns only after the next onResume.
                    camera.close();
                    cameraDevice = null;
                }

                @Override
                public void onError(@NonNull CameraDevice camera, int error) {
                    Log.e(TAG, "camera error " + error);
                    camera.close();
                    cameraDevice = null;
                }
            }, handler);
        } catch (CameraAccessException | SecurityException e) {
            Log.e(TAG, "openCamera: ", e);
        }
    }

    private void closeCamera() {
        closeSession();
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
    }

    private void closeSession() {
        if (session != null) {
            session.close();
            session = null;
        }
    }

    /**
     * A capture session to the preview (when its texture is there) and, while recording, to the
     * recorder; the recorder starts once the session runs.
     */
    private void startSession(final Surface recorderSurface) {
        if (cameraDevice == null) {
            return;
        }
        List<Surface> surfaces = new ArrayList<>();
        if (textureView != null && textureView.isAvailable()) {
            SurfaceTexture texture = textureView.getSurfaceTexture();
            // The preview buffer takes the recording size, so both outputs of a recording session
            // share one capture size.
            texture.setDefaultBufferSize(VIDEO_WIDTH, VIDEO_HEIGHT);
            if (texture != previewTexture) {
                if (previewSurface != null) {
                    previewSurface.release();
                }
                previewTexture = texture;
                previewSurface = new Surface(texture);
            }
            surfaces.add(previewSurface);
        }
        if (recorderSurface != null) {
            surfaces.add(recorderSurface);
        }
        // Nothing to draw into yet, with no texture and no recorder, so any current session is
        // kept.
        if (surfaces.isEmpty()) {
            return;
        }
        closeSession();
        try {
            // TEMPLATE_RECORD when a recorder surface is included, and TEMPLATE_PREVIEW otherwise.
            request = cameraDevice.createCaptureRequest(recorderSurface != null ? CameraDevice.TEMPLATE_RECORD : CameraDevice.TEMPLATE_PREVIEW);
            for (Surface surface : surfaces) {
                request.addTarget(surface);
            }
            cameraDevice.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(@NonNull CameraCaptureSession captureSession) {
                    session = captureSession;
                    // Controls go out only now, because updateRequest does nothing while session
                    // is null.
                    updateRequest();
                    if (recorderSurface != null && mediaRecorder != null) {
                        mediaRecorder.start();
                        recording = true;
                    }
                }

                @Override
                public void onConfigureFailed(@NonNull CameraCaptureSession captureSession) {
                    // session stays null, so later updateRequest calls send nothing.
                    Log.e(TAG, "capture session failed");
                }
            }, handler);
        } catch (CameraAccessException e) {
            Log.e(TAG, "startSession: ", e);
        }
    }

    /** Sends HDR, white balance and, while recording, the fast frame rate to the running session. */
    private void updateRequest() {
        if (session == null || request == null) {
            return;
        }
        // HDR is a scene mode, which the camera applies only under CONTROL_MODE_USE_SCENE_MODE.
        // When HDR is off, the mode returns to AUTO and the scene mode is disabled.
        request.set(CaptureRequest.CONTROL_MODE, hdr ? CameraMetadata.CONTROL_MODE_USE_SCENE_MODE : CameraMetadata.CONTROL_MODE_AUTO);
        request.set(CaptureRequest.CONTROL_SCENE_MODE, hdr ? CameraMetadata.CONTROL_SCENE_MODE_HDR : CameraMetadata.CONTROL_SCENE_MODE_DISABLED);
        request.set(CaptureRequest.CONTROL_AWB_MODE, awbMode(whiteBalance));
        // Preview-only sessions keep the template's frame rate, and only a session built for a
        // recorder gets the fast range.
        if (mediaRecorder != null && fastestFps != null) {
            request.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, fastestFps);
        }
        try {
            // Each call replaces the repeating request with the builder's current values.
            session.setRepeatingRequest(request.build(), null, handler);
        } catch (CameraAccessException | IllegalStateException e) {
            Log.e(TAG, "updateRequest: ", e);
        }
    }

    /** Camera2 white balance of the Camera1 names the settings panel stores. */
    private static int awbMode(String name) {
        // Any other name falls to AUTO. For example, "auto" or "twilight" gives
        // CONTROL_AWB_MODE_AUTO.
        switch (name) {
            case "daylight":
                return CameraMetadata.CONTROL_AWB_MODE_DAYLIGHT;
            case "cloudy-daylight":
                return CameraMetadata.CONTROL_AWB_MODE_CLOUDY_DAYLIGHT;
            case "incandescent":
                return CameraMetadata.CONTROL_AWB_MODE_INCANDESCENT;
            case "fluorescent":
                return CameraMetadata.CONTROL_AWB_MODE_FLUORESCENT;
            default:
                return CameraMetadata.CONTROL_AWB_MODE_AUTO;
        }
    }

    /**
     * Starts a slow-motion recording captured at speed frames per second (at most the camera's
     * fastest rate) and played at 30. False when the camera is not open or the recorder fails.
     */
    public boolean startRecordingVideo(int speed) {
        if (cameraDevice == null || mediaRecorder != null) {
            return false;
        }
        // The path is stored back in TextureMovieEncoder's static path, which stopRecordingVideo
        // reads for the media scan.
        String path = TextureMovieEncoder.newVideoPath(new File(TextureMovieEncoder.default_path));
        if (path == null) {
            return false;
        }
        TextureMovieEncoder.path = path;
        // For example, speed 240 with fastestFps [30,120] gives a capture rate of 120, which plays
        // at 30 fps and so four times slower. With no known range, speed is used as given.
        int captureRate = fastestFps == null ? speed : Math.min(speed, fastestFps.getUpper());
        mediaRecorder = new MediaRecorder();
        try {
            // The setters keep MediaRecorder's required order: source, then output format, then
            // file and encoder settings, then prepare.
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setOutputFile(path);
            mediaRecorder.setVideoEncodingBitRate(10000000);
            // 30 is the rate written into the file, and setCaptureRate is the rate frames are
            // taken at. Their ratio sets the slow-down.
            mediaRecorder.setVideoFrameRate(30);
            mediaRecorder.setCaptureRate(captureRate);
            mediaRecorder.setVideoSize(VIDEO_WIDTH, VIDEO_HEIGHT);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setOrientationHint(sensorOrientation);
            mediaRecorder.prepare();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "startRecordingVideo: ", e);
            // A failed recorder is released and cleared, so a later call can start over.
            mediaRecorder.release();
            mediaRecorder = null;
            return false;
        }
        // The recorder is only prepared at this point and starts in this new session's
        // onConfigured, so true means set up, not yet recording.
        startSession(mediaRecorder.getSurface());
        return true;
    }

    /** Stops the recording, tells the media scanner about the file and goes back to preview. */
    public void stopRecordingVideo() {
        if (mediaRecorder == null) {
            return;
        }
        // The session is closed before stop(), so the camera no longer feeds the recorder surface
        // while it finishes.
        closeSession();
        if (recording) {
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                Log.e(TAG, "stopRecordingVideo: ", e);
            }
        }
        mediaRecorder.release();
        mediaRecorder = null;
        recording = false;
        Context context = getContext();
        if (context != null) {
            // The scan broadcast makes the finished file visible to media apps.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(TextureMovieEncoder.path))));
        }
        // Returns to a preview-only session on the same device. It does nothing if the device has
        // been closed.
        startSession(null);
    }

    /**
     * Takes effect at once when a session runs. Otherwise the value is kept and applied in the
     * next session's onConfigured.
     */
    public void setHdr(boolean on) {
        hdr = on;
        updateRequest();
    }

    public void setWhiteBalance(String name) {
        whiteBalance = name;
        updateRequest();
    }
}
