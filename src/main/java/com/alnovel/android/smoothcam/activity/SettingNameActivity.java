/*
 * Shows the connected device's name and lets the user rename it. Tapping the name opens a dialog
 * whose confirm button packs the typed text into a length-prefixed byte array and sends it through
 * DeviceControl.setUserParam. The outcome of the write is reported only by a toast. The label is
 * refreshed from the Device singleton rather than from the typed text. The dialog closes after
 * every confirm, whatever the outcome, and also on cancel.
 */
package com.alnovel.android.smoothcam.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.bean.Device;
import com.alnovel.android.smoothcam.connection.DeviceControl;
import com.alnovel.android.smoothcam.protocol.Bangjudge;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;
import com.alnovel.android.smoothcam.services.DeviceManageService;

import utils.sys.ScreenUtil;
import utils.sys.ToastUtil;

public class SettingNameActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rlBack;
    private RelativeLayout rlDeviceName;
    private TextView tvFinish;
    private TextView tvName;

    /**
     * The label is filled only while connected; otherwise it keeps the layout's text but stays
     * clickable, and the confirm handler checks the connection again before sending anything.
     */
    private void initView() {
        tvName = findViewById(R.id.tv_name);
        if (DeviceManageService.isConnected()){
            tvName.setText(Device.getDevice().getName());
        }
        tvFinish = findViewById(R.id.tv_finish);
        tvFinish.setOnClickListener(this);
        tvName.setOnClickListener(this);
        rlBack = findViewById(R.id.rl_back);
        rlBack.setOnClickListener(this);
    }

    private void resetName() {
        LayoutInflater layoutInflater = getLayoutInflater();
        // Inflated with a null parent because the dialog, not an existing view group, hosts this
        // layout.
        View view = layoutInflater.inflate(R.layout.layout_reset_name, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.create();//创建对话框
        dialog.setView(view);
        dialog.show();//显示对话框
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);//设置窗口弹出动画
        WindowManager.LayoutParams params = window.getAttributes();
        int WIDTH = ScreenUtil.getScreenWidth();
        int HEIGHT = ScreenUtil.getScreenHeight();
        // The width is three quarters of the shorter screen side, so the dialog fits in either
        // orientation; for a 1080 by 2340 screen, in portrait or landscape, this gives 810 pixels.
        if (WIDTH>HEIGHT){
            params.width = HEIGHT * 3 / 4;
        }else {
            params.width = WIDTH * 3 / 4;
        }
        // The size is applied after show(), once the dialog window has been set up, so these
        // attributes are the ones in effect.
        window.setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.transparent);//将自定义背景置为透明
        EditText editText = view.findViewById(R.id.et_name);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name with a live connection shows the not-null toast; with no
                // connection nothing is shown and the dialog simply closes.
                if (editText.getText().toString().equals("") || !DeviceManageService.isConnected()) {
                    if (DeviceManageService.isConnected()) {
                        ToastUtil.show(SettingNameActivity.this, R.string.not_null);
                    }
                } else {
                    // length-prefixed name bytes
                    byte[] data = editText.getText().toString().getBytes();
                    byte[] datas = new byte[data.length + 1];
                    // getBytes uses the platform default charset, so the prefix counts bytes, not
                    // characters, and the cast keeps only the low eight bits of that count; for
                    // the name Cam the array becomes 3 followed by the three character bytes, four
                    // bytes in all.
                    datas[0] = (byte) data.length;
                    System.arraycopy(data, 0, datas, 1, data.length);
                    CommProtocolCmd.userParamAck userParamAck = DeviceControl.setUserParam((byte) 0x06, (byte) 0x0D, datas);
                    // Only a non-null ack with status 0 counts as success; anything else,
                    // including a null ack, shows the write-failure toast.
                    if (userParamAck != null && userParamAck.status == 0) {
                        tvName.setText(Device.getDevice().getName());
                        ToastUtil.show(SettingNameActivity.this, R.string.reconnect_to_reset);
                    } else {
                        ToastUtil.show(SettingNameActivity.this, R.string.tip_write_fail);
                    }
                }
                dialog.dismiss();
            }
        });
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Tapping the name label opens the rename dialog. Finish returns to CameraActivity with
        // CLEAR_TOP, dropping the screens above it, and back closes only this one.
        switch (v.getId()) {
            case R.id.tv_finish:
                Intent finish_intent = new Intent(SettingNameActivity.this, CameraActivity.class);
                finish_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(finish_intent);
                break;
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_name:
                resetName();
                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same window setup as the other settings screens: a black status bar on API 21 and above,
        // and fullscreen unless Bangjudge.isbang returns true.
        if (android.os.Build.VERSION.SDK_INT >= 21)
            getWindow().setStatusBarColor(Color.BLACK);
        if(!Bangjudge.isbang(this)){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_device_name);
        initView();
    }
}
