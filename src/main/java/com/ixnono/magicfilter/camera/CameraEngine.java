package com.ixnono.magicfilter.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import com.ixnono.magicfilter.utils.Size;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The one Camera1 device of the app, all static. cameraID 0 is the back camera, 1 the front one.
 * The parameters are read once when the camera opens and kept: callers change them through
 * getParameters() and they reach the camera with the next apply (startPreview or one of the
 * setters here). The preview goes to the SurfaceTexture the renderer hands over, and its frames
 * to the preview callback of the view.
 */
public class CameraEngine {
    private static final String TAG = "CameraEngine";
    private static final CameraEngine instance = new CameraEngine();
    private static Camera camera = null;
    private static Camera.Parameters parameters = null;
    private static SurfaceTexture surfaceTexture = null;
    private static Camera.PreviewCallback previewCallback = null;
    private static boolean previewing = false;
    /** 0 off, 1 on, 2 auto, 3 torch: the order of the flash panel. */
    private static int mFlash = 0;
    public static int cameraID = 0;

    public static CameraEngine getInstance() {
        return instance;
    }

    /**
     * Preview and picture sizes and the sensor orientation of the open camera.
     */
    public static class Info {
        public int previewWidth, previewHeight, pictureWidth, pictureHeight, orientation;
        public boolean isFront;
    }

    public static Camera getCamera(String caller) {
        if (camera == null) {
            Log.d(TAG, "getCamera: opening for" + caller);
            openCamera();
        }
        return camera;
    }

    public static boolean openCamera() {
        if (camera != null) {
            return true;
        }
        try {
            camera = Camera.open(cameraID);
        } catch (RuntimeException e) {
            Log.e(TAG, "openCamera: " + cameraID, e);
            camera = null;
            return false;
        }
        parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        Size preview = largest(parameters.getSupportedPreviewSizes(), 1920);
        if (preview != null) {
            parameters.setPreviewSize(preview.getWidth(), preview.getHeight());
        }
        Size picture = getMaxPictureSize();
        if (picture != null) {
            parameters.setPictureSize(picture.getWidth(), picture.getHeight());
        }
        apply();
        setFlash(mFlash);
        return true;
    }

