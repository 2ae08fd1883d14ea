/*
 * Wraps native face analysis. detect turns a flat float array into per-face boxes and returns a
 * FaceDetect. That object then pulls attributes, 2D or 3D landmarks, or iris points from the
 * native side for the same frame. Only the most recently created FaceDetect is valid. Every
 * follow-up call throws if the SDK is not initialised or the object has been superseded, and
 * returns null when no face was found.
 */
package com.mimetro.face;

import com.mimetro.KitCore;
import com.mimetro.jni.FaceSchedule;
import com.mimetro.model.MimetroPoint;

import java.util.ArrayList;
import java.util.List;

public class Face {

    /**
     * 检测人脸，每个人脸对应四个坐标值
     *
     * @param rgbaData
     */
    public synchronized static FaceDetect detect(byte[] rgbaData) {
        // Static synchronized, so it locks Face.class. landmark2d and landmark3d take the same
        // lock, which stops a new detection from running in the middle of their reads.
        float[] faceDetectArr = FaceSchedule.detect(rgbaData);
        return new FaceDetect(faceDetectArr);
    }

    public static class FaceDetect {
        /**
         * Shared across all instances. It marks which result matches the native side's current
         * frame.
         */
        private static FaceDetect Last;
        private int faceCount = 0;
        private List<FaceDetectInfo> detectInfos;

        /**
         * A null array gives an empty result and leaves Last unchanged, so this object is never
         * valid and the previous one stays valid.
         */
        private FaceDetect(float[] faceDetectArr) {
            if (faceDetectArr == null) {
                this.faceCount = 0;
                this.detectInfos = null;
                return;
            }
            // Four floats per face (left, top, right, bottom), truncated to int. For example, 8
            // floats give two faces.
            this.faceCount = faceDetectArr.length / 4;
            this.detectInfos = new ArrayList<>(this.faceCount);
            for (int i = 0; i < faceDetectArr.length; i += 4) {
                FaceDetectInfo info = new FaceDetectInfo();
                info.left = (int) faceDetectArr[i];
                info.top = (int) faceDetectArr[i + 1];
                info.right = (int) faceDetectArr[i + 2];
                info.bottom = (int) faceDetectArr[i + 3];
                info.width = info.right - info.left;
                info.height = info.bottom - info.top;
                this.detectInfos.add(info);
            }
            Last = this;
        }

        /**
         * The entry count comes from the native array (6 floats per person), so it can differ from
         * faceCount. For example, 12 floats give two entries.
         */
        public synchronized List<FaceAttributionInfo> attribution() {
            if (!KitCore.getInit()) throw new RuntimeException("SDK not init");
            if (!isVaild()) {
                throw new RuntimeException("Current obj is invaild");
            }
            if (faceCount == 0) return null;
            List<FaceAttributionInfo> infos = new ArrayList<>(faceCount);
            float[] usercameraData = FaceSchedule.attritube();
            int person_count = usercameraData.length / 6;
            for (int index = 0; index < person_count; ++index) {
                FaceAttributionInfo singleInfo = new FaceAttributionInfo();
                singleInfo.age = (int) usercameraData[(index * 6)];
                // A gender value of 0 maps to isMan == true, and any other value to false.
                singleInfo.isMan = (int) usercameraData[1 + (index * 6)] == 0;//0表示男
                singleInfo.smile = (int) usercameraData[2 + (index * 6)];
                singleInfo.glasses = (int) usercameraData[3 + (index * 6)] > 0;
                singleInfo.beatyOfManLook = (int) usercameraData[4 + (index * 6)];
                singleInfo.beautyOfWomanLook = (int) usercameraData[5 + (index * 6)];
                infos.add(singleInfo);
            }
            return infos;
        }

        public synchronized List<FaceDetectInfo> getDetectInfos() {
            return detectInfos;
        }

        public synchronized int getFaceCount() {
            return faceCount;
        }

