/*
 * Base type for the camera operations that differ between camera APIs. Each method is an empty
 * default that does nothing or returns 0, null or false. A subclass overrides only what its API
 * supports, and callers can hold either implementation through this type.
 */
package com.alnovel.android.smoothcam.cameraapichange;

import android.content.SharedPreferences;
import android.view.ViewGroup;

import com.alnovel.android.smoothcam.adapter.MoveTimeLapseAddAdapter;
import com.alnovel.android.smoothcam.bean.MoveTimeLapseInfo;
import com.ixnono.magicfilter.utils.Size;

import java.util.List;

/**
 * 定义一些camera1 camera 有差异化的接口
 */

public class SeparationAPI {

    //  相机方向的设置
    public void cameraBackSetting(int flashtype, SharedPreferences sharedPref) {
    }

    /**
     * Returns the preview rotation applied to the front camera; the default is 0.
     */
    public int cameraFrontSetting(SharedPreferences sharedPref) {
        return 0;
    }


    //将更新完成信息添加到适配器
    public void addpreviewimages(MoveTimeLapseAddAdapter adapter, List<MoveTimeLapseInfo> oldlist) {
    }

    //设置camera的一些参数
    public void loadHDR(String mode) {
    }

    //    拍照尺寸的设置
    public void setParameters(int width, int height) {

    }

    public void loadWhiteBalance(String name) {

    }

    //    设置aeaf锁
    public void setAEAFLock() {

    }

    public void setBeautyLevel(int progress) {

    }

    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {

    }

    //    int width, int height拍照尺寸
    public void savePicture(int width, int height, int path) {

    }

    public void savePictureByScreen(int width, int height, int path) {

    }

    public void setVisibility(int state) {

    }

    public void settingCamera() {

    }


    /**
     * Six-argument recording start; Camera1_api sends type 0 to VideoManager and any other type to
     * MagicEngine.
     */
    public void startRecord(int width, int height, int bitrate, int recordType, float speed, int encodeBitRate) {

    }

    /**
     * Adds a boolean that Camera1_api forwards to VideoManager.start in place of false.
     */
    public void startRecord(int width, int height, int bitrate, int recordType, float speed, int encodeBitRate, boolean usecode) {
    }

    /**
     * Camera1_api always sends this one to MagicEngine with its final flag set to true.
     */
    public void startRecordSaveInternal(int width, int height, int bitrate, int recordType, float speed, int encodeBitRate) {

    }

    public void stopRecord() {

    }

    public void pauseRecord() {

    }

    public void resumeRecord() {

    }
    /**
     * 选择预览大小
     */
    public Size choosePreviewSize() {
        // The default is null, so callers get no size unless a subclass overrides this.
        return null;
    }

    public void setPreviewSize(Size realSize, boolean recod) {

    }

    /**
     * 前置还是后置摄像头
     */
    public void switchCamera() {
    }

    /**
     * The default false means the back camera.
     */
    public boolean isFront() {
        return false;
    }

    public void handleZoom(boolean b) {

    }

    public void handleExpo(int expo) {

    }

    public void releaseCamera(boolean clearTarger) {

    }

    public void setZoom(int zoom) {

    }

    public void cancelLock() {

    }

    /**
     * Returns whether slow-motion recording started; the default is false.
     */
    public boolean startSlowMotion(int speedByStartAndEnd) {

        return false;
    }

    public void stopSlowMotion() {

    }


}