    /**
     * Stops and releases the camera. With clearTarget the renderer's SurfaceTexture is dropped too,
     * so the next preview starts without a target until the renderer gives a new one.
     */
    public static void releaseCamera(boolean clearTarget) {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            parameters = null;
            previewing = false;
        }
        if (clearTarget) {
            surfaceTexture = null;
        }
    }

    public static void startPreview() {
        if (camera == null) {
            return;
        }
        apply();
        try {
            if (surfaceTexture != null) {
                camera.setPreviewTexture(surfaceTexture);
            }
        } catch (IOException e) {
            Log.e(TAG, "startPreview: ", e);
        }
        camera.setPreviewCallback(previewCallback);
        camera.startPreview();
        previewing = true;
    }

    public static void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
            previewing = false;
        }
    }

    /** The renderer's texture: the running preview moves to it. */
    public static void setPreviewTexture(SurfaceTexture texture) {
        surfaceTexture = texture;
        if (camera != null && previewing) {
            camera.stopPreview();
            startPreview();
        }
    }

    public static void setPreviewCallback(Camera.PreviewCallback callback) {
        previewCallback = callback;
        if (camera != null) {
            camera.setPreviewCallback(callback);
        }
    }

    public static void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback jpeg) {
        if (camera != null) {
            apply();
            camera.takePicture(shutter, null, jpeg);
            previewing = false;
        }
    }

    public static Camera.Parameters getParameters() {
        if (parameters == null && getCamera(" CameraEngine getParameters") == null) {
            return null;
        }
        return parameters;
    }

    /** Sends the kept parameters to the camera; a value the camera refuses is only logged. */
    private static boolean apply() {
        if (camera == null || parameters == null) {
            return false;
        }
        try {
            camera.setParameters(parameters);
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, "setParameters refused: ", e);
            parameters = camera.getParameters();
            return false;
        }
    }

    public static Info getCameraInfo() {
        Info info = new Info();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraID, cameraInfo);
        info.orientation = cameraInfo.orientation;
        info.isFront = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        Camera.Parameters p = getParameters();
        if (p != null) {
            info.previewWidth = p.getPreviewSize().width;
            info.previewHeight = p.getPreviewSize().height;
            info.pictureWidth = p.getPictureSize().width;
            info.pictureHeight = p.getPictureSize().height;
        }
        return info;
    }

    public static boolean isFront() {
        return cameraID == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    private static List<Size> toSizes(List<Camera.Size> list) {
        List<Size> sizes = new ArrayList<>();
        if (list != null) {
            for (Camera.Size s : list) {
                sizes.add(new Size(s.width, s.height));
            }
        }
        return sizes;
    }

    /** The biggest size no wider than maxWidth (0: any width), or null for none. */
    private static Size largest(List<Camera.Size> list, int maxWidth) {
        Size best = null;
        for (Size s : toSizes(list)) {
            if ((maxWidth == 0 || s.getWidth() <= maxWidth)
                    && (best == null || s.getWidth() * s.getHeight() > best.getWidth() * best.getHeight())) {
                best = s;
            }
        }
        return best;
    }

    public static List<Size> getSupportedPhoSizes() {
        Camera.Parameters p = getParameters();
        return p == null ? new ArrayList<Size>() : toSizes(p.getSupportedPictureSizes());
    }

    public static List<Size> getSupportedPreSizes() {
        Camera.Parameters p = getParameters();
        return p == null ? new ArrayList<Size>() : toSizes(p.getSupportedPreviewSizes());
    }

    /** A camera without separate video sizes records at its preview sizes. */
    public static List<Size> getSupportedVidSizes() {
        Camera.Parameters p = getParameters();
        if (p == null) {
            return new ArrayList<>();
        }
        List<Camera.Size> video = p.getSupportedVideoSizes();
        return toSizes(video != null ? video : p.getSupportedPreviewSizes());
    }

    public static Size getMaxPictureSize() {
        Camera.Parameters p = getParameters();
        return p == null ? null : largest(p.getSupportedPictureSizes(), 0);
    }

    public static Size getMaxVideoSize() {
        List<Size> sizes = sortedVideoSizes();
        return sizes.isEmpty() ? null : sizes.get(0);
    }

    /** The second biggest video size, for phones whose biggest one does not record reliably. */
    public static Size getSecondVideoSize() {
        List<Size> sizes = sortedVideoSizes();
        return sizes.isEmpty() ? null : sizes.get(Math.min(1, sizes.size() - 1));
    }

    private static List<Size> sortedVideoSizes() {
        List<Size> sizes = getSupportedVidSizes();
        Collections.sort(sizes, new Comparator<Size>() {
            @Override
            public int compare(Size a, Size b) {
                return b.getWidth() * b.getHeight() - a.getWidth() * a.getHeight();
            }
        });
        return sizes;
    }

    public static void setPictureSize(Size size) {
        Camera.Parameters p = getParameters();
        if (p != null) {
            p.setPictureSize(size.getWidth(), size.getHeight());
            apply();
        }
    }

    /**
     * Chooses the supported preview size nearest to the given one and restarts a running preview
     * with it. While recording (record true) the preview keeps the video's aspect ratio.
     */
    public void setPreviewSize(Size size, boolean record) {
        Camera.Parameters p = getParameters();
        if (p == null || size == null) {
            return;
        }
        Size best = null;
        float ratio = (float) size.getWidth() / size.getHeight();
        for (Size s : toSizes(p.getSupportedPreviewSizes())) {
            if (record && Math.abs((float) s.getWidth() / s.getHeight() - ratio) > 0.01f) {
                continue;
            }
            if (best == null || Math.abs(s.getWidth() - size.getWidth()) < Math.abs(best.getWidth() - size.getWidth())) {
                best = s;
            }
        }
        if (best == null) {
            return;
        }
        boolean wasPreviewing = previewing;
        stopPreview();
        p.setPreviewSize(best.getWidth(), best.getHeight());
        if (wasPreviewing) {
            startPreview();
        } else {
            apply();
        }
    }

    public static int getMinExpo() {
        Camera.Parameters p = getParameters();
        return p == null ? 0 : p.getMinExposureCompensation();
    }

    public static int getMaxExpo() {
        Camera.Parameters p = getParameters();
        return p == null ? 0 : p.getMaxExposureCompensation();
    }

    /** Exposure steps on each side of 0. */
    public static int getExpoNumbers() {
        return getMaxExpo();
    }

    public static void handleExpo(int expo) {
        Camera.Parameters p = getParameters();
        if (p != null) {
            p.setExposureCompensation(Math.max(getMinExpo(), Math.min(getMaxExpo(), expo)));
            apply();
        }
    }

    /** One zoom step in or out. */
    public static void handleZoom(boolean isZoomIn) {
        Camera.Parameters p = getParameters();
        if (p != null && p.isZoomSupported()) {
            setZoom(p.getZoom() + (isZoomIn ? 1 : -1));
        }
    }

    public static void setZoom(int zoom) {
        Camera.Parameters p = getParameters();
        if (p == null || !p.isZoomSupported()) {
            return;
        }
        int value = Math.max(0, Math.min(p.getMaxZoom(), zoom));
        p.setZoom(value);
        apply();
    }

    public static int getmFlash() {
        return mFlash;
    }

    /** 0 off, 1 on, 2 auto, 3 torch; a mode the camera lacks is kept but not sent. */
    public static void setFlash(int flash) {
        mFlash = flash;
        Camera.Parameters p = getParameters();
        if (p == null) {
            return;
        }
        String[] modes = {Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_ON,
                Camera.Parameters.FLASH_MODE_AUTO, Camera.Parameters.FLASH_MODE_TORCH};
        List<String> supported = p.getSupportedFlashModes();
        if (flash >= 0 && flash < modes.length && supported != null && supported.contains(modes[flash])) {
            p.setFlashMode(modes[flash]);
            apply();
        }
    }

    public static void setContinuousVideoFocus() {
        setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
    }

    private static boolean setFocusMode(String mode) {
        Camera.Parameters p = getParameters();
        if (p != null && p.getSupportedFocusModes() != null && p.getSupportedFocusModes().contains(mode)) {
            p.setFocusMode(mode);
            return apply();
        }
        return false;
    }

    /**
     * Locks (or frees) exposure, white balance and focus where the camera supports it: a locked
     * camera keeps its focus at the current distance.
     */
    public static void setAEAFLock(boolean lock) {
        Camera.Parameters p = getParameters();
        if (p == null) {
            return;
        }
        if (p.isAutoExposureLockSupported()) {
            p.setAutoExposureLock(lock);
        }
        if (p.isAutoWhiteBalanceLockSupported()) {
            p.setAutoWhiteBalanceLock(lock);
        }
        if (!setFocusMode(lock ? Camera.Parameters.FOCUS_MODE_AUTO : Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            apply();
        }
    }
}