        /**
         * Each face takes 304 floats. Within each eye's 152 floats, the first 142 are 71 (x, y)
         * eye landmarks and the last 10 are 5 iris points. The local faceCount comes from the
         * array length and hides the field.
         */
        public synchronized List<FaceIrisInfo> iris3d() {
            if (!KitCore.getInit()) throw new RuntimeException("SDK not init");
            if (!isVaild()) {
                throw new RuntimeException("Current obj is invaild");
            }
            if (faceCount == 0) return null;
            List<FaceIrisInfo> infos = new ArrayList<>(faceCount);
            int lEyeArrstartIndex = 0;
            int rEyeArrstartIndex = 152;
            int irisArrstartIndex = 142;
            int faceStartIndex = 0;
            float[] eyesArr = FaceSchedule.getEyeLandmark3d();
            // 每张脸占 304 个值：左眼 152 个，右眼 152 个
            int faceCount = eyesArr.length / 304;
            for (int index = 0; index < faceCount; index++) {
                // The offsets are reset for each face because irisArrstartIndex is moved to the
                // right eye below.
                lEyeArrstartIndex = 0;
                rEyeArrstartIndex = 152;
                irisArrstartIndex = 142;
                // For example, face 1 starts at 304, so its left iris x-values begin at 304 + 142
                // = 446.
                faceStartIndex = index * 304;
                FaceIrisInfo faceIrisInfo = new FaceIrisInfo();
                for (int i = 0; i < 71; i++) {
                    MimetroPoint lpoint = new MimetroPoint(eyesArr[lEyeArrstartIndex + (i * 2) + faceStartIndex], eyesArr[lEyeArrstartIndex + (i * 2 + 1) + faceStartIndex]);
                    MimetroPoint rpoint = new MimetroPoint(eyesArr[rEyeArrstartIndex + (i * 2) + faceStartIndex], eyesArr[rEyeArrstartIndex + (i * 2 + 1) + faceStartIndex]);
                    faceIrisInfo.leftEye.eyeLandmark.add(lpoint);
                    faceIrisInfo.rightEye.eyeLandmark.add(rpoint);
                }
                for (int i = 0; i < 5; i++) {
                    MimetroPoint point = new MimetroPoint(eyesArr[irisArrstartIndex + (i * 2) + faceStartIndex], eyesArr[irisArrstartIndex + (i * 2 + 1) + faceStartIndex]);
                    faceIrisInfo.leftEye.eyeIris.add(point);
                }
                // The right eye's iris starts at 152 + 142 = 294 within the face.
                irisArrstartIndex = 142 + 152;
                for (int i = 0; i < 5; i++) {
                    MimetroPoint point = new MimetroPoint(eyesArr[irisArrstartIndex + (i * 2) + faceStartIndex], eyesArr[irisArrstartIndex + (i * 2 + 1) + faceStartIndex]);
                    faceIrisInfo.rightEye.eyeIris.add(point);
                }
                infos.add(faceIrisInfo);
            }
            return infos;
        }

        /**
         * False as soon as another non-null detect result is created.
         */
        public synchronized boolean isVaild() {
            return this == Last;
        }

        public synchronized List<FaceLandmarkInfo> landmark2d() {
            // Also locks Face.class, on top of this instance, so a concurrent detect cannot
            // replace the native data while it is being read.
            synchronized (Face.class) {
            if (!KitCore.getInit()) throw new RuntimeException("SDK not init");
            if (!isVaild()) {
                throw new RuntimeException("Current obj is invaild");
            }
            if (faceCount == 0) return null;
            List<FaceLandmarkInfo> infos = new ArrayList<>(faceCount);
            float[] usercameraData = FaceSchedule.getLandmarks();
            // Assumes the native array holds the same number of faces as detection found, split
            // evenly between them.
            int oneFaceSize = usercameraData.length / faceCount;
            // 每张脸的数据末尾有 7 个姿态与表情值
            int pointCount = (oneFaceSize - 4 - 3) / 2;
            // Each face's slice holds pointCount (x, y) pairs followed by 7 values. For example,
            // 219 floats per face give (219 - 7) / 2 = 106 points, and pitch sits at offset 212.
            for (int i = 0; i < this.faceCount; i++) {
                FaceLandmarkInfo info = new FaceLandmarkInfo();
                info.pitch = usercameraData[i * oneFaceSize + pointCount * 2];
                info.yaw = usercameraData[i * oneFaceSize + pointCount * 2 + 1];
                info.roll = usercameraData[i * oneFaceSize + pointCount * 2 + 2];
                info.leftEyeClose = usercameraData[i * oneFaceSize + pointCount * 2 + 3];
                info.rightEyeClose = usercameraData[i * oneFaceSize + pointCount * 2 + 4];
                info.mouseClose = usercameraData[i * oneFaceSize + pointCount * 2 + 5];
                info.mouseOpenBig = usercameraData[i * oneFaceSize + pointCount * 2 + 6];
                info.landmarks = new ArrayList<>();
                // Points come from the start of the slice, before the 7 trailing values.
                for (int pointIndex = 0; pointIndex < pointCount; pointIndex++) {
                    MimetroPoint point = new MimetroPoint(usercameraData[pointIndex * 2 + i * oneFaceSize], usercameraData[pointIndex * 2 + 1 + i * oneFaceSize]);
                    info.landmarks.add(point);
                }
                infos.add(info);
            }
            return infos;
            }
        }

        public synchronized List<FaceLandmark3dInfo> landmark3d() {
            synchronized (Face.class) {
            if (!KitCore.getInit()) throw new RuntimeException("SDK not init");
            if (!isVaild()) {
                throw new RuntimeException("Current obj is invaild");
            }
            if (faceCount == 0) return null;
            List<FaceLandmark3dInfo> infos = new ArrayList<>(faceCount);
            float[] landmarkArray = FaceSchedule.getLandmark3d();
            // Like landmark2d, this divides the native array evenly by faceCount, but there is no
            // trailing data per face.
            int oneFaceSize = landmarkArray.length / faceCount;
            // Each point is an (x, y) pair, so 10 floats per face give 5 points.
            int pointCount = oneFaceSize / 2;
            for (int i = 0; i < this.faceCount; i++) {
                FaceLandmark3dInfo info = new FaceLandmark3dInfo();
                info.landmarks = new ArrayList<>();
                for (int pointIndex = 0; pointIndex < pointCount; pointIndex++) {
                    MimetroPoint point = new MimetroPoint(landmarkArray[pointIndex * 2 + i * oneFaceSize], landmarkArray[pointIndex * 2 + 1 + i * oneFaceSize]);
                    info.landmarks.add(point);
                }
                infos.add(info);
            }
            return infos;
            }
        }


    }

}
