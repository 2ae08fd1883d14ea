/*
 * Drives a five-shot capture flow that waits for a steady face and then turns the shots into one
 * video with music. startTrackFaceShoot registers this presenter with the tracking manager, and
 * the available callback samples positions until a face holds still, then tells the view to shoot.
 * The view reports each photo through previewAfterShoot, which stores its path in a five-slot
 * array by scene position. Once shootNext sees five shots, shootAfterPreview copies the array and
 * starts the preview render. saveVideo then encodes on a new thread, and resetSmartFollowMode and
 * onDestroy release the render and encoder state.
 */
package com.alnovel.android.smoothcam.vlog.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.editor.fragment.EditorMusicFragment;
import com.alnovel.android.smoothcam.util.DeleteFileUtil;
import com.alnovel.android.smoothcam.vlog.presenter.iview.ISmartFollowView;
import com.alnovel.objecttracking.ObjectTracking;
import com.alnovel.objecttracking.ObjectTrackingManager;
import com.ixnono.magicfilter.camera.CameraEngine;
import com.ixnono.magicfilter.encoder.video.TextureMovieEncoder;
import com.ixnono.magicfilter.transition.BitmapHelper;
import com.ixnono.magicfilter.transition.TransitionVideoRender;
import com.ixnono.magicfilter.transition.encoder.GLVideoEncoder;
import com.ixnono.magicfilter.widget.MagicCameraView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import utils.io.FileUtil;
import utils.string.MD5;
import utils.sys.TimeUtil;

