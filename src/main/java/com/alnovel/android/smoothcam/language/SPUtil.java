package com.alnovel.android.smoothcam.language;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own flags in one preferences file: the chosen language (a LanguageType index), whether
 * the user agreement is still to be accepted, and whether the "connect in system Bluetooth" tip
 * is still shown.
 */
public class SPUtil {
    private static final String SP_NAME = "language_setting";
    private static final String TAG_LANGUAGE = "language_select";
    private static final String TAG_FIRST_USE = "first_use_app";
    private static final String TAG_SYSTEM_BLE_TIP = "show_enter_system_ble_tip";

    private static SPUtil instance;
    private final Context context;
    private final SharedPreferences mSharedPreferences;

    private SPUtil(Context context) {
        this.context = context;
        mSharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * One instance per application. The application context is null while the application itself
     * attaches its base context; the given context serves then.
     */
    public static synchronized SPUtil getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != appContext) {
            instance = new SPUtil(appContext);
        }
        return instance;
    }

    public void saveLanguage(int select) {
        mSharedPreferences.edit().putInt(TAG_LANGUAGE, select).apply();
    }

    /**
     * LanguageType.LANGUAGE_FOLLOW_SYSTEM until a language is saved.
     */
    public int getSelectLanguage() {
        return mSharedPreferences.getInt(TAG_LANGUAGE, LanguageType.LANGUAGE_FOLLOW_SYSTEM);
    }

    /**
     * True until notFirstUsrApp is called, i.e. until the user agreement is accepted.
     */
    public boolean isFirstUseApp() {
        return mSharedPreferences.getBoolean(TAG_FIRST_USE, true);
    }

    public void notFirstUsrApp() {
        mSharedPreferences.edit().putBoolean(TAG_FIRST_USE, false).apply();
    }

    /**
     * True until the user asks not to see the tip again (noConBleTip).
     */
    public boolean isShowEnterSystemBleTips() {
        return mSharedPreferences.getBoolean(TAG_SYSTEM_BLE_TIP, true);
    }

    public void noConBleTip() {
        mSharedPreferences.edit().putBoolean(TAG_SYSTEM_BLE_TIP, false).apply();
    }
}
