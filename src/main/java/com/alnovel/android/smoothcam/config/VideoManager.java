/*
 * Records video from the shared camera through one MediaRecorder held by a lazily created
 * instance. Callers pass frame size, rotation and a slow-motion flag to start, which stores them
 * in fields and calls startRecording. startRecording takes the camera from CameraEngine, unlocks
 * it, hands it to a fresh recorder, and configures it through the normal or slow-motion path. It
 * then prepares and starts the recorder and adds the output path to MediaStore. The path field is
 * written during configuration and read again by the MediaStore insert and by the scan broadcast
 * in releaseMediaRecorder, so it names the most recently configured file.
 */
package com.alnovel.android.smoothcam.config;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.alnovel.android.smoothcam.GimbalApplication;
import com.alnovel.android.smoothcam.protocol.Bangjudge;
import com.ixnono.magicfilter.camera.CameraEngine;

import java.io.File;
import java.io.IOException;

public class VideoManager {
    private static VideoManager mVideoManager = null;
    private static final String TAG = "VideoManager";
    private MediaRecorder mMediaRecorder;
    private Camera mCamera;
    public String path;
    private boolean recording;
    private boolean started;
    private int width;
    private int height;
    private int degree;
    public static volatile boolean muteMic = false;
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

    /**
     * Picks the highest standard quality level allowed by the requested height, stepping down one
     * level at a time until the device has the profile. For example, height 2160 on a device with
     * only 1080P and 720P profiles yields the 1080P profile.
     */
    private CamcorderProfile getCamcorderProfile(){

        CamcorderProfile profile;
        if (height>=2160)//4k
        {
            if  (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_2160P))
            {
                profile = CamcorderProfile.get(CamcorderProfile.QUALITY_2160P);
            }
            else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_1080P))
            {
                profile = CamcorderProfile.get(CamcorderProfile.QUALITY_1080P);
            }
            else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_720P))
            {
                profile = CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
            }
            else
            {
                profile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
            }
        }
        else if (height>=1080)//1080/OTHER
        {
            if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_1080P))
            {
                profile = CamcorderProfile.get(CamcorderProfile.QUALITY_1080P);
            }
            else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_720P))
            {
                profile = CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
            }
            else
            {
                profile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
            }
        }
        else if (height>=720)//720/OTHER
        {
            if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_720P))
            {
                profile = CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
            }
            else
            {
                profile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
            }

        }else
        {
            profile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);

        }
        // Overwrites the profile's frame size with the requested one, so the codec, bit rate and
        // frame rate come from the chosen quality level while the encoded size is the caller's.
        profile.videoFrameHeight =height;
        profile.videoFrameWidth = width;
        return profile;

    }

    /**
     * The first call creates the instance and every later call returns that same object, so the
     * recorder and path fields are shared by all callers.
     */
    public static VideoManager getInstance() {
        if (mVideoManager == null) {
            mVideoManager = new VideoManager();
        }
        return mVideoManager;
    }

    /**
     * The video source is set before the output format, as MediaRecorder requires. setProfile also
     * applies the profile's audio settings, which need an audio source, so the muted branch copies
     * only the video fields one by one.
     */
    private void normalMediaRecorder() {
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        CamcorderProfile camcorderProfile = getCamcorderProfile();
        if (muteMic) {
            /** Set output file format **/
            mMediaRecorder.setOutputFormat(camcorderProfile.fileFormat);
            mMediaRecorder.setVideoFrameRate(camcorderProfile.videoFrameRate);
            mMediaRecorder.setVideoSize(camcorderProfile.videoFrameWidth, camcorderProfile.videoFrameHeight);
            mMediaRecorder.setVideoEncodingBitRate(camcorderProfile.videoBitRate);
            mMediaRecorder.setVideoEncoder(camcorderProfile.videoCodec);

        } else {

            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setProfile(camcorderProfile);
        }
        // The argument 2 matches MEDIA_TYPE_VIDEO, and the new path is kept in the field for the
        // later MediaStore insert and media scan.
        path=CameraConstants.getNewOutputMediaFile(2);
        /** 可以设置为水平旋转 **/
        mMediaRecorder.setOrientationHint(degree);
        mMediaRecorder.setOutputFile(path);
    }

    /**
     * Captures at the profile's full frame rate but writes a lower playback rate, so footage plays
     * back slowed by slowFactor. For example, a 120 fps profile with factor 4 gives capture rate
     * 120, playback rate 30 and a quarter of the bit rate. Any exception releases the recorder and
     * returns false.
     */
    private  boolean slowMotionMediaRecorder() {
    try {
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        CamcorderProfile camcorderProfile=null;
        try {
            // If the high-speed profile cannot be fetched, the catch falls back to QUALITY_HIGH,
            // so slow motion then divides an ordinary frame rate.
            camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH_SPEED_HIGH);
            Log.i(TAG, "setUpMediaRecorder: ");
        }catch (Exception e)
        {
            camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
            Log.i(TAG, "setUpMediaRecorder: "+e.toString());

        }
        int slowFactor;
        // The factor is 4 when Bangjudge.splashScreen() returns true and 3 otherwise; it scales
        // both bit rate and playback frame rate.
        if (Bangjudge.splashScreen()){
            slowFactor = 4;
        }else {
            slowFactor = 3;
        }
        mMediaRecorder.setVideoEncodingBitRate(camcorderProfile.videoBitRate / slowFactor);
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mMediaRecorder.setVideoSize(width, height);
        mMediaRecorder.setVideoFrameRate(camcorderProfile.videoFrameRate / slowFactor);
        mMediaRecorder.setCaptureRate(camcorderProfile.videoFrameRate);
        /** 保存录制的文件 **/
        path=CameraConstants.getNewOutputMediaFile(2);
        mMediaRecorder.setOutputFile(path);
        /** 可以设置为水平旋转 **/
        mMediaRecorder.setOrientationHint(degree);
        return true;
    } catch (Exception e) {
        Log.e(TAG, "slowMotionMediaRecorder: ", e);
        releaseMediaRecorder(true);
        return false;
    }
}


    /**
     * Pausing needs API 24 and does nothing when no recorder exists.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void pauseRecord(){
        if (mMediaRecorder!=null){
            mMediaRecorder.pause();
        }
    }

    /**
     * Listeners are cleared first, so no callbacks arrive while the recorder is being torn down.
     */
    public void releaseMediaRecorder(boolean needScan) {
            /** 释放MediaRecorder对象 **/
            if (mMediaRecorder != null) {
                mMediaRecorder.setOnErrorListener(null);
                mMediaRecorder.setOnInfoListener(null);
                mMediaRecorder.setPreviewDisplay(null);
                try {
                    // stop() throws a RuntimeException when no valid data was recorded, for
                    // example when stopping right after start. The recorder is then reset, and
                    // finally released.
                    mMediaRecorder.stop();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    mMediaRecorder.reset();
                } finally {
                    if (mMediaRecorder != null) {
                        // Release runs in finally whether or not stop succeeded, and the field is
                        // nulled so a second call skips this block.
                        mMediaRecorder.release();
                    }
                    mMediaRecorder = null;
                }
            }
        // The scan broadcast runs even when no recorder existed. It uses the last stored path, so
        // path must already have been set by a configuration step. It is skipped on devices
        // reporting manufacturer "vivo" or when needScan is false.
        if(!Build.MANUFACTURER.equals("vivo")&&needScan){
            Context context = GimbalApplication.getApplication().getApplicationContext();
            Intent intent= new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File file = new File(path);
            intent.setData(Uri.fromFile(file));
            if(context!=null) {
                Log.d("sendBroadcast", "VideoManager ACTION_MEDIA_SCANNER_SCAN_FILE,path = " + file.getPath());
                context.sendBroadcast(intent);
            }
        }
    }


    /**
     * Resuming needs API 24 and does nothing when no recorder exists.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void resumeRecord(){
        if (mMediaRecorder!=null){
            mMediaRecorder.resume();
        }
    }

    /**
     * A zero width or height falls back to 3840x2160, which then selects the 2160P branch in
     * getCamcorderProfile. The recording flag is set to true here and cleared only in
     * stopRecording.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean start(int mWidth, int mHeight, int mDegree, boolean isSlow){
        if(mWidth==0||mHeight==0){
            width = 3840;
            height = 2160;
        }else{
            width =mWidth;
            height =mHeight;
        }
        degree =mDegree;
        recording = true;
        return startRecording(isSlow);
    }
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public boolean startRecording(boolean isSlow) {
    try {
        /** Apply the camera instance to this class **/
        mCamera = CameraEngine.getCamera(" VideoManager startRecording");

        /** Release any previous recorder **/
        if (mMediaRecorder != null)
            mMediaRecorder.release();

        // A new recorder is built for every attempt; any previous one is released just above.
        mMediaRecorder = new MediaRecorder();

        /** Camera must be unlocked before it is handed to the MediaRecorder **/
        mCamera.unlock();
        /** Prevents & forces to reset whenever it mistakenly did not get reset before **/
        mMediaRecorder.reset();
        // The camera must already be unlocked here so the recorder can take it over.
        mMediaRecorder.setCamera(mCamera);

        if (isSlow) {
            slowMotionMediaRecorder();
        } else {
            normalMediaRecorder();
        }
        // prepare must come after every setter in the configuration step, and start is valid only
        // after prepare succeeds.
        mMediaRecorder.prepare();
        mMediaRecorder.start();
        Log.d(TAG, "videoManager stopRecord");
        Context context = GimbalApplication.getApplication().getApplicationContext();
        ContentValues values = new ContentValues();
        // Registers the output file in MediaStore by its file path as soon as recording begins.
        values.put(MediaStore.MediaColumns.DATA, path);
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,values);
        return true;
    } catch (IllegalStateException e) {
        Log.e(TAG, "IllegalStateException preparing MediaRecorder: ", e);
        releaseMediaRecorder(true);
        return false;
    } catch (IOException e) {
        Log.e(TAG, "IOException preparing MediaRecorder: ", e);
        releaseMediaRecorder(true);
        // The IOException and generic paths try to re-lock the camera, and any failure while doing
        // so is ignored.
        try {
            mCamera.lock();
        }catch (Exception ex) {}

        return false;
    }catch (Exception e) {
        Log.e(TAG, "Exception preparing MediaRecorder: ", e);
        // Unexpected exceptions release without scanning, then try to lock the camera again,
        // ignoring any failure.
        releaseMediaRecorder(false);
        try {
            mCamera.lock();
        }catch (Exception ex) {}
        return false;
    }
}


    /** Stop video recording **/
    public void stopRecording(boolean needScan) {
        // Clears the flag before the recorder is stopped and released, with needScan deciding
        // whether the file is broadcast for scanning.
        recording = false;
        releaseMediaRecorder(needScan);
    }
}
