/*
 * Implements the SeparationAPI operations with the legacy android.hardware.Camera API, delegating
 * to the static CameraEngine, a MagicEngine built on the given MagicCameraView, CameraManager and
 * VideoManager. The constructor opens the camera before building the engine, and the methods that
 * fetch the camera from CameraEngine rely on that. startRecord picks the recorder by type: type 0
 * uses VideoManager and any other type uses MagicEngine. The stored type then decides which
 * recorder stop, pause and resume talk to. Slow motion is passed to Camera2VideoFragment.
 */
package com.alnovel.android.smoothcam.cameraapichange;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alnovel.android.smoothcam.activity.CameraActivity;
import com.alnovel.android.smoothcam.adapter.MoveTimeLapseAddAdapter;
import com.alnovel.android.smoothcam.bean.MoveTimeLapseInfo;
import com.alnovel.android.smoothcam.config.CameraConstants;
import com.alnovel.android.smoothcam.config.CameraManager;
import com.alnovel.android.smoothcam.config.VideoManager;
import com.alnovel.android.smoothcam.fragment.camera.Camera2VideoFragment;
import com.ixnono.magicfilter.MagicEngine;
import com.ixnono.magicfilter.camera.CameraEngine;
import com.ixnono.magicfilter.utils.Size;
import com.ixnono.magicfilter.widget.MagicCameraView;

import java.io.File;
import java.util.List;

/**
 * cameraapi 差异实现
 * camera1 的处理
 */


@SuppressLint("NewApi")
public class Camera1_api extends SeparationAPI {
    private static final String TAG = "Camera1_api";
    private MagicCameraView cameraView;
    /**
     * Static, so it is shared by all instances, and nothing here resets it to false: once any
     * probe succeeds it stays true.
     */
    private static boolean support4k;
    private Context context;

    public static boolean getSupport4k() {
        return support4k;
    }

