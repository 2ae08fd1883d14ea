/*
 * Receives RGBA camera frames, keeps the latest one in a locked FrameData slot, and turns it into
 * tracking rectangles that are passed to a TrackingDataAvilable callback. ProcessThread wakes on
 * sema_frame_data. It can convert the frame to RGB into MatData, which wakes ObjectTrackingThread
 * through sema_mat_data. It also runs face tracking: the KitCore detector in background mode, or
 * the TFLite detector plus ObjectTracking between detections in foreground mode. A one-second
 * timer resets the statistics counters and releases sema_face_detect, so foreground detection runs
 * at most once per tick and the tracker covers the frames in between. init must run once with a
 * Context before frames are pushed, because it creates the shared holders, the detectors and both
 * threads.
 */
package com.alnovel.objecttracking;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.huawei.hms.mlsdk.MLAnalyzerFactory;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.face.MLFace;
import com.huawei.hms.mlsdk.face.MLFaceAnalyzer;
import com.huawei.hms.mlsdk.face.MLFaceAnalyzerSetting;
import com.alnovel.objecttracking.ObjectTracking.TrackingRect;
import com.mimetro.AndroidConfig;
import com.mimetro.KitCore;
import com.mimetro.face.Face;
import com.mimetro.face.FaceLandmarkInfo;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/**
 * Meant to be used as a process-wide instance obtained through getManager. The public setters and
 * frameUpdate run on caller threads, while detection, tracking and every callback run on the two
 * worker threads.
 */
public class ObjectTrackingManager {

    private static final String TAG = "ObjectTrackingManager";
    /**
     * Lazily created by getManager and reused for every later call.
     */
    private static ObjectTrackingManager this_manager = null;
    /**
     * Picks the tracking path in ProcessThread. In frameUpdate with isFront, it also stops the
     * face detector from being reinitialised when the frame size changes.
     */
    public static volatile boolean isBackGround = false;
    private static String LOG_TAG = "ObjectTrackingManager";
    public boolean enableFaceBitmap = false;
    public boolean enableFaceTracking = false;
    public boolean enableObjectTracking = false;
    /**
     * Forwarded with every callback. In the foreground path 90 transposes the frame; in the
     * background path any non-zero value selects KitCore rotation 180, otherwise -90.
     */
    public volatile int orientation = 0;
    private boolean process_thread_run = false;
    private boolean object_tracking_thread_run = false;
    /**
     * Set by disable and consumed by ObjectTrackingThread, which stops the tracker and clears it
     * again.
     */
    private boolean disable_tracking_flag = false;
    //人脸模型变量st
    private TensorFlowLiteObjectDetector tfLiteDetector = null;
    private MLFaceAnalyzer analyzer = null;
    private Thread modelLoadThread = null;
    private FaceAnalyzeInfo faceAnalyzeInfo = null;
    private final int NO_ROTATE = -1;
    private boolean isFront = true;

    /**
     * Counts frames in a row with no face; compared against LOST_FACE_THRESHOLD to decide when
     * lostFace is reported.
     */
    private int lostFaceCount = 0;
    private final int LOST_FACE_THRESHOLD = 5;
    /**
     * Face box chosen on the previous background frame. While it is set, the next choice prefers
     * the face whose centre is nearest to it instead of the largest face.
     */
    Rect trackedFaceBox = null;
    /**
     * Face box in the 300x400 resized space. While it is non-null the tracker has been started, so
     * frames between detections are fed to ObjectTracking.processFrame.
     */
    private ObjectTracking.TrackingRect scale_rect = null;
    /**
     * Current face box in RGB frame coordinates (after the transpose for orientation 90), taken
     * from detection or mapped back from the tracker.
     */
    private Rect last_face = null;

    /**
     * Pending user selection in frame pixels, set by setTrackingRect. ObjectTrackingThread nulls
     * it once it has restarted the tracker with it.
     */
    private ObjectTracking.TrackingRect tracking_rect = null;
    private ObjectTracking.TrackingRect lastTrackingRect = null;

    private TrackingDataAvilable data_avilable_interface = null;

    /**
     * frame_bitmap and frame_bitmap_update form a one-slot handoff: updateBitmap fills the slot
     * only while the flag is false, and getBitmap hands it out once and clears the flag.
     */
    private Bitmap frame_bitmap = null;

    private boolean frame_bitmap_update = false;

    /**
     * Copies one RGBA frame into the shared slot. The buffer must have width*height*4 bytes
     * remaining, e.g. 1080x1920 needs 8294400, or buffer.get throws. tryLock keeps the camera
     * thread from blocking: if a worker holds the slot, the frame is dropped and only logged.
     */
    public void frameUpdate(ByteBuffer buffer, int width, int height,boolean isFront) {
        frame_data_rate++;
        this_manager.isFront = isFront;
        if (frame_data.tryLock()) {
            // A size change in foreground mode reinitialises the detectors with the new size; in
            // background mode the size set by initBackground is kept.
            if (!isBackGround && (width != previewWidth || height != previewHeight)) {
                this.initFaceDetector(width, height);

            }

            // The byte array is reused while the size stays the same and is reallocated only when
            // it changes.
            if (frame_data.data == null || frame_data.width != width || frame_data.height != height) {
                frame_data.data = new byte[width * height * 4];
            }
            // A frame still marked dirty was never consumed by ProcessThread; it is counted as
            // lost and overwritten.
            if (frame_data.dirty) {
                frame_data_lost_cnt++;
            }
            buffer.get(frame_data.data);
            // Wall-clock time in milliseconds, used only for the latency logs after processing.
            frame_data.sequence = System.currentTimeMillis();
            frame_data.width = width;
            frame_data.height = height;
            frame_data.dirty = true;
            Log.d("time_debug", "frame_update2:" + frame_data.sequence);

            frame_data.unlock();
            // Wakes ProcessThread. Several releases before it runs collapse into one, because the
            // consumer drains the permits.
            sema_frame_data.release();
        } else {
            Log.d(LOG_TAG, "frame2 lost:width = " + width + "height = " + height);
        }

    }

