/*
 * Static helpers behind the camera screen. They build the rows of the settings, mode and gimbal
 * menus from the default SharedPreferences, CameraEngine and CameraActivity's static fields. They
 * scan the media folder for date-named photos and .mp4 files and sort them newest first, and they
 * make new output paths and firmware server paths. Shared static state ties the calls together:
 * mPicList, mVidList, the videoBeans cache, supportPhotoSizes, supportVideoSizes and the
 * preference field. The preference field is set only by getCameraSettings, getCameraItemSettings
 * and loadSize(Context, boolean), so one of them must run before getVideoResolution or
 * getGimbalItemSettings reads it.
 */
package com.alnovel.android.smoothcam.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.CameraActivity;
import com.alnovel.android.smoothcam.adapter.FilterAdapter;
import com.alnovel.android.smoothcam.bean.AlbumPhotoBean;
import com.alnovel.android.smoothcam.bean.FilterBean;
import com.alnovel.android.smoothcam.bean.MyItem;
import com.alnovel.android.smoothcam.bean.Title;
import com.alnovel.android.smoothcam.function.publictool.Style;
import com.alnovel.android.smoothcam.tool.VedioSizeTool;
import com.alnovel.android.smoothcam.util.ColorFilterChooser;
import com.ixnono.magicfilter.camera.CameraEngine;
import com.ixnono.magicfilter.encoder.video.TextureMovieEncoder;
import com.ixnono.magicfilter.filter.helper.MagicFilterType;
import com.ixnono.magicfilter.utils.MagicParams;
import com.ixnono.magicfilter.utils.Size;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import utils.io.MediaScanner;
import utils.string.MD5;
import utils.sys.DateUtil;
import utils.sys.MediaUtil;
import utils.sys.TimeUtil;

/**
 * Holds only static members, so every list and cache below is one copy for the whole process,
 * shared by every caller.
 */
public class CameraConstants {
    private static final String TAG = "CameraConstants";
    /**
     * Relative root that getServerDir and getServerPath put in front of every firmware server
     * path.
     */
    private static final String FIRMWARE_ROOT_DIR = "./firmware/";
    public static final String FLASH_INDEX = "flash index";
    public static final String FILTER_INDEX = "filter index";

    /**
     * Read as an int index from the default preferences; getCameraSettings passes it to
     * getWBDrawbale, whose cases 0 to 4 follow the same order as the white balance rows of
     * getCameraItemSettings.
     */
    public static final String WHITE_BALANCE_INDEX = "white balance index";
    public static final String RESOLUTION_PHOTO_INDEX = "resolution photo index";
    /**
     * getCameraSettings uses this stored int as a position in supportVideoSizes, so it is only
     * valid against the list that getVideoResolution last filled.
     */
    public static final String RESOLUTION_VIDEO_INDEX = "resolution video index";

    public static final String KEY_CONNECTED_S7_ADDRESS = "latest connected s7 address";
    public static final String GIMBAL_SCENE_MODE_INDEX = "gimbal scene mode index";

    /**
     * Size keys hold strings of the form WIDTHxHEIGHT, which loadSize splits on 'x' and parses;
     * any other stored form makes that parse throw.
     */
    public static final String KEY_PREF_B_PIC_SIZE = "back_picture_size";
    public static final String KEY_PREF_B_VIDEO_SIZE = "back_video_size";
    public static final String KEY_PREF_DELAY_TIME = "delay_time";
    public static final String KEY_PREF_FACE_BEAUTY = "face_beauty";
    public static final String KEY_PREF_FACE_DETECT = "face_detect";
    public static final String KEY_PREF_F_PIC_SIZE = "front_picture_size";
    public static final String KEY_PREF_F_VIDEO_SIZE = "front_video_size";
    public static final String KEY_PREF_GRIDDING_STATUS = "gridding_status";
    public static final String KEY_PREF_PANO_SIZE = "pano_picture_size";
    public static final String KEY_PREF_SCENE_MODE = "scene_mode";

    public static final String S7_NAME = "STABILIZER";

    /**
     * Both flags are set outside this class; getGimbalSettings reads isS7pro to add the extra row,
     * and getGimbalItemSettings reads either flag to add a fifth scene row.
     */
    public static volatile boolean isS7;
    public static volatile boolean isS7pro;
    public static final String MANUFACTURE_TAG_S7 = "MS700";
    public static final String MANUFACTURE_TAG_S7PRO = new String(new byte[]{0x02, 0x00, (byte) 0x4A});
    public static final String MANUFACTURE_TAG_S5PRO = new String(new byte[]{0x02, 0x00, (byte) 0x22});

    /**
     * Created empty; nothing here adds entries to it.
     */
    public static final HashMap<String, String> BLEDeviceManufactureMap = new HashMap<String, String>();
    /**
     * Ends in 0 like every rotation table below; the 5 values before that 0 match MODE_PANO_5.
     */
    public static final int[] PANO_ROTATE_180_DEGREE
            = new int[]{-650, -350, 0, 350, 650, 0};

    /**
     * Ten values 200 apart before the trailing 0, the same count as MODE_PANO_180_PORTRAIT.
     */
    public static final int[] PANO_ROTATE_180_DEGREE_PORTRAIT
            = new int[]{-650, -450, -250, -50, 150, 350, 550, 750, 950, 1150, 0};
    /**
     * Thirteen values 150 apart before the trailing 0, matching MODE_PANO_180_PORTRAIT_13.
     */
    public static final int[] PANO_ROTATE_180_DEGREE_PORTRAIT_13
            = new int[]{-650, -500, -350, -200, -50, 100, 250, 400, 550, 700, 850, 1000, 1150, 0};
    public static final int[] PANO_ROTATE_ROLL
            = new int[]{-450, -100, 0, 400, 600, 0};
    /**
     * Eight values before the trailing 0, the same count as MODE_PANO_8.
     */
    public static final int[] PANO_ROTATE_330_DEGREE
            = new int[]{-1100, -875, -525, -175, 175, 525, 875, 1100, 0};
    /**
     * Also eight values before the trailing 0, giving the same step count as
     * PANO_ROTATE_330_DEGREE with different values.
     */
    public static final int[] PANO_ROTATE_330_DEGREE_S7
            = new int[]{-700, -350, 0, 350, 700, 900, 1100, 1300, 0};//S7
    /**
     * Sixteen values 200 apart before the trailing 0, matching MODE_PANO_330_PORTRAIT.
     */
    public static final int[] PANO_ROTATE_330_DEGREE_S7_PORTRAIT
            = new int[]{-700, -500, -300, -100, 100, 300, 500, 700, 900,
            1100, 1300, 1500, 1700, 1900, 2100, 2300, 0};//S7
    /**
     * Twenty-one values 150 apart before the trailing 0, matching MODE_PANO_330_PORTRAIT_21.
     */
    public static final int[] PANO_ROTATE_330_DEGREE_S7_PORTRAIT_21
            = new int[]{-700, -550, -400, -250, -100, 50, 200, 350, 500, 650, 800, 950, 1100,
            1250, 1400, 1550, 1700, 1850, 2000, 2150, 2300, 0};//21

    /**
     * Read together with PANO_ROTATE_GRID_YAW_DEGREE entry by entry: nine pairs before the shared
     * trailing 0, the same count as MODE_PANO_9.
     */
    public static final int[] PANO_ROTATE_GRID_PITCH_DEGREE
            = new int[]{-180, -180, -180, 0, 0, 0, 180, 180, 180, 0};

    public static final int[] PANO_ROTATE_GRID_YAW_DEGREE
            = new int[]{-180, 0, 300, -300, 0, 300, -300, 0, 300, 0};
    /**
     * Same nine-plus-0 layout as the grid tables above, paired with PANO_ROTATE_GRID_YAW_DEGREE_S7
     * entry by entry.
     */
    public static final int[] PANO_ROTATE_GRID_PITCH_DEGREE_S7
            = new int[]{200, 200, 200, 0, 0, 0, -200, -200, -200, 0};

    public static final int[] PANO_ROTATE_GRID_YAW_DEGREE_S7
            = new int[]{-200, 0, 200, -200, 0, 200, -200, 0, 200, 0};
    public static final String SMART_SHOOT_PIC_NAME = "smartFollow";
    /**
     * getPictures clears and refills this list and then returns the list itself. A caller that
     * keeps the returned reference therefore sees it change on the next scan.
     */
    public static ArrayList<String> mPicList = new ArrayList<>();

    /**
     * Refilled in place by getVideos in the same way, so the returned reference is this shared
     * list.
     */
    public static ArrayList<String> mVidList = new ArrayList<>();
    /**
     * Several constants share a value: MODE_PIC and MODE_PIC_1 are 1, MODE_PIC_3 and MODE_DELAY
     * are 3, and MODE_PIC_5, MODE_PANO and MODE_PANO_5 are 5. getNewOutputMediaFile compares only
     * values, so it handles MODE_PIC_5 exactly like a panorama.
     */
    public static final int MODE_PIC = 1;
    public static final int MODE_PIC_1 = 1;
    public static final int MODE_PIC_3 = 3;
    public static final int MODE_PIC_5 = 5;
    public static final int MODE_VIDEO = 2;
    public static final int MODE_PANO = 5;
    public static final int MODE_PANO_5 = 5;
    public static final int MODE_PANO_8 = 8;

