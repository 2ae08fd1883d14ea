/*
 * Loads camera settings stored in SharedPreferences into the legacy Camera.Parameters held by
 * CameraEngine, and seeds first-run defaults from what the camera reports. setBack and setFront
 * each run their init check first, which writes default keys once and records a flag. They then
 * read the size, JPEG quality and GPS keys back and push them into the parameters. Defaults come
 * from the engine: a large picture size, the preferred video preview size and a continuous focus
 * mode. The other public methods pick a preview size and apply white balance or scene mode,
 * routing them to the Camera2 fragment when slow-motion mode is on.
 */
package com.alnovel.android.smoothcam.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.util.Log;

import com.alnovel.android.smoothcam.activity.CameraActivity;
import com.alnovel.android.smoothcam.fragment.camera.Camera2VideoFragment;
import com.ixnono.magicfilter.camera.CameraEngine;
import com.ixnono.magicfilter.camera.utils.CameraUtils;
import com.ixnono.magicfilter.utils.Size;

import java.util.List;

import utils.sys.PreferencesUtil;


public class CameraManager {
    private static final String TAG = "CameraManager";
    /**
     * Holds the last preferences object passed to setBack, setFront or a default method; every
     * static call shares it and each of those calls overwrites it.
     */
    private static  SharedPreferences  sharedPref;

    /**
     * Does its work only while back_default is false. It writes scene, white balance, exposure,
     * JPEG quality and GPS defaults plus the flag through PreferencesUtil, then fills the size and
     * focus keys through setBackDeafult. The flag is read from sharedPref but written through
     * PreferencesUtil with the context.
     */
    public static  void checkBackInit(Context context,SharedPreferences  sharedPref){
        // 是否初始化过后摄数据
        boolean  back_default = sharedPref.getBoolean("back_default",false);
        Log.d("setOrder","BackCameraInited "+back_default);
        if(!back_default){
            PreferencesUtil.put(context,"scene_mode", "auto");
            PreferencesUtil.put(context,"white_balance", "auto");
            PreferencesUtil.put(context,"exposure_compensation", "0");// 曝光补偿
            PreferencesUtil.put(context,"jpeg_quality", "100");
            PreferencesUtil.put(context,"gps_data", true);
            PreferencesUtil.put(context,"back_default",true);
            Log.d("setOrder","set back default ");
            setBackDeafult(sharedPref);
        }

    }
    /**
     * Follows the same one-time pattern for the front camera, keyed on front_default, but writes
     * only the flag and the size and focus defaults; any exception in these steps is caught and
     * dropped.
     */
    public static  void checkFrontInit(Context context,SharedPreferences  sharedPref){
        try {
            // 是否初始化过前摄数据
            boolean front_default = sharedPref.getBoolean("front_default", false);
            Log.d("setOrder","FrontCameraInited "+front_default);
            if (!front_default) {
                PreferencesUtil.put(context, "front_default", true);
                setFrontDeafult(sharedPref);
            }
        }catch (Exception e){

        }
    }

