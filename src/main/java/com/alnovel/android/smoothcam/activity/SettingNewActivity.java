/*
 * Top-level settings menu that routes each row to a sub-screen. Camera settings open
 * unconditionally. The gimbal and general screens open only when DeviceManageService reports a
 * connection, and otherwise a not-connected toast is shown. The rows are bound in initView, which
 * onCreate calls after setting the window flags and the content view.
 */
package com.alnovel.android.smoothcam.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.protocol.Bangjudge;
import com.alnovel.android.smoothcam.services.DeviceManageService;

import utils.sys.ToastUtil;

public class SettingNewActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llCamera;
    private LinearLayout llGimbalHandler;
    private LinearLayout llGeneral;
    private RelativeLayout rlBack;

    /**
     * Every row shares this activity as its listener, so onClick tells them apart by view id.
     */
    private void initView() {
        llCamera = findViewById(R.id.ll_camera);
        llCamera.setOnClickListener(this);
        llGimbalHandler = findViewById(R.id.ll_gimbal_handler);
        llGimbalHandler.setOnClickListener(this);
        llGeneral = findViewById(R.id.ll_general);
        llGeneral.setOnClickListener(this);
        rlBack = findViewById(R.id.rl_back);
        rlBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The camera row skips the connection check that the gimbal and general rows apply.
            case R.id.ll_camera:
                Intent camera_intent = new Intent(SettingNewActivity.this, SettingCameraActivity.class);
                startActivity(camera_intent);
                break;
            case R.id.ll_gimbal_handler:
                if (DeviceManageService.isConnected()) {
                    Intent handler_intent = new Intent(SettingNewActivity.this, SettingGimbalActivity.class);
                    startActivity(handler_intent);
                } else {
                    ToastUtil.show(SettingNewActivity.this, R.string.device_not_connect);
                }
                break;
            case R.id.ll_general:
                if (DeviceManageService.isConnected()) {
                    Intent general_intent = new Intent(SettingNewActivity.this, SettingGeneralActivity.class);
                    startActivity(general_intent);
                } else {
                    ToastUtil.show(SettingNewActivity.this, R.string.device_not_connect);
                }
                break;
            // Back closes only this menu, returning to whatever screen started it.
            case R.id.rl_back:
                finish();
                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is painted black on API 21 and above, and the window goes fullscreen
        // whenever Bangjudge.isbang returns false; both are set before setContentView.
        if (android.os.Build.VERSION.SDK_INT >= 21)
            getWindow().setStatusBarColor(Color.BLACK);
        if(!Bangjudge.isbang(this)){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_setting_new);
        initView();
    }
}