    public static final int MODE_PANO_9 = 9;
    public static final int MODE_PANO_180_PORTRAIT = 10;
    public static final int MODE_PANO_180_PORTRAIT_13 = 13;

    public static final int MODE_PANO_330_PORTRAIT = 16;
    public static final int MODE_PANO_330_PORTRAIT_21 = 21;
    public static final int MODE_DELAY = 3;
    public static final int MODE_SLOW = 4;

    public static final int MODE_SMART_FOLLOW = 34;

    /**
     * Starts at 2 and changes only through setDevicesSize.
     */
    public static int DEVICES_SIZE = 2;

    /**
     * Returns the media root, and when size is 2 also its "pano" subfolder, creating each one if
     * missing. The mkdirs results are ignored, so a path is returned even if creation failed. Size
     * must be 1 or 2: 0 fails on path[0], and larger sizes leave the entries after index 1 null.
     */
    public static String[] MediaFolder(int size) {
        String[] path = new String[size];
        File dir = new File(TextureMovieEncoder.default_path);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        path[0] = dir.getPath();
        if (size == 1)
            return path;
        // Concatenating the File uses its path string, so the result is the root path, a
        // separator, then "pano".
        dir = new File(dir + File.separator + "pano");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        path[1] = dir.getPath();
        return path;
    }

    /**
     * Cache of beans already built by getVideoBean, keyed by file path through checkVideoExist. It
     * saves reading each video's duration again on every scan.
     */
    static ArrayList<AlbumPhotoBean> videoBeans = new ArrayList<>();

    /**
     * Linear search by exact path string; returns null when the path has never been cached.
     */
    private static AlbumPhotoBean checkVideoExist(String path) {
        for (AlbumPhotoBean photoBean : videoBeans) {
            if (path.equals(photoBean.getFilePath())) {
                return photoBean;
            }
        }
        return null;
    }

    public static void setDevicesSize(int size) {
        DEVICES_SIZE = size;
    }

    /**
     * Twenty filter types with NONE at index 0, so position 0 means no filter.
     */
    public static final MagicFilterType[] types = new MagicFilterType[]{
            MagicFilterType.NONE,
            MagicFilterType.AMARO,
            MagicFilterType.BRANNAN,
            MagicFilterType.BROOKLYN,
            MagicFilterType.EARLYBIRD,
            MagicFilterType.FREUD,
            MagicFilterType.HEFE,
            MagicFilterType.HUDSON,
            MagicFilterType.INKWELL,
            MagicFilterType.KEVIN,
            MagicFilterType.N1977,
            MagicFilterType.NASHVILLE,
            MagicFilterType.PIXAR,
            MagicFilterType.RISE,
            MagicFilterType.SIERRA,
            MagicFilterType.SUTRO,
            MagicFilterType.TOASTER2,
            MagicFilterType.VALENCIA,
            MagicFilterType.WALDEN,
            MagicFilterType.XPROII};
    public static final String FIRMWARE_PREF = "firmware";
    public static final String FIRMWARE_DEST_DIR = "destversion";

    /**
     * Set by getGimbalSettings only when isS7pro is true, so it keeps the last such row for later
     * use. Otherwise it stays null or keeps an older row.
     */
    public static MyItem fpvItem = null;


    /**
     * allPhotoSizes is the fixed list of photo sizes getPictureResolution may offer. The two
     * support lists are rebuilt on each menu build, so their positions match the rows of the last
     * returned list.
     */
    public static ArrayList<Size> allPhotoSizes = new ArrayList<>();
    public static ArrayList<Size> supportPhotoSizes = new ArrayList<>();
    public static ArrayList<Size> supportVideoSizes = new ArrayList<>();

    static {
        // Filled once when the class loads; getPictureResolution keeps only camera sizes found in
        // this list by contains.
        allPhotoSizes.add(new Size(4096, 2304));
        allPhotoSizes.add(new Size(3840, 2160));
        allPhotoSizes.add(new Size(1920, 1080));
        allPhotoSizes.add(new Size(1280, 720));
    }

    /**
     * Hands every path in the list to MediaScanner.deleteFile, in list order; an empty list does
     * nothing.
     */
    public static void deletePanoTempFiles(Context context, List<String> tempFiles) {
        for (int i = 0, length = tempFiles.size(); i < length; i++) {
            MediaScanner.getInstance(context).deleteFile(tempFiles.get(i));
        }
    }

    /**
     * For example, model "A" and prod "B" give "./firmware/A/B/" with the platform separator,
     * which is '/' on Android.
     */
    public static String getServerDir(String model, String prod) {
        return FIRMWARE_ROOT_DIR + model + File.separator + prod + File.separator;
    }

    /**
     * Appends ".cfg" to the product name, with no directory; combine it with getServerPath for the
     * full location.
     */
    public static String getServerConfigFile(String prod) {
        return prod + ".cfg";
    }

    /**
     * Formats the version as at least two lowercase hex digits. For example, 26 gives
     * "firmware_1a.enc" and 5 gives "firmware_05.enc".
     */
    public static String getServerFirmFile(int version) {
        return "firmware" + String.format("_%02x", version) + ".enc";
    }

    /**
     * Same prefix as getServerDir with the file name appended, so getServerPath(m, p, f) equals
     * getServerDir(m, p) + f.
     */
    public static String getServerPath(String model, String prod, String fileName) {
        return FIRMWARE_ROOT_DIR + model + File.separator + prod + File.separator + fileName;
    }

    /**
     * A record shorter than 16 bytes yields an empty string. Otherwise bytes 9 through 15 (seven
     * bytes) are decoded with the platform default charset.
     */
    public static String getManufacture(byte[] scanRecord) {
        if (scanRecord.length < 16) {
            return "";
        }
        byte[] value = new byte[7];
        // Index i maps to i - 9, so scanRecord[9] lands in value[0] and scanRecord[15] in
        // value[6].
        for (int i = 9; i < 16; i++) {
            value[i - 9] = scanRecord[i];
        }
        return new String(value);
    }

    /**
     * Joins the photo beans and the video beans into one list, then orders it by the date and time
     * parsed from each file name. It is synchronized on the class, like getPicBean and
     * getVideoBean, which it calls while already holding that lock.
     */
    public static synchronized ArrayList<AlbumPhotoBean> getAllMediaFiles(Context context) {
        ArrayList<AlbumPhotoBean> allMedias = new ArrayList<>();
        allMedias.addAll(getPicBean(context));
        allMedias.addAll(getVideoBean(context));

        Collections.sort(allMedias, new Comparator<AlbumPhotoBean>() {
            @Override
            public int compare(AlbumPhotoBean acc, AlbumPhotoBean o) {
                // For "20160530_145107_b22f3.jpg" the parts are "20160530", "145107" and
                // "b22f3.jpg". The key below becomes 20160530145107.
                String[] materials = acc.getFileName().split("_");
                String[] materialso = o.getFileName().split("_");
                // A second part shorter than six characters, or a key that fails to parse, sorts
                // that name after the good ones rather than throw.
                if (materials[1].length() < 6 || materialso[1].length() < 6) {
                    // Boolean.compare(true, false) is 1, so the name with the short part sorts
                    // later and two short names compare equal.
                    return Boolean.compare(materials[1].length() < 6, materialso[1].length() < 6);
                }
                try {
                    Long aTime = null;
                    try {
                        // Names that start with "JCR" carry a leading part before the date, so the
                        // key is built from parts 1 and 2 instead of parts 0 and 1.
                        if (acc.getFileName().startsWith("JCR")) {
                            aTime = Long.valueOf(materials[1] + materials[2].substring(0, 6));
                        } else {
                            aTime = Long.valueOf(materials[0] + materials[1].substring(0, 6));
                        }
                    } catch (Exception ignored) {
                    }
                    Long bTime = null;
                    try {
                        if (o.getFileName().startsWith("JCR")) {
                            bTime = Long.valueOf(materialso[1] + materialso[2].substring(0, 6));
                        } else {
                            bTime = Long.valueOf(materialso[0] + materialso[1].substring(0, 6));
                        }
                    } catch (Exception ignored) {
                    }
                    // A name whose key failed to parse sorts after the ones that parsed, and two
                    // failures compare equal.
                    if (aTime == null || bTime == null) {
                        return Boolean.compare(aTime == null, bTime == null);
                    }
                    // Arguments reversed so larger keys, the later timestamps, come first.
                    return bTime.compareTo(aTime);
                } catch (Exception e) {
                    // Any other failure reports this pair as greater rather than stopping the
                    // sort.
                    return 1;
                }
            }
        });
        return allMedias;
    }

