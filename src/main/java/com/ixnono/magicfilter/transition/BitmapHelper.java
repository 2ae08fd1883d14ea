/*
 * Decodes image files into bitmaps downsampled toward a target width, and turns a bitmap into its
 * landscape form by mirroring and rotating it. From Android Q the decode goes through
 * getFileDescriptor, which finds the image's MediaStore row by its full path and opens that row's
 * content URI. Both decode branches make two passes: the first reads only the bounds to choose a
 * sample size, the second decodes the pixels.
 */
package com.ixnono.magicfilter.transition;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.FileUtils;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.util.Objects;

public class BitmapHelper {
    /**
     * 根据图片自身的宽高采样
     */
    public static Bitmap decodeBitmap(Context context, int outWidth, String filePath) throws FileNotFoundException {
        // From Q on, the path is looked up in MediaStore and decoded from a file descriptor, which
        // is closed after the decode; before Q the file path is decoded directly.
        Objects.requireNonNull(filePath, "path is null!!!");
        Bitmap bitmap;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ParcelFileDescriptor pfd = getFileDescriptor(context, filePath);
            FileDescriptor fd = pfd != null ? pfd.getFileDescriptor() : null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only pass: it fills outWidth without allocating pixels, so the sample size
            // can be chosen before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fd, null, options);
            int photoWidth = options.outWidth;
            options.inJustDecodeBounds = false;
            // The width ratio is truncated, then its low bit is cleared to keep it even. A 4000 px
            // photo at outWidth 1080 gives 3.70, then 3, then 2, so the decode is 2000 px wide. A
            // ratio under 2 gives 0, which the decoder treats as 1, so the image decodes at full
            // size.
            options.inSampleSize = ((int)((float)photoWidth * 1.0f / (float)outWidth * 1.0f)) >> 1 << 1;
            bitmap = BitmapFactory.decodeFileDescriptor(fd,null,options);
            // Closed only after the second decode, because both passes read the same descriptor.
            FileUtils.closeQuietly(pfd);
        } else{
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            int photoWidth = options.outWidth;
            options.inJustDecodeBounds = false;
            options.inSampleSize = ((int)((float)photoWidth * 1.0f / (float)outWidth * 1.0f)) >> 1 << 1;
            bitmap = BitmapFactory.decodeFile(filePath,options);
        }
        return bitmap;
    }

    /**
     * Matches the whole path against DATA, so a file of the same name in another folder is not
     * taken. Returns null for a null path or a null cursor; the caller closes the descriptor.
     */
    public static ParcelFileDescriptor getFileDescriptor(Context context, String filePath) throws FileNotFoundException {
        if (filePath == null) {
            return null;
        }
        // 声明图像资源的URI
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // 获取资源解析器
        ContentResolver mContentResolver = context.getContentResolver();
        // Queries every image row with all columns and scans them in order, so the cost grows with
        // the size of the media library.
        Cursor cursor = mContentResolver.query(mImageUri,
                null, null, null, null);
        if (cursor == null) {
            return null;
        }

        // Reset so that a scan with no match leaves null and reaches the FileNotFoundException
        // below instead of returning a URI.
        mImageUri = null;
        while (cursor.moveToNext()) {
            //获取图片的路径
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            if(filePath.equals(path)) {
                //获取图片的ID
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));

                mImageUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                break;
            } else {
                mImageUri = null;
            }

        }
        cursor.close();

        if (mImageUri == null) {
            throw new FileNotFoundException();
        }

        return mContentResolver.openFileDescriptor(mImageUri, "r");
    }

    /**
     * Flips vertically, then rotates by 270 degrees. The combined mapping takes (x, y) to (-y,
     * -x), a mirror across the diagonal, so a 1080x1920 input comes out 1920x1080.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.setScale(1, -1);
        Bitmap tempBit = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        matrix.setRotate(270);
        // The source rectangle covers the whole intermediate bitmap, because the flip leaves width
        // and height unchanged.
        return Bitmap.createBitmap(tempBit, 0 ,0 ,bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