    /**
     * Returns continuous-picture focus when the camera lists it, and otherwise returns
     * continuous-video without checking that it is supported.
     */
    private static String getDefaultFocusMode(){
        List<String> focusModes = CameraEngine.getParameters().getSupportedFocusModes();
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            return Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
        } else{
            return Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
        }
    }

    /**
     * Formats the preferred video preview size as WIDTHxHEIGHT, so 1280 by 720 gives 1280x720, and
     * falls back to 1920x1080 when the camera reports none.
     */
    private static String getDefaultVideoSize(){
        Camera.Size size = CameraEngine.getParameters().getPreferredPreviewSizeForVideo();
        if(size == null){
            return "1920x1080";
        }else {
            return size.width+"x"+size.height;
        }
    }

    private static  String getDefaultPictureSize(){

        // Uses the same WIDTHxHEIGHT format and 1920x1080 fallback as the video default, with the
        // picture size that CameraUtils picks for the engine's camera.
        Camera.Size size = CameraUtils.getLargePictureSize(CameraEngine.getCamera(" CameraManager getDefaultPictureSize"));
        if(size == null){
            return "1920x1080";
        }else {
            return size.width+"x"+size.height;
        }
    }

    public  static  void setBack(Context context,SharedPreferences  sharedPref){
        // The init check runs first so that a first launch stores its defaults before they are
        // read below; apply() updates the in-memory preferences at once, so these reads already
        // see them. A parse failure in any setter is caught and logged, and the setters after it
        // in the try block are skipped.
        checkBackInit(context,sharedPref);
        CameraManager.sharedPref = sharedPref;
        Log.d("setOrder","setBackParameters");
        try {
            setBackPictureSize(sharedPref.getString("back_picture_size", "1920x1080"));
            setBackVideoSize (sharedPref.getString("back_video_size", "1920x1080"));
            setJpegQuality (sharedPref.getString("jpeg_quality", "100"));
            setGpsData(sharedPref.getBoolean("gps_data",false));
        }catch (Exception e) {
            Log.d("setOrder", e.getMessage());
        }
        onConfigChanged("setBack");
    }
    public    static  void setBackDeafult(SharedPreferences  sharedPref){
        CameraManager.sharedPref = sharedPref;
        // Writes the defaults only when back_picture_size is absent, so stored user choices are
        // kept; focus_mode is the same key the front default writes.
        String size = sharedPref.getString("back_picture_size", null);
        if (size == null) {
            SharedPreferences.Editor editor = CameraManager.sharedPref.edit();
            editor.putString("back_picture_size", getDefaultPictureSize());
            editor.putString("back_video_size",getDefaultVideoSize());
            editor.putString("focus_mode", getDefaultFocusMode());
            editor.apply();
        }

    }

    private   static  void  setBackPictureSize(String string){
        // Expects WIDTHxHEIGHT: 1920x1080 splits into 1920 and 1080. A string without an x, or
        // with non-numeric parts, throws, and setBack catches it.
        String[] splitString = string.split("x");
        Log.d("pictureSize", "back size:" + string);
        CameraEngine.getParameters().setPictureSize(Integer.parseInt(splitString[0]), Integer.parseInt(splitString[1]));
    }
    private   static  void  setBackVideoSize(String str){
        String[] splitString = str.split("x");
    }

    private   static  void  setFlashMode(String string){
        CameraEngine.getParameters().setFlashMode(string);
    }
    private   static  void  setFocusMode(String string){
        CameraEngine.getParameters().setFocusMode(string);
    }

    private    static void setExposComp(String string){
        CameraEngine.getParameters().setExposureCompensation(Integer.parseInt(string));
    }
    private    static  void setJpegQuality(String string){
        CameraEngine.getParameters().setJpegQuality(Integer.parseInt(string));
    }


    /**
     * Only false changes the parameters, by removing GPS data; true leaves them as they are.
     */
    private   static   void setGpsData(Boolean aBoolean){
        if(aBoolean.equals(false)){
            CameraEngine.getParameters().removeGpsData();
        }
    }




    // ---------------------------------------------------- 前摄的设置 -------------------------------------------------
    public   static  void  setFront(Context context,SharedPreferences  sharedPref){
        // Front counterpart of setBack: it stores defaults first, then applies sizes, JPEG quality
        // and GPS with the same catch-and-log handling.
        checkFrontInit(context,sharedPref);
        CameraManager.sharedPref = sharedPref;
        Log.d("setOrder","setFrontParameters");
        try {
            setFrontPictureSize(sharedPref.getString("front_picture_size", "1920x1080"));
            setFrontVideoSize(sharedPref.getString("front_video_size", "1920x1080"));
            setJpegQuality(sharedPref.getString("jpeg_quality", "100"));
            setGpsData(sharedPref.getBoolean("gps_data",false));
        }catch (Exception e) {
            Log.d("setOrder", e.getMessage());
        }
        onConfigChanged("setFront");
    }
    public    static  void setFrontDeafult(SharedPreferences  sharedPref){
        CameraManager.sharedPref = sharedPref;
        // Keyed on front_picture_size; when it is absent this also writes focus_mode, replacing
        // whatever value the back camera stored there.
        String size = sharedPref.getString("front_picture_size", null);
        if (size == null) {
            SharedPreferences.Editor editor = CameraManager.sharedPref.edit();
            editor.putString("front_picture_size", getDefaultPictureSize());
            editor.putString("front_video_size",getDefaultVideoSize());
            editor.putString("focus_mode",getDefaultFocusMode());
            editor.apply();
        }


    }


    private  static  void  setFrontPictureSize(String str){
        String[] splitString = str.split("x");
        Log.d("pictureSize", "front size:" + str);
        Size size = CameraEngine.getMaxPictureSize();
        CameraEngine.getParameters().setPictureSize(size.getWidth(), size.getHeight());

    }
    private   static  void  setFrontVideoSize(String str){
        String[] splitString = str.split("x");
    }



    // ---------------------------------------------------- 都需要实现的设置 -------------------------------------------------

    public static  Size choosePreviewSize(){
        // An empty list makes this open the camera and call itself again once sizes are reported.
        // It returns null when the engine still reports no sizes.
        List<Size> list = CameraEngine.getSupportedPreSizes();
        if(list.size() == 0){
            CameraEngine.getCamera(" CameraManager choosePreviewSize");
            Size size = CameraEngine.getSupportedPreSizes().size() == 0 ? null : choosePreviewSize();
            Log.d(TAG, "choosePreviewSize: "+size);
            return size;
        }else {
            Size chooseSize = null;
            // Keeps the widest size, and a later entry of equal width replaces the earlier one, so
            // for widths 1280, 1920, 1920 the second 1920 entry is returned.
            for (Size size : list) {
                // 取宽度最大的尺寸
                if (chooseSize == null) {
                    chooseSize = size;
                } else if (size.getWidth() < chooseSize.getWidth()) {

                } else {
                    chooseSize = size;
                }
            }
            Log.d(TAG, "choosePreviewSize: "+chooseSize);
            return chooseSize;
        }

    }

    public static   void  loadWhiteBalance(String whiteBalance){

        // With slow motion on, the value goes to a new Camera2VideoFragment from newInstance();
        // otherwise it is set on the engine's Camera.Parameters and the engine's startPreview is
        // called.
        if(CameraActivity.isSlowMotion){
            Camera2VideoFragment.newInstance().setWhiteBalance(whiteBalance);
        }else {
            Log.d(TAG, "loadWhiteBalance: "+whiteBalance);
            setWhiteBalance(whiteBalance);
            CameraEngine.startPreview();
        }
    }

    private  static void setWhiteBalance(String whiteBalance){
        CameraEngine.getParameters().setWhiteBalance(whiteBalance);
    }

    public   static   void  loadHDR(String scenMode){
        // The slow-motion path turns HDR on and ignores scenMode, while the other path sets
        // scenMode as the scene mode and then calls startPreview.
        if(CameraActivity.isSlowMotion){
            Camera2VideoFragment.newInstance().setHdr(true);
        }else{
            setSceneMode(scenMode);
            CameraEngine.startPreview();
        }
    }

    public static void setSceneMode(String scenceMode) {
        Camera.Parameters parameters = CameraEngine.getParameters();
        // Does nothing when the engine returns no parameters; the other setters here have no such
        // check.
        if (parameters != null) {
            parameters.setSceneMode(scenceMode);
        }
    }

    private static void onConfigChanged(String type){

    }


}
