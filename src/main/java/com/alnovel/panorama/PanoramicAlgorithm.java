/*
 * Wraps a native panorama stitcher: frames go in one at a time as OpenCV Mat native addresses, and
 * getPano passes an output path and returns the native call's int.
 */
package com.alnovel.panorama;

import org.opencv.core.Mat;

/**
 * 全景拼接算法
 */
public class PanoramicAlgorithm {

    static {
        try {
            System.loadLibrary("panorama");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    private static native void native_init();
    private static native void native_add_pic(long frame);
    private static native int native_get_pano(String pano_name);

    /**
     * 初始化拼接算法
     */
    public static void init(){
        native_init();
    }

    /**
     * 添加拼接图片
     * @param frame 待拼接的图片
     */
    public static void addPicture(Mat frame){
        native_add_pic(frame.getNativeObjAddr());
    }

    /**
     * 获取拼接好的图片
     * @param pano_name 最终生成的全景图片路径
     */
    public static int getPano(String pano_name){
        return native_get_pano(pano_name);
    }

}
