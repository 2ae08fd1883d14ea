/*
 * Reads media metadata for display. It gets a duration and a thumbnail frame from a content Uri
 * through MediaMetadataRetriever, and builds lists of labelled MediaInfoItem rows for a file path.
 * Photos are read through ExifInterface and videos through the retriever, and getMediaInfos picks
 * between them by file suffix. Each retriever is released before its method returns normally, and
 * any IOException from release is ignored. Open failures are logged and give fallback results:
 * "15000" for the duration, null for the thumbnail, or an empty or partly filled list.
 */
package com.alnovel.android.smoothcam.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.bean.MediaInfoItem;
import com.alnovel.android.smoothcam.rxpermissions2.ContextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import utils.sys.SysInfoUtil;

public class MediaInfoUtil {

    private static final String TAG="MediaInfoUtil";

    /**
     * Returns the METADATA_KEY_DURATION string from the retriever. It returns "15000" when the
     * source cannot be opened or the key is absent, so callers always get a non-null string.
     */
    public static String getDuration(Context context, Uri mediaUri){
        String duration = "15000";
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(context, mediaUri);
        } catch (Exception e) {
            e.printStackTrace();
            // release is wrapped on its own so that an IOException from it cannot stop the
            // fallback value from being returned.
            try { mediaMetadataRetriever.release(); } catch (IOException ignored) { }
            return "15000";
        }
        // extractMetadata returns null for a missing key, which the check below replaces with the
        // same fallback used on open failure.
        duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try { mediaMetadataRetriever.release(); } catch (IOException ignored) { }
        if (duration == null) {
            duration = "15000";
        }
        return duration;

    }

    /**
     * Returns null only when the source cannot be opened. Otherwise it wraps the frame nearest at
     * or before one second in a BitmapDrawable.
     */
    public static Drawable getVideoThumb(Context context, Uri mediaUri) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        Log.d(TAG, "getVideoThumb: "+mediaUri+" context="+context);
        try {
            mediaMetadataRetriever.setDataSource(context, mediaUri);
        } catch (Exception e) {
            e.printStackTrace();
           try { mediaMetadataRetriever.release(); } catch (IOException ignored) { }
           return null;
        }
        // getFrameAtTime takes microseconds, so 1000 * 1000 is one second. OPTION_PREVIOUS_SYNC
        // picks the last sync frame at or before that time.
        Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(1000 * 1000, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
        Drawable drawable = new BitmapDrawable(ContextUtils.getResources(), bitmap);
        try { mediaMetadataRetriever.release(); } catch (IOException ignored) { }
        return drawable;
    }


    /**
     * The suffix test is case-sensitive and matches only "jpg", so "a.JPG" or "a.jpeg" goes down
     * the video path.
     */
    public static  List<MediaInfoItem> getMediaInfos(String filePath, Context context) {
        if (filePath.endsWith("jpg")) {
            return getPhotoInfos(filePath, context);
        } else {
            return getVideoInfos(filePath, context);
        }
    }

    /**
     * Rows come out in a fixed order, and a tag that is absent is skipped, except time, maker and
     * model, which fall back to other values. If ExifInterface cannot read the file, the
     * constructor throws before the first add and the list comes back empty.
     */
    public static  List<MediaInfoItem> getPhotoInfos(String filePath, Context context) {
        List<MediaInfoItem> list = new ArrayList<>();
        try {
            Log.i(TAG,"FPATH:"+filePath);
            ExifInterface exifInterface = new ExifInterface(filePath);
            list.add(new MediaInfoItem(
                    context.getString(R.string.file_name),
                    new File(filePath).getName()
            ));
            String fna = exifInterface.getAttribute(ExifInterface.TAG_APERTURE_VALUE); //光圈
            if (fna != null) {
                list.add(new MediaInfoItem(context.getString(R.string.aperture),fna));
            }
            String exposuretime = exifInterface.getAttribute(ExifInterface.TAG_EXPOSURE_TIME); //曝光时间
            if (exposuretime != null) {
                list.add(new MediaInfoItem(context.getString(R.string.exposure_time), exposuretime));
            }
            String flash = exifInterface.getAttribute(ExifInterface.TAG_FLASH); //闪光灯
            if (flash != null) {
                list.add(new MediaInfoItem(context.getString(R.string.flash), flash));
            }
            String focalLength = exifInterface.getAttribute(ExifInterface.TAG_FOCAL_LENGTH); //焦距
            if (focalLength != null) {
                list.add(new MediaInfoItem(context.getString(R.string.focal_length), focalLength));
            }
            String imageWidth = exifInterface.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
            String imageLength = exifInterface.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
            if (imageWidth != null && imageLength != null) {
                list.add(new MediaInfoItem(context.getString(R.string.photo_resolution), imageWidth + "x" + imageLength));
            }
            // ISO is read here but added after the time row, so time always precedes ISO in the
            // list.
            String iso = exifInterface.getAttribute(ExifInterface.TAG_ISO); //感光度ISO

            String dateTime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME); //拍摄时间
            if (dateTime != null) {
                list.add(new MediaInfoItem(context.getString(R.string.time), dateTime));
            } else {
                String fileName = new File(filePath).getName();
                // The fallback is the first eight characters of the file name, e.g. "IMG_0001.jpg"
                // gives "IMG_0001". Names shorter than eight characters give the literal text
                // "null".
                list.add(new MediaInfoItem(context.getString(R.string.time), fileName.length() >= 8 ? fileName.substring(0, 8) : "null"));
            }
            if (iso != null) {
                list.add(new MediaInfoItem("ISO:", iso));
            }
            String make = exifInterface.getAttribute(ExifInterface.TAG_MAKE);
            if (make!= null) {
                list.add(new MediaInfoItem(context.getString(R.string.maker),make));
            } else {
                // Without a TAG_MAKE value, the maker row falls back to the value from
                // SysInfoUtil, and the model row below does the same.
                list.add(new MediaInfoItem(context.getString(R.string.maker), SysInfoUtil.getPhoneManufacturer()));
            }
            String model = exifInterface.getAttribute(ExifInterface.TAG_MODEL);
            if (model != null) {
                list.add(new MediaInfoItem(context.getString(R.string.model),model));
            } else {
                list.add(new MediaInfoItem(context.getString(R.string.model),SysInfoUtil.getPhoneMode()));
            }
            String whiteBalance = exifInterface.getAttribute(ExifInterface.TAG_WHITE_BALANCE); //白平衡
            if (whiteBalance != null) {
                list.add(new MediaInfoItem(context.getString(R.string.white_balance_title),whiteBalance));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * If setDataSource fails, the catch blocks leave the list empty. Maker and model always come
     * from SysInfoUtil, and time always comes from the file name, never from the video's metadata.
     */
    public static  List<MediaInfoItem> getVideoInfos(String filePath, Context context) {
        List<MediaInfoItem> list = new ArrayList<>();
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(filePath);
            list.add(new MediaInfoItem(
                    context.getString(R.string.file_name),
                    new File(filePath).getName()
                    ));
            String height = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String width = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            if (height != null && width != null) {
                list.add(new MediaInfoItem(context.getString(R.string.videos_resolution), width+"x"+height));
            }
            String filename = new File(filePath).getName();
            list.add(new MediaInfoItem(context.getString(R.string.time), filename.length() >= 8 ? filename.substring(0, 8) : "null"));
            list.add(new MediaInfoItem(context.getString(R.string.maker), SysInfoUtil.getPhoneManufacturer()));
            list.add(new MediaInfoItem(context.getString(R.string.model), SysInfoUtil.getPhoneMode()));
            String bitrate =mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            if (bitrate != null) {
                // Integer division truncates, e.g. "12500000" gives 12 and "12Mbps", and anything
                // under 1000000 shows "0Mbps". A non-numeric value throws NumberFormatException,
                // which the generic catch absorbs while keeping the rows already added.
                Integer rate = Integer.valueOf(bitrate) / 1000000;
                list.add(new MediaInfoItem(context.getString(R.string.bitrate),String.valueOf(rate+"Mbps")));
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The release sits after all catches, so it runs whether or not extraction failed.
        try { mediaMetadataRetriever.release(); } catch (IOException ignored) { }
        return list;
    }
}
