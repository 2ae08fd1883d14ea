/*
 * Serves remote gesture-detection calls by putting a native detector behind a single instance for
 * the whole process. initialize unwraps the caller's Context and starts analytics. It then copies
 * the bundled model asset into the app's files directory and hands that path to native init.
 * detect turns each frame into ImageData, rotating raw frame bytes upright when needed, runs
 * native detection and converts the results to parcels. destroy reports analytics and frees the
 * native instance. All callers share the Context and native bridge, and initialize must run before
 * detect because both read the Context that destroy clears.
 */
package com.huawei.hms.mlkit.gesture;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;
import com.huawei.hms.feature.dynamic.ObjectWrapper;
import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlkit.common.ha.HianalyticsLog;
import com.huawei.hms.mlkit.common.ha.HianalyticsLogProvider;
import com.huawei.hms.mlkit.gesture.common.GestureFrameParcel;
import com.huawei.hms.mlkit.gesture.common.GestureOptionsParcel;
import com.huawei.hms.mlkit.gesture.common.GestureParcel;
import com.huawei.hms.mlkit.gesture.common.IRemoteGestureDelegate;
import com.huawei.hms.mlkit.gesture.data.Gesture;
import com.huawei.hms.mlkit.gesture.data.ImageData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GestureImpl extends IRemoteGestureDelegate.Stub {

  /**
   * Native bridge, created once in the constructor, where its library is also loaded; every call
   * below runs against this one native detector.
   */
  private GestureJNI gestureJni;

  /**
   * Caller's Context, set by initialize and cleared by destroy; model copying, asset access and
   * the per-detect analytics all read it.
   */
  private Context context = null;

  private HianalyticsLogProvider hianalyticsLogProvider = null;

  private HianalyticsLog hianalyticsLog = null;

  /**
   * Holder idiom: the JVM builds the instance only when getInstance first touches this class,
   * which gives lazy, thread-safe creation without locking.
   */
  private static final class InstanceHolder {
    private static GestureImpl instance = new GestureImpl();

  }

  /** Get an instance */
  public static GestureImpl getInstance() {
    return GestureImpl.InstanceHolder.instance;
  }

  /**
   * Private, so InstanceHolder is the only place an instance is made, and loadLibrary runs on that
   * single construction.
   */
  private GestureImpl() {
    if (gestureJni == null) {
      gestureJni = new GestureJNI();
    }
    gestureJni.loadLibrary();
  }

  @KeepOriginal
  public int initialModel() throws RemoteException {
    long start = System.currentTimeMillis();
    String modelName = "GestureDetector.ms";
    copyAssetToFiles(modelName);
    String modelPath = context.getFilesDir().getAbsolutePath() + File.separator + modelName;
    int result = gestureJni.initialize(context.getAssets(), modelPath);
    long end = System.currentTimeMillis();
    SmartLog.i("Gesture_GestureImpl", "initialize model time: " + (end - start));
    return result;
  }

  /**
   * To copy assets to files.
   */
  public void copyAssetToFiles(String modelName) throws RemoteException {
    // Any earlier copy is deleted first so the file is rewritten from the asset on each call; a
    // failed delete is only logged, and FileOutputStream then truncates the existing file anyway.
    String modelPath = context.getFilesDir().getAbsolutePath() + File.separator + modelName;
    File file = new File(modelPath);
    if (file.exists() && !file.delete()) {
      SmartLog.w("Gesture_GestureImpl", "gestureInitialize|delete file failed.");
    }

    File descriptor = new File(modelPath);
    FileOutputStream outputStream = null;
    InputStream inputStream = null;
    try {
      outputStream = new FileOutputStream(descriptor);
      inputStream = context.getAssets().open(modelName);
      // Streams the asset in 1 KB chunks until read returns -1, so a model of any size is copied
      // without loading it whole; a 2500-byte asset takes writes of 1024, 1024 and 452 bytes.
      byte[] buffer = new byte[1024];
      int length;
      while ((length = inputStream.read(buffer)) != -1) {
        outputStream.write(buffer, 0, length);
      }
      outputStream.flush();
    } catch (RuntimeException e) {
      SmartLog.e("Gesture_GestureImpl", "gestureInitialize|initialize fail! Model copy failed.");
      throw new RemoteException("gestureInitialize|initialize fail! Model copy failed.");
    } catch (Exception e) {
      SmartLog.e("Gesture_GestureImpl", "gestureInitialize|initialize fail! Model load failed.");
      throw new RemoteException("gestureInitialize|initialize fail! Model load failed.");
    } finally {
      closeStreams(outputStream, inputStream);
    }

  }

  /**
   * Closes the input before the output and skips any stream left null by a failed open; a close
   * error is rethrown as a RemoteException.
   */
  private void closeStreams(FileOutputStream outputStream, InputStream inputStream)
      throws RemoteException {
    if (inputStream != null) {
      try {
        inputStream.close();
      } catch (IOException e) {
        SmartLog.e("Gesture_GestureImpl", "gestureInitialize|initialize fail! Read model failed.");
        throw new RemoteException("gestureInitialize|initialize fail! Read model failed.");
      }
    }

    if (outputStream != null) {
      try {
        outputStream.close();
      } catch (IOException e) {
        SmartLog.e("Gesture_GestureImpl", "gestureInitialize|initialize fail! Write model failed.");
        throw new RemoteException("gestureInitialize|initialize fail! Write model failed.");
      }
    }
  }

  @Override
  @KeepOriginal
  public int destroy() throws RemoteException {
    int result = -1;
    try {
      SmartLog.i("Gesture_GestureImpl", "destroy...");
      // Reports and cancels the timer that initialize started, before the native instance is
      // freed.
      HianalyticsLogProvider.getInstance().reportAndCancelTimer("MLKitGesture");

      SmartLog.d("Gesture_GestureImpl", "unloadModel 00");
      gestureJni.destroyInstance();
      SmartLog.d("Gesture_GestureImpl", "unloadModel 11");
      // Once the Context is dropped, initialize must run again before detect or model loading can
      // use it; result becomes 0 only after every step above succeeds.
      context = null;
      result = 0;
    } catch (Exception e) {
      throw new RemoteException("destroy|destroy failed." + e.getMessage());
    }
    return result;
  }

  @Override
  @KeepOriginal
  public List<GestureParcel> detect(
      GestureFrameParcel frame,
      GestureOptionsParcel options
  ) throws RemoteException {
    SmartLog.d("Gesture_GestureImpl", "detect|Enter!");
    // Both arguments are checked first, options before frame, so a null argument fails as a
    // RemoteException before any image or native work starts.
    if (options == null) {
      SmartLog.e("Gesture_GestureImpl", "detect|options is null");
      throw new RemoteException("Argument:bundle must be mandatory");
    }

    if (frame == null) {
      SmartLog.e("Gesture_GestureImpl", "detect|frame is null");
      throw new RemoteException("Argument:frame must be mandatory");
    }
    try {
      ImageData imageData = createImageData(frame, frame.bitmap);
      ArrayList<Gesture> gestures = new ArrayList<>();

      // A fresh analytics record is begun for each call and is ended only when native detection
      // returns without throwing.
      HianalyticsLog detectLog = newHianalyticsLog(context, options.bundle);
      if (imageData != null) {
        SmartLog.i("Gesture_GestureImpl", "size of input: " + imageData.getWidth() + "  "
            + imageData.getHeight() + " rotation: " + imageData.getRotation());
      }
      long start = System.currentTimeMillis();
      // Native code fills the gestures list in place; its return code is only logged, so detect
      // still returns whatever was added, possibly an empty list.
      int result = gestureJni.gestureDetect(imageData, gestures);
      long end = System.currentTimeMillis();
      SmartLog.i("Gesture_GestureImpl",
          "gesture detect time of rect and kp(native): " + (end - start) + "; return result:",
          result + "");

      HianalyticsLogProvider.getInstance().logEnd(detectLog);
      return toGestureParcels(gestures);
    } catch (RuntimeException e) {
      // Both catches put the message into a RemoteException so the failure is delivered to the
      // remote client.
      SmartLog.e("Gesture_GestureImpl", "detect|detect failed." + e.getMessage());
      throw new RemoteException("detect|detect failed." + e.getMessage());
    } catch (Exception e) {
      SmartLog.e("Gesture_GestureImpl", "detect|detect failed." + e.getMessage());
      throw new RemoteException("detect|detect failed." + e.getMessage());
    }
  }

  @Override
  @KeepOriginal
  public int initialize(IObjectWrapper objectWrapper, GestureOptionsParcel options)
      throws RemoteException {
    int result = -1;
    // Starts the analytics timer that destroy later reports and cancels.
    HianalyticsLogProvider.getInstance().initTimer("MLKitGesture");
    // The Context must be unwrapped before initialModel runs, because it reads the Context to find
    // the files directory and the assets.
    context = (Context) ObjectWrapper.unwrap(objectWrapper);
    // options itself is dereferenced here, so this method needs a non-null options parcel; only
    // the bundle may be absent, and then no session log is begun.
    if (options.bundle != null) {
      beginHianalyticsLog(context, options.bundle);
    }
    SmartLog.i("Gesture_GestureImpl", "initialize|[huawei_module_mlkit_gesture]|[30700301]");

    result = initialModel();
    // Any negative native code becomes -1 and any non-negative code becomes 0, so callers see only
    // success or failure.
    if (result < 0) {
      SmartLog.e("Gesture_GestureImpl", "initialize|initialize fail! result is:", result + "");
      return -1;
    }

    result = 0;
    return result;
  }

  /** on create image data. */
  private ImageData createImageData(GestureFrameParcel frame, Bitmap bitmap) {
    ImageData imageData = null;
    // Raw-frame path: for rotation 1 or 3 the output width and height swap, so a 640x480 frame
    // with rotation 1 yields a 480x640 image; the rotation passed on is still the frame's own
    // value.
    if (bitmap == null) {
      int inputImageWidth = frame.width;
      int inputImageHeight = frame.height;
      int rotation = frame.rotation;

      int width = (rotation == 1 || rotation == 3) ? inputImageHeight : inputImageWidth;
      int height = (rotation == 1 || rotation == 3) ? inputImageWidth : inputImageHeight;

      byte[] data = rotateFrameBytes(frame.bytes,
          inputImageWidth, inputImageHeight, rotation);

      imageData = ImageData.createFromFrame(
          data,
          width,
          height,
          frame.rotation,
          17,
          frame.bitmap
      );
    } else {
      // Bitmap path: the pixels come from the bitmap, so the byte array is empty, rotation is 0
      // and the size is taken from the bitmap.
      imageData = ImageData.createFromFrame(
          new byte[0],
          bitmap.getWidth(),
          bitmap.getHeight(),
          0,
          17,
          frame.bitmap
      );
      SmartLog.i("Gesture_GestureImpl", "gestureDetect|image input.");
    }
    return imageData;
  }

  /** switch gestures to gesture parcels */
  public List<GestureParcel> toGestureParcels(List<Gesture> gestures) {
    List<GestureParcel> gestureParcels = new ArrayList<>();
    // A null or empty list gives an empty, non-null result; each gesture keeps its category, rect
    // and score.
    if (gestures != null && !gestures.isEmpty()) {
      for (Gesture gesture : gestures) {
        gestureParcels.add(
            new GestureParcel(gesture.category, gesture.rect, gesture.score)
        );
      }
    }
    return gestureParcels;
  }

  /*
   * rotate frame.
   */
  private byte[] rotateFrameBytes(byte[] bytes, int inputWidth, int inputHeight, int rotation) {
    // The buffer follows a 4:2:0 semi-planar layout: width*height luma bytes, then half as many
    // interleaved chroma bytes; a 640x480 frame gives size 307200 and requiredSize 460800.
    int size = inputWidth * inputHeight;
    int requiredSize = inputWidth * inputHeight * 3 / 2;
    byte[] rotatedData = new byte[requiredSize];
    // Rotation codes 1, 2 and 3 rotate the data; 0 and any other value return the input array
    // unchanged.
    switch (rotation) {
      case 1:
        return rotateYuv90(bytes, inputWidth, inputHeight, size, requiredSize, rotatedData, 0);
      case 2:
        return rotateYuv180(bytes, size, requiredSize, rotatedData, 0);
      case 3:
        return rotateYuv270(bytes, inputWidth, inputHeight, rotatedData);
      case 0:
      default:
        return bytes;
    }
  }

  private byte[] rotateYuv90(byte[] bytes, int inputWidth, int inputHeight, int size,
      int requiredSize, byte[] rotatedData, int k0) {
    int k = k0;
    // Luma: each input column, read from the bottom row to the top, becomes one output row, a
    // quarter-turn; a 2x2 luma [a b / c d] comes out as [c a / d b].
    for (int i = 0; i < inputWidth; i = i + 1) {
      int pixel = (inputHeight - 1) * inputWidth + i;
      for (int j = inputHeight - 1; j >= 0; j = j - 1) {
        rotatedData[k] = bytes[pixel];
        k = k + 1;
        pixel -= inputWidth;
      }
    }
    // Chroma is filled backwards from the last byte. It walks input column pairs from the right
    // and rows from the top, and writes each pair's second byte before its first so the pair order
    // survives the reverse fill.
    k = requiredSize - 1;
    for (int i = inputWidth - 1; i > 0; i -= 2) {
      int pixel = size;
      for (int j = 0; j < inputHeight / 2; j ++) {
        rotatedData[k] = bytes[pixel + i];
        k = k - 1;
        rotatedData[k] = bytes[pixel + i - 1];
        k = k - 1;
        pixel += inputWidth;
      }
    }
    return rotatedData;
  }

  private byte[] rotateYuv180(byte[] bytes, int size, int requiredSize, byte[] rotatedData, int k0) {
    int k = k0;
    // Luma is copied in full reverse order, so [a b / c d] becomes [d c / b a].
    for (int i = size - 1; i >= 0; i = i - 1) {
      rotatedData[k] = bytes[i];
      k = k + 1;
    }
    // Chroma pairs are taken from the end backwards, but each pair is written in its original
    // order, i-1 then i.
    for (int i = requiredSize - 1; i >= size; i -= 2) {
      rotatedData[k] = bytes[i - 1];
      k++;
      rotatedData[k] = bytes[i];
      k++;
    }
    return rotatedData;
  }

  private byte[] rotateYuv270(byte[] bytes, int inputWidth, int inputHeight, byte[] rotatedData) {
    int k = 0;
    // Luma: input columns from rightmost to leftmost, each read top to bottom, become output rows,
    // so [a b / c d] becomes [b d / a c].
    for (int i = inputWidth - 1; i >= 0; i = i - 1) {
      int pixel = i;
      for (int j = 0; j < inputHeight; j = j + 1) {
        rotatedData[k] = bytes[pixel];
        k++;
        pixel += inputWidth;
      }
    }
    // Chroma is written forwards, with column pairs from right to left and rows from the top, and
    // each pair keeps its byte order.
    for (int i = inputWidth - 1; i > 0; i -= 2) {
      int pixel = inputWidth * inputHeight;
      for (int j = 0; j < inputHeight / 2; j = j + 1) {
        rotatedData[k] = bytes[pixel + i - 1];
        k++;
        rotatedData[k] = bytes[pixel + i];
        k++;
        pixel += inputWidth;
      }
    }
    return rotatedData;
  }

  /**
   * Stores the provider and a session log begun at initialize; each detect call gets its own
   * separate log from newHianalyticsLog.
   */
  private void beginHianalyticsLog(Context context, Bundle options) {
    hianalyticsLogProvider = HianalyticsLogProvider.getInstance();
    hianalyticsLog = newHianalyticsLog(context, options);
  }

  private HianalyticsLog newHianalyticsLog(Context context, Bundle options) {
    // Every log gets the same API name, module name and fixed version string on top of what
    // logBegin builds from the Context and bundle.
    return HianalyticsLogProvider.getInstance().logBegin(context, options)
        .setApiName("MLKitGesture")
        .setModuleName("MLKitGesture")
        .setApkVersion("3.7.0.301");
  }
}