    /**
     * Builds one bean per path from getVideos, in that newest-first order. Paths seen before reuse
     * their cached bean, so a scan only reads the duration of new files.
     */
    public static synchronized ArrayList<AlbumPhotoBean> getVideoBean(Context context) {
        ArrayList<AlbumPhotoBean> bean = new ArrayList<>();
        ArrayList<String> paths = getVideos();
        for (int i = 0; i < paths.size(); i++) {
            AlbumPhotoBean photoBean = checkVideoExist(paths.get(i));
            if (photoBean == null) {
                String st = paths.get(i).substring(paths.get(i).lastIndexOf("/") + 1);
                String date = getMediaFileDate(context, paths.get(i));
                String duration = MediaUtil.getMediaTime(paths.get(i));
                // A video with no readable duration is skipped and not cached, so it is tried
                // again on the next call.
                if (duration == null || duration.isEmpty()) {
                    continue;
                }
                // Duration in milliseconds converted to whole seconds, half up. For example,
                // "61500" gives 61.5 and rounds to 62 before secondsToMin.
                BigDecimal bd = new BigDecimal(Float.parseFloat(duration) / 1000.0);
                bd = bd.setScale(0, BigDecimal.ROUND_HALF_UP);
                duration = DateUtil.secondsToMin(bd.intValue());

                photoBean = new AlbumPhotoBean();
                photoBean.setFilePath(paths.get(i));
                photoBean.setFileName(st);
                photoBean.setFormatDate(date);
                photoBean.setVideoDuration(duration);
                // Cached only after every field is set, so later calls find a complete bean.
                videoBeans.add(photoBean);
            }
            bean.add(photoBean);
        }

        return bean;
    }

    /**
     * Rescans the folders through getPictures, then wraps each path in a bean. The beans are not
     * cached, unlike getVideoBean.
     */
    public static synchronized ArrayList<AlbumPhotoBean> getPicBean(Context context) {
        // Called for its side effect of refilling mPicList, which the loop below reads.
        getPictures();
        ArrayList<AlbumPhotoBean> bean = new ArrayList<>();
        for (int i = 0; i < mPicList.size(); i++) {
            String path = mPicList.get(i);
            if (path != null) {
                String st = path.substring(path.lastIndexOf("/") + 1);
                String date = getMediaFileDate(context, path);
                AlbumPhotoBean photoBean = new AlbumPhotoBean();
                photoBean.setFileName(st);
                photoBean.setFormatDate(date);
                photoBean.setFilePath(path);
                bean.add(photoBean);
            }
        }
        return bean;
    }

    /**
     * Picks a new path in the media root for a video made from videoPath. It returns null when the
     * input is null, the file does not exist, or the root cannot be created.
     */
    public static String getBgmVideoOutputPath(String videoPath) {
        if (videoPath == null) {
            return null;
        }
        File file = new File(videoPath);
        if (!file.exists()) {
            return null;
        }
        File dir = new File(TextureMovieEncoder.default_path);
        if (!dir.exists() && !dir.mkdirs()) {
            Log.i(TAG, "getNewOutputMediaFile: " + TextureMovieEncoder.default_path + "  null");
            return null;
        }
        // The source extension is kept only when a dot appears after the first character. For
        // example, "clip.MOV" keeps ".MOV", but ".hidden" or "clip" gets ".mp4".
        String suffix = ".mp4";
        int index = file.getName().lastIndexOf(".");
        if (index > 0) {
            suffix = file.getName().substring(index);
            Log.d(TAG, "getBgmVideoOutputPath: " + suffix);
        }
        String strtime = TimeUtil.getMediaTime(System.currentTimeMillis());
        // The name is the formatted time, an underscore, and the first seven hex characters of the
        // MD5 of the current millis, so two calls in the same millisecond can give the same name.
        String mMediaFile = dir.getPath() + File.separator + strtime + "_"
                + MD5.getStringMD5(String.valueOf(System.currentTimeMillis())).substring(0, 7) + suffix;
        return mMediaFile;
    }

    /**
     * Returns a fresh path for the given capture mode, or null when the mode matches no branch or
     * a folder cannot be created. Photo, video, delay and slow modes write to the media root.
     * Panorama writes to "panoTemp", and smart follow writes to "smartFollow" with that word in
     * front of the name.
     */
    public static String getNewOutputMediaFile(int cameraMode) {
        File dir = new File(TextureMovieEncoder.default_path);
        if (!dir.exists() && !dir.mkdirs()) {
            Log.i("", "getNewOutputMediaFile: " + TextureMovieEncoder.default_path + "  null");
            return null;
        }
        // Only the time part is shared by every branch; each branch reads the clock again for its
        // MD5 suffix.
        String strtime = TimeUtil.getMediaTime(System.currentTimeMillis());
        if (cameraMode == MODE_PIC) {//普通照片存放路径
            String mMediaFile = dir.getAbsolutePath() + File.separator + strtime + "_"
                    + MD5.getStringMD5(String.valueOf(System.currentTimeMillis())).substring(0, 7) + ".jpg";
            return mMediaFile;

        } else if (cameraMode == MODE_VIDEO) {//视频存放路径
            String mMediaFile = dir.getAbsolutePath() + File.separator + strtime + "_"
                    + MD5.getStringMD5(String.valueOf(System.currentTimeMillis())).substring(0, 7) + ".mp4";
            return mMediaFile;

        } else if (cameraMode == MODE_DELAY) {//延时摄影存放路径
            // Rebuilds the same root directory, so this check only repeats the one above.
            dir = new File(dir.getAbsolutePath());
            if (!dir.exists() && !dir.mkdirs()) {
                return null;
            }
            String mMediaFile = dir.getAbsolutePath() + File.separator + strtime + "_"
                    + MD5.getStringMD5(String.valueOf(System.currentTimeMillis())).substring(0, 7) + ".jpg";
            return mMediaFile;

        } else if (cameraMode == MODE_SLOW) {
            String mSlowMediaFile = dir.getAbsolutePath() + File.separator + strtime + "_"
                    + MD5.getStringMD5(String.valueOf(System.currentTimeMillis())).substring(0, 7) + ".mp4";
            return mSlowMediaFile;
        } else if (cameraMode == MODE_PANO) {
            // Panorama frames go into a separate "panoTemp" folder, which is the one
            // getPanoTempFiles lists.
            dir = new File(dir.getAbsolutePath() + File.separator + "panoTemp");
            if (!dir.exists() && !dir.mkdirs()) {
                return null;
            }
            String mPanoFile = dir.getPath() + File.separator + strtime + "_"
                    + MD5.getStringMD5(String.valueOf(System.currentTimeMillis())).substring(0, 7) + ".jpg";
            return mPanoFile;
        } else if (cameraMode == MODE_SMART_FOLLOW) {
            // The "smartFollow" prefix makes these names fail the startsWith("20") test used by
            // the scans, and the scans never list this folder.
            dir = new File(dir.getAbsolutePath() + File.separator + "smartFollow");
            if (!dir.exists() && !dir.mkdirs()) {
                return null;
            }
            String mPanoFile = dir.getPath() + File.separator + "smartFollow" + strtime + "_"
                    + MD5.getStringMD5(String.valueOf(System.currentTimeMillis())).substring(0, 7) + ".jpg";
            return mPanoFile;
        }
        return null;
    }

    /**
     * Counts image files named like the scans expect in the root and its "pano" subfolder. It
     * returns 0 as soon as either folder cannot be listed, while getPictures just skips such a
     * folder.
     */
    public static int getPictureSize() {
        String[] mediaFolder = MediaFolder(2);
        int size = 0;
        for (String path : mediaFolder) {
            File dir = new File(path);
            File[] files = dir.listFiles();
            if (files == null) {
                return 0;
            }
            for (File fi : files) {
                if (!fi.isFile()) {
                    continue;
                }
                String filePath = fi.getPath();
                int index = fi.getPath().lastIndexOf(".");
                // A dot at index 0 or no dot at all means there is no usable extension, so the
                // entry is not counted.
                if (index <= 0) {
                    continue;
                }
                //matched format 20160530_145107_b22f3.extension
                String[] material = fi.getName().split("_");
                // Exactly two underscores and a leading "20" are required, so
                // "20160530_145107.jpg" with only two parts is not counted.
                if (material.length != 3 || !fi.getName().startsWith("20")) {
                    continue;
                }
                String extension = filePath.substring(index);
                // The extension is compared in lower case, so ".JPG" and ".Png" count too.
                if (extension.toLowerCase().equals(".jpg")
                        || extension.toLowerCase().equals(".jpeg")
                        || extension.toLowerCase().equals(".bmp")
                        || extension.toLowerCase().equals(".png")
                        || extension.toLowerCase().equals(".gif")) {
                    size++;
                }
            }
        }
        return size;
    }

