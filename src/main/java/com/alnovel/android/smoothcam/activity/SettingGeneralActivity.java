/*
 * Settings screen for general device options. initView sends every row's clicks to this activity's
 * single onClick. That handler opens the upgrade or rename screens only while DeviceManageService
 * reports a connection, and otherwise shows a not-connected toast. The finish button jumps back to
 * CameraActivity, and the back row closes only this screen. onCreate sets the window flags and the
 * content view before calling initView, because initView looks up views that exist only once the
 * layout is set.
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
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.protocol.Bangjudge;
import com.alnovel.android.smoothcam.services.DeviceManageService;

import utils.sys.ToastUtil;

public class SettingGeneralActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvFinish;
    private RelativeLayout rlBack;
    private LinearLayout llDeviceVersion;
    private LinearLayout llDeviceName;

    /**
     * Binds the four clickable views and routes all their clicks to onClick; it depends on
     * setContentView having run first, since findViewById returns null for views not yet inflated.
     */
    private void initView() {
        llDeviceVersion = findViewById(R.id.ll_device_version);
        llDeviceVersion.setOnClickListener(this);
        llDeviceName = findViewById(R.id.ll_device_name);
        llDeviceName.setOnClickListener(this);
        tvFinish = findViewById(R.id.tv_finish);
        tvFinish.setOnClickListener(this);
        rlBack = findViewById(R.id.rl_back);
        rlBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_device_version:
                // The version and name rows both need a live connection; without one, the same
                // not-connected toast is shown and no screen opens.
                if (DeviceManageService.isConnected()) {
                    Intent device_upgrade_intent = new Intent(SettingGeneralActivity.this, UpgradeActivity.class);
                    startActivity(device_upgrade_intent);
                } else {
                    ToastUtil.show(SettingGeneralActivity.this, R.string.device_not_connect);
                }
                break;
            case R.id.ll_device_name:
                if (DeviceManageService.isConnected()) {
                    Intent device_name_intent = new Intent(SettingGeneralActivity.this, SettingNameActivity.class);
                    startActivityForResult(device_name_intent, 1);
                } else {
                    ToastUtil.show(SettingGeneralActivity.this, R.string.device_not_connect);
                }
                break;
            case R.id.tv_finish:
                Intent finish_intent = new Intent(SettingGeneralActivity.this, CameraActivity.class);
                // CLEAR_TOP makes Android reuse an existing CameraActivity in the task and close
                // every screen stacked above it, so the whole settings chain is dropped in one
                // step.
                finish_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(finish_intent);
                break;
            case R.id.rl_back:
                finish();
                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar call needs API 21, so it is guarded by an explicit version check; when
        // Bangjudge.isbang returns false, the window is also made fullscreen.
        if (android.os.Build.VERSION.SDK_INT >= 21)
            getWindow().setStatusBarColor(Color.BLACK);
        if(!Bangjudge.isbang(this)){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_setting_general);
        initView();
    }
}
