package com.mimetro;

import android.graphics.Bitmap;

import com.mimetro.jni.FaceSchedule;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class Image {
    /**
     * Format pair that the native handler was last created for. It is shared by all callers, which
     * is why the converting methods are synchronized.
     */
    private static AndroidConfig.ImageFormat _InputImageFormat;
    private static AndroidConfig.ImageFormat _OutputImageFormat;

    /**
     * @param nv21Data  传入的桢数据
     * @param format    输出图片的格式
     * @param width     相机的宽度
     * @param height    相机的高度
     * @param dstWidth  输出的图片宽度
     * @param dstHeight 输出的图片高度
     * @param ori       旋转级别
     * @param isFront   是否是前置摄像头
     */
    public synchronized static byte[] convertCameraYUVData(byte[] nv21Data, AndroidConfig.ImageFormat format, int width, int height, int dstWidth, int dstHeight, int ori, boolean isFront) {
        // The crop region is the whole frame: origin 0,0 with the full camera width and height.
        return convertImage(nv21Data, AndroidConfig.ImageFormat.YUV_NV21, format, width, height, 0, 0, width, height, dstWidth, dstHeight, ori, isFront);
    }

    /**
     * @param rgbaBitmap
     * @param corpX      裁剪的区域
     * @param corpY      裁剪的区域
     * @param corpWidth  裁剪的区域
     * @param corpHeight 裁剪的区域
     * @param dstWidth   输出的图片宽度
     * @param dstHeight  输出的图片高度
     * @param ori        方向
     * @param isFront    是否是前置摄像头
     */
    public synchronized static Bitmap convertImage(Bitmap rgbaBitmap, int corpX, int corpY, int corpWidth, int corpHeight, int dstWidth, int dstHeight, int ori, boolean isFront) {
        if (rgbaBitmap == null) return null;
        int width = rgbaBitmap.getWidth();
        int height = rgbaBitmap.getHeight();
        // The bytes follow the bitmap's own pixel config and are passed on labelled as RGBA.
        byte[] rgba = getPixelsRGBA(rgbaBitmap);
        rgba = convertImage(rgba, AndroidConfig.ImageFormat.RGBA, AndroidConfig.ImageFormat.RGBA, width, height, corpX, corpY, corpWidth, corpHeight, dstWidth, dstHeight, ori, isFront);
        if (rgba == null) return null;
        // The result bitmap is dstWidth x dstHeight, so the native output must hold at least
        // dstWidth*dstHeight*4 bytes, or copyPixelsFromBuffer throws.
        return setPixelsRGBA(rgba, dstWidth, dstHeight);
    }


    private synchronized static void createHandler(AndroidConfig.ImageFormat inputImageFormat, AndroidConfig.ImageFormat outputImageFormat) {
        FaceSchedule.createHandler(inputImageFormat.toString(), outputImageFormat.toString());
    }

    private static byte[] getPixelsRGBA(Bitmap bitmap) {
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount()); // Create a new buffer
        bitmap.copyPixelsToBuffer(buffer); // Move the byte data to the buffer
        return buffer.array(); // Get the underlying array containing the data.
    }

    private static Bitmap setPixelsRGBA(byte[] pixelsRGBA, int width, int height) {
        // ARGB_8888 stores 4 bytes per pixel, which matches the RGBA byte layout.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        ByteBuffer buffer = ByteBuffer.wrap(pixelsRGBA); // Create a new buffer
        buffer.get(pixelsRGBA);
        // rewind resets the position to 0 after get moved it to the end. The cast makes the
        // compiled call Buffer.rewind rather than the ByteBuffer override found in newer Java
        // versions.
        bitmap.copyPixelsFromBuffer(((Buffer) buffer).rewind()); // copy it in!

        return bitmap;
    }

    /**
     * 处理图片的一般情况
     *
     * @param yuvData
     * @param oriWidth
     * @param oriHeight
     * @param outWidth
     * @param outHeight
     * @param ori       旋转级别
     * @param isFront   是否是前置摄像头
     */
    public synchronized static Bitmap convertCameraYUVData(byte[] yuvData, int oriWidth, int oriHeight, int outWidth, int outHeight, int ori, boolean isFront) {
        byte[] outData = convertImage(yuvData, AndroidConfig.ImageFormat.YUV_NV21, AndroidConfig.ImageFormat.RGBA, oriWidth, oriHeight, 0, 0, oriWidth, oriHeight, outWidth, outHeight, ori, isFront);
        if (outData == null) return null;
        Bitmap bitmap = setPixelsRGBA(outData, outWidth, outHeight);
        return bitmap;
    }

    /**
     * 进行图片格式的转换，与裁剪
     *
     * @param inputImageData
     * @param inputImageFormat
     * @param outImageFormat
     * @param width            输入的图像宽度
     * @param height           输入的图像高度
     * @param corpX            裁剪的区域
     * @param corpY            裁剪的区域
     * @param corpWidth        裁剪的区域
     * @param corpHeight       裁剪的区域
     * @param outWidth         最终输出的图像宽度
     * @param outHeight        最终输出的图像高度
     * @param ori              旋转级别
     * @param isFront          是否是前置摄像头
     */
    public synchronized static byte[] convertImage(byte[] inputImageData, AndroidConfig.ImageFormat inputImageFormat, AndroidConfig.ImageFormat outImageFormat, int width, int height, int corpX, int corpY, int corpWidth, int corpHeight, int outWidth, int outHeight, int ori, boolean isFront) {
        // Throws instead of returning null, so KitCore.init must run first.
        if (!KitCore.getInit()) {
            throw new RuntimeException("SDK not init");
        }
        if (inputImageData == null || inputImageData.length == 0) return null;
        if (width == 0 || height == 0) return null;
        if (outWidth == 0 || outHeight == 0) return null;
        // The crop region must lie inside the input image. A null return means the input was
        // rejected.
        if (corpX < 0 || corpY < 0 || corpX + corpWidth > width || corpY + corpHeight > height) return null;
        // The native handler is recreated only when the format pair changes. Alternating
        // NV21->RGBA and RGBA->RGBA calls therefore recreates it on every call.
        if (_InputImageFormat != inputImageFormat || _OutputImageFormat != outImageFormat) {
            _InputImageFormat = inputImageFormat;
            _OutputImageFormat = outImageFormat;
            createHandler(inputImageFormat, outImageFormat);
        }
        return FaceSchedule.handleImage(inputImageData, width, height, corpX, corpY, corpWidth, corpHeight, outWidth, outHeight, ori, isFront);
    }


}