    /**
     * Lists the image files in "panoTemp" under the media root, in the order listFiles gives,
     * without sorting. Unlike the other scans it does not create the folder, so a missing folder
     * gives an empty list.
     */
    public static List<String> getPanoTempFiles() {
        File dir = new File(TextureMovieEncoder.default_path + File.separator + "panoTemp");
        File[] files = dir.listFiles();
        List<String> panoFiles = new ArrayList<>();
        if (files == null) {
            return panoFiles;
        }
        if (files.length > 0) {
            for (File fi : files) {
                if (!fi.isFile()) {
                    continue;
                }
                String filePath = fi.getPath();
                int index = fi.getPath().lastIndexOf(".");
                if (index <= 0) {
                    continue;
                }

                //matched format 20160530_145107_b22f3.extension
                String[] material = fi.getName().split("_");
                if (material.length != 3 || !fi.getName().startsWith("20")) {
                    continue;
                }
                String extension = filePath.substring(index);
                if (extension.toLowerCase().equals(".jpg")
                        || extension.toLowerCase().equals(".jpeg")
                        || extension.toLowerCase().equals(".bmp")
                        || extension.toLowerCase().equals(".png")
                        || extension.toLowerCase().equals(".gif")) {
                    panoFiles.add(fi.getPath());
                }
            }
        }
        return panoFiles;
    }