public class SmartFollowPresenter
        extends BasePresenter<ISmartFollowView>
        implements TransitionVideoRender.RenderPlayerCallback, ObjectTrackingManager.TrackingDataAvilable {

    private static final String TAG = "SmartFollowPresenter";
    private TransitionVideoRender mTransitionRender;
    /**
     * Number of kept photos: previewAfterShoot adds one, reShoot removes one, and shootNext moves
     * to preview once this reaches 5.
     */
    private int mShootCount = 0;
    private int mCurScenesPosition;
    /**
     * Counts non-zero tracking results since the last comparison in isFaceNotMove, which resets it
     * to 0 once it passes 20.
     */
    private int mFaceRectCount = 0;
    private GLVideoEncoder mEncoderVideo;
    private String mCurVideoPath;
    /**
     * True while a steady face is awaited. startTrackFaceShoot sets it, available clears it when
     * the face holds still, and orientationChanged reads it to turn tracking back on.
     */
    private boolean isEnableTrackFace;
    /**
     * Reference position for stillness checks; while it is null, the next sample only records a
     * position.
     */
    private ObjectTracking.TrackingRect lastFaceRect;

    /**
     * Slots 0 to 4 hold image paths by scene position, with null where no photo is kept. The list
     * is a copy taken in shootAfterPreview, and its first entry sizes the encoded video.
     */
    private ArrayList<String> mImagePathList = new ArrayList<>(5);
    private final String[] mImagePathArray = new String[5];
    private String musicFilePath;

    public SmartFollowPresenter(Context context, ISmartFollowView view, int type) {
        super(context, view);
        // The preview render plays the shots with the bundled music and reports the end of
        // playback through playCompleted.
        mTransitionRender = new TransitionVideoRender(context, R.raw.smart_shoot_music, this, type);
        copyMusicFromApp();
    }

    /**
     * Runs on the thread started by saveVideo and needs shootAfterPreview to have filled
     * mImagePathList first, because get(0) on an empty list throws. A failed decode ends in
     * compositionFailed instead of encoding.
     */
    private void encodeVideoFromFirstImage() {
        Bitmap bmp = null;
        try {
            bmp = BitmapHelper.decodeBitmap(context, 1080, mImagePathList.get(0));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (null == bmp) {
            if (view != null) {
                view.compositionFailed();
            }
            return;
        }
        encoderVideo(bmp.getWidth(), bmp.getHeight());

    }

    /**
     * Copies the bundled music into app storage only if the file is missing; later runs just set
     * musicFilePath, which encoderVideo passes to the encoder.
     */
    private void copyMusicFromApp() {
        File file = new File(context.getFilesDir(), "music_smart_shoot");
        if (!file.exists()) {
            EditorMusicFragment.copy(file, context.getResources().openRawResource(R.raw.smart_shoot_music));
        }
        musicFilePath = file.getAbsolutePath();
    }

    @SuppressLint("CheckResult")
    private boolean isFaceNotMove(ObjectTracking.TrackingRect rect) {

        boolean[] isNotMove = {false};

        if (rect.x != 0 || rect.y != 0) {
            final int maxCount = 20;
            if (mFaceRectCount > maxCount && lastFaceRect != null) {
                if (lastFaceRect.x <= rect.x + 10 && lastFaceRect.x >= rect.x - 10) {
                    isNotMove[0] = true;
                } else {
                    isNotMove[0] = false;
                }
                if (lastFaceRect.y <= rect.y + 10 && lastFaceRect.y >= rect.y - 10) {
                    // &= keeps the result true only when both axes are within 10.
                    isNotMove[0] &= true;
                } else {
                    isNotMove[0] &= false;
                }

                // A still face keeps the old reference, so later drift is measured from where the
                // face settled.
                if (!isNotMove[0]) {
                    lastFaceRect = rect;
                }
                mFaceRectCount = 0;
            } else if (mFaceRectCount > maxCount && lastFaceRect == null) {
                lastFaceRect = rect;
                mFaceRectCount = 0;
            } else {
                ++mFaceRectCount;
            }
        }

        return isNotMove[0];
    }

    /**
     * Names the file from the media time plus the first seven characters of an MD5 of the current
     * millis, so the name also varies with the millisecond.
     */
    private File makeOutputFile() {
        String fileName = TimeUtil.getMediaTime(System.currentTimeMillis()) + "_"
                + MD5.getStringMD5(String.valueOf(System.currentTimeMillis())).substring(0, 7)
                + ".mp4";
        File outFile = new File(TextureMovieEncoder.default_path + File.separator + fileName);
        return outFile;
    }

    @Override
    public void available(ObjectTracking.TrackingRect result, int cameraRotation) {
        if (view == null) {
            return;
        }

        if (result == null || (result.x == 0 && result.width == 0 && isEnableTrackFace)) {
            // 没找到人脸
            view.noFoundFace();
        } else {
            if (isFaceNotMove(result)) {
                isEnableTrackFace = false;
                view.startShoot();
                lastFaceRect = null;
            }
            view.availableFaceTrack(result);
        }
    }

    public void changePlayState() {
        if (mTransitionRender.isPlaying()) {
            mTransitionRender.pause();
        } else {
            mTransitionRender.start();
        }
    }

    public void deleteTempSmartShootImg() {
        // Deletes the whole smartFollow folder under the encoder's default path.
        DeleteFileUtil.deleteDirectory(TextureMovieEncoder.default_path + File.separator + "smartFollow");
    }

    /**
     * Encodes from mImagePathArray rather than the list, through a new render kept apart from the
     * preview one, at the given size with the copied music, into a fresh file from makeOutputFile.
     * The result reaches the view only if it is still attached.
     */
    public void encoderVideo(final int width, final int height) {
        final File file = makeOutputFile();

        final TransitionVideoRender r = new TransitionVideoRender(context, null);
        r.setEncoderData(mImagePathArray);
        mEncoderVideo = new GLVideoEncoder(context);
        mEncoderVideo.setRenderer(r);
        mEncoderVideo.setMusic(musicFilePath);
        mEncoderVideo.configOutput(width, height,
                10 * 1000 * 1000,
                30,
                1,
                file.getAbsolutePath());
        mEncoderVideo.startRecord(new GLVideoEncoder.OnRecordListener() {
            @Override
            public void onRecordProgress(long pts, long duration) {
                // Logs progress as a fraction: for example, pts 500 of duration 1000 logs 0.5.
                Log.d(TAG, "onRecordProgress: " + (pts / (float) duration));
            }

            @Override
            public void onRecordFinish(boolean success) {
                if (view != null) {
                    if (success) {
                        view.makeVideoCompleted();
                    } else {
                        view.compositionFailed();
                    }
                }
            }
        });
    }

    public boolean isPlayingVideo() {
        return mTransitionRender.isPlaying();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTransitionRender != null) {
            mTransitionRender.release();
            mTransitionRender = null;
        }
    }

    /**
     * Re-enables tracking and detection after a rotation only while a steady face is still
     * awaited, then forwards the orientation to the preview render.
     */
    public void orientationChanged(int orientation) {
        if (isEnableTrackFace) {
            ObjectTrackingManager.getManager().setEnableFaceTracking(true);
            MagicCameraView.enableFaceDetect = true;
        }

        if (mTransitionRender != null) {
            mTransitionRender.rotationChanged(orientation);
        }
    }

    @Override
    public void playCompleted() {
        if (view != null) {
            view.renderPlayCompleted();
        }
    }

    /**
     * curPosition must be 0 to 4 to index the slot array; the same path is also added to the
     * preview render.
     */
    public void previewAfterShoot(int curPosition, String imagePath) {
        mCurScenesPosition = curPosition;
        ++mShootCount;
        view.previewAfterShoot(imagePath, curPosition);
        mImagePathArray[curPosition] = imagePath;
        mTransitionRender.addVideoData(imagePath, curPosition);
    }

    /**
     * Empties one slot and restarts tracking so that a new photo can fill it.
     */
    public void reShoot(final int position) {
        mCurScenesPosition = position;
        --mShootCount;
        mImagePathArray[position] = null;
        startTrackFaceShoot();
    }

    /**
     * Steps run in this order: the counter and path are cleared, playback is paused, the encoder
     * is stopped and the render released via unSaveCurVideo, the temporary images are deleted, and
     * the tracking manager is disabled.
     */
    public void resetSmartFollowMode() {
        mShootCount = 0;
        mCurVideoPath = null;
        if (mTransitionRender != null) {
            mTransitionRender.pause();
        }
        unSaveCurVideo();
        // 删除暂存图片
        deleteTempSmartShootImg();
        ObjectTrackingManager.getManager().disable();
    }

    /**
     * Tells the view that encoding has begun, then decodes and encodes off the calling thread.
     */
    public void saveVideo() {
        if (view != null) {
            view.startEncoderVideo();
        }

        new Thread(this::encodeVideoFromFirstImage).start();
    }

    public void shootAfterPreview() {
        if (view == null) {
            return;
        }
        // Copies all five slots, nulls included, for encodeVideoFromFirstImage.
        mImagePathList = new ArrayList<>(Arrays.asList(mImagePathArray));
        mTransitionRender.start();
        view.startPreviewAfterShoot(mTransitionRender);
    }

    public void shootNext() {
        if (mShootCount >= 5) {
            shootAfterPreview();
        } else {
            startTrackFaceShoot();
            if (view != null) {
                view.shootNext();
            }
        }
    }

    /**
     * Sets flash mode 3; a one-off Timer then sets mode 0 after 300 ms.
     */
    public void startFlashLight() {
        CameraEngine.setFlash(3);

        TimerTask flashTask = new TimerTask() {
            @Override
            public void run() {
                CameraEngine.setFlash(0);
            }
        };
        Timer flashTimer = new Timer();
        flashTimer.schedule(flashTask, 300);
    }

    /**
     * Registers this presenter for tracking results and turns on both detection flags; available
     * then waits for a steady face.
     */
    public void startTrackFaceShoot() {
        Log.i(TAG, "startTrackFaceShoot");
        isEnableTrackFace = true;
        ObjectTrackingManager.getManager().setDataAvilableInterface(this);
        MagicCameraView.enableFaceDetect = true;
        ObjectTrackingManager.getManager().setEnableFaceTracking(true);

        if (view != null) {
            view.startTrackFace();
        }
    }

    /**
     * Stops any running encode, empties the copied list and releases the preview render. The file
     * at mCurVideoPath is deleted through FileUtil on Android 10 and later, and directly on older
     * versions.
     */
    public void unSaveCurVideo() {
        if (mEncoderVideo != null) {
            mEncoderVideo.stopEncoder();
        }

        mImagePathList.clear();

        if (mTransitionRender != null) {
            mTransitionRender.release();
        }

        if (mCurVideoPath != null) {
            final File video = new File(mCurVideoPath);
            if (video.exists()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    FileUtil.deleteFile(mCurVideoPath);
                } else {
                    video.delete();
                }
            }
        }
    }
}
