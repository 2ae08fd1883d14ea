/*
 * Pairs a TextureView with the raw resource id of the video to be shown on it.
 */
package com.alnovel.android.smoothcam.vlog.bean;

import android.view.TextureView;

public class VideoBean {
    public TextureView textureView;
    public int rawId;
    public VideoBean(TextureView textureView,int rawId){
        this.textureView=textureView;
        this.rawId=rawId;
    }
}
