/*
 * Provides camera-settings helpers: a cached exposure-compensation list built from CameraEngine's
 * range, ISO options parsed from a comma-separated string, the status bar height, and per-facing
 * resolutions kept in default SharedPreferences as "WxH" strings. Instances read and write those
 * strings under front or back keys chosen from CameraEngine.cameraID. The exposure data is static
 * and shared.
 */
package com.alnovel.android.smoothcam.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixnono.magicfilter.camera.CameraEngine;
import com.ixnono.magicfilter.utils.Size;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class VedioSizeTool {
    private String vidvalue = "";
    private SharedPreferences preference;
    private static String TAG ="VedioSizeTool";
    /**
     * minexpo and maxexpo both start at 0, and getExpoArray treats equal values as a range not yet
     * loaded.
     */
    private static int minexpo;
    private static int maxexpo;
    private static List<String> expolist=null;

    public VedioSizeTool(Context context) {
        preference = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static List<String> getExpoArray() {
        // While the range is unloaded, it is fetched and the list is rebuilt; once min and max
        // differ, the cached list is returned. If the camera reports equal min and max, the list
        // is rebuilt on every call.
        if (minexpo == maxexpo) {
            minexpo = CameraEngine.getMinExpo();
            maxexpo = CameraEngine.getMaxExpo();
        }else if (expolist!=null){
            return expolist;
        }
        List<Integer> list = new ArrayList();
        list.add(0);
        // The list holds 0 plus ten evenly spaced points from min to max, each cast toward zero.
        // For min -9 and max 9 the step is 2, so the points are -9, -7, ..., 9, and after sorting
        // 0 sits in the middle of 11 entries.
        for (int i = 0; i < 10; ++i) {
            float m = maxexpo;
            float n = minexpo;
            float step = (m - n) / 9f;
            list.add((int) ((float) (i) * step + n));
        }
        expolist=removeDuplicateWithOrder(list);
        return expolist;
    }

    public static List<String> getISOArray(String iso) {
        List<String> list=new ArrayList<>();
        // Null, the text "null", an empty string or a single value each give the lone entry
        // "none". Otherwise the tokens are kept in order and untrimmed.
        if (iso==null||iso.equals("null")||iso.equals("")){
            list.add("none");
            return list;
        }
        String[]ISOArray=iso.split(",");
        if(ISOArray.length==1){
            list.add("none");
        }else {
            for (String value : ISOArray) {
                list.add(value);
            }
        }
        return list;

    }

    public static int getTitleBarHeight(Context context) {
        int result = -1;
        // Reads the platform's status_bar_height dimension in pixels; -1 means the resource was
        // not found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private boolean isFront() {
        // Any camera id other than 0 counts as front-facing and selects the front_* keys.
        return CameraEngine.cameraID == 0 ? false : true;
    }

    /**
     * Drops later duplicates, then sorts ascending, so the elements must be mutually comparable,
     * and returns them as strings. The passed list is left empty.
     */
    public static List removeDuplicateWithOrder(List list) {
        Set set = new HashSet();
        List newList = new ArrayList();
        for (Iterator iter = list.iterator(); iter.hasNext(); ) {
            Object element = iter.next();
            if (set.add(element))
                newList.add(element);
        }
        list.clear();
        list.addAll(newList);
        Collections.sort(list);
        newList=new ArrayList<>();
        for(int i=0;i<list.size();i++){
            newList.add(list.get(i)+"");
        }
        list.clear();
        return newList;
    }

    /**
     * 读取上次选择的分辨率
     */
    public Size loadPhotoSize() {
        // vidvalue is a field, so it is cleared first and a missing key leaves it empty. Only an
        // empty value falls back to 1920x1080.
        vidvalue = "";
        // The stored "WxH" string is split on 'x', so "1280x720" gives Size(1280, 720), and a
        // malformed value throws NumberFormatException.
        if (isFront()) {
            if (preference.getString("front_picture_size", null) != null) {
                vidvalue = preference.getString("front_picture_size", null);
            }
        } else {
            if (preference.getString("back_picture_size", null) != null) {
                vidvalue = preference.getString("back_picture_size", null);
            }
        }
        if (vidvalue == null || vidvalue.equals("")) {
            //获取默认的size
            vidvalue="1920x1080";
        }
        String[] vidsize = vidvalue.split("x");
        return new Size(Integer.valueOf(vidsize[0]), Integer.valueOf(vidsize[1]));
    }

    /**
     * 读取上次选择的分辨率
     */
    public Size loadVideoSize() {
        // Unlike loadPhotoSize, this method does not clear vidvalue first. When the key is absent,
        // it parses the value left by the last load on this instance.
        if (isFront()) {
            if (preference.getString("front_video_size", null) != null) {
                vidvalue = preference.getString("front_video_size", null);
            }
        } else {
            if (preference.getString("back_video_size", null) != null) {
                vidvalue = preference.getString("back_video_size", null);
            }
        }
        if (vidvalue == null || vidvalue.equals("")) {
            //获取默认的size
            vidvalue="1920x1080";
        }
        String[] vidsize = vidvalue.split("x");
        return new Size(Integer.valueOf(vidsize[0]), Integer.valueOf(vidsize[1]));
    }

    public void saveSize(Size vidsize){
        // Writes only the video key for the current facing, in the "WxH" form that loadVideoSize
        // parses. apply saves asynchronously.
        SharedPreferences.Editor editor=preference.edit();
        String stringsize=vidsize.getWidth()+"x"+vidsize.getHeight();
        if(isFront()){
            editor.putString("front_video_size",stringsize);
            editor.apply();
        }else{
            editor.putString("back_video_size",stringsize);
            editor.apply();
        }
    }
}
