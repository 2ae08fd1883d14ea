/*
 * Runs hand keypoint detection behind a Binder interface as one shared instance that wraps the
 * native detector. initialize must come first: it stores the caller's Context, copies the two
 * model files from assets into the files directory and initialises the native models from those
 * paths. detect converts each frame to an ImageData, reordering raw NV21 bytes by rotation code
 * unless a Bitmap is supplied, lets native code fill a result list and maps that list to parcels.
 * destroy frees native state and clears the Context.
 */
package com.huawei.hms.mlkit.handkeypoint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;
import com.huawei.hms.feature.dynamic.ObjectWrapper;
import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlkit.common.ha.HianalyticsLog;
import com.huawei.hms.mlkit.common.ha.HianalyticsLogProvider;
import com.huawei.hms.mlkit.handkeypoint.common.HandJoinParcel;
import com.huawei.hms.mlkit.handkeypoint.common.HandKeypointFrameParcel;
import com.huawei.hms.mlkit.handkeypoint.common.HandKeypointOptionsParcel;
import com.huawei.hms.mlkit.handkeypoint.common.HandKeypointParcel;
import com.huawei.hms.mlkit.handkeypoint.common.IRemoteHKPDelegate;
import com.huawei.hms.mlkit.handkeypoint.data.HandKeypoint;
import com.huawei.hms.mlkit.handkeypoint.data.HandKeypoints;
import com.huawei.hms.mlkit.handkeypoint.data.ImageData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class HandKeypointImpl extends IRemoteHKPDelegate.Stub {
    /**
     * The instance is created once, when getInstance first loads this holder class, and that is
     * also when the constructor loads the native library.
     */
    private static final class InstanceHolder {
        private static HandKeypointImpl instance = new HandKeypointImpl();
    }

    public static HandKeypointImpl getInstance() {
        return InstanceHolder.instance;
    }

    private HandKeypointImpl() {
        detectorJni = new HandKeypointDetectionJNI();
        detectorJni.loadLibrary();
    }

    /**
     * For log report.
     */
    private HianalyticsLogProvider analyticsProvider = null;

    /**
     * analyticsLog.
     */
    private HianalyticsLog analyticsLog = null;

    /**
     * detectorJni.
     */
    private HandKeypointDetectionJNI detectorJni = null;
    /**
     * Set by initialize and cleared by destroy; initialModel and copyModelFile read it, so they
     * need initialize to have run first.
     */
    private Context context;

    /**
     * detect function
     *
     * @param frame HandKeypointFrameParcel
     * @param bundle HandKeypointOptionsParcel
     * @return List<HandKeypointParcel>
     * @throws RemoteException remoteException
     */
    @Override
    @KeepOriginal
    public List<HandKeypointParcel> detect(HandKeypointFrameParcel frame, HandKeypointOptionsParcel bundle)
        throws RemoteException {
        // Every failure in this block, including the argument RemoteExceptions below, is caught at
        // the end and rethrown as a new RemoteException prefixed "detect|detect failed."
        try {
            if (bundle == null) {
                SmartLog.e("HandKeyPoint_HandKeyPointImpl", "detect|options is null");
                throw new RemoteException("Argument:bundle must be mandatory");
            }
            if (frame == null) {
                SmartLog.e("HandKeyPoint_HandKeyPointImpl", "detect|frame is null");
                throw new RemoteException("Argument:frame must be mandatory");
            }
            // For rotations 1 to 3, a byte array smaller than width*height*3/2 throws
            // IllegalArgumentException here, before analytics starts.
            ImageData image = toImageData(frame);
            // Struct for the results of the hand detection framework.
            ArrayList<HandKeypoints> handKeypoints = new ArrayList<>();
            // Replaces the shared analytics fields with a fresh log, which logEnd below closes
            // only if detection returns normally.
            beginAnalytics(context, bundle.bundle, bundle);
            if (image != null) {
                SmartLog.i("HandKeyPoint_HandKeyPointImpl",
                    "size of input: " + image.getWidth() + "  " + image.getHeight() + " rotation: "
                        + image.getRotation() + " sceneType: " + bundle.sceneType + " maxHandResults: "
                        + bundle.maxHandResults);
            }
            long startTime = System.currentTimeMillis();
            // Native code fills handKeypoints in place; its status code is only logged, so the
            // parcels reflect whatever the list holds afterwards.
            int result = detectorJni.handkeypointDetect(image, handKeypoints, bundle.sceneType, bundle.maxHandResults);

            SmartLog.i("HandKeyPoint_HandKeyPointImpl",
                "hand detect time of rect and kp(native): " + (System.currentTimeMillis() - startTime)
                    + "; return result:",
                "" + result);
            analyticsProvider.logEnd(analyticsLog);
            return toParcels(handKeypoints, frame);
        } catch (RuntimeException e1) {
            SmartLog.e("HandKeyPoint_HandKeyPointImpl", "detect|detect failed." + e1.getMessage());
            throw new RemoteException("detect|detect failed." + e1.getMessage());
        } catch (Exception e2) {
            SmartLog.e("HandKeyPoint_HandKeyPointImpl", "detect|detect failed." + e2.getMessage());
            throw new RemoteException("detect|detect failed." + e2.getMessage());
        }
    }

    /**
     * destroy
     *
     * @throws RemoteException remoteException
     */
    @Override
    @KeepOriginal
    public int destroy() throws RemoteException {
        // Reports and cancels the timer that initialize started under the same key, frees the
        // native models, then drops the Context; returns 0 whatever destroyInstance returns.
        try {
            SmartLog.i("HandKeyPoint_HandKeyPointImpl", "destroy...");
            HianalyticsLogProvider.getInstance().reportAndCancelTimer("MLkitHandKeyPoint");
            SmartLog.d("HandKeyPoint_HandKeyPointImpl", "unloadModel 00");
            detectorJni.destroyInstance();
            SmartLog.d("HandKeyPoint_HandKeyPointImpl", "unloadModel 11");
            context = null;
            return 0;
        } catch (Exception e) {
            throw new RemoteException("destroy|destroy failed." + e.getMessage());
        }
    }

    @KeepOriginal
    public int initialModel(int sceneType) throws RemoteException {
        // Both model files are recopied from assets on every call, and the native status is
        // returned unchanged.
        long startTime = System.currentTimeMillis();
        copyModelFile("HandDetector.ms");
        copyModelFile("HandKeypointDetector.ms");
        // Must match the path copyModelFile writes: files directory, separator, then asset name.
        String handDetectorModelPath = context.getFilesDir().getAbsolutePath() + File.separator + "HandDetector.ms";
        String handKeypointDetectorModelPath = context.getFilesDir().getAbsolutePath() + File.separator
            + "HandKeypointDetector.ms";
        int result = detectorJni.initialize(context.getAssets(), handDetectorModelPath, handKeypointDetectorModelPath,
            sceneType);
        SmartLog.i("HandKeyPoint_HandKeyPointImpl",
            "initialize model time(YG): " + (System.currentTimeMillis() - startTime));
        return result;
    }

    @Override
    @KeepOriginal
    public int initialize(IObjectWrapper objectWrapper, HandKeypointOptionsParcel bundle) throws RemoteException {
        HianalyticsLogProvider.getInstance().initTimer("MLkitHandKeyPoint");
        context = (Context) ObjectWrapper.unwrap(objectWrapper);
        // Without options, scene type 0 is used and no analytics log is begun.
        int sceneType = 0;
        if (bundle != null) {
            beginAnalytics(context, bundle.bundle, bundle);
            sceneType = bundle.sceneType;
        }

        int result;
        SmartLog.i("HandKeyPoint_HandKeyPointImpl", "initialize|[huawei_module_mlkit_handkeypoint]|[30700301]");
        // A copy failure throws RemoteException out of here; otherwise any negative native status
        // becomes -1, and zero or positive becomes 0.
        result = initialModel(sceneType);
        if (result < 0) {
            SmartLog.e("HandKeyPoint_HandKeyPointImpl", "initialize|initialize fail! result is:", "" + result);
            return -1;
        }
        return 0;
    }

    /**
     * Rewrites the files-directory copy of the named asset each time. A failed delete is only
     * logged, since opening FileOutputStream without append truncates the file anyway.
     */
    public void copyModelFile(String modelName) throws RemoteException {
        String modelPath = context.getFilesDir().getAbsolutePath() + File.separator + modelName;
        File modelFile = new File(modelPath);
        if (modelFile.exists()) {
            boolean result = modelFile.delete();
            if (!result) {
                SmartLog.w("HandKeyPoint_HandKeyPointImpl", "initialize|delete file failed.");
            }
        }
        modelFile = new File(modelPath);
        FileOutputStream fos = null;
        InputStream inputStream = null;
        try {
            fos = new FileOutputStream(modelFile);
            inputStream = context.getAssets().open(modelName);
            int len = -1;
            // len is the count actually read, so a partial last chunk writes only valid bytes: a
            // 2500-byte asset writes 1024, 1024, then 452.
            byte[] buffer = new byte[1024];
            while ((len = inputStream.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
        } catch (RuntimeException e) {
            SmartLog.e("HandKeyPoint_HandKeyPointImpl", "initialize|initialize fail! Model copy failed.");
            throw new RemoteException("initialize|initialize fail! Model copy failed.");
        } catch (Exception e) {
            SmartLog.e("HandKeyPoint_HandKeyPointImpl", "initialize|initialize fail! Model load failed.");
            throw new RemoteException("initialize|initialize fail! Model load failed.");
        } finally {
            // A RemoteException thrown while closing replaces any exception already leaving the
            // try block.
            closeStreams(fos, inputStream);
        }
    }

    /**
     * Closes the asset stream before the output file, skips either stream left null by a failed
     * open, and turns a close IOException into RemoteException.
     */
    private void closeStreams(FileOutputStream fos, InputStream inputStream) throws RemoteException {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                SmartLog.e("HandKeyPoint_HandKeyPointImpl", "initialize|initialize fail! Read model failed.");
                throw new RemoteException("initialize|initialize fail! Read model failed.");
            }
        }
        if (fos != null) {
            try {
                fos.close();
            } catch (IOException e) {
                SmartLog.e("HandKeyPoint_HandKeyPointImpl", "initialize|initialize fail! Write model failed.");
                throw new RemoteException("initialize|initialize fail! Write model failed.");
            }
        }
    }

    /**
     * A Bitmap takes precedence: it is passed with an empty byte array, its own size and rotation
     * 0, so the frame bytes and rotation are ignored. Otherwise the bytes go through rotateFrame
     * and are tagged NV21, with the rotation code kept.
     */
    private ImageData toImageData(HandKeypointFrameParcel frame) {
        int width = frame.width;
        int height = frame.height;
        ImageData input;
        Bitmap bitmap = frame.bitmap;
        if (bitmap == null) {
            // Rotations 1 and 3 (90 and 270 degrees) swap width and height.
            if (frame.rotation == 1 || frame.rotation == 3) {
                // Example: a 640x480 frame at rotation 1 or 3 is described as 480 wide and 640
                // high.
                width = frame.height;
                height = frame.width;
            }
            input = ImageData.createFromFrame(rotateFrame(frame.bytes, frame.width, frame.height, frame.rotation),
                width, height, frame.rotation, ImageFormat.NV21, frame.bitmap);
        } else {
            input = ImageData.createFromFrame(new byte[0], bitmap.getWidth(), bitmap.getHeight(), 0, ImageFormat.NV21,
                frame.bitmap);
            SmartLog.i("HandKeyPoint_HandKeyPointImpl", "detect|image input.");
        }
        return input;
    }

    /**
     * Rotation codes other than 1, 2 and 3 return the input array itself, unchecked. For 1 to 3 a
     * new array of width*height*3/2 bytes is built: the luma plane, then interleaved chroma pairs
     * at half height. For 640x480 that gives bufferSize 307200 and total 460800.
     */
    private byte[] rotateFrame(byte[] bytes, int width, int height, int rotation) {
        if (rotation != 1 && rotation != 2 && rotation != 3) {
            return bytes;
        }
        int bufferSize = checkedFrameSize(bytes, width, height);
        int total = bufferSize * 3 / 2;
        int i = 0;
        int position = 0;
        byte[] rotateBytes = new byte[total];
        switch (rotation) {
            case 1:
                return rotateYuv420(bytes, width, height, bufferSize, total, rotateBytes, position);
            case 2:
                return rotate180(bytes, bufferSize, total, rotateBytes, i);
            case 3:
                return rotate270(bytes, width, height, rotateBytes);
            default:
                return bytes;
        }
    }

    /**
     * The product is taken in long so width*height cannot wrap and slip past the length check.
     * Width 4 and height 2 give 8, which needs at least 12 bytes. After the check the int cast
     * holds, because the product is at most two thirds of bytes.length.
     */
    private int checkedFrameSize(byte[] bytes, int width, int height) {
        long bufferSize = (long) width * height;
        if (width <= 0 || height <= 0 || bytes == null || bufferSize * 3 / 2 > bytes.length) {
            throw new IllegalArgumentException("detect|frame size does not match the frame data.");
        }
        return (int) bufferSize;
    }

    /**
     * Rotation code 3. Luma is read from the rightmost column leftwards, each column top to
     * bottom. Chroma pairs follow, pair columns from the right and rows top to bottom, with each
     * pair's bytes kept in order. Width 4, height 2: luma indices 3,7,2,6,1,5,0,4, then chroma
     * 10,11,8,9.
     */
    private byte[] rotate270(byte[] bytes, int width, int height, byte[] rotateBytes) {
        int temp;
        int left;
        int right;
        int to = 0;
        int temp3 = 0;

        temp = width - 1;
        for (right = temp; right >= 0; right--) {
            for (left = 0; left < height; left++) {
                temp3 = right + left * width;
                rotateBytes[to] = bytes[temp3];
                to++;
            }
        }
        for (left = temp; left > 0; ) {
            for (right = 0; right < height / 2; right++) {
                temp3 = width * height + right * width;

                rotateBytes[to] = bytes[temp3 + left - 1];
                to++;
                rotateBytes[to] = bytes[temp3 + left];
                to++;
            }
            left -= 2;
        }
        return rotateBytes;
    }

    /**
     * Rotation code 2. Luma is copied fully reversed; chroma is walked back in steps of 2, which
     * reverses the pair order but not the bytes within a pair. With bufferSize 8 and total 12:
     * luma 7 down to 0, then chroma 10,11,8,9.
     */
    private byte[] rotate180(byte[] bytes, int bufferSize, int total, byte[] rotateBytes, int position) {
        for (int left = bufferSize - 1; left >= 0; left--) {
            rotateBytes[position] = bytes[left];
            position++;
        }
        for (int right = total - 1; right >= bufferSize; right -= 2) {
            rotateBytes[position] = bytes[right - 1];
            position++;
            rotateBytes[position] = bytes[right];
            position++;
        }
        return rotateBytes;
    }

    /**
     * Rotation code 1. Luma is built column by column from the left, each column read from the
     * bottom row up. Chroma is written backwards from the output's end, pair columns from the
     * right, and each row's pair is stored second byte then first at falling positions. Width 4,
     * height 2: luma indices 4,0,5,1,6,2,7,3; chroma slots 11 to 8 get bytes 11 to 8.
     */
    private byte[] rotateYuv420(byte[] bytes, int width, int height, int bufferSize, int total, byte[] rotateBytes,
            int position) {
        int left;
        int right;
        int temp = 0;
        left = height - 1;
        temp = left * width;
        for (right = 0; right < width; right++) {
            int tt = temp;
            for (int temp3 = left; temp3 >= 0; temp3--) {
                rotateBytes[position] = bytes[tt + right];
                position++;
                tt -= width;
            }
        }

        left = total - 1;
        right = width - 1;
        for (int temp4 = right; temp4 > 0; ) {
            temp = bufferSize;
            for (int bottom = 0; bottom < height / 2; bottom++) {
                rotateBytes[left] = bytes[temp + temp4];
                left--;
                rotateBytes[left] = bytes[temp4 - 1 + temp];
                left--;
                temp += width;
            }
            temp4 -= 2;
        }
        return rotateBytes;
    }

    /**
     * Builds one HandKeypointParcel per hand (its joints, score and rect) and one HandJoinParcel
     * per keypoint (x, y, score, type), in input order; an empty input yields an empty list.
     */
    public List<HandKeypointParcel> toParcels(List<HandKeypoints> handKeypointList, HandKeypointFrameParcel frame) {
        List<HandKeypointParcel> handKeypointParcels = new ArrayList<>();
        if (handKeypointList.size() == 0) {
            return handKeypointParcels;
        }
        for (HandKeypoints tempList : handKeypointList) {
            List<HandKeypoint> handKeypoints = tempList.handKeypoints;
            List<HandJoinParcel> handJoinParcels = new ArrayList<>();
            for (HandKeypoint handKeypoint : handKeypoints) {
                handJoinParcels.add(new HandJoinParcel(handKeypoint.pointX, handKeypoint.pointY, handKeypoint.score, handKeypoint.type));
            }
            handKeypointParcels.add(new HandKeypointParcel(handJoinParcels, tempList.score, tempList.rect));
        }
        return handKeypointParcels;
    }

    /**
     * Each call replaces the shared provider and log fields, so the logEnd in detect closes the
     * log begun in the same call.
     */
    private void beginAnalytics(Context context, Bundle avOptions, HandKeypointOptionsParcel options) {
        analyticsProvider = HianalyticsLogProvider.getInstance();
        analyticsLog = analyticsProvider.logBegin(context, avOptions).setModuleName("MLkitHandKeyPoint")
            .setApiName("MLkitHandKeyPoint")
            .setApkVersion("3.7.0.301");
    }
}
