/*
 * Listener for a vlog screen covering face-tracking results, smart-follow UI toggling, tracking
 * loss and stop, taking a picture, and allowing rotation. Every hook has an empty body, so a
 * subclass overrides only the events it handles.
 */
package com.alnovel.android.smoothcam.vlog.callback;

import com.alnovel.objecttracking.ObjectTracking;

public abstract class VlogFragmentCallback {

    /**
     * 定位 跟踪到人脸 目标屏幕上的位置矩形
     * @param rect
     */
    public void availableTrackFace(final ObjectTracking.TrackingRect rect){

    }

    /**
     * 当视频自动跟踪时，开启自动跟踪UI。
     */
    public void openSmartFollow(){}


    /**
     * 当视频自动跟踪时，关闭自动跟踪UI。
     */
    public void closeSmartFollow(){}

    /**
     * 跟踪失效
     */
    public void smartShootFaceLost(){

    }

    /**
     * 停止跟踪
     */
    public void stopFaceTrack(){

    }

    public void takePicture(){

    }

    public void setIsAllowRotateFragment(boolean isAllow){

    }
}
