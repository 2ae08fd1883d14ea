/*
 * Works out screen quirks of the running phone from its model string and from vendor hooks. Fixed
 * model tables answer hasstatebar, splashScreen and haslongseekbar by exact, case-insensitive
 * match. isbang chooses a detection route by model prefix or manufacturer, calls a vendor API
 * through reflection or a system feature flag, and otherwise falls back to the table. The
 * reflection helpers log any failure and return a default value. getStatusBarHeight reads the
 * platform's status bar dimension.
 */
package com.alnovel.android.smoothcam.protocol;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;

public class Bangjudge {
    /**
     * Read once when the class loads and used by every check.
     */
    private static String moble= Build.MODEL;
    private static String[] bangphoto ={"MI 8","COL-AL10","ONEPLUS A6000","MI 8 SE","CLT-AL01","EML-AL00","COR-AL00","VIVO X21 A",
            "VIVO X21i","VIVO X21i A","VIVO X21","VIVO Z1","ANE-AL00","PADM00","PACM00","LLD-AL20","vivo X20A","VIVO Y83","V1813A","PAR-AL00",
            "V1732A","INE-TL00","JSN-AL00","PBBM00","PBAM00","SNE-AL00","V1809A","V1816A","ARE-AL00","LYA-AL00","LM-V405","Redmi 6 Pro",
            "ELE-AL00","CLT-L29","SM-G975N","MAR-AL00"};//弹窗
    /**
     * Public and mutable, unlike the other model tables.
     */
    public static String[] splashScreen = {"ONEPLUS A6000","V1809A","V1809T","V1816A","16th"};//整个屏
    private static String[] long_seek = {"VIVO Z1"};
    public static final int VIVO_NOTCH = 0x00000020;//是否有刘海屏 标志
    public static final int VIVO_FILLET = 0x00000008;//是否有圆角 标志

    public static boolean hasstatebar(){
        for(String s : bangphoto){
            // Matching ignores case, so a lower-case model string still matches an upper-case
            // entry in the table.
            if(s.equalsIgnoreCase(moble)){
                return true;
            }
        }
        return false;
    }
    public static boolean splashScreen(){
        for(String s : splashScreen){
            if(s.equalsIgnoreCase(moble)){
                return true;
            }
        }
        return false;
    }
    public static boolean haslongseekbar(){
        for(String s : long_seek){
            if(s.equalsIgnoreCase(moble)){
                return true;
            }
        }
        return false;
    }
    public static boolean isbang(Context context){
        // Order matters: prefix checks run before the manufacturer check, a "JCR_GIM" model
        // returns true with no lookup, and only models that match none of these fall back to the
        // table.
        if(moble.startsWith("OPPO") || moble.startsWith("PACM00")){
            return hasNotchAtOPPO(context);
        }else if(moble.startsWith("VIVO") || moble.startsWith("vivo")){
            return hasNotchAtVivo(context);
        }else if(moble.startsWith("JCR_GIM")){
            return true;
        } else if (Build.MANUFACTURER.equals("HUAWEI")) {
            return hasNotchInScreen(context);
        } else {
            for (int i=0;i<bangphoto.length;i++){
                if(moble.equalsIgnoreCase(bangphoto[i])){
                    return true;
                }
            }
            return false;
        }
    }

    /**
     *    * 获取刘海屏与顶部的距离
     *    * 刘海屏全面屏下弹窗标题与刘海屏的距离
     *
     */
    public  static int getNotchSize(Context context) {

        // If reflection fails, this default makes the method return 0.
        int ret[] = {0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "getNotchSize Exception");
        } finally {

            // Returns the second value of the array from the vendor utility, or 0 when the class
            // or method is absent.
            return ret[1];
        }

    }

    /**
     * 获取vivo是否有刘海屏
     */
    public  static boolean hasNotchAtVivo(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class FtFeature = classLoader.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            // VIVO_NOTCH is passed as the feature flag, and any failure leaves the result false.
            ret = (boolean) (get.invoke(FtFeature, VIVO_NOTCH));
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "hasNotchAtVivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "hasNotchAtVivo NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Notch", "hasNotchAtVivo Exception");
        } finally {

            return ret;
        }

    }


    /**
     * 获取OPPO是否有刘海屏
     *
     * @return true if the screen has a notch
     */
    public  static boolean hasNotchAtOPPO(Context context) {
        // A system feature query with no reflection.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }


    /**
     * 判断华为手机是否有刘海屏
     */
    public static boolean hasNotchInScreen(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "hasNotchInScreen Exception");
        } finally {
            return ret;
        }


    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // getIdentifier returns 0 when the resource does not exist, which leaves the height at 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");

        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);

        }

        return result;
    }

    public static String getMoble() {
        return moble;
    }
}