    /**
     * Clears and refills the shared mPicList with every image in the root and "pano" folders that
     * passes the name and extension checks, then sorts it newest first. Each call is a full disk
     * rescan.
     */
    public static synchronized ArrayList<String> getPictures() {
        mPicList.clear();
        String[] folders = MediaFolder(2);
        for (String path : folders) {
            File dir = new File(path);
            File[] files = dir.listFiles();
            if (files == null) {
                continue;
            }
            if (files.length > 0) {
                for (File fi : files) {
                    if (!fi.isFile()) {
                        continue;
                    }
                    String filePath = fi.getPath();
                    int index = fi.getPath().lastIndexOf(".");
                    if (index <= 0) {
                        continue;
                    }

                    //matched format 20160530_145107_b22f3.extension
                    String[] material = fi.getName().split("_");
                    // Every name kept here starts with "20", so the comparator below always takes
                    // its second branch for these paths.
                    if (material.length != 3 || !fi.getName().startsWith("20")) {
                        continue;
                    }
                    String extension = filePath.substring(index);
                    if (extension.toLowerCase().equals(".jpg")
                            || extension.toLowerCase().equals(".jpeg")
                            || extension.toLowerCase().equals(".bmp")
                            || extension.toLowerCase().equals(".png")
                            || extension.toLowerCase().equals(".gif")) {
                        mPicList.add(fi.getPath());
                    }
                }
            }
        }

        // If any name fails to parse, the exception is printed and the list is returned without a
        // guaranteed order.
        try {
            Collections.sort(mPicList, (String o1, String o2) -> {
                String[] materialA = new File(o1).getName().split("_");
                String[] materialB = new File(o2).getName().split("_");
                Long aTime = null, bTime = null;
                if (new File(o1).getName().startsWith("JCR")) {
                    aTime = Long.valueOf(materialA[1] + materialA[2].substring(0, 6));
                } else {
                    aTime = Long.valueOf(materialA[0] + materialA[1].substring(0, 6));
                }
                if (new File(o2).getName().startsWith("JCR")) {
                    bTime = Long.valueOf(materialB[1] + materialB[2].substring(0, 6));
                } else {
                    bTime = Long.valueOf(materialB[0] + materialB[1].substring(0, 6));
                }
                // Reversed comparison, so the latest timestamp comes first.
                return bTime.compareTo(aTime);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mPicList;
    }

    /**
     * Builds the three follow-mode rows, plus an extra row when isS7pro is set. currentMode
     * selects a row: 2 selects the first row, 1 the second, and 0 the third.
     */
    public static List<MyItem> getGimbalSettings(Context context, int currentMode) {
        List<MyItem> items = new ArrayList<>();
        MyItem item = new MyItem();
        item.setName(context.getString(R.string.follow_all));
        item.setType(2);
        item.setClickable(true);
        item.setDrawable(context.getDrawable(R.drawable.icon_list_all_following));
        item.setSelectType(5);
        // Only values 2, 1 and 0 select a row; any other value leaves all rows unselected.
        if (currentMode == 2) {
            item.setSelected(true);
        }
        items.add(item);

        item = new MyItem();
        item.setName(context.getString(R.string.follow_horizontal));
        item.setType(2);
        item.setClickable(true);
        item.setDrawable(context.getDrawable(R.drawable.icon_list_half_following));
        item.setSelectType(5);
        if (currentMode == 1) {
            item.setSelected(true);
        }
        items.add(item);

        item = new MyItem();
        item.setName(context.getString(R.string.lock_all));
        item.setType(2);
        item.setClickable(true);
        item.setDrawable(context.getDrawable(R.drawable.icon_list_all_lock_following));
        item.setSelectType(5);
        items.add(item);


        // The extra row is also stored in fpvItem, and it can only be clicked when CameraActivity
        // is not in panorama mode.
        if (isS7pro) {
            Log.d(TAG, "CameraActivity fpv = " + CameraActivity.isPanoMode());
            fpvItem = new MyItem();
            fpvItem.setName(context.getString(R.string.fpv));
            fpvItem.setType(2);
            fpvItem.setClickable(!CameraActivity.isPanoMode());
            fpvItem.setDrawable(context.getDrawable(R.drawable.icon_list_fpv_following));
            fpvItem.setSelectType(5);
            items.add(fpvItem);
        }
        // At this point item still refers to the third row, because the extra row was assigned to
        // fpvItem. Mode 0 therefore selects the third row even when the extra row was added after
        // it.
        if (currentMode == 0) {
            item.setSelected(true);
        }
        return items;
    }

    /**
     * Set by getCameraSettings, getCameraItemSettings and loadSize(Context, boolean), and read
     * without a null check by getVideoResolution and getGimbalItemSettings.
     */
    private static SharedPreferences preference;

    /**
     * Builds the quick-settings rows from the stored preferences and CameraActivity's static mode
     * fields. The grid, white balance and HDR rows always appear. The filter and beauty rows
     * appear only in plain photo or plain video, the flash row whenever Style.style is not UA2,
     * and the resolution row only in the cases handled below.
     */
    public static List<MyItem> getCameraSettings(Context context) {
        Log.d(TAG, "getCameraSettings: " + CameraActivity.videoMode);
        // Also stores the preferences in the static field, which later calls to getVideoResolution
        // and getGimbalItemSettings depend on.
        preference = PreferenceManager.getDefaultSharedPreferences(context);
        String scenemode = preference.getString(KEY_PREF_SCENE_MODE, "auto");
        List<MyItem> items = new ArrayList<>();
        MyItem item = new MyItem();
        item.setName(context.getString(R.string.grid));
        item.setMode(1);
        item.setType(1);
        item.setDrawable(getGridDrawable(context, preference.getInt(KEY_PREF_GRIDDING_STATUS, 0)));
        items.add(item);

        // Same test as for the beauty row further down: mode 2 with videoMode 0, or mode 1 with
        // cameraMode 0.
        if ((CameraActivity.mode == 2 && CameraActivity.videoMode == 0)
                || (CameraActivity.mode == 1 && CameraActivity.cameraMode == 0)) {
            item = new MyItem();
            item.setName(context.getString(R.string.filter));
            item.setMode(1);
            item.setType(1);
            item.setDrawable(context.getDrawable(R.drawable.icon_set_up_filter));
            items.add(item);
        }

        if (Style.style != Style.styles.UA2) {
            item = new MyItem();
            item.setName(context.getString(R.string.camera_flash));
            item.setMode(1);
            item.setType(1);
            int flashindex = preference.getInt(FLASH_INDEX, 0);
            item.setDrawable(getFlashDrawable(context, flashindex));
            items.add(item);
        }

        item = new MyItem();
        item.setName(context.getString(R.string.white_balance));
        int wbDrawable = preference.getInt(WHITE_BALANCE_INDEX, 0);
        item.setDrawable(getWBDrawbale(context,wbDrawable));
        item.setMode(1);
        item.setType(1);
        items.add(item);

        // The resolution row: video sizes in video modes but slow motion, photo sizes for single shots.
        if (CameraActivity.mode == 2 && !CameraActivity.isSlowMotion) {

            item = new MyItem();
            item.setMode(1);
            item.setType(1);
            item.setName(context.getString(R.string.video_resolution));
            // The stored index must be less than the size of supportVideoSizes, which
            // getVideoResolution last filled; with that list empty the icon falls back to
            // 1920x1080.
            Size size = supportVideoSizes.size() > 0 ? supportVideoSizes.get(preference.getInt(RESOLUTION_VIDEO_INDEX, 0)) : new Size(1920, 1080);
            item.setDrawable(getResolutionDrawable(context, size, 2));
            items.add(item);
        } else if (CameraActivity.mode == 1 && CameraActivity.cameraMode == 0) {
            item = new MyItem();
            item.setMode(1);
            item.setType(1);
            item.setName(context.getString(R.string.photo_resolution));
            // Photo icon comes from loadSize, which already falls back to 1280x720 when the stored
            // size is not supported.
            item.setDrawable(getResolutionDrawable(context, loadSize(1, context, CameraEngine.isFront()), 1));
            items.add(item);
        }
        item = new MyItem();
        item.setName("HDR");
        item.setType(0);
        item.setSelectPosition(1);
        item.setDrawable(context.getDrawable(R.drawable.icon_set_up_hdr));

        // HDR is on only when the stored scene mode is exactly "hdr"; the default is "auto".
        if (scenemode.equals("hdr")) {
            item.setSwitchOn(true);
        } else {
            item.setSwitchOn(false);
        }
        items.add(item);
        if ((CameraActivity.mode == 2 && CameraActivity.videoMode == 0)
                || (CameraActivity.mode == 1 && CameraActivity.cameraMode == 0)) {
            item = new MyItem();
            item.setName(context.getString(R.string.beauty_level));
            item.setType(0);

            String faceBeauty = preference.getString(KEY_PREF_FACE_BEAUTY, "off");
            if ("on".equals(faceBeauty)) {
                item.setSwitchOn(true);
                // Building the menu also sets the global beauty level to 1 when the setting is on.
                // Nothing here sets it back to 0 when the setting is off.
                MagicParams.beautyLevel = 1;
            } else {
                item.setSwitchOn(false);
            }
            item.setDrawable(context.getDrawable(R.drawable.icon_set_up_beauty));
            item.setSelectPosition(2);
            items.add(item);
        }
        return items;
    }

    /**
     * Builds the gimbal scene rows: live, scene mode, walk and sport, plus a fifth row on S7 or S7
     * pro devices. It then selects the row at the stored index, which defaults to 2 (walk). Needs
     * preference to have been set by an earlier call.
     */
    public static List<MyItem> getGimbalItemSettings(Context context) {
        List<MyItem> items = new ArrayList<>();
        MyItem mode = new MyItem();
        // 直播
        mode.setName(context.getString(R.string.live_face_tracking));
        mode.setType(5);
        mode.setDrawable(context.getDrawable(R.mipmap.icon_live));
        items.add(mode);

        mode = new MyItem();
        mode.setName(context.getString(R.string.scene_mode));
        mode.setMode(2);
        mode.setType(1);
        mode.setSelectType(4);
        mode.setDrawable(context.getDrawable(R.drawable.icon_list_all_lock_following));
        items.add(mode);

        mode = new MyItem();
        mode.setName(context.getString(R.string.walk));
        mode.setDrawable(context.getDrawable(R.mipmap.icon_motion_soft));
        mode.setType(2);
        mode.setSelectType(4);
        items.add(mode);


        mode = new MyItem();
        mode.setName(context.getString(R.string.sport));
        mode.setType(2);
        mode.setDrawable(context.getDrawable(R.mipmap.icon_motion_sensitive));
        mode.setSelectType(4);
        items.add(mode);


        if (isS7 || isS7pro) {
            mode = new MyItem();
            mode.setName(context.getString(R.string.mad_dog_mode));
            mode.setType(2);
            mode.setDrawable(context.getDrawable(R.mipmap.icon_mode_mad_dog));
            mode.setSelectType(4);
            items.add(mode);
        }

        int current_index;
        try {
            current_index = preference.getInt(GIMBAL_SCENE_MODE_INDEX, 2);
        } catch (IndexOutOfBoundsException e) {
            current_index = preference.getInt(GIMBAL_SCENE_MODE_INDEX, 1);
        }
        // An out-of-range index selects nothing. For example, a stored 4 on a device with only
        // four rows leaves all rows unselected.
        if (current_index < items.size()) {
            items.get(current_index).setSelected(true);
        }
        return items;
    }

    /**
     * Each known mode returns four rows with the first one selected. Mode 0 has four shot rows,
     * mode 1 has three panorama rows plus a blank, and mode 2 has two rows plus two blanks. Any
     * other mode returns an empty list.
     */
    public static List<MyItem> getCameraItems(Activity context, int cameraMode) {
        List<MyItem> items = new ArrayList<>();
        switch (cameraMode) {
            case 0:
                MyItem item = new MyItem();
                item.setSelected(true);
                item.setDrawable(context.getResources().getDrawable(R.drawable.icon_normal_danpai));
                item.setSelectedDrawable(context.getResources().getDrawable(R.drawable.icon_selected_danpai));
                items.add(item);
                item = new MyItem();
                item.setDrawable(context.getResources().getDrawable(R.drawable.icon_normal_danpai_2s));
                item.setSelectedDrawable(context.getResources().getDrawable(R.drawable.icon_selected_danpai_2s));
                items.add(item);
                item = new MyItem();
                item.setDrawable(context.getResources().getDrawable(R.drawable.icon_normal_danpai_5s));
                item.setSelectedDrawable(context.getResources().getDrawable(R.drawable.icon_selected_danpai_5s));
                items.add(item);
                item = new MyItem();
                item.setDrawable(context.getResources().getDrawable(R.drawable.icon_normal_danpai_10s));
                item.setSelectedDrawable(context.getResources().getDrawable(R.drawable.icon_selected_danpai_10s));
                items.add(item);
                break;
            case 1:
                //全景
                item = new MyItem();
                item.setSelected(true);
                item.setDrawable(context.getResources().getDrawable(R.drawable.icon_normal_qj_180));
                item.setSelectedDrawable(context.getResources().getDrawable(R.drawable.icon_selected_qj_180));
                items.add(item);

                item = new MyItem();
                item.setDrawable(context.getResources().getDrawable(R.drawable.icon_normal_qj_330));
                item.setSelectedDrawable(context.getResources().getDrawable(R.drawable.icon_selected_qj_330));
                items.add(item);

                item = new MyItem();
                item.setDrawable(context.getResources().getDrawable(R.drawable.icon_normal_qj_33));
                item.setSelectedDrawable(context.getResources().getDrawable(R.drawable.icon_selected_qj_33));
                items.add(item);

                // Blank rows with a null drawable keep every list at four entries, so positions
                // stay the same across modes.
                item = new MyItem();
                item.setName("");
                item.setDrawable(null);
                items.add(item);
                break;
            case 2:
                item = new MyItem();
                item.setSelected(true);
                item.setDrawable(context.getResources().getDrawable(R.drawable.icon_normal_cbg_cdyx));
                item.setSelectedDrawable(context.getResources().getDrawable(R.drawable.icon_selected_cbg_cdyx));
                items.add(item);

                item = new MyItem();
                item.setDrawable(context.getResources().getDrawable(R.drawable.icon_normal_cbg_gg));
                item.setSelectedDrawable(context.getResources().getDrawable(R.drawable.icon_selected_cbg_gg));
                items.add(item);

                item = new MyItem();
                item.setName("");
                item.setDrawable(null);
                items.add(item);

                item = new MyItem();
                item.setName("");
                item.setDrawable(null);
                items.add(item);
                break;
        }
        return items;
    }

    /**
     * Maps a selection code to its icon id, returning 0 for any other code. Codes 0 to 3 follow
     * the shot rows of getCameraItems mode 0. Codes 10 to 12 return the 180, 330 and 33 icons, in
     * the same order as that method's panorama rows. Codes 20 and 21 follow its mode 2 rows.
     */
    public static int getCameraPic(int mode) {
        switch (mode) {
            case 0:
                return R.drawable.icon_danpai;
            case 1:
                return R.drawable.icon_select_danpai_2s;
            case 2:
                return R.drawable.icon_select_danpai_5s50;
            case 3:
                return R.drawable.icon_select_danpai_10s50;
            case 10:
                return R.drawable.icon_select_180;
            case 11:
                return R.drawable.icon_select_330;
            case 12:
                return R.drawable.icon_select_33;
            case 20:
                return R.drawable.icon_select_cbg_cdyx;
            case 21:
                return R.drawable.icon_select_cbg_gg;
        }
        return 0;
    }

    /**
     * Codes 0 to 3 return the icons for the four video rows of getCameraModes mode 1, in the same
     * order; any other code returns 0.
     */
    public static int getVideoPic(int mode) {
        switch (mode) {
            case 0:
                return R.drawable.video_icon_select_normal;
            case 1:
                return R.drawable.video_icon_select_slo;
            case 2:
                return R.drawable.video_icon_select_ysvideo;
            case 3:
                return R.drawable.video_icon_select_ysmove;
        }
        return 0;
    }

    /**
     * Returns four rows for mode 0 and four for mode -1, with no row selected, and four for mode 1
     * with the first row selected. Any other mode gives an empty list.
     */
    public static List<MyItem> getCameraModes(Activity context, int mode) {
        List<MyItem> items = new ArrayList<>();
        MyItem item;
        switch (mode) {
            case 0:
                items = new ArrayList<>();
                item = new MyItem();
                item.setName(context.getString(R.string.danpai));
                item.setDrawable(context.getResources().getDrawable(R.mipmap.icon_photograph));
                item.setSelectedDrawable(context.getResources().getDrawable(R.mipmap.icon_photograph_selected));
                items.add(item);

                item = new MyItem();
                item.setName(context.getString(R.string.panorama));
                item.setDrawable(context.getResources().getDrawable(R.mipmap.icon_panoramic));
                item.setSelectedDrawable(context.getResources().getDrawable(R.mipmap.icon_panoramic_selected));
                items.add(item);

                item = new MyItem();
                item.setName("");
                item.setDrawable(null);
                items.add(item);

                item = new MyItem();
                item.setName("");
                item.setDrawable(null);
                items.add(item);
                break;
            case -1:
                items = new ArrayList<>();
                item = new MyItem();
                item.setName(context.getString(R.string.take_photo));
                item.setDrawable(context.getResources().getDrawable(R.mipmap.icon_photo));
                item.setSelectedDrawable(context.getResources().getDrawable(R.mipmap.icon_photo_selected));
                items.add(item);

                item = new MyItem();
                item.setName(context.getString(R.string.take_video));
                item.setDrawable(context.getResources().getDrawable(R.mipmap.icon_video));
                item.setSelectedDrawable(context.getResources().getDrawable(R.mipmap.icon_video_selected));
                items.add(item);

                item = new MyItem();
                item.setName(context.getString(R.string.vlog));
                item.setDrawable(context.getResources().getDrawable(R.mipmap.icon_vlog));
                items.add(item);
                Log.e(TAG,"R.mipmap.icon_vlog");

                item = new MyItem();
                item.setName("");
                item.setDrawable(null);
                items.add(item);
                break;
            case 1:
                items = new ArrayList<>();
                item = new MyItem();
                item.setName(context.getString(R.string.video_default));
                item.setSelected(true);
                item.setDrawable(context.getResources().getDrawable(R.drawable.video_icon_normal));
                item.setSelectedDrawable(context.getResources().getDrawable(R.drawable.video_icon_selected));
                items.add(item);

                // Below API 21 the slow motion row becomes a blank row, so the time-lapse rows
                // stay at positions 2 and 3.
                if (Build.VERSION.SDK_INT >= 21) {
                    item = new MyItem();
                    item.setName(context.getString(R.string.slow_motion));
                    item.setDrawable(context.getResources().getDrawable(R.drawable.video_icon_normal_slo));
                    item.setSelectedDrawable(context.getResources().getDrawable(R.drawable.video_icon_selected_slo));
                    items.add(item);
                } else {
                    item = new MyItem();
                    item.setName("");
                    item.setDrawable(null);
                    item.setSelectedDrawable(null);
                    items.add(item);
                }

                item = new MyItem();
                item.setName(context.getString(R.string.time_lapse));
                item.setDrawable(context.getResources().getDrawable(R.drawable.video_icon_normal_ysvideo));
                item.setSelectedDrawable(context.getResources().getDrawable(R.drawable.video_icon_selected_ysvideo));
                items.add(item);

                item = new MyItem();
                item.setName(context.getString(R.string.time_lapse_move));
                item.setDrawable(context.getResources().getDrawable(R.drawable.video_icon_normal_ysmove));
                item.setSelectedDrawable(context.getResources().getDrawable(R.drawable.video_icon_selected_ysmove));
                items.add(item);
                break;
        }
        return items;
    }

    /**
     * True when the list holds the size by equals, by the same width and height, or with width and
     * height swapped. For example, 1080x1920 matches 1920x1080. A null or empty list gives false.
     */
    public static boolean hasSize(List<Size> sizes, Size size) {
        if (sizes != null && sizes.size() > 0) {
            for (Size s : sizes) {
                if (s.equals(size)) {
                    return true;
                }
                if (s.getWidth() == size.getWidth() && s.getHeight() == size.getHeight()) {
                    return true;
                }
                if (s.getWidth() == size.getHeight() && s.getHeight() == size.getWidth()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Index 0 to 4 follows the white balance rows of getCameraItemSettings: auto, sunny, cloudy,
     * incandescent, fluorescent. Any other index also returns the fluorescent icon.
     */
    public static Drawable getWBDrawbale(Context context,int index){
        switch (index){
            case 0:
                return context.getDrawable(R.drawable.icon_w_auto);
            case 1:
                return context.getDrawable(R.drawable.icon_w_sunny);
            case 2:
                return context.getDrawable(R.drawable.icon_w_cloudy);
            case 3:
                return context.getDrawable(R.drawable.icon_w_incandescent);
            case 4:
                return context.getDrawable(R.drawable.icon_w_fluorescent);
            default:
                return context.getDrawable(R.drawable.icon_w_fluorescent);
        }

    }

    /**
     * Index 0 to 3 follows the flash rows of getCameraItemSettings and the values of
     * CameraEngine.getmFlash; any other index returns the same icon as 3.
     */
    public static Drawable getFlashDrawable(Context context, int index) {
        switch (index) {
            case 1:
                return context.getDrawable(R.drawable.icon_set_up_flash_open);
            case 2:
                return context.getDrawable(R.drawable.icon_set_up_flash_auto);
            case 3:
                return context.getDrawable(R.drawable.icon_set_up_flash_often);
            case 0:
                return context.getDrawable(R.drawable.icon_set_up_flash_shut);
        }
        return context.getDrawable(R.drawable.icon_set_up_flash_often);
    }

    /**
     * Index 0 to 3 follows the grid rows of getCameraItemSettings and the stored gridding status;
     * any other index returns the same icon as 3.
     */
    public static Drawable getGridDrawable(Context context, int index) {
        switch (index) {
            case 0:
                return context.getDrawable(R.drawable.icon_grid_nothing);
            case 1:
                return context.getDrawable(R.drawable.icon_grid_fangge);
            case 2:
                return context.getDrawable(R.drawable.icon_grid_center);
            case 3:
                return context.getDrawable(R.drawable.icon_grid_diagonal);
        }
        return context.getDrawable(R.drawable.icon_grid_diagonal);
    }

    /**
     * Builds the option list for one settings row and writes the page heading into title, which
     * must not be null for types 0 to 4. Type 0 is grid, 2 is flash, 3 is white balance and 4 is
     * resolution; other types give an empty list.
     */
    public static List<MyItem> getCameraItemSettings(Context context, int type, int index,
                                                     boolean video, Title title) {
        preference = PreferenceManager.getDefaultSharedPreferences(context);
        int gridStatus = preference.getInt(KEY_PREF_GRIDDING_STATUS, 0);
        // In panorama mode the incoming type is shifted: 1 becomes 2 (flash), 2 becomes 3 (white
        // balance), 3 stays 3, and 4 becomes 5, which matches no case and gives an empty list.
        // Type 0 is never shifted.
        if (CameraActivity.isPanoMode() && type != 3 && type > 0) {
            type += 1;
        }
        List<MyItem> items = new ArrayList<>();
        switch (type) {
            case 0:
                title.setTitle(context.getString(R.string.grid));
                MyItem item = new MyItem();
                item.setName(context.getString(R.string.none));
                item.setType(2);
                item.setSelectType(3);
                item.setDrawable(context.getDrawable(R.drawable.icon_grid_nothing));
                if (gridStatus == 0) {
                    item.setSelected(true);
                }
                items.add(item);
                item = new MyItem();
                item.setName(context.getString(R.string.grid_lines));
                item.setType(2);
                item.setDrawable(context.getDrawable(R.drawable.icon_grid_fangge));
                item.setSelectType(3);
                if (gridStatus == 1) {
                    item.setSelected(true);
                }
                items.add(item);
                item = new MyItem();
                item.setName(context.getString(R.string.center_point));
                item.setType(2);
                item.setDrawable(context.getDrawable(R.drawable.icon_grid_center));
                item.setSelectType(3);
                if (gridStatus == 2) {
                    item.setSelected(true);
                }
                items.add(item);
                item = new MyItem();
                item.setName(context.getString(R.string.grid_diagnoals));
                item.setDrawable(context.getDrawable(R.drawable.icon_grid_diagonal));
                item.setType(2);
                item.setSelectType(3);
                if (gridStatus == 3) {
                    item.setSelected(true);
                }
                items.add(item);
                break;
            case 2:
                title.setTitle(context.getString(R.string.flash_title));
                item = new MyItem();
                item.setName(context.getString(R.string.flash_off));
                item.setType(2);
                item.setSelectType(7);
                item.setDrawable(context.getDrawable(R.drawable.icon_set_up_flash_shut));
                // The selected flash row follows the live CameraEngine state, not the FLASH_INDEX
                // preference.
                if (CameraEngine.getmFlash() == 0) {
                    item.setSelected(true);
                }
                items.add(item);
                item = new MyItem();
                item.setName(context.getString(R.string.flash_on));
                item.setType(2);
                item.setSelectType(7);
                item.setDrawable(context.getDrawable(R.drawable.icon_set_up_flash_open));
                if (CameraEngine.getmFlash() == 1) {
                    item.setSelected(true);
                }
                items.add(item);
                item = new MyItem();
                item.setName(context.getString(R.string.flash_auto));
                item.setType(2);
                item.setDrawable(context.getDrawable(R.drawable.icon_set_up_flash_auto));
                item.setSelectType(7);
                if (CameraEngine.getmFlash() == 2) {
                    item.setSelected(true);
                }
                items.add(item);
                item = new MyItem();
                item.setName(context.getString(R.string.flash_always_on));
                item.setType(2);
                item.setSelectType(7);
                item.setDrawable(context.getDrawable(R.drawable.icon_set_up_flash_often));
                if (CameraEngine.getmFlash() == 3) {
                    item.setSelected(true);
                }
                items.add(item);
                break;
            case 3:
                title.setTitle(context.getString(R.string.white_balance));
                item = new MyItem();
                item.setName(context.getString(R.string.auto));
                item.setDrawable(context.getDrawable(R.drawable.icon_w_auto));
                item.setValue("auto");
                item.setType(2);
                // White balance takes the selection from the index argument. The value strings set
                // on each row sit in the same order as getWBDrawbale's cases.
                if (index == 0) {
                    item.setSelected(true);
                }
                item.setSelectType(2);
                items.add(item);
                item = new MyItem();
                item.setName(context.getString(R.string.sunny));
                item.setDrawable(context.getDrawable(R.drawable.icon_w_sunny));
                item.setValue("daylight");
                item.setType(2);
                if (index == 1) {
                    item.setSelected(true);
                }
                item.setSelectType(2);
                items.add(item);
                item = new MyItem();
                item.setName(context.getString(R.string.cloudy_daylight));
                item.setDrawable(context.getDrawable(R.drawable.icon_w_cloudy));
                item.setValue("cloudy-daylight");
                item.setType(2);
                if (index == 2) {
                    item.setSelected(true);
                }
                item.setSelectType(2);
                items.add(item);
                item = new MyItem();
                item.setName(context.getString(R.string.incandescent));
                item.setDrawable(context.getDrawable(R.drawable.icon_w_incandescent));
                item.setValue("incandescent");
                item.setType(2);
                if (index == 3) {
                    item.setSelected(true);
                }
                item.setSelectType(2);
                items.add(item);
                item = new MyItem();
                item.setName(context.getString(R.string.fluorescent));
                item.setDrawable(context.getDrawable(R.drawable.icon_w_fluorescent));
                item.setValue("fluorescent");
                item.setType(2);
                if (index == 4) {
                    item.setSelected(true);
                }
                item.setSelectType(2);
                items.add(item);
                break;
            case 4:
                // CameraActivity.mode 1 means the photo list; any other mode gets the video list.
                title.setTitle(context.getString(CameraActivity.mode == 1 ? R.string.photo_resolution : R.string.video_resolution));
                if (CameraActivity.mode == 1) {
                    items = getPictureResolution(context);
                } else {
                    items = getVideoResolution(context);
                }
                break;
        }
        return items;
    }

    /**
     * Makes one row per video size the camera reports, in camera order. The rows are refilled into
     * supportVideoSizes at the same time, so a row position is also a position in that list. The
     * stored video size from VedioSizeTool is marked selected.
     */
    public static ArrayList<MyItem> getVideoResolution(Context context) {
        ArrayList<MyItem> items = new ArrayList<>();
        List<Size> videoSize = CameraEngine.getSupportedVidSizes();
        // Cleared even when the camera reports no sizes, so an empty result leaves
        // supportVideoSizes empty too.
        supportVideoSizes.clear();

        VedioSizeTool vedioSize = new VedioSizeTool(context);
        Size size = vedioSize.loadVideoSize();
        if (videoSize != null && videoSize.size() > 0) {
            for (int i = 0; i < videoSize.size(); i++) {
                MyItem item = new MyItem();
                item.setName(videoSize.get(i).toString() + " " + 30 + "fps");
                item.setType(2);
                item.setSelectType(6);
                item.setResolutionType(1);
                supportVideoSizes.add(videoSize.get(i));
                item.setDrawable(getResolutionDrawable(context, videoSize.get(i), 2));
                // Rows cannot be clicked while beauty is on or any filter other than position 0 is
                // chosen. This reads the static preference field, which an earlier menu call must
                // have set.
                if (preference.getString(KEY_PREF_FACE_BEAUTY, "off").equals("on")
                        || ColorFilterChooser.currentFilterPosition != 0) {
                    item.setClickable(false);
                }
                if (size.equals(videoSize.get(i))) {
                    item.setSelected(true);
                }
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Chooses the icon from the height alone. For a photo, 4096x2304 gets the 2304 icon, 3840x2160
     * the 2160 icon, 1920x1080 the 1080 icon, and smaller sizes the 720 icon. Video sizes with a
     * height of 2100 or more share the 4K icon. Any type other than 1 is treated as video.
     */
    private static Drawable getResolutionDrawable(Context context, Size size, int type) {
        // A portrait size such as 1080x1920 is judged by 1920, so it gets the 1080 icon, not the
        // 720 icon.
        int length = size.getHeight();
        int i = type == 1 ? 1 : 2;//1 pic 2 video
        switch (i) {
            case 1:
                if (length >= 2300) {
                    return context.getDrawable(R.drawable.icon_photo_resolution_2304);
                }
                if (length >= 2100) {
                    return context.getDrawable(R.drawable.icon_photo_resolution_2160);
                }
                if (length >= 1000) {
                    return context.getDrawable(R.drawable.icon_photo_resolution_1080);
                }
                return context.getDrawable(R.drawable.icon_photo_resolution_720);
            case 2:
                if (length >= 2300) {
                    return context.getDrawable(R.drawable.icon_video_resolution_4k_30);
                }
                if (length >= 2100) {
                    return context.getDrawable(R.drawable.icon_video_resolution_4k_30);
                }
                if (length >= 1000) {
                    return context.getDrawable(R.drawable.icon_video_resolution_1080p_30);
                }
                return context.getDrawable(R.drawable.icon_video_resolution_720p_30);
        }
        return context.getDrawable(R.drawable.icon_video_resolution_720p_30);
    }

    /**
     * Makes photo-size rows and refills supportPhotoSizes in the same order. A 3840x2160 row comes
     * first when it is forced in. After it come only the camera sizes that appear in
     * allPhotoSizes, and the stored photo size is marked selected.
     */
    public static ArrayList<MyItem> getPictureResolution(Context context) {
        ArrayList<MyItem> items = new ArrayList<>();
        List<Size> pictureSize = CameraEngine.getSupportedPhoSizes();
        VedioSizeTool vedioSize = new VedioSizeTool(context);
        Size size = vedioSize.loadPhotoSize();
        supportPhotoSizes.clear();
        if (pictureSize != null && pictureSize.size() > 0) {
            Size size4k = new Size(3840, 2160);
            // 3840x2160 is added for the back camera only when the camera does not list it in
            // either orientation and CameraActivity.supports_force_video_4k is set.
            if (!CameraEngine.isFront() && !hasSize(pictureSize, size4k) && CameraActivity.supports_force_video_4k) {
                MyItem item = new MyItem();
                item.setName(size4k.toString());
                item.setType(2);
                item.setSelectType(6);
                item.setDrawable(getResolutionDrawable(context, size4k, 1));
                supportPhotoSizes.add(size4k);
                if (size.equals(size4k)) {
                    item.setSelected(true);
                }
                items.add(item);
            }
            for (int i = 0; i < pictureSize.size(); i++) {
                // contains uses Size.equals, so a camera size listed with width and height swapped
                // is not matched here, unlike in hasSize.
                if (allPhotoSizes.contains(pictureSize.get(i))) {
                    MyItem item = new MyItem();
                    item.setName(pictureSize.get(i).toString());
                    item.setType(2);
                    item.setSelectType(6);
                    supportPhotoSizes.add(pictureSize.get(i));
                    item.setDrawable(getResolutionDrawable(context, pictureSize.get(i), 1));
                    if (size.equals(pictureSize.get(i))) {
                        item.setSelected(true);
                    }
                    items.add(item);
                }
            }
        }
        return items;
    }

    /**
     * Returns the app's private files directory as an absolute path.
     */
    public static String getFilePath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * Ten filter beans, each marked selected when FilterAdapter.selectPosition equals its position
     * from 0 to 9; any other position leaves none selected.
     */
    public static ArrayList<FilterBean> getFilters() {
        ArrayList<FilterBean> filters = new ArrayList<>();
        filters.add(new FilterBean(R.mipmap.icon_filter_raw, R.string.raw_image, FilterAdapter.selectPosition == 0));
        filters.add(new FilterBean(R.mipmap.icon_filter_amaro, R.string.filter_amaro, FilterAdapter.selectPosition == 1));
        filters.add(new FilterBean(R.mipmap.icon_filter_fairytale, R.string.filter_fairytale,
                FilterAdapter.selectPosition == 2));
        filters.add(new FilterBean(R.mipmap.icon_filter_blackwhite, R.string.filter_black_white,
                FilterAdapter.selectPosition == 3));
        filters.add(new FilterBean(R.mipmap.icon_filter_antique, R.string.filter_antique,
                FilterAdapter.selectPosition == 4));
        filters.add(new FilterBean(R.mipmap.icon_filter_whitecat, R.string.filter_whitecat,
                FilterAdapter.selectPosition == 5));
        filters.add(new FilterBean(R.mipmap.icon_filter_romance, R.string.filter_romance,
                FilterAdapter.selectPosition == 6));
        filters.add(new FilterBean(R.mipmap.icon_filter_sakura, R.string.filter_sakura, FilterAdapter.selectPosition == 7));
        filters.add(new FilterBean(R.mipmap.icon_filter_calm, R.string.filter_calm, FilterAdapter.selectPosition == 8));
        filters.add(new FilterBean(R.mipmap.icon_filter_earlybird, R.string.filter_Earlybird,
                FilterAdapter.selectPosition == 9));
        return filters;
    }

    /**
     * Reads the stored size for photo (currentMode 1) or video, front or back camera, and checks
     * it against the sizes the camera supports. If it is not supported, 1280x720 is returned even
     * when the camera lacks that size too. A stored "1080x1920" matches a camera 1920x1080 and is
     * returned unswapped as 1080x1920.
     */
    public static Size loadSize(int currentMode, Context context, boolean isFront) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        String size = "1280x720";
        if (currentMode == 1) {
            if (isFront) {
                if (prefs.getString(KEY_PREF_F_PIC_SIZE, null) != null) {
                    size = prefs.getString(KEY_PREF_F_PIC_SIZE, null);
                } else {
                    size = "1920x1080";
                }
            } else {
                if (prefs.getString(KEY_PREF_B_PIC_SIZE, null) != null) {
                    size = prefs.getString(KEY_PREF_B_PIC_SIZE, null);
                } else {
                    size = "1920x1080";
                }
            }
        } else {
            if (isFront) {
                // getString with a default returns "1280x720" when the key is missing, so the
                // 1920x1080 branch here only runs if a null was stored.
                if (prefs.getString(KEY_PREF_F_VIDEO_SIZE, "1280x720") != null) {
                    size = prefs.getString(KEY_PREF_F_VIDEO_SIZE, "1280x720");
                } else {
                    size = "1920x1080";
                }
            } else {
                if (prefs.getString(KEY_PREF_B_VIDEO_SIZE, "1280x720") != null) {
                    size = prefs.getString(KEY_PREF_B_VIDEO_SIZE, "1280x720");
                } else {
                    size = "1920x1080";
                }
            }
        }
        // Fall back to 1280x720 when the camera does not take (photo) or record (video) the stored size
        if (!isSizeExit(size, currentMode == 1 ? CameraEngine.getSupportedPhoSizes() : CameraEngine.getSupportedVidSizes())) {
            size = "1280x720";
        }
        // The string must hold exactly one 'x' between two integers, or the parse below throws.
        String[] ss = size.split("x");
        return new Size(Integer.parseInt(ss[0]), Integer.parseInt(ss[1]));
    }

    /**
     * True when any camera size matches the WIDTHxHEIGHT string in either orientation; an empty
     * list gives false, and the list must not be null.
     */
    private static boolean isSizeExit(String size, List<Size> sizes) {
        String[] ss = size.split("x");
        // Either orientation counts as a match.
        for (Size cameraSize : sizes) {
            int width = Integer.parseInt(ss[0]);
            int height = Integer.parseInt(ss[1]);
            if (width == cameraSize.getWidth() && height == cameraSize.getHeight()) {
                return true;
            }
            if (height == cameraSize.getWidth() && width == cameraSize.getHeight()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the video size label for the front or back camera, for example "1920x1080  30fps"
     * with two spaces before the rate. It falls back to "1280x720" when nothing is stored and also
     * sets the static preference field.
     */
    public static String loadSize(Context context, boolean isFront) {
        preference = PreferenceManager
                .getDefaultSharedPreferences(context);
        String size = "1280x720";
        if (isFront) {
            if (preference.getString(KEY_PREF_F_VIDEO_SIZE, null) != null) {
                size = preference.getString(KEY_PREF_F_VIDEO_SIZE, "1280x720");
            }
        } else {
            if (preference.getString(KEY_PREF_B_VIDEO_SIZE, null) != null) {
                size = preference.getString(KEY_PREF_B_VIDEO_SIZE, "1280x720");
            }
        }
        return size + "  " + (30) + "fps";
    }

    /**
     * Fixed label, independent of camera or preferences.
     */
    public static String loadSlowSize() {
        return "1280x720";
    }

    /**
     * Type 0 searches the freshly rescanned picture list and type 1 the video list, both newest
     * first. A path that is not found, or an unknown type, returns 0, the same as the first entry.
     */
    public static int getPosition(int type, String path) {
        int position = 0;
        switch (type) {
            case 0:
                List<String> pictures = getPictures();
                int size = pictures.size();
                for (int i = 0; i < size; i++) {
                    if (pictures.get(i).equals(path)) {
                        position = i;
                        break;
                    }
                }
                break;
            case 1:
                List<String> videos = getVideos();
                int size2 = videos.size();
                for (int i = 0; i < size2; i++) {
                    Log.i("mediaName", "videos: " + videos.get(i));
                    if (videos.get(i).equals(path)) {
                        position = i;
                        break;
                    }
                }
                break;
        }
        return position;
    }

    /**
     * Clears and refills the shared mVidList with the .mp4 files in the media root only; the
     * "pano" folder is not scanned. The list is then sorted newest first.
     */
    public static synchronized ArrayList<String> getVideos() {
        mVidList.clear();
        String[] folders = MediaFolder(1);
        for (String path : folders) {
            File dir = new File(path);
            File[] files = dir.listFiles();
            if (files == null) {
                continue;
            }
            if (files.length > 0) {
                for (File fi : files) {
                    //matched format 20160530_145107_b22f3.extension
                    String[] material = fi.getName().split("_");
                    if (material.length != 3 || !fi.getName().startsWith("20")) {
                        continue;
                    }
                    // The suffix check is case sensitive, so ".MP4" files are not listed. Unlike
                    // the picture scans there is no isFile test, so a directory with a matching
                    // name would pass.
                    if (fi.getPath().endsWith(".mp4") && fi.getPath().lastIndexOf(".") > 0) {
                        mVidList.add(fi.getPath());
                    }
                }
            }
        }

        try {
            Collections.sort(mVidList, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    String[] materialA = new File(o1).getName().split("_");
                    String[] materialB = new File(o2).getName().split("_");
                    Long aTime = null, bTime = null;
                    if (new File(o1).getName().startsWith("JCR")) {
                        aTime = Long.valueOf(materialA[1] + materialA[2].substring(0, 6));
                    } else {
                        aTime = Long.valueOf(materialA[0] + materialA[1].substring(0, 6));
                    }
                    if (new File(o2).getName().startsWith("JCR")) {
                        bTime = Long.valueOf(materialB[1] + materialB[2].substring(0, 6));
                    } else {
                        bTime = Long.valueOf(materialB[0] + materialB[1].substring(0, 6));
                    }
                    // Larger timestamp first; a name that fails to parse ends the sort, and the
                    // exception is logged below.
                    return bTime.compareTo(aTime);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "getVideos: ", e);
        }
        return mVidList;
    }

    /**
     * Counts .mp4 files in the media root with the same name rules as getVideos, and returns 0 if
     * the folder cannot be listed.
     */
    public static int getVideoSize() {
        String[] folders = MediaFolder(1);
        int size = 0;
        for (String f : folders) {
            File dir = new File(f);
            File[] files = dir.listFiles();
            if (files == null) {
                return 0;
            }
            for (File fi : files) {
                //matched format 20160530_145107_b22f3.extension
                String[] material = fi.getName().split("_");
                if (material.length != 3 || !fi.getName().startsWith("20")) {
                    continue;
                }
                if (fi.getPath().endsWith(".mp4") && fi.getPath().lastIndexOf(".") > 0) {
                    size++;
                }
            }
        }
        return size;
    }

    /**
     * Formats the date from the first eight characters of the file name with the R.string.date
     * pattern. For example, "20160530_145107_b22f3.mp4" gives year "2016", month "05" and day
     * "30". A name shorter than eight characters gives an empty string.
     */
    public static String getMediaFileDate(Context context, String fileName) {
        String strTmp = "";
        String strTmp2;
        String tempFileName;
        try {
            // Takes the last '/' segment, so a full path and a bare name give the same result.
            tempFileName = fileName.split("/")[fileName.split("/").length - 1].
                    substring(0, 8);
        } catch (Exception e) {
            tempFileName = "";
            Log.e("imageAdapter", e.getMessage());
        }
        try {
            // When the first step failed, tempFileName is empty, substring throws, and the empty
            // default is returned.
            strTmp2 =
                    String.format(context.getString(R.string.date), tempFileName.substring(0, 4),
                            tempFileName.substring(4, 6), tempFileName.substring(6, 8));
            strTmp = strTmp2;
        } catch (Exception e) {
        }
        return strTmp;
    }

    /**
     * Maps 1 to 6 and every other index, including 0 and negatives, to 1.
     */
    public static int getIdByIndex(int index) {
        return index == 1 ? 6 : 1;
    }

}
