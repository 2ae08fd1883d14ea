/*
 * Owns the process-wide SDK lifecycle. init stores the context, resolves a device ID and the
 * package name, registers each requested feature, then starts the native scheduler and sets the
 * shared inited flag. release tears it down and clears the flag. Every other entry point (Image,
 * Face and the Camera helpers) checks that flag first. Because all state is static, there is one
 * SDK instance per process.
 */
package com.mimetro;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.mimetro.jni.FaceSchedule;
import com.mimetro.utils.DeviceUtil;

/**
 * 管理主结构类，用于初始化native以及回收native
 *
 */
public class KitCore {

    /**
     * Both keep the "unknow" placeholder until getID succeeds, and they fall back to it again if
     * getID throws.
     */
    private static String UUID = "unknow";
    private static String PACKAGENAME = "unknow";
    private static Context mContext;

    private static boolean inited = false;

    private static Context getContext() {
        return mContext;
    }

    /**
     * 获得指定id
     */
    private static void getID() {
        try {
            String appUUID = DeviceUtil.readDeviceID(getContext());

            SharedPreferences preferences = getContext().getSharedPreferences("uuid", Context.MODE_PRIVATE);
            String uuid = preferences.getString("uuid", "");

            // Runs only when DeviceUtil returned null. A non-empty preference value is then
            // adopted and copied back into DeviceUtil's storage.
            if (uuid != null && appUUID == null && !TextUtils.equals(uuid, appUUID)) {
                if (TextUtils.isEmpty(appUUID) && !TextUtils.isEmpty(uuid)) {
                    appUUID = uuid;
                    DeviceUtil.saveDeviceID(uuid, getContext());
                }
            }
            if (appUUID == null) {
                appUUID = DeviceUtil.getDeviceId(getContext());
            }
            preferences.edit().putString("uuid", appUUID).apply();
            int mVersionCode = Build.VERSION.SDK_INT;
            String appName = "";
            PackageManager packageManager = getContext().getPackageManager();
            try {
                // If the package lookup fails, the name becomes an empty string rather than
                // "unknow".
                final PackageInfo packageInfo = packageManager.getPackageInfo(
                        getContext().getPackageName(), 0);
                appName = packageInfo.packageName;
            } catch (final Exception e) {
                e.printStackTrace();
                appName = "";
            }
            setUUID(appUUID);
            setPackageName(appName);
        } catch (Exception e) {
            setUUID("unknow");
            setPackageName("unknow");
            e.printStackTrace();
        }

    }

    public static boolean getInit() {
        return inited;
    }

    private static String getPackageName() {
        return PACKAGENAME;
    }

    private static String getUUID() {
        return UUID;
    }

    /**
     * A second call is ignored while initialised, even if it passes a different config.
     * androidConfig must be non-null. Features are registered before the native init call, and
     * inited is set only after that call returns, so an exception leaves the SDK uninitialised.
     */
    public synchronized static void init(Context context, AndroidConfig androidConfig) {
        if (getInit()) {
            return;
        }
        if (context == null) throw new RuntimeException("Context is NULL");
        KitCore.setContext(context);
        KitCore.getID();
        if (androidConfig.openFuncList != null) {
            for (int i = 0; i < androidConfig.openFuncList.size(); i++) {
                FaceSchedule.setFunc(androidConfig.openFuncList.get(i).toString());
            }
        }
        FaceSchedule.init(context.getAssets(),
                androidConfig.inputImageW,
                androidConfig.inputImageH,
                androidConfig.outputImageW,
                androidConfig.outputImageH,
                androidConfig.imageFormat.toString(),
                String.valueOf(androidConfig.handleMode), KitCore.getPackageName(), KitCore.getUUID());
        setInit(true);
    }

    /**
     * Safe to call repeatedly: once uninitialised, further calls do nothing.
     */
    public synchronized static void release() {
        if (!getInit()) return;
        FaceSchedule.release();
        setInit(false);
    }

    private static void setContext(Context context) {
        mContext = context;
    }

    /**
     * 设置当前的初始化状态
     *
     * @param inited
     */
    private static void setInit(boolean inited) {
        KitCore.inited = inited;
    }

    private static void setPackageName(String packageName) {
        PACKAGENAME = packageName;
    }

    private static void setUUID(String uuid) {
        UUID = uuid;
    }

    public static class Camera {

        /**
         * 设置相机的朝向
         *
         * @param ori     旋转级别
         * @param isFront 是否是前置摄像头
         * @param width   相机的输出Width
         * @param height  相机的输出Height
         */
        public synchronized static void setRotation(int ori, boolean isFront, int width, int height) {
            // Before init this silently does nothing instead of throwing.
            if (!getInit()) return;
            FaceSchedule.setOri(ori, isFront, width, height);
        }

        /**
         * 用户使用camera切换后置和前置
         *
         * @param isFront 是否是前置摄像头
         */
        public synchronized static void switchCamera(boolean isFront) {
            if (!getInit()) return;
            // The native side receives 1 for the front camera and 0 for the back camera.
            if (isFront) {
                FaceSchedule.switchCamera(1);
            } else {
                FaceSchedule.switchCamera(0);
            }
        }

    }
}
