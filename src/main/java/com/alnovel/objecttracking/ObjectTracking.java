/*
 * Bridges Java code to a native object tracker: startTracking hands the first frame and box to
 * native code and raises a shared volatile flag, processFrame feeds later frames only while that
 * flag is up, getRect reads the tracked box back, and stopTracking lowers the flag so both of
 * those become no-ops. It also exposes a native RGBA to YUV420SP buffer conversion and a small
 * rectangle type with a 180-degree flip.
 */
package com.alnovel.objecttracking;

import android.util.Log;

import java.nio.ByteBuffer;

import org.opencv.core.Mat;

public class ObjectTracking {

    private static String TAG = "ObjectTracking";

    // 用来标识当前是否在跟踪物体
    private static volatile boolean tracking = false;

    static void logCreate() {
        Log.d(TAG, "create");
    }

    /**
     * 停止物体跟踪
     * 跟踪线程与设置跟踪的线程可能不是同一个线程，因此标识使用volatile修饰
     */
    static void stopTracking(){ tracking = false; }

    /**
     * 获取跟踪对象的位置
     * @return 跟踪到的对象位置，如果跟踪没有开始，返回null
     */
    static TrackingRect getRect(){
        TrackingRect rect = null;
        // Before startTracking, or after stopTracking, the native tracker is not queried and null
        // is returned.
        if(tracking){
            int[] recInfo = nativeGetRect();
            if(recInfo != null){
                // The native array is read as x, y, width, height in that order.
                rect = new TrackingRect(recInfo[0], recInfo[1], recInfo[2], recInfo[3]);
            }
        }
        return rect;
    }

    /**
     * 启动物体跟踪
     * @param  rect 物体跟踪的初始位置
     */
    static void startTracking(Mat mat, ObjectTracking.TrackingRect rect){
        long matAddress = mat.getNativeObjAddr();
        // Only the Mat's native address is passed, not a copy of its pixels.
        nativeOpen(matAddress, rect.x, rect.y, rect.width, rect.hight);
        // The flag is raised only after nativeOpen returns, so processFrame on this thread reaches
        // a tracker that has been opened.
        tracking = true;
    }

    /**
     * 对图片进行物体跟踪
     */
    static void processFrame(Mat mat){
        if(tracking){
            long matAddress = mat.getNativeObjAddr();
            // The native success result is only logged; a failed step leaves the tracking flag
            // set.
            boolean tr = nativeProcess(matAddress);
            Log.d(TAG, "process: " + tr);
        }
    }


    /**
     * RGBA数据格式转为YUV420SP
     */
    public static void getCalculateResult(ByteBuffer bufIn ,ByteBuffer bufOut ,int inPixelStride ,int outPixelStride){
        nativeRGBA2YUV420SP(bufIn,bufOut,inPixelStride,outPixelStride);
    }

    // 下面声明native函数
    private static native void nativeRGBA2YUV420SP(ByteBuffer bufIn ,ByteBuffer bufOut ,int inPixelStride ,int outPixelStride);

    // 初始化跟踪器
    private static native long nativeCreate();

    // 销毁跟踪器
    private static native void nativeDestroy();

    /**
     * 初始化跟踪器  初始化跟踪器，使得跟踪器根据传过来的矩形参数
     * 启动物体跟踪操作
     *
     * @param addrRgba 图片
     * @param x        矩形的x坐标
     * @param y        矩形的y坐标
     * @param w        矩形的宽度
     * @param h        矩形的高度
     */
    private static native void nativeOpen(long addrRgba, long x, long y, long w, long h);

    /**
     * 进行物体跟踪
     *
     * @param matAddrRgba 输入图片
     * @return 是否成功
     */
    private static native boolean nativeProcess(long matAddrRgba);

    // 获取当前跟踪对象的位置
    private static native int[] nativeGetRect();

    /**
     * 表示跟踪的矩形的数据结构
     * x, y 矩形左上角坐标
     * width, hight 矩形的宽和高
     */
    public static class TrackingRect {
        public int x;
        public int y;
        public int width;
        public int hight;
        public TrackingRect(int x, int y, int width, int hight){
            this.x = x;
            this.y = y;
            this.width = width;
            this.hight = hight;
        }
        public TrackingRect(TrackingRect filpRect){
            this.x = filpRect.x;
            this.y = filpRect.y;
            this.width = filpRect.width;
            this.hight = filpRect.hight;
        }
        // 上下颠倒
        public TrackingRect Rotate180(int imageWidth, int imageHeight){
            // 对矩形绕图片中心点旋转180度
            int newx = imageWidth - (x + width);
            // Example: in a 640x480 image, x=100 and width=50 give newx = 640 - 150 = 490; y is
            // mirrored the same way against the height, and the size is kept.
            int newy = imageHeight - (y + hight);
            return new TrackingRect(newx, newy, width, hight);
        }
        @Override
        public String toString() {
            return "TrackingRect{" +
                    "x=" + x +
                    ", y=" + y +
                    ", width=" + width +
                    ", hight=" + hight +
                    '}';
        }
    }

}
