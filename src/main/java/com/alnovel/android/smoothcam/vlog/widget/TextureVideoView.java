/*
 * Shows video in a TextureView scaled evenly to fill the view, cropping whichever side overflows.
 * Callers pass the video's pixel size to setWH, which stores it, rebuilds the transform from the
 * current view size and then notifies the listener. setWHNoResize stores and notifies but leaves
 * the transform as it is.
 */
package com.alnovel.android.smoothcam.vlog.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;

/**
 * 等比例居中的TextureView
 */

public class TextureVideoView extends TextureView {
    private static final String TAG = "TextureVideoView";
    private OnVideoSizeChangeListener videoSizeChangeListener;

    public enum ScaleType {
        CENTER_CROP, TOP, BOTTOM
    }

    /**
     * Volatile, so a size written by setWH on one thread is seen by updateTextureViewSize on
     * another.
     */
    public volatile float mVideoWidth;
    public volatile float mVideoHeight;

    private ScaleType mScaleType;

    public TextureVideoView(Context context) {
        super(context);
        initView();
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setScaleType(ScaleType.CENTER_CROP);
    }

    /**
     * Uses the current view size, so it should run after layout has given the view a nonzero width
     * and height. Example: a 1080x1920 view with 1920x1080 video gives sx 0.5625 and sy about
     * 1.78. sy wins, the video becomes about 3413x1920, and its left and right edges are cropped.
     */
    private void updateTextureViewSize() {
        float sx = (float) getWidth() / (float) mVideoWidth;
        float sy = (float) getHeight() / (float) mVideoHeight;

        Log.d(TAG, "updateTextureViewSize:w="+getWidth()+" h="+getHeight());

        // The pre calls apply first to each point: the preScale, then the centring translate, then
        // the postScale about the view centre.
        Matrix matrix = new Matrix();

        //第1步:把视频区移动到View区,使两者中心点重合.
        matrix.preTranslate((getWidth() - mVideoWidth) / 2, (getHeight() - mVideoHeight) / 2);
        //第2步:因为默认视频是fitXY的形式显示的,所以首先要缩放还原回来.
        matrix.preScale(mVideoWidth / (float) getWidth(), mVideoHeight / (float) getHeight());
        //第3步,以较大的比例等比例缩放,使视频区铺满View,超出的一边被裁剪
        if (sx >= sy) {
            matrix.postScale(sx, sx, getWidth() / 2, getHeight() / 2);
        } else {
            matrix.postScale(sy, sy, getWidth() / 2, getHeight() / 2);
        }

        setTransform(matrix);
    }

    public void setOnVideoSizeChangeListener(OnVideoSizeChangeListener videoSizeChangeListener) {
        this.videoSizeChangeListener = videoSizeChangeListener;
    }

    public void setScaleType(ScaleType st) {
        mScaleType = st;
    }

    /**
     * 设置宽高，单位：像素
     */
    public void setWH(float width, float height) {
        mVideoWidth = width;
        mVideoHeight = height;

        updateTextureViewSize();

        if (videoSizeChangeListener != null) {
            videoSizeChangeListener.onVideoSizeChange(width, height);
        }
    }

    /**
     * 不resize
     */
    public void setWHNoResize(float width, float height) {
        // The transform is only rebuilt in setWH, so this size takes effect at the next setWH
        // call.
        mVideoWidth = width;
        mVideoHeight = height;
        if (videoSizeChangeListener != null) {
            videoSizeChangeListener.onVideoSizeChange(width, height);
        }
    }

    public interface OnVideoSizeChangeListener {
        void onVideoSizeChange(float width, float height);
    }
}
