package com.ixnono.magicfilter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.Log;

import com.ixnono.magicfilter.camera.CameraEngine;
import com.ixnono.magicfilter.encoder.video.TextureMovieEncoder;
import com.ixnono.magicfilter.event.MagicViewEvent;
import com.ixnono.magicfilter.utils.MagicParams;
import com.ixnono.magicfilter.widget.MagicCameraView;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes pictures and records videos from the camera shown in a MagicCameraView. Pictures go
 * through the view's filter and beauty lift; a saved one is announced as
 * MagicViewEvent.PICTURE_SAVED with its path.
 */
public class MagicEngine {
    private static final String TAG = "MagicEngine";
    private final MagicCameraView cameraView;
    private final TextureMovieEncoder encoder = new TextureMovieEncoder();

    public static class Builder {
        public MagicEngine build(MagicCameraView cameraView) {
            return new MagicEngine(cameraView);
        }
    }

    private MagicEngine(MagicCameraView cameraView) {
        this.cameraView = cameraView;
        cameraView.setEncoder(encoder);
        CameraEngine.setPreviewCallback(cameraView);
    }

    public void setBeautyLevel(int level) {
        MagicParams.beautyLevel = level;
        cameraView.requestRender();
    }

    /** JPEG rotation that makes the picture upright for the view's current angle (0 or 90). */
    private int pictureRotation() {
        CameraEngine.Info info = CameraEngine.getCameraInfo();
        return info.isFront ? (info.orientation - cameraView.angle + 360) % 360 : (info.orientation + cameraView.angle) % 360;
    }

    /**
     * Takes a width x height picture with the camera and writes its JPEG to file; mode is the
     * app's media mode, the file already names it.
     */
    public void savePicture(int width, int height, final File file, int mode) {
        Camera.Parameters parameters = CameraEngine.getParameters();
        if (parameters == null) {
            return;
        }
        if (parameters.getSupportedPictureSizes() != null) {
            for (Camera.Size size : parameters.getSupportedPictureSizes()) {
                if (size.width == width && size.height == height) {
                    parameters.setPictureSize(width, height);
                }
            }
        }
        parameters.setRotation(pictureRotation());
        CameraEngine.takePicture(null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                CameraEngine.startPreview();
                if (data == null || data.length == 0) {
                    Log.e(TAG, "savePicture: the camera gave no picture");
                    return;
                }
                Bitmap filtered = cameraView.filter(BitmapFactory.decodeByteArray(data, 0, data.length));
                try (FileOutputStream out = new FileOutputStream(file)) {
                    if (filtered == null) {
                        out.write(data);
                    } else {
                        filtered.compress(Bitmap.CompressFormat.JPEG, 95, out);
                    }
                } catch (IOException e) {
                    Log.e(TAG, "savePicture: " + file, e);
                    return;
                }
                EventBus.getDefault().post(new MagicViewEvent(MagicViewEvent.PICTURE_SAVED, file.getPath()));
            }
        });
    }

    /**
     * Saves the preview frame on screen instead of taking a picture (quick, no shutter); before the
     * first frame it takes a picture.
     */
    public void savePictureByScreen(int width, int height, final File file, int mode) {
        Bitmap frame = cameraView.getPreviewBitmap(pictureRotation());
        if (frame == null) {
            savePicture(width, height, file, mode);
            return;
        }
        Bitmap filtered = cameraView.filter(frame);
        final Bitmap bitmap = filtered == null ? frame : filtered;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                } catch (IOException e) {
                    Log.e(TAG, "savePictureByScreen: " + file, e);
                    return;
                }
                EventBus.getDefault().post(new MagicViewEvent(MagicViewEvent.PICTURE_SAVED, file.getPath()));
            }
        }).start();
    }

    /**
     * Records the filtered preview at width x height into TextureMovieEncoder.path: into the media
     * folder, or with saveInternal into the app's own files (a clip the app edits further). degree
     * is the view rotation, speed above 1 a time lapse; type is the caller's record type.
     */
    public void startRecord(int width, int height, int degree, int type, float speed, boolean saveInternal) {
        File dir = saveInternal ? MagicParams.context.getFilesDir() : new File(TextureMovieEncoder.default_path);
        Log.d(TAG, "startRecord: type " + type + " into " + dir);
        encoder.startRecording(dir, width, height, degree, speed);
    }

    public void pauseRecordVideo() {
        encoder.pauseRecording();
    }

    public void resumeRecordVideo() {
        encoder.resumeRecording();
    }

    public void stopRecord() {
        encoder.stopRecording();
    }

    /** Moves to the other camera, if the phone has two. */
    public void switchCamera() {
        if (Camera.getNumberOfCameras() < 2) {
            return;
        }
        CameraEngine.releaseCamera(false);
        CameraEngine.cameraID = CameraEngine.cameraID == 0 ? 1 : 0;
        CameraEngine.openCamera();
        CameraEngine.startPreview();
    }
}
