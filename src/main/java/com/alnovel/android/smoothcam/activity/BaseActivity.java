package com.alnovel.android.smoothcam.activity;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.alnovel.android.smoothcam.language.LocalManageUtil;

/**
 * Base of the app's screens: each one is shown in the language chosen in LanguageActivity, or in
 * the system's when "follow system" is chosen.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocalManageUtil.setLocal(newBase));
    }
}
