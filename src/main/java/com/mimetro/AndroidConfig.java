/*
 * A fluent builder for the settings that KitCore.init hands to the native layer: image sizes,
 * pixel format, camera or normal handling mode, and the list of features to switch on. Each setter
 * returns the same instance, so calls can be chained after create().
 */
package com.mimetro;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * 接口的配置
 *
 */
public class AndroidConfig {
    /**
     * Sizes start at 0 until setInputImageSize or setOutputImageSize is called.
     */
    public int inputImageW;
    public int inputImageH;
    public int outputImageW;
    public int outputImageH;
    /**
     * KitCore.init registers the entries in list order, and duplicates are kept.
     */
    public List<Func> openFuncList = new ArrayList<>();
    public ImageFormat imageFormat = ImageFormat.RGB;
    public HandleMode handleMode = HandleMode.Camera;//默认摄像头

    public static AndroidConfig create() {
        return new AndroidConfig();
    }

    public AndroidConfig openFunc(Func func) {
        openFuncList.add(func);
        return this;
    }

    public AndroidConfig setCameraMode() {
        handleMode = HandleMode.Camera;
        return this;
    }

    /**
     * Appends to whatever is already in the list, so calling this twice adds Detect and Landmark
     * twice.
     */
    public AndroidConfig setDefaultFunc() {
        this.openFunc(Func.Detect);
        this.openFunc(Func.Landmark);
        return this;
    }

    public AndroidConfig setDefaultInputImageFormat() {
        setInputImageFormat(ImageFormat.YUV_NV21);
        return this;
    }

    public AndroidConfig setInputImageFormat(ImageFormat imageFormat) {
        this.imageFormat = imageFormat;
        return this;
    }

    public AndroidConfig setInputImageSize(int inputImageW, int inputImageH) {
        this.inputImageW = inputImageW;
        this.inputImageH = inputImageH;
        return this;
    }

    public AndroidConfig setNormalMode() {
        handleMode = HandleMode.Normal;
        return this;
    }

    public AndroidConfig setOutputImageSize(int outputImageW, int outputImageH) {
        this.outputImageW = outputImageW;
        this.outputImageH = outputImageH;
        return this;
    }

    /**
     * KitCore sends these constant names as strings via toString, so renaming a constant changes
     * what the native side receives.
     */
    @Keep
    public enum Func {
        Detect,
        Landmark,
        Attribution,
        BlazeFace,
        FaceMesh,
        Iris,
        BodyDetect,
        BlazePoseDetect,
        BlazePoseLandmark,
        HandDetect,
        HandLandmark3d
    }

    @Keep
    public enum ImageFormat {
        YUV_NV21, RGB, RGBA, GRAY
    }

    @Keep
    public enum HandleMode {Normal, Camera}
}
