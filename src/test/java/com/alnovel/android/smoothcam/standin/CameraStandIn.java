package com.alnovel.android.smoothcam.standin;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Range;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the phone's camera and microphone (devices: not rebuilt). Robolectric's shadows
 * run the camera APIs but give no pictures and write no videos; this puts a small camera behind
 * them. A back camera (id 0, sensor at 90 degrees) and a front one (id 1, 270) with the sizes,
 * zoom, exposure, focus and flash modes of a common phone, the camcorder profiles, a Camera2 back
 * camera with a 120 fps range, and the camera, microphone and storage permissions. Every preview
 * start delivers one NV21 frame (a colour gradient, or the picture a test shows) to the preview
 * callback, and so does each show() and a one-shot callback set while the preview runs;
 * takePicture gives a JPEG of the same picture; a stopped MediaRecorder leaves a short MP4 (from the app's raw resources) at its output path; inUse tells
 * the apps listening for camera availability that another app opened or closed a camera.
 * <p>
 * Use: {@code @Config(shadows = {CameraStandIn.Device.class, CameraStandIn.Recorder.class,
 * CameraStandIn.Cameras.class})} and
 * {@code CameraStandIn.install()} before the camera screen starts.
 */
public class CameraStandIn {
    public static final int FRAME_WIDTH = 640, FRAME_HEIGHT = 480;
    /** The clip a recording leaves (any small valid MP4 of the project). */
    private static final String CLIP = "src/main/res/raw/fasttransition.mp4";
    /** What the camera sees when a test shows it a picture (null: the gradient), and the camera previewing. */
    private static Bitmap shown;
    private static Device previewing;

    public static void install() {
        shown = null;
        previewing = null;
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        for (int id = 0; id < 2; id++) {
            profile(id, CamcorderProfile.QUALITY_480P, 640, 480);
            profile(id, CamcorderProfile.QUALITY_720P, 1280, 720);
            profile(id, CamcorderProfile.QUALITY_1080P, 1920, 1080);
            profile(id, CamcorderProfile.QUALITY_HIGH, 1920, 1080);
            profile(id, CamcorderProfile.QUALITY_HIGH_SPEED_HIGH, 1280, 720);
        }
        Application app = RuntimeEnvironment.getApplication();
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = shadowOf(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadow.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES,
                new Range[]{new Range<>(15, 30), new Range<>(120, 120)});
        shadowOf((CameraManager) app.getSystemService(Application.CAMERA_SERVICE)).addCamera("0", characteristics);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void profile(int cameraId, int quality, int width, int height) {
        ShadowCamcorderProfile.addProfile(cameraId, quality, ShadowCamcorderProfile.createProfile(30, quality,
                MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, width * height * 8, 30,
                width, height, MediaRecorder.AudioEncoder.AAC, 128000, 44100, 2));
    }

    /**
     * The camera sees this picture from now on (null: the gradient again), scaled to its frames;
     * a running preview delivers it as a frame at once.
     */
    public static void show(Bitmap picture) {
        shown = picture;
        if (previewing != null && previewing.isPreviewing() && !previewing.isReleased())
            previewing.invokePreviewCallback(nv21(FRAME_WIDTH, FRAME_HEIGHT));
    }

    /** The picture the camera sees: a diagonal colour gradient, or the one a test showed. */
    static Bitmap scene(int width, int height) {
        if (shown != null)
            return Bitmap.createScaledBitmap(shown, width, height, false);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int y = 0; y < height; y += 8) {
            canvas.save();
            canvas.clipRect(0, y, width, y + 8);
            canvas.drawColor(Color.rgb(255 * y / height, 128, 255 - 255 * y / height));
            canvas.restore();
        }
        return bitmap;
    }

    /** The scene as an NV21 preview frame. */
    static byte[] nv21(int width, int height) {
        int[] argb = new int[width * height];
        scene(width, height).getPixels(argb, 0, width, 0, 0, width, height);
        byte[] frame = new byte[width * height * 3 / 2];
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int c = argb[j * width + i], r = Color.red(c), g = Color.green(c), b = Color.blue(c);
                frame[j * width + i] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if (j % 2 == 0 && i % 2 == 0) {
                    int uv = width * height + (j / 2) * width + i;
                    frame[uv] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    frame[uv + 1] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        return frame;
    }

    /** The camera: the sizes and modes of a phone, a frame per preview start, JPEG pictures. */
    @Implements(Camera.class)
    public static class Device extends ShadowCamera {
        @RealObject
        private Camera camera;
        private boolean described;

        @Override
        @Implementation
        protected Camera.Parameters getParameters() {
            Camera.Parameters parameters = super.getParameters();
            if (!described) {
                described = true;
                parameters.set("picture-size-values", "4096x2304,3840x2160,1920x1080,1280x720");
                parameters.set("video-size-values", "3840x2160,1920x1080,1280x720");
                parameters.set("preview-size-values", FRAME_WIDTH + "x" + FRAME_HEIGHT);
                parameters.setPreviewSize(FRAME_WIDTH, FRAME_HEIGHT);
                parameters.set("focus-mode-values", "auto,continuous-picture,continuous-video");
                parameters.set("flash-mode-values", "off,on,auto,torch");
                parameters.set("scene-mode-values", "auto,hdr");
                parameters.set("whitebalance-values", "auto,daylight,cloudy-daylight,incandescent,fluorescent");
                parameters.set("zoom-supported", "true");
                parameters.set("max-zoom", "30");
                parameters.set("zoom", "0");
                parameters.set("max-exposure-compensation", "4");
                parameters.set("min-exposure-compensation", "-4");
                parameters.set("exposure-compensation-step", "0.5");
                parameters.set("auto-exposure-lock-supported", "true");
                parameters.set("auto-whitebalance-lock-supported", "true");
            }
            return parameters;
        }

        @Override
        @Implementation
        protected void startPreview() {
            super.startPreview();
            previewing = this;
            invokePreviewCallback(nv21(FRAME_WIDTH, FRAME_HEIGHT));
        }

        /** A one-shot callback set while the preview runs gets its next frame, then is dropped. */
        @Override
        @Implementation
        protected void setOneShotPreviewCallback(Camera.PreviewCallback callback) {
            super.setOneShotPreviewCallback(callback);
            if (callback != null && isPreviewing()) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    callback.onPreviewFrame(nv21(FRAME_WIDTH, FRAME_HEIGHT), camera);
                    super.setOneShotPreviewCallback(null);
                });
            }
        }

        @Override
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            scene(FRAME_WIDTH, FRAME_HEIGHT).compress(Bitmap.CompressFormat.JPEG, 90, out);
            if (shutter != null) {
                shutter.onShutter();
            }
            if (jpeg != null) {
                jpeg.onPictureTaken(out.toByteArray(), camera);
            }
        }
    }

    /** The recorder: a stopped recording leaves a short clip at the output path. */
    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        /** Width and height the last stopped recording was set up with. */
        public static volatile int[] lastVideoSize;
        /** Kept apart from the shadow's state, which a setPreviewDisplay while recording resets. */
        private boolean started;

        @Override
        @Implementation
        protected void start() {
            super.start();
            started = true;
        }

        @Override
        @Implementation
        protected void stop() {
            boolean recorded = started;
            started = false;
            super.stop();
            if (recorded) {
                lastVideoSize = new int[]{getVideoWidth(), getVideoHeight()};
            }
            if (recorded && getOutputPath() != null) {
                try {
                    Files.copy(Paths.get(CLIP), Paths.get(getOutputPath()), StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException e) {
                    throw new IllegalStateException("the stand-in recorder cannot write " + getOutputPath(), e);
                }
            }
        }
    }

    /** Another app opens (true) or closes the camera of this id: the camera service tells the listening apps. */
    public static void inUse(String cameraId, boolean inUse) {
        for (CameraManager.AvailabilityCallback callback : Cameras.listening) {
            if (inUse)
                callback.onCameraUnavailable(cameraId);
            else
                callback.onCameraAvailable(cameraId);
        }
    }

    /**
     * The camera service's availability listeners. Robolectric forgets them after each test; these
     * stay, as the app's process-wide listener (the tracker's) does.
     */
    @Implements(CameraManager.class)
    public static class Cameras extends ShadowCameraManager {
        private static final Set<CameraManager.AvailabilityCallback> listening = ConcurrentHashMap.newKeySet();

        @Override
        @Implementation
        protected void registerAvailabilityCallback(CameraManager.AvailabilityCallback callback, Handler handler) {
            super.registerAvailabilityCallback(callback, handler);
            listening.add(callback);
        }
    }
}