    /**
     * True when at least one size is 1920 or more wide; a null or empty list gives false. Example:
     * widths 1280 and 1920 give true, and 1280 alone gives false.
     */
    private boolean isSizeefficacious(List<Camera.Size> list) {

        if (list != null && list.size() > 0) {

            for (Camera.Size size : list) {
                if (size.width >= 1920) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Sets support4k only when both the preview list and the video list pass the width test;
     * otherwise the flag keeps its earlier value.
     */
    private void support(Camera camera) {

        Camera.Parameters set = camera.getParameters();
        //获取预览尺寸
        List<Camera.Size> previewsize = set.getSupportedPreviewSizes();
        List<Camera.Size> videosize = set.getSupportedVideoSizes();

        boolean b, c;
        b = isSizeefficacious(previewsize);
        c = isSizeefficacious(videosize);

        if (b && c) {
            support4k = true;

        }
    }


    private MagicEngine magicEngine;

    public Camera1_api(Context context, MagicCameraView cameraView) {
        this.context = context;
        this.cameraView = cameraView;
        // The camera must be open before the engine is built and before support() reads its
        // parameters.
        CameraEngine.openCamera();
        magicEngine = new MagicEngine.Builder().build(cameraView);

        // Any failure while probing sizes is ignored, leaving support4k as it was.
        try {
            support(CameraEngine.getCamera(TAG));
        } catch (Exception e) {

        }


    }

    @Override
    public void addpreviewimages(MoveTimeLapseAddAdapter adapter, List<MoveTimeLapseInfo> oldlist) {
        // Passes the adapter to its own getRealTimePhoto with the ADD_REAL_TIME_SHOW mode.
        adapter.getRealTimePhoto(oldlist, adapter, MoveTimeLapseAddAdapter.ADD_REAL_TIME_SHOW);
    }

    @Override
    public void releaseCamera(boolean clearTarger) {
        CameraEngine.releaseCamera(clearTarger);
    }

    @Override
    public void cameraBackSetting(int flashtype, SharedPreferences sharedPref) {

        Camera camera = CameraEngine.getCamera(" CameraActivity settingBackCamera");
        //闪光灯先关再开
        CameraEngine.setFlash(0);
        CameraEngine.setFlash(flashtype);
        CameraManager.setBack(context, sharedPref);


        try {
            camera.setDisplayOrientation(270);//设置预览旋转角度
        } catch (Exception e) {
            Log.d(TAG, "cameraBackSetting: ");
        }


        // On a Nexus 5X this second call replaces the 270-degree rotation set above with 90.
        if (Build.MODEL.equalsIgnoreCase("Nexus 5X")) {
            camera.setDisplayOrientation(90);
        }
    }

    @Override
    public int cameraFrontSetting(SharedPreferences sharedPref) {
        Camera camera = CameraEngine.getCamera(" CameraActivity settingFrontCamera");
        CameraManager.setFront(context, sharedPref);

        Camera.CameraInfo info = new Camera.CameraInfo();
        // The sensor's own mounting orientation becomes the preview rotation and is also returned;
        // for example, a front sensor mounted at 270 gives 270.
        Camera.getCameraInfo(CameraEngine.cameraID, info);
        int degrees = info.orientation;
        camera.setDisplayOrientation(degrees);

        return degrees;
    }

    @Override
    public void loadWhiteBalance(String white) {
        CameraManager.loadWhiteBalance(white);
    }

    /**
     * Changes only the picture size. The parameters are read from CameraEngine, updated and
     * written back, and a RuntimeException from the camera, such as for an unsupported size, is
     * logged rather than thrown.
     */
    @Override
    public void setParameters(int width, int height) {
        Camera.Parameters cparams = CameraEngine.getParameters();

        Log.i(TAG, "setParameters: " + width + ":" + height);
        cparams.setPictureSize(width, height);

        try {
            CameraEngine.getCamera(" CameraActivity getPanoMovingState").setParameters(cparams);

        } catch (RuntimeException e) {
            Log.i("error", "setParameters: " + e.toString());
        }

    }

    @Override
    public void loadHDR(String HDR) {
        CameraManager.loadHDR(HDR);
    }

    @Override
    public void handleZoom(boolean isZoomIn) {
        CameraEngine.handleZoom(isZoomIn);
    }

    @Override
    public void handleExpo(int expo) {
        CameraEngine.handleExpo(expo);
    }

    @Override
    public void setZoom(int zoom) {
        CameraEngine.setZoom(zoom);
    }

    @Override
    public void setBeautyLevel(int level) {
        magicEngine.setBeautyLevel(level);
    }

    @Override
    public void setVisibility(int visibility) {
        cameraView.setVisibility(visibility);
    }

    @Override
    public Size choosePreviewSize() {
        Log.d(TAG, "choosePreviewSize: " + CameraManager.choosePreviewSize());
        return CameraManager.choosePreviewSize();
    }

    @Override
    public void setPreviewSize(Size size, boolean flag) {
        try {
            Log.d(TAG, "setPreviewSize: " + size);
            CameraEngine.getInstance().setPreviewSize(size, flag);

        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Type from the last start call; stopRecord, pauseRecord and resumeRecord use it to choose
     * between VideoManager (0) and MagicEngine (any other value).
     */
    private int rctype;
    /**
     * Never changed in this class, so in practice type 0 alone selects VideoManager.
     */
    private boolean recod = true;

    /**
     * Turns on continuous video focus first. Type 0 then records through VideoManager with
     * encodebit and forcereycode, and any other type records through MagicEngine with bitrate,
     * speed and a final flag of false.
     */
    @Override
    public void startRecord(int width, int height, int bitrate, int type, float speed, int encodebit, boolean forcereycode) {
        CameraEngine.setContinuousVideoFocus();

        rctype = type;
        if (recod && type == 0) {
            VideoManager.getInstance().start(width, height, encodebit, forcereycode);
        } else {
            magicEngine.startRecord(width, height, bitrate, type, speed, false);
        }
    }

    @Override
    public void startRecordSaveInternal(int width, int height, int bitrate, int type, float speed, int encodebit) {
        rctype = type;
        magicEngine.startRecord(width, height, bitrate, type, speed, true);
    }

    @Override
    public void startRecord(int width, int height, int bitrate, int type, float speed, int encodebit) {
        CameraEngine.setContinuousVideoFocus();
        rctype = type;
        if (recod && type == 0) {
            VideoManager.getInstance().start(width, height, encodebit, false);
        } else {
            magicEngine.startRecord(width, height, bitrate, type, speed, false);
        }
    }

    @Override
    public void stopRecord() {
        if (recod && rctype == 0) {
            VideoManager.getInstance().stopRecording(!CameraActivity.vlogMode);
        } else {
            magicEngine.stopRecord();
        }
        cancelLock();

    }

    @Override
    public boolean startSlowMotion(int speed) {

        // Slow motion goes through Camera2VideoFragment.newInstance() instead of this camera, and
        // its result is returned unchanged.
        return Camera2VideoFragment.newInstance().startRecordingVideo(speed);
    }

    @Override
    public void stopSlowMotion() {
        Camera2VideoFragment.newInstance().stopRecordingVideo();
    }

    @Override
    public void pauseRecord() {
        if (rctype == 0) {
            VideoManager.getInstance().pauseRecord();
        } else {
            magicEngine.pauseRecordVideo();
        }
    }

    @Override
    public void resumeRecord() {
        if (rctype == 0) {
            VideoManager.getInstance().resumeRecord();
        } else {
            magicEngine.resumeRecordVideo();
        }
    }

    @Override
    public void savePicture(int width, int height, int mode) {
        // The output path comes from CameraConstants, which builds a new file name from the mode.
        magicEngine.savePicture(width, height, new File(CameraConstants.getNewOutputMediaFile(mode)), mode);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {

        // Starts from a copy of the view's current layout params, takes only the width and height
        // from the argument, and centres the view using FrameLayout gravity.
        FrameLayout.LayoutParams pp = new FrameLayout.LayoutParams(cameraView.getLayoutParams());
        pp.width = params.width;
        pp.height = params.height;
        pp.gravity = Gravity.CENTER;
        cameraView.setLayoutParams(pp);

    }

    @Override
    public void setAEAFLock() {

        cameraView.setAEAFLock();
    }

    @Override
    public void cancelLock() {
        cameraView.cancelLock();
    }

    @Override
    public boolean isFront() {
        // Camera id 0 counts as the back camera; any other id counts as front.
        return !(CameraEngine.cameraID == 0);
    }

    @Override
    public void savePictureByScreen(int width, int height, int mode) {

        // Same as savePicture, but uses MagicEngine's screen-capture path.
        magicEngine.savePictureByScreen(width, height, new File(CameraConstants.getNewOutputMediaFile(mode)), mode);
    }

    @Override
    public void switchCamera() {
        magicEngine.switchCamera();
    }
}