    public FaceAnalyzeInfo getFaceAnalyzeInfo() {
        return faceAnalyzeInfo;
    }


    /**
     * Both semaphores start at zero, so the worker threads block until the first frame or mat
     * arrives.
     */
    private Semaphore sema_frame_data = new Semaphore(0);
    private Semaphore sema_mat_data = new Semaphore(0);
    /**
     * Reused by ProcessThread so that an RGBA Mat is not allocated for each frame.
     */
    private Mat frame_mat_rgba = new Mat();

    private FrameData frame_data = null;
    private MatData mat_data = null;

    /**
     * The three counters are logged and zeroed once per second by the timer set up in init.
     */
    private int frame_data_rate = 0;
    private int frame_data_lost_cnt = 0;
    private int mat_data_lost_cnt = 0;

    /**
     * Receives one permit per timer tick; the foreground path runs full detection only when it can
     * take a permit.
     */
    private Semaphore sema_face_detect = new Semaphore(0);
    /**
     * Defaults match the size init passes to initFaceDetector; later changed by initFaceDetector
     * or initBackground and used for coordinate mapping.
     */
    private int previewWidth = 1080;
    private int previewHeight = 1920;

    /**
     * Returns true when camera_table marks any camera id as unavailable, i.e. opened somewhere.
     * cam_front starts true and is cleared when any such camera reports a LENS_FACING other than
     * LENS_FACING_FRONT (0). With no camera in use, callers treat the frame as having no face.
     */
    private boolean getCameraUsed() {
        boolean result = false;
        cam_front = true;
        Set key_set = camera_table.keySet();
        for (Object aKey_set : key_set) {
            String key = (String) aKey_set;
            if (!(Boolean) camera_table.get(key)) {
                result = true;
                try {
                    CameraCharacteristics characteristics =
                            cameraManager.getCameraCharacteristics(key);
                    int facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                    if (facing != 0) {
                        cam_front = false;
                    }
                } catch (CameraAccessException e) {
                    // On a lookup failure the camera still counts as used, and cam_front keeps its
                    // current value.
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * 后台人脸跟踪
     */
    private void faceTrackingBackground() {
        int rotation = 90;
        if (this.orientation != 0) {
            rotation = 180;
        } else {
            rotation = -90;
        }
        // Height and width are passed swapped relative to previewWidth and previewHeight.
        KitCore.Camera.setRotation(rotation, false, previewHeight, previewWidth);
        frame_data.lock();
        Face.FaceDetect faceDetect = Face.detect(frame_data.data);

        frame_data.dirty = false;
        frame_data.unlock();

        TrackingRect face_rect = null;

        if (getCameraUsed() && faceDetect.getFaceCount() > 0) {
            Rect rect = null;
            try {
                FaceLandmarkInfo tmpobj = faceDetect.landmark2d().get(0);
                rect = tmpobj.getBoundingBox();
                // Face 0 is the starting choice. Without a tracked box the largest area wins;
                // otherwise the smallest squared distance to the tracked centre wins.
                for (int i = 1; i < faceDetect.getFaceCount(); i++) {
                    FaceLandmarkInfo faceobj = faceDetect.landmark2d().get(i);
                    Rect candidate_rect = faceobj.getBoundingBox();
                    if (trackedFaceBox == null) {
                        if (rect.height() * rect.width() < candidate_rect.height() * candidate_rect.width()) {
                            rect = candidate_rect;
                        }
                    } else {
                        final int dx1 = rect.centerX() - trackedFaceBox.centerX();
                        final int dy1 = rect.centerY() - trackedFaceBox.centerY();
                        final int dx2 = candidate_rect.centerX() - trackedFaceBox.centerX();
                        final int dy2 = candidate_rect.centerY() - trackedFaceBox.centerY();

                        // Example: tracked centre (500,500), current centre (520,500) gives 400,
                        // candidate centre (700,500) gives 40000, so the current box is kept.
                        if (dx1 * dx1 + dy1 * dy1 > dx2 * dx2 + dy2 * dy2) {
                            rect = candidate_rect;
                        }
                    }
                }

                if (rect != null) {
                    trackedFaceBox = rect;
                }

                // For the front camera the axes are swapped and mirrored. With preview 1080x1920
                // and box left 100, top 200, right 300, bottom 500, this gives x 880, y 1620,
                // width 300, hight 200.
                if (this.cam_front) {
                    face_rect = new TrackingRect(this.previewWidth - rect.top, this.previewHeight - rect.right,
                            rect.bottom - rect.top, rect.right - rect.left);
                } else {
                    face_rect = new TrackingRect(rect.top, rect.left, rect.bottom - rect.top, rect.right - rect.left);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (data_avilable_interface != null && face_rect != null) {
                Log.d(TAG, "x: " + face_rect.x + "; y: " + face_rect.y);
                data_avilable_interface.available(face_rect, this.orientation);
            }
        } else {
            // lostFace is sent only when a box was being tracked and the miss counter has reached
            // the threshold; the box and the counter are then cleared.
            if (trackedFaceBox != null && lostFaceCount >= LOST_FACE_THRESHOLD) {
                lostFace();
                trackedFaceBox = null;
                lostFaceCount = 0;
            } else {
                lostFaceCount++;
            }
        }
    }

    /**
     * Fixed size that ObjectTrackingThread resizes every RGB frame to before running the tracker.
     */
    Size trackingSize = new Size(360, 640);
    /**
     * Reused ARGB bitmap; it is recreated only when the frame size changes.
     */
    private Bitmap huaweiTrackingBitmap = null;

    /**
     * 后台华为的人脸跟踪
     */
    private void faceTrackingBackgroundWithHuawei() {
        frame_data.lock();
        if(huaweiTrackingBitmap == null || huaweiTrackingBitmap.getWidth() != this.frame_data.width
                || huaweiTrackingBitmap.getHeight() != this.frame_data.height){
            huaweiTrackingBitmap = Bitmap.createBitmap(this.frame_data.width, this.frame_data.height, Bitmap.Config.ARGB_8888);
        }
        // Copies the RGBA bytes as they are into the ARGB_8888 bitmap, whose memory layout is RGBA
        // byte order.
        huaweiTrackingBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(this.frame_data.data));

        frame_data.dirty = false;
        frame_data.unlock();

        // Analysis runs after the unlock, so the camera thread can write the next frame meanwhile.
        MLFrame frame = MLFrame.fromBitmap(huaweiTrackingBitmap);
        SparseArray<MLFace> faces = analyzer.analyseFrame(frame);
        boolean isGetCameraUsed = getCameraUsed();
        TrackingRect face_rect = null;
        if (isGetCameraUsed && faces.size() > 0) {
            Rect rect = null;
            try {
                MLFace tmpobj = faces.valueAt(0);
                rect = tmpobj.getBorder();
                Log.d(TAG, "Border = " + rect);
                for (int i = 1; i < faces.size(); i++) {
                    MLFace faceobj = faces.valueAt(i);
                    Rect candidate_rect = faceobj.getBorder();
                    if (trackedFaceBox == null) {
                        if (rect.height() * rect.width() < candidate_rect.height() * candidate_rect.width()) {
                            rect = candidate_rect;
                        }
                    } else {
                        final int dx1 = rect.centerX() - trackedFaceBox.centerX();
                        final int dy1 = rect.centerY() - trackedFaceBox.centerY();
                        final int dx2 = candidate_rect.centerX() - trackedFaceBox.centerX();
                        final int dy2 = candidate_rect.centerY() - trackedFaceBox.centerY();

                        if (dx1 * dx1 + dy1 * dy1 > dx2 * dx2 + dy2 * dy2) {
                            rect = candidate_rect;
                        }
                    }
                }

                if (rect != null) {
                    trackedFaceBox = rect;
                }

                if (this.cam_front) {
                    face_rect = new TrackingRect(this.previewWidth - rect.top, this.previewHeight - rect.right,
                            rect.top - rect.bottom, rect.right - rect.left);
                } else {
                    face_rect = new TrackingRect(rect.top, rect.left, rect.bottom - rect.top, rect.right - rect.left);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (data_avilable_interface != null && face_rect != null) {
                Log.d(TAG, "x: " + face_rect.x + "; y: " + face_rect.y);

                data_avilable_interface.available(face_rect, this.orientation);
            }
        } else {
            if (trackedFaceBox != null && lostFaceCount >= LOST_FACE_THRESHOLD) {
                lostFace();
                trackedFaceBox = null;
                lostFaceCount = 0;
            } else {
                lostFaceCount++;
            }
        }
    }

    /**
     * Runs the TFLite detector on an RGB Mat and returns one box, or null if the model is still
     * loading or nothing matched. Class 0 results take priority; class 1 is used only when there
     * are no class 0 results. Among the matches it takes the largest box when rect_cur is null,
     * otherwise the one nearest rect_cur's centre.
     */
    private Rect faceTrackingForground(Mat bitmap_mat, Rect rect_cur) {
        Rect result = null;
        if (tfLiteDetector == null) {
            return result;
        }
        try {
            tfLiteDetector.recognizeImage(bitmap_mat, false);
        } catch (Exception ex) {
            Log.d(TAG, "recognizeImage" + ex.toString());
        }
        List<TensorFlowLiteObjectDetector.ObjectInfo> recognitions = tfLiteDetector.getResult();
        if (tfLiteDetector.getResultNumSpecific(0) > 0 || tfLiteDetector.getResultNumSpecific(1) > 0) {
            for (TensorFlowLiteObjectDetector.ObjectInfo objectInfo : recognitions) {
                if ((tfLiteDetector.getResultNumSpecific(0) > 0 && objectInfo.label == 0) ||
                        (tfLiteDetector.getResultNumSpecific(0) == 0 && objectInfo.label == 1)) {
                    Rect box = objectInfo.box;
                    // The first match seeds result; comparing it with itself changes nothing.
                    if (result == null) {
                        result = box;
                    }
                    if (rect_cur == null) {
                        if (result.height() * result.width() < box.height() * box.width()) {
                            result = box;
                        }
                    } else {
                        final int dx1 = result.centerX() - rect_cur.centerX();
                        final int dy1 = result.centerY() - rect_cur.centerY();
                        final int dx2 = box.centerX() - rect_cur.centerX();
                        final int dy2 = box.centerY() - rect_cur.centerY();

                        if (dx1 * dx1 + dy1 * dy1 > dx2 * dx2 + dy2 * dy2) {
                            result = box;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * 前台的目标跟踪
     */
    private void faceTrackingForgroundWithObjectTracking() {
        frame_data.lock();
        Mat frame_bitmap = new Mat(frame_data.height, frame_data.width, CvType.CV_8UC4);
        frame_bitmap.put(0, 0, frame_data.data);

        frame_data.dirty = false;
        frame_data.unlock();

        Mat bitmap_mat = new Mat();
        Imgproc.cvtColor(frame_bitmap, bitmap_mat, Imgproc.COLOR_RGBA2RGB);
        if (orientation == 90) {
            Mat rotateMatrix = new Mat();
            Core.transpose(bitmap_mat, rotateMatrix);
            bitmap_mat.release();
            bitmap_mat = rotateMatrix;
        }
        // Example for an untransposed 1080x1920 frame: xScale = 300/1080 ≈ 0.278, yScale =
        // 400/1920 ≈ 0.208. After a transpose (1920 wide) xScale ≈ 0.156, yScale ≈ 0.370.
        Size target_size = new Size(300, 400);
        float xScale = (float) target_size.width / bitmap_mat.width();
        float yScale = (float) target_size.height / bitmap_mat.height();
        Mat resizedImage = new Mat();
        Imgproc.resize(bitmap_mat, resizedImage, target_size);
        // drainPermits discards a backlog of timer ticks, so a slow frame cannot lead to several
        // detections in a row.
        if (sema_face_detect.tryAcquire()) {
            sema_face_detect.drainPermits();

            last_face = faceTrackingForground(bitmap_mat, last_face);
            huaweiDetectMat(bitmap_mat);
            if (last_face != null) {
                if (enableFaceBitmap) {

                    //man age
                    MLFace targetMLFace = huaweiDetectMat(bitmap_mat);
                    if (targetMLFace == null) {
                        faceAnalyzeInfo = new FaceAnalyzeInfo(bitmap_mat, true, 0, false);
                    } else {
                        // A result is stored only for the front camera; otherwise the previous
                        // faceAnalyzeInfo stays.
                        if (this.isFront)
                            this.faceAnalyzeInfo =
                                    new FaceAnalyzeInfo(bitmap_mat, false,
                                            targetMLFace.getFeatures().getAge(),
                                            targetMLFace.getFeatures().getSexProbability() < 0.5 ? true : false);
                    }
                }

                if (enableFaceTracking) {
                    Log.d(LOG_TAG, "face_detect update");

                    // Example with the scales above: box (100,200,400,600) becomes x 27, y 41,
                    // width 83, hight 83 in the resized image.
                    scale_rect = new TrackingRect((int) (last_face.left * xScale), (int) (last_face.top * yScale), (int) ((last_face.right - last_face.left) * xScale), (int) ((last_face.bottom - last_face.top) * yScale));
                    ObjectTracking.startTracking(resizedImage, scale_rect);
                    // The miss counter is reset only when face tracking is enabled, not for
                    // face-bitmap-only use.
                    lostFaceCount = 0;
                }
            } else {
                lostFaceCount++;
                Log.d(LOG_TAG, "face_detect lost = " + lostFaceCount);
                // The test is for equality, so lostFace fires once per run of misses; the counter
                // keeps rising until a face resets it.
                if (lostFaceCount == LOST_FACE_THRESHOLD) {
                    lostFace();
                    last_face = null;
                    scale_rect = null;
                    Log.d(LOG_TAG, "face_detect lost_message_send,disable object_tracking");
                }
            }
        } else {
            // With no started tracker, last_face stays as it was, so the last detected box is
            // reported again.
            if (scale_rect != null) {
                try {
                    ObjectTracking.processFrame(resizedImage);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                TrackingRect tracking_rect = ObjectTracking.getRect();
                if (tracking_rect != null) {
                    // Divides by the same scales used on the way in; e.g. tracker x 27 / 0.278 ≈
                    // 97.
                    last_face = new Rect((int) (tracking_rect.x / xScale), (int) (tracking_rect.y / yScale),
                            (int) ((tracking_rect.x + tracking_rect.width) / xScale),
                            (int) ((tracking_rect.y + tracking_rect.hight) / yScale));

                }
            }
        }

        // Rotates the box within a frame of W columns and H rows. With W 1080, H 1920 and box
        // (100,200,400,600) at orientation 0: right 1720, bottom 980, left 1320, top 680. With
        // previewHeight 1920 this yields x 680, y 200, width 300, hight 400.
        if (last_face != null) {
            Rect rotate_rect = new Rect();
            if (orientation == 0) {
                rotate_rect.right = frame_bitmap.height() - last_face.top;
                rotate_rect.bottom = frame_bitmap.width() - last_face.left;
                rotate_rect.left = frame_bitmap.height() - last_face.bottom;
                rotate_rect.top = frame_bitmap.width() - last_face.right;
            } else {
                rotate_rect.right = frame_bitmap.height() - last_face.left;
                rotate_rect.bottom = frame_bitmap.width() - last_face.top;
                rotate_rect.left = frame_bitmap.height() - last_face.right;
                rotate_rect.top = frame_bitmap.width() - last_face.bottom;
            }
            final TrackingRect tracking_rect = new TrackingRect(rotate_rect.top, previewHeight - rotate_rect.right,
                    rotate_rect.bottom - rotate_rect.top, rotate_rect.right - rotate_rect.left);

            if (data_avilable_interface != null) {
                data_avilable_interface.available(tracking_rect, this.orientation);
            }
        } else {
            if (data_avilable_interface != null) {
                // Unlike lostFace, which fires once at the threshold, a zero rect is sent here on
                // every frame without a face.
                final TrackingRect t_rect = new TrackingRect(0, 0, 0, 0);
                data_avilable_interface.available(t_rect, this.orientation);
            }
        }
        // Releases the native memory of the local Mats; the first one shares its name with the
        // Bitmap field.
        frame_bitmap.release();
        bitmap_mat.release();
        resizedImage.release();
    }

    /**
     * cam_front is written by getCameraUsed; camera_table maps camera id strings to Boolean
     * availability, filled by the callback registered in setCameraAvailabilityCallback.
     */
    private boolean cam_front = false;
    private Hashtable camera_table = new Hashtable();
    private CameraManager cameraManager = null;


    /**
     * Decodes an image file, converts it to RGB and optionally transposes it. It then runs the
     * TFLite detector and draws the found box in green with thickness 10, and publishes the image
     * through updateBitmap for getBitmap.
     */
    private void detectFromPath(String file_name, boolean if_rotatexy) {
        Bitmap bmp = BitmapFactory.decodeFile(file_name);
        Mat bitmap_mat = new Mat();
        Utils.bitmapToMat(bmp, bitmap_mat);
        Mat bgr_mat = new Mat();

        Imgproc.cvtColor(bitmap_mat, bgr_mat, Imgproc.COLOR_RGBA2RGB);

        if (if_rotatexy) {
            Mat rotateMatrix = new Mat();
            Core.transpose(bgr_mat, rotateMatrix);
            bgr_mat = rotateMatrix;
        }
        Log.d(TAG, "bitmap_mat = " + bgr_mat.type() + "  " + bgr_mat.channels());
        // Passing an empty Rect as the current box makes the detector prefer the box whose centre
        // is nearest (0,0), not the largest one.
        Rect last_face = new Rect();
        last_face = faceTrackingForground(bgr_mat, last_face);

        if (last_face != null) {
            Log.d(TAG, "bitmap_mat bitmap_rect = " + last_face.toString());
            Imgproc.rectangle(bgr_mat, new Point(last_face.left, last_face.top), new Point(last_face.right, last_face.bottom), new Scalar(0, 255, 0, 255), 10);
        }

        updateBitmap(bgr_mat);
        return;
    }

    /**
     * Same preparation as detectFromPath, then runs MLFaceAnalyzer, whose result is only logged.
     */
    private void huaweiDetectFromPath(String file_name, boolean if_rotatexy) {
        Bitmap bmp = BitmapFactory.decodeFile(file_name);
        Mat bitmap_mat = new Mat();
        Utils.bitmapToMat(bmp, bitmap_mat);
        Mat bgr_mat = new Mat();

        Imgproc.cvtColor(bitmap_mat, bgr_mat, Imgproc.COLOR_RGBA2RGB);

        if (if_rotatexy) {
            Mat rotateMatrix = new Mat();
            Core.transpose(bgr_mat, rotateMatrix);
            bgr_mat = rotateMatrix;
        }
        huaweiDetectMat(bgr_mat);
    }

    /**
     * Converts the Mat to an ARGB bitmap and analyses it. It logs age and sex probability for
     * every face and returns the face at index 0, or null when none is found.
     */
    private MLFace huaweiDetectMat(Mat input_mat) {
        Bitmap targetImg = Bitmap.createBitmap(input_mat.width(), input_mat.height(), Bitmap.Config.ARGB_8888);
        org.opencv.android.Utils.matToBitmap(input_mat, targetImg);
        MLFrame frame = MLFrame.fromBitmap(targetImg);
        SparseArray<MLFace> faces = analyzer.analyseFrame(frame);
        for (int i = 0; i < faces.size(); i++) {
            MLFace targetMLFace = faces.valueAt(i);
            Log.d(TAG, "bitmap_mat faces:" + i + " age=" + targetMLFace.getFeatures().getAge() + " male=" + targetMLFace.getFeatures().getSexProbability());
        }
        if (faces.size() == 0) return null;
        return faces.valueAt(0);
    }


    /**
     * A zero-sized rectangle is the signal callers receive for a lost face.
     */
    private void lostFace() {
        if (data_avilable_interface != null) {
            final TrackingRect tracking_rect = new TrackingRect(0, 0, 0, 0);
            data_avilable_interface.available(tracking_rect, this.orientation);
        }
    }

    //converts incoming frames for object tracking and runs face tracking
    private class ProcessThread extends Thread {
        public ProcessThread() {
            process_thread_run = true;
        }

        public void run() {
            while (process_thread_run) {
                try {
                    // Waits for a frame, then drops extra permits so only the newest frame is
                    // handled. An interrupt is printed and the loop goes on.
                    sema_frame_data.acquire();
                    sema_frame_data.drainPermits();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Skips wake-ups for frames that were already consumed.
                if (!frame_data.dirty) {
                    continue;
                }
                if (enableObjectTracking) {
                    frame_data.lock();
                    // Copies the frame under the lock and clears dirty, so the camera can refill
                    // the slot while the colour conversion runs.
                    if (frame_mat_rgba.width() != frame_data.height || frame_mat_rgba.height() != frame_data.width) {
                        frame_mat_rgba.create(frame_data.height, frame_data.width, CvType.CV_8UC4);
                    }
                    frame_mat_rgba.put(0, 0, frame_data.data);
                    frame_data.dirty = false;
                    frame_data.unlock();
                    // If ObjectTrackingThread is still using mat_data, this frame is dropped for
                    // object tracking and only logged.
                    if (mat_data.tryLock()) {
                        Imgproc.cvtColor(frame_mat_rgba, mat_data.mat, Imgproc.COLOR_RGBA2RGB);
                        if (mat_data.dirty) {
                            mat_data_lost_cnt++;
                        }
                        mat_data.dirty = true;
                        // Carries the frame's timestamp so ObjectTrackingThread can log the
                        // end-to-end latency.
                        mat_data.sequence = frame_data.sequence;
                        mat_data.unlock();
                        sema_mat_data.release();
                    } else {
                        Log.d(LOG_TAG, "mat lost");
                    }

                }
                // Face tracking runs when either face tracking or face bitmaps are enabled,
                // whether or not object tracking also ran.
                if (enableFaceTracking || enableFaceBitmap) {
                    if (isBackGround) {
                        faceTrackingBackground();

                    } else {
                        faceTrackingForgroundWithObjectTracking();
                    }
                    Log.d("time_debug", "face_tracking:" + frame_data.sequence + " total_cost = :"
                            + (System.currentTimeMillis() - frame_data.sequence));
                }
            }
        }
    }

    /**
     * 注册该项，监听camera的状态变化
     */
    private void setCameraAvailabilityCallback() {
        cameraManager =
                (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);

        CameraManager.AvailabilityCallback availabilityCallback
                = new CameraManager.AvailabilityCallback() {

            @Override
            public void onCameraAccessPrioritiesChanged() {
                super.onCameraAccessPrioritiesChanged();
                Log.d(TAG, "camera_availability onCameraAccessPrioritiesChange");
            }

            @Override
            public void onCameraAvailable(@NonNull String cameraId) {
                super.onCameraAvailable(cameraId);
                Log.d(TAG, "camera_availability onCameraAvailable = " + cameraId);
                // true means the camera is free; false (below) means it has been opened.
                camera_table.put(cameraId, true);
            }

            @Override
            public void onCameraUnavailable(@NonNull String cameraId) {
                super.onCameraUnavailable(cameraId);
                Log.d(TAG, "camera_availability onCameraUnavailable = " + cameraId);
                camera_table.put(cameraId, false);
            }

        };
        cameraManager.registerAvailabilityCallback(availabilityCallback, null);

    }

    /**
     * Publishes a Mat for getBitmap only when the previous image has been taken; otherwise this
     * image is dropped. The bitmap is reused while the size matches.
     */
    private void updateBitmap(Mat mat) {
        if (!frame_bitmap_update) {
            if (frame_bitmap == null || frame_bitmap.getWidth() != mat.width() || frame_bitmap.getHeight() != mat.height()) {
                frame_bitmap = Bitmap.createBitmap(mat.width(), mat.height(), Bitmap.Config.ARGB_8888);
            }
            Utils.matToBitmap(mat, frame_bitmap);
            frame_bitmap_update = true;
        }
    }

    //tracks the selected object on downscaled frames
    private class ObjectTrackingThread extends Thread {
        public ObjectTrackingThread() {
            object_tracking_thread_run = true;
        }

        public void run() {
            ObjectTracking.logCreate();
            while (object_tracking_thread_run) {
                try {
                    sema_mat_data.acquire();
                    // As in ProcessThread, extra permits are dropped; disable also releases this
                    // semaphore, so the thread wakes without a frame.
                    sema_mat_data.drainPermits();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (enableObjectTracking) {
                    mat_data.lock();
                    Mat thumbnail = null;
                    // Resizing or cloning inside the lock gives the thread its own copy, so
                    // ProcessThread can refill mat_data afterwards.
                    if (trackingSize.width != mat_data.mat.width() || trackingSize.height != mat_data.mat.height()) {
                        thumbnail = new Mat();
                        Imgproc.resize(mat_data.mat, thumbnail, trackingSize);
                    } else {
                        // no need resize
                        thumbnail = mat_data.mat.clone();
                    }
                    long time_sequence = mat_data.sequence;
                    mat_data.dirty = false;
                    mat_data.unlock();

                    // Example: a 1080x1920 mat gives x_scale = 360/1080 ≈ 0.333 and y_scale =
                    // 640/1920 ≈ 0.333, so a selection at x 300 becomes 100.
                    float x_scale = (float) trackingSize.width / mat_data.mat.width();
                    float y_scale = (float) trackingSize.height / mat_data.mat.height();
                    Log.d(TAG, "scale=" + thumbnail.size() + " mat=" + mat_data.mat.size());
                    if (tracking_rect != null) {

                        tracking_rect.x *= x_scale;
                        tracking_rect.y *= y_scale;

                        tracking_rect.width *= x_scale;
                        tracking_rect.hight *= y_scale;

                        // The same Rotate180 call is applied to the tracker's result below, so the
                        // tracker itself works in this transformed space.
                        tracking_rect = tracking_rect.Rotate180(thumbnail.width(), thumbnail.height());

                        try {
                            ObjectTracking.stopTracking();
                            ObjectTracking.startTracking(thumbnail, tracking_rect);
                            lastTrackingRect = new TrackingRect(tracking_rect);
                            // Clearing the pending rect means each setTrackingRect restarts the
                            // tracker only once.
                            tracking_rect = null;
                            Log.d(LOG_TAG, "tracking_rect update");

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    try {
                        ObjectTracking.processFrame(thumbnail);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    TrackingRect tracking_rect = ObjectTracking.getRect();
                    if (tracking_rect != null) {
                        Imgproc.rectangle(thumbnail, new Point(tracking_rect.x, tracking_rect.y), new Point(tracking_rect.x + tracking_rect.width, tracking_rect.y + tracking_rect.hight), new Scalar(0, 255, 0, 255), 10);
                        tracking_rect = tracking_rect.Rotate180(thumbnail.width(), thumbnail.height());
                        tracking_rect.x /= x_scale;
                        tracking_rect.y /= y_scale;
                        tracking_rect.width /= x_scale;
                        tracking_rect.hight /= y_scale;
                        if (data_avilable_interface != null) {
                            data_avilable_interface.available(tracking_rect, orientation);
                        }
                    } else {
                        if (data_avilable_interface != null) {
                            // Unlike the face paths, which send a zero rect, a null rect is sent
                            // when the tracker has no result, so callbacks must accept null.
                            data_avilable_interface.available(null, orientation);
                        }

                    }
                    Log.d("time_debug", "object_tracking:" + time_sequence + " total_cost = :"
                            + (System.currentTimeMillis() - time_sequence));

                }
                // Checked on every wake-up, even with object tracking disabled, so disable can
                // stop the tracker.
                if (disable_tracking_flag) {
                    ObjectTracking.stopTracking();
                    disable_tracking_flag = false;
                }
            }
        }
    }

    /**
     * Set once by init; a non-null value marks the manager as initialised.
     */
    private Context mContext = null;

    public ObjectTrackingManager() {
    }

    /**
     * Creates the shared instance once under a class lock and first tries to load the native
     * object_tracking library; a failed load is logged and creation goes on. If construction
     * throws UnsatisfiedLinkError, OpenCV is initialised with initDebug and construction is tried
     * again.
     */
    public static ObjectTrackingManager getManager() {
        if (this_manager == null) {

            synchronized (ObjectTrackingManager.class) {
                if (this_manager == null) {
                    try {
                        System.loadLibrary("object_tracking");
                        Log.d(LOG_TAG, "Load library \"" + "object_tracking" + "\"" + "success.");
                    } catch (UnsatisfiedLinkError e) {
                        Log.e(LOG_TAG, "Cannot load library \"" + "object_tracking" + "\"");
                        e.printStackTrace();
                    }
                    try {
                        this_manager = new ObjectTrackingManager();

                    } catch (UnsatisfiedLinkError e) {
                        Log.e(LOG_TAG, "new ObjectTrackingManager() faild.");
                        //Init opencv manually
                        OpenCVLoader.initDebug(true);
                        this_manager = new ObjectTrackingManager();
                        e.printStackTrace();
                    }
                }
            }

        }
        return this_manager;
    }

    /**
     * Turns off face and object tracking and asks ObjectTrackingThread to stop the tracker;
     * releasing the semaphore wakes it at once. Face bitmaps and the worker threads are left
     * running.
     */
    public void disable() {
        disable_tracking_flag = true;
        enableFaceTracking = false;
        enableObjectTracking = false;
        if (sema_mat_data != null) {
            sema_mat_data.release();
        }
    }

    /**
     * A second call is ignored. The order matters: the holders and the detectors exist before the
     * threads start using them. The timer then runs every 1000 ms from now, and the camera
     * callback is registered last.
     */
    public void init(Context context) {
        Log.d(LOG_TAG, "hello tracker!");

        if (mContext != null) {
            Log.d(LOG_TAG, "Tracker has been init!");
            return;
        } else {
            mContext = context;
        }
        frame_data = new FrameData();
        mat_data = new MatData();
        initFaceDetector(1080, 1920);

        ProcessThread process_thread = new ProcessThread();
        process_thread.setName("ProcessThread");
        process_thread.start();

        ObjectTrackingThread object_tracking_thread = new ObjectTrackingThread();
        object_tracking_thread.setName("objectTracking");
        object_tracking_thread.start();
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.d(TAG, "frame_lost:" + frame_data_lost_cnt + " mat_lost:"
                        + mat_data_lost_cnt + " frame_rate = " + frame_data_rate);
                frame_data_rate = 0;
                frame_data_lost_cnt = 0;
                mat_data_lost_cnt = 0;
                sema_face_detect.release();

            }
        }, 0, 1000);
        setCameraAvailabilityCallback();
    }

    /**
     * Width and height are stored swapped: initBackground(1920,1080) sets previewWidth 1080 and
     * previewHeight 1920. KitCore input and output both use width x height.
     */
    public void initBackground(int width, int height) {
        KitCore.release();
        previewWidth = height;
        this.previewHeight = width;
        KitCore.init(this.mContext,
                AndroidConfig.create()
                        .setCameraMode()
                        .openFunc(AndroidConfig.Func.Detect)
                        .openFunc(AndroidConfig.Func.Landmark)
                        .setInputImageFormat(AndroidConfig.ImageFormat.RGBA)
                        .setInputImageSize(width, height)
                        .setOutputImageSize(width, height));
    }

    /**
     * Stores the preview size and reinitialises KitCore with its output size swapped. It starts
     * loading the TFLite model on a separate thread if no model exists and no load is running;
     * until that finishes, foreground detection returns null. The face analyzer is created only
     * once.
     */
    public void initFaceDetector(int width, int height) {
        previewWidth = width;
        previewHeight = height;

        KitCore.release();
        KitCore.init(this.mContext,
                AndroidConfig.create()
                        .setCameraMode()
                        .openFunc(AndroidConfig.Func.Detect)
                        .openFunc(AndroidConfig.Func.Landmark)
                        .setInputImageFormat(AndroidConfig.ImageFormat.RGBA)
                        .setInputImageSize(previewWidth, previewHeight)
                        .setOutputImageSize(previewHeight, previewWidth));

        if (tfLiteDetector == null && (modelLoadThread == null || !modelLoadThread.isAlive())) {
            modelLoadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        tfLiteDetector = new TensorFlowLiteObjectDetector(mContext.getAssets(), "model.tflite", "custom_label.txt", 320);
                        Log.d(TAG, "Tflite model is successfully loaded");
                    } catch (IOException e) {
                        Log.d(TAG, "Tflite getting some error");
                        e.printStackTrace();
                    }
                }
            });
            modelLoadThread.start();
        }

        if (this.analyzer == null) {
            MLFaceAnalyzerSetting setting =
                    new MLFaceAnalyzerSetting.Factory()
                            .setFeatureType(1)
                            .setFeatureType(384)
                            .setPerformanceType(2)
                            .setPoseDisabled(true)
                            .create();
            this.analyzer = MLAnalyzerFactory.getInstance().getFaceAnalyzer(setting);
        }


    }

    /**
     * Returns the size of the last stored frame; frame_data exists only after init.
     */
    public int getHeight() {
        return frame_data.height;
    }

    public int getWidth() {
        return frame_data.width;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Scales x from a frame_width-wide space into frame pixels: x 540 with frame_width 1080 and a
     * 720-wide frame gives 360.
     */
    public int reMapX(int x, int frame_width) {
        return (int) ((float) frame_data.width * x / frame_width);
    }

    public int reMapY(int y, int frame_hight) {
        return (int) ((float) frame_data.height * y / frame_hight);
    }

    /**
     * Scales the other way, from preview coordinates to a frame_width-wide space: x 540 with
     * previewWidth 1080 and frame_width 720 gives 360.
     */
    public int reMapXScreen(int x, int frame_width) {
        return (int) ((float) frame_width * x / this.previewWidth);
    }

    public int reMapYScreen(int y, int frame_hight) {
        return (int) ((float) frame_hight * y / this.previewHeight);
    }

    public void setEnableFaceBitmap(boolean enable) {
        this.enableFaceBitmap = enable;
        Log.d(TAG, "setEnableFaceTracking  " + enable);

    }

    public void setEnableFaceTracking(boolean enable) {
        this.enableFaceTracking = enable;
        Log.d(TAG, "setEnableFaceTracking  " + enable);

    }

    public void setEnableObjectTracking(boolean enable) {
        this.enableObjectTracking = enable;
        Log.d(TAG, "setEnableObjectTracking  " + enable);

    }

    /**
     * Snapshot of the frame as a bitmap together with the analyzer's age and sex flag; error is
     * true when the analyzer found no face.
     */
    public static class FaceAnalyzeInfo {
        public Bitmap bitmap;
        public int age;
        public boolean is_man;
        public boolean error;

        /**
         * A fresh object has no bitmap yet, so a new ARGB bitmap sized to the Mat is built and
         * filled.
         */
        public FaceAnalyzeInfo(Mat mat, boolean error, int age, boolean is_man) {
            if (bitmap == null || bitmap.getWidth() != mat.width() || bitmap.getHeight() != mat.height()) {
                bitmap = Bitmap.createBitmap(mat.width(), mat.height(), Bitmap.Config.ARGB_8888);
            }
            Utils.matToBitmap(mat, bitmap);
            this.age = age;
            this.is_man = is_man;
            this.error = error;
        }

    }

    /**
     * Called from the worker threads, not the caller's thread. A zero rect means no face; a null
     * rect means the object tracker has no result.
     */
    public interface TrackingDataAvilable {
        void available(ObjectTracking.TrackingRect tracking_rect, int orientation);
    }


    public void setDataAvilableInterface(TrackingDataAvilable interface_object) {
        this.data_avilable_interface = interface_object;
    }


    /**
     * Returns the published image once and then null until updateBitmap publishes again. The same
     * Bitmap object is refilled on later updates, so callers should copy it if they keep it.
     */
    public Bitmap getBitmap() {
        if (frame_bitmap_update) {
            frame_bitmap_update = false;
            return frame_bitmap;
        } else {
            return null;
        }
    }


    /**
     * Scales a selection from a pw x ph preview into frame pixels and switches from face tracking
     * to object tracking. It does nothing until a frame has arrived. Example: rect (100,200,50,80)
     * with preview 540x960 and frame 1080x1920 becomes (200,400,100,160).
     */
    public void setTrackingRect(ObjectTracking.TrackingRect rect, int pw, int ph) {
        if (frame_data.width != 0 && frame_data.height != 0) {

            final float x_scale = (float) frame_data.width / pw;
            final float y_scale = (float) frame_data.height / ph;

            this.enableObjectTracking = true;
            this.enableFaceTracking = false;

            this.tracking_rect = new ObjectTracking.TrackingRect((int) (rect.x * x_scale), (int) (rect.y * y_scale),
                    (int) (rect.width * x_scale), (int) (rect.hight * y_scale));
            Log.i(TAG, "preview w = " + pw + " h = " + ph);
            Log.i(TAG, "tracking rect: x = " + this.tracking_rect.x + "y = " + this.tracking_rect.y + " width = " + this.tracking_rect.width + " height = " + this.tracking_rect.hight);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        Log.d(TAG, "finalize: ");
        this.disable();
        process_thread_run = false;
        object_tracking_thread_run = false;
        super.finalize();
    }

    /**
     * Same frame copy as the isFront variant, but without reinitialising the detector. It returns
     * true even when the frame is dropped.
     */
    public boolean frameUpdate(ByteBuffer buffer, int width, int height) {
        frame_data_rate++;
        if (frame_data.tryLock()) {
            if (frame_data.data == null || frame_data.width != width || frame_data.height != height) {
                frame_data.data = new byte[width * height * 4];
            }
            if (frame_data.dirty) {
                frame_data_lost_cnt++;
            }
            buffer.get(frame_data.data);
            frame_data.sequence = System.currentTimeMillis();
            frame_data.width = width;
            frame_data.height = height;
            frame_data.dirty = true;
            Log.d("time_debug", "frame_update:" + frame_data.sequence);

            frame_data.unlock();
            sema_frame_data.release();
        } else {
            Log.d(LOG_TAG, "frame lost:" + "width = " + width + "height = " + height);
        }
        return true;
    }


    /**
     * Publishes raw RGBA bytes the same way as updateBitmap(Mat); data must hold width*height*4
     * bytes.
     */
    private void updateBitmap(byte[] data, int width, int height) {
        if (!frame_bitmap_update) {
            if (frame_bitmap == null || frame_bitmap.getWidth() != width || frame_bitmap.getHeight() != height) {
                frame_bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            frame_bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(data));
            frame_bitmap_update = true;
        }
    }
}
