/*
 * Camera2 variant of SeparationAPI in which every override does nothing. The methods that return a
 * value give fixed results: 0 for the front orientation, null for the preview size, and false for
 * isFront and startSlowMotion.
 */
package com.alnovel.android.smoothcam.cameraapichange;

import android.content.SharedPreferences;
import android.view.ViewGroup;

import com.alnovel.android.smoothcam.adapter.MoveTimeLapseAddAdapter;
import com.alnovel.android.smoothcam.bean.MoveTimeLapseInfo;
import com.ixnono.magicfilter.utils.Size;

import java.util.List;

/**
 * Methods not overridden here, such as pauseRecord, resumeRecord, savePictureByScreen,
 * startRecordSaveInternal and the seven-argument startRecord, inherit the empty base versions.
 */
public class Camera2_api extends SeparationAPI {


    @Override
    public void cameraBackSetting(int flashtype, SharedPreferences sharedPref) {

    }

    @Override
    public int cameraFrontSetting(SharedPreferences sharedPref) {

        // Always reports a rotation of 0 degrees.
        return 0;
    }

    @Override
    public void addpreviewimages(MoveTimeLapseAddAdapter adapter, List<MoveTimeLapseInfo> oldlist) {

    }

    @Override
    public void loadHDR(String mode) {

    }

    @Override
    public void setParameters(int width, int height) {

    }

    @Override
    public void loadWhiteBalance(String white) {

    }

    @Override
    public void setAEAFLock() {

    }

    @Override
    public void setBeautyLevel(int level) {

    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {

    }

    @Override
    public void savePicture(int width, int height, int mode) {

    }

    @Override
    public void setVisibility(int level) {

    }

    @Override
    public void settingCamera() {

    }

    @Override
    public void startRecord(int width, int height, int bitrate, int type, float speed, int encodebit) {

    }

    @Override
    public void stopRecord() {

    }

    @Override
    public Size choosePreviewSize() {
        // Callers get null here, so code that uses this result has to cope with having no preview
        // size.
        return null;
    }

    @Override
    public void setPreviewSize(Size size, boolean recod) {

    }

    @Override
    public boolean isFront() {
        // Always reports the back camera.
        return false;
    }

    @Override
    public void handleZoom(boolean isZoomIn) {

    }

    @Override
    public void handleExpo(int isZoomIn) {

    }

    @Override
    public void releaseCamera(boolean clearTarger) {

    }

    @Override
    public void setZoom(int zoom) {

    }

    @Override
    public void cancelLock() {

    }

    @Override
    public boolean startSlowMotion(int speedByStartAndEnd) {

        // Always reports that slow motion did not start.
        return false;
    }

    @Override
    public void stopSlowMotion() {
    }

    @Override
    public void switchCamera() {
    }
}
