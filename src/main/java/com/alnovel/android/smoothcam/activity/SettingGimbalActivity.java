/*
 * Shows and edits a gimbal's user settings: two joystick-reverse switches, four segmented choices
 * that map to one-byte speed or mode values, a reset, and a calibration flow with a progress
 * dialog. Every change is written to the device through setGimbalParam and, for the switches and
 * segmented choices, mirrored into the "SettingGimbal" preferences. On the first visit in the
 * process, or when a different device is connected, loadGimbalParams reads the values from the
 * device on a worker thread and posts them to the UI. Otherwise the UI is restored from
 * preferences. The read_* flags keep those programmatic UI updates from being written straight
 * back to the gimbal.
 */
package com.alnovel.android.smoothcam.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;

import cn.fanrunqi.waveprogress.WaveProgressView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.adapter.CameraAdapter;
import com.alnovel.android.smoothcam.bean.Device;
import com.alnovel.android.smoothcam.connection.DeviceControl;
import com.alnovel.android.smoothcam.protocol.Bangjudge;
import com.alnovel.android.smoothcam.protocol.CommProtocol;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.alnovel.android.smoothcam.services.ProtocolService;

import info.hoang8f.android.segmented.SegmentedGroup;

import utils.sys.DensityUtil;
import utils.sys.ScreenUtil;
import utils.sys.ToastUtil;

/**
 * Screen for gimbal settings; it is its own click listener for the reset row, the calibration,
 * manual adjust, finish and back controls.
 */
public class SettingGimbalActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SettingGimbalActivity";
    /**
     * Static, so it is shared by every instance in the process: the first onCreate after the
     * process starts always reads parameters from the device rather than from preferences.
     */
    private static boolean first_run = true;
    private Button btCalibration;
    private Button btManualAdjust;

    private SegmentedGroup segmentedRapidConfig;
    private SegmentedGroup segmentedHvMode;

    private SegmentedGroup segmentedSpeedHor;//速度 水平
    private SegmentedGroup segmentedSpeedVer;//速度 垂直
    /**
     * Each read_* flag is set while a value read from the device is being shown in its segmented
     * group. The group's listener then skips the write and clears the flag one second later.
     */
    private boolean read_config;
    private boolean read_hv_mode;
    private boolean read_speed_hor;
    private boolean read_speed_ver;
    private LinearLayout llReset;
    private RelativeLayout rlBack;
    private TextView tvFinish;
    private Switch swPanReverse;//游戏杆水平方向设置
    private Switch swTiltReverse;//游戏杆垂直方向设置
    /**
     * Raised and lowered on the UI thread around each programmatic setChecked. Switch listeners
     * run synchronously, so no delay is needed to clear it.
     */
    private boolean read_switch;
    /**
     * Progress-push handler for the current calibration. It is replaced each time calibration
     * starts and is removed from ProtocolService by name when calibration ends or times out.
     */
    ProtocolService.cmdHandler handler = null;

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * These strings are the stored preference keys. They do not follow the field names, and
     * changing them orphans settings that were already saved.
     */
    private String equipName = "equipName";
    private String eqPanReverse = "equipSpeed";
    private String eqTiltReverse = "equipDirection";
    private String eqSegmentedRapidConfig = "equipHorizontal";
    private String eqSegmentedHvMode = "equipVertiacl";
    private String eqSegmentedSpeedHor = "equipFollow";
    private String eqSegmentedSpeedVer = "equipVS";


    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The branch repeats the API check from the annotation; it gives the status bar a black
        // background and keeps the screen on while this page is open.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(Color.BLACK);
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // The window goes fullscreen unless Bangjudge.isbang returns true for this activity.
        if (!Bangjudge.isbang(this))
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_setting_gimbal);
        initView();
        // initShare runs before initData, so any check or setChecked it does from preferences
        // happens before listeners exist and triggers no writes. Values it loads from the device
        // arrive later, on posted runnables, and rely on the read_* flags instead.
        initShare();
        initData();
    }

    /**
     * Attaches the write-on-change listeners. Each listener sends the new value to one parameter
     * index, then stores it under that control's preference key.
     */
    private void initData() {
        swPanReverse.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Skips changes made by loadGimbalParams while it shows a value read from the
                // device.
                if (read_switch) return;
                Log.i("settinggimbal", String.valueOf("write swPanReverse " + isChecked));
                // Index 9 takes 1 for reversed and 0 for normal. When the write fails, the switch
                // is set back to its previous state.
                if (!setGimbalParam(isChecked ? 1 : 0, 9))
                    swPanReverse.setChecked(!isChecked);
                editor.putInt(eqPanReverse, isChecked ? 1 : 0);
                editor.commit();
            }
        });
        swTiltReverse.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (read_switch) return;
                Log.i("settinggimbal", String.valueOf("write swTiltReverse " + isChecked));
                // Same scheme as the pan switch, but on parameter index 8.
                if (!setGimbalParam(isChecked? 1:0, 8))
                    swTiltReverse.setChecked(!isChecked);
                editor.putInt(eqTiltReverse, isChecked ? 1 : 0);
                editor.commit();
            }
        });
        segmentedRapidConfig.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // When the flag is set, this change came from loadGimbalParams: nothing is
                // written, and the flag is cleared one second later.
                if (!read_config) {
                    Log.i("settinggimbal", String.valueOf("write " + checkedId));

                    // Each choice maps to one signed byte. Sent as a byte, -103 becomes 0x99 (153)
                    // and -1 becomes 0xFF (255). Read back, these land in loadGimbalParams' >77
                    // and >160 bands, so slow, medium and quick round-trip.
                    switch (checkedId) {
                        case R.id.button_rapid_config_slow: {
                            // This preset writes the same value to both indices 6 and 7. The
                            // result of each write is not checked here, but setGimbalParam still
                            // shows a toast on failure.
                            setGimbalParam(77, 6);
                            setGimbalParam(77, 7);
                            editor.putInt(eqSegmentedRapidConfig, 77);
                            editor.commit();
                        }
                        break;
                        case R.id.button_rapid_config_medium: {
                            setGimbalParam(-103, 6);
                            setGimbalParam(-103, 7);
                            editor.putInt(eqSegmentedRapidConfig, -103);
                            editor.commit();
                        }
                        break;
                        case R.id.button_rapid_config_quick: {
                            setGimbalParam(-1, 6);
                            setGimbalParam(-1, 7);
                            editor.putInt(eqSegmentedRapidConfig, -1);
                            editor.commit();
                        }
                        break;
                    }
                } else {
                    // The delay gives the group time to settle after a programmatic check before
                    // user changes are written again.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            read_config = false;
                        }
                    }, 1000);
                }
            }
        });

        segmentedHvMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (!read_hv_mode) {
                    Log.i("settinggimbal", String.valueOf("write " + checkedId));
                    switch (checkedId) {
                        // The mode is a single byte on index 10: 0 for the free choice, 1 for the
                        // other.
                        case R.id.button_hv_mode_free: {
                            setGimbalParam(0, 10);
                            editor.putInt(eqSegmentedHvMode, 0);
                            editor.commit();
                        }
                        break;
                        case R.id.button_hv_mode_hv: {
                            setGimbalParam(1, 10 );
                            editor.putInt(eqSegmentedHvMode, 1);
                            editor.commit();
                        }
                        break;
                    }
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            read_hv_mode = false;
                        }
                    }, 1000);
                }
            }
        });

        segmentedSpeedHor.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (!read_speed_hor) {
                    Log.i("settinggimbal", String.valueOf("write " + checkedId));
                    switch (checkedId) {
                        // Horizontal speed uses the same three byte values as the rapid presets,
                        // but only on index 3.
                        case R.id.button_speed_slow_hor: {
                            setGimbalParam(77, 3);
                            editor.putInt(eqSegmentedSpeedHor, 77);
                            editor.commit();
                        }
                        break;
                        case R.id.button_speed_medium_hor: {
                            setGimbalParam(-103, 3);
                            editor.putInt(eqSegmentedSpeedHor, -103);
                            editor.commit();
                        }
                        break;
                        case R.id.button_speed_quick_hor: {
                            setGimbalParam(-1, 3);
                            editor.putInt(eqSegmentedSpeedHor, -1);
                            editor.commit();
                        }
                        break;
                    }
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            read_speed_hor = false;
                        }
                    }, 1000);
                }
            }
        });

        segmentedSpeedVer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (!read_speed_ver) {
                    Log.i("settinggimbal", String.valueOf("write " + checkedId));
                    switch (checkedId) {
                        // Vertical speed: same values, on index 2.
                        case R.id.button_speed_slow_ver: {
                            setGimbalParam(77, 2);
                            editor.putInt(eqSegmentedSpeedVer, 77);
                            editor.commit();
                        }
                        break;
                        case R.id.button_speed_medium_ver: {
                            setGimbalParam(-103, 2);
                            editor.putInt(eqSegmentedSpeedVer, -103);
                            editor.commit();
                        }
                        break;
                        case R.id.button_speed_quick_ver: {
                            setGimbalParam(-1, 2);
                            editor.putInt(eqSegmentedSpeedVer, -1);
                            editor.commit();
                        }
                        break;
                    }
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            read_speed_ver = false;
                        }
                    }, 1000);
                }
            }
        });
    }

    /**
     * Chooses where the initial UI state comes from. It reloads from the device when this is the
     * process's first visit or when the saved device name differs from
     * Device.getDevice().getName(). Otherwise it restores every control from the saved
     * preferences.
     */
    private void initShare() {
        sp = getSharedPreferences("SettingGimbal", MODE_PRIVATE);
        editor = sp.edit();
        if (first_run || sp.getString(equipName, "")==null
                || !Device.getDevice().getName().equals(sp.getString(equipName, ""))){
            first_run = false;
            // Asynchronous; does nothing when no device is connected, in which case the controls
            // keep their layout defaults.
            getParamsData();
        }
        else {
            // A missing key reads as 0, so an unsaved switch shows as not reversed.
            if (sp.getInt(eqPanReverse, 0) == 1)
                swPanReverse.setChecked(true);
            else swPanReverse.setChecked(false);

            if (sp.getInt(eqTiltReverse, 0) == 1)
                swTiltReverse.setChecked(true);
            else swTiltReverse.setChecked(false);

            // Only a stored 0 maps to the free mode; any other value selects the second choice.
            if (sp.getInt(eqSegmentedHvMode, 0) == 0)
                segmentedHvMode.check(R.id.button_hv_mode_free);
            else segmentedHvMode.check(R.id.button_hv_mode_hv);

            // Stored values are the signed bytes: -1 falls in (-103, -1] and shows quick, 77 falls
            // in (-103, 77] and shows slow, and -103 or anything above 77 shows medium. A missing
            // key reads as 0, which shows slow.
            int rapidconfig = sp.getInt(eqSegmentedRapidConfig, 0);
            if (rapidconfig > -103 && rapidconfig <= -1)
                segmentedRapidConfig.check(R.id.button_rapid_config_quick);
            else if (rapidconfig > -103 && rapidconfig <=77)
                segmentedRapidConfig.check(R.id.button_rapid_config_slow);
            else
                segmentedRapidConfig.check(R.id.button_rapid_config_medium);

            // Same banding as the rapid preset, for the horizontal speed group.
            int speedhor = sp.getInt(eqSegmentedSpeedHor, 0);
            if (speedhor > -103 && speedhor <= -1)
                segmentedSpeedHor.check(R.id.button_speed_quick_hor);
            else if (speedhor > -103 && speedhor <=77)
                segmentedSpeedHor.check(R.id.button_speed_slow_hor);
            else
                segmentedSpeedHor.check(R.id.button_speed_medium_hor);

            // Same banding again, for the vertical speed group.
            int speedver = sp.getInt(eqSegmentedSpeedVer, 0);
            if (speedver > -103 && speedver <= -1)
                segmentedSpeedVer.check(R.id.button_speed_quick_ver);
            else if (speedver > -103 && speedver <=77)
                segmentedSpeedVer.check(R.id.button_speed_slow_ver);
            else
                segmentedSpeedVer.check(R.id.button_speed_medium_ver);
        }
    }

    /**
     * Binds the views and registers this activity as the click listener for the calibration,
     * manual adjust, finish, back and reset controls. The switches and segmented groups are wired
     * later, in initData.
     */
    private void initView() {
        //水平方向
        swPanReverse = findViewById(R.id.sw_pan_reverse);
        swTiltReverse = findViewById(R.id.sw_tilt_reverse);
        //重置云台
        llReset = findViewById(R.id.ll_gimbal_reset);
        llReset.setOnClickListener(this);
        //两个设置
        segmentedRapidConfig = findViewById(R.id.segmented_rapid_config);
        segmentedHvMode = findViewById(R.id.segmented_hv_mode);
        //速度
        segmentedSpeedHor = findViewById(R.id.segmented_speed_hor);
        segmentedSpeedVer = findViewById(R.id.segmented_speed_ver);
        //云台校准
        btCalibration = findViewById(R.id.bt_calibration);
        btCalibration.setOnClickListener(this);
        //手动调整
        btManualAdjust = findViewById(R.id.bt_manual_adjust);
        btManualAdjust.setOnClickListener(this);
        //点击完成
        tvFinish = findViewById(R.id.tv_finish);
        tvFinish.setOnClickListener(this);
        //点击返回
        rlBack = findViewById(R.id.rl_back);
        rlBack.setOnClickListener(this);
    }

    /**
     * Calibration and reset both need a connected device; each shows a confirmation dialog first,
     * and shows a toast instead when the device is disconnected.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_calibration:
                if (DeviceManageService.isConnected()) {
                    View tipView = getLayoutInflater().inflate(R.layout.gimbal_calibrtion_tip, null);
                    final AlertDialog dlg = new AlertDialog.Builder(this).create();
                    dlg.setView(tipView);
                    dlg.show();
                    Window window = dlg.getWindow();

                    window.setWindowAnimations(R.style.dialogWindowAnim);

                    ((TextView) tipView.findViewById(R.id.tv_confirm))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dlg.dismiss();
                                    // Indices 19 and 20 get 0 before calibration starts. Every way
                                    // the calibration dialog closes writes 1 to both again.
                                    CameraAdapter.setGimbalParam(0, 19);
                                    CameraAdapter.setGimbalParam(0, 20);
                                    showCalibrationDialog();
                                }
                            });
                    ((TextView) tipView.findViewById(R.id.tv_cancel))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dlg.dismiss();
                                }
                            });

                    int width;
                    int height;
                    android.view.WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
                    width = ScreenUtil.getScreenWidth();
                    height = ScreenUtil.getScreenHeight();
                    // The dialog is three quarters of the shorter screen side. For example, a 1080
                    // by 2340 screen gives 1080 * 3 / 4 = 810 pixels wide in either orientation.
                    if (width > height)
                        p.width = height * 3 / 4;
                    else
                        p.width = width * 3 / 4;
                    window.setAttributes(p);     //设置生效
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                } else {
                    ToastUtil.show(this, getString(R.string.device_not_connect));
                }
                break;
            case R.id.bt_manual_adjust:
                // Opens the camera screen with the "horizontal_adjust" extra set to true.
                Intent intent = new Intent(this, CameraActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("horizontal_adjust", true);
                startActivity(intent);
                break;
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_finish:
                Intent intent_camera = new Intent(this, CameraActivity.class);
                // CLEAR_TOP returns to an existing camera screen in the task and finishes the
                // activities above it, including this one.
                intent_camera.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent_camera);
                break;
            case R.id.ll_gimbal_reset:
                if (DeviceManageService.isConnected()) {
                    View tipView = getLayoutInflater().inflate(R.layout.layout_reset_tip, null);
                    final AlertDialog dlg = new AlertDialog.Builder(this).create();
                    dlg.setView(tipView);
                    dlg.show();
                    Window window = dlg.getWindow();

                    window.setWindowAnimations(R.style.dialogWindowAnim);
                    TextView tvReset = tipView.findViewById(R.id.tv_reset);
                    // Reuses the generic reset-tip layout and swaps in the gimbal-specific
                    // confirmation text.
                    tvReset.setText(R.string.gimbal_reset_confirm);
                    ((TextView) tipView.findViewById(R.id.tv_confirm))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                      // Writes 1 to index 11, then rereads every parameter so the
                                      // UI and preferences match what the device holds after the
                                      // reset. The reread runs even if the write reported failure.
                                      setGimbalParam(1, 11);
                                      getParamsData();
                                      dlg.dismiss();
                                }
                            });
                    ((TextView) tipView.findViewById(R.id.tv_cancel))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dlg.dismiss();
                                }
                            });

                    int width;
                    int height;
                    android.view.WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
                    width = ScreenUtil.getScreenWidth();
                    height = ScreenUtil.getScreenHeight();
                    if (width > height)
                        p.width = height * 3 / 4;
                    else
                        p.width = width * 3 / 4;
                    window.setAttributes(p);     //设置生效
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                } else {
                    ToastUtil.show(this, R.string.device_not_connect);
                }

                break;
        }
    }

    /**
     * Writes one byte to user parameter param_idx through DeviceControl on the calling thread. It
     * returns true only when an ack arrives with status 0. It shows a toast on failure, so it must
     * be called from the UI thread.
     */
    private boolean setGimbalParam(int value, int param_idx) {
        if (DeviceManageService.isConnected()) {
            // The int is narrowed to a byte, so only its low 8 bits reach the device: -103 is sent
            // as 0x99.
            CommProtocolCmd.userParamAck ack = DeviceControl.setUserParam(1, param_idx, new byte[]{(byte) value});
            if (ack != null && ack.status == 0) {
                return true;
            }
            ToastUtil.show(this, R.string.tip_write_fail);
            return false;
        } else {
            ToastUtil.show(this, R.string.device_not_connect);
        }
        return false;
    }

    /**
     * Runs the device reads off the UI thread, since each getGimbalParam waits on DeviceControl.
     * Nothing happens when no device is connected.
     */
    private void getParamsData() {
        if (DeviceManageService.isConnected()) {
            Thread thead = new Thread(()->{
                loadGimbalParams();
            });
            thead.start();
        }
    }

    /**
     * Runs on a worker thread. It reads indices 9, 8, 10, 7, 3 and 2 in turn and posts each value
     * to its control. Unreadable indices are skipped, and their controls and preferences stay as
     * they were.
     */
    private void loadGimbalParams() {
        // The device name is stored together with the values, so initShare can tell on a later
        // visit whether the saved values belong to the connected device.
        editor.putString(equipName, Device.getDevice().getName());
        //panRverse
        CommProtocolCmd.userParamAck cmd_userpara = getGimbalParam(9);
        if (cmd_userpara != null) {
            // Masks the byte to 0..255, so 0xFF reads as 255 rather than -1.
            int rvesePan = (int)cmd_userpara.data[0] &0xFF;
            Log.i(TAG, "USER_PARAM_INDEX_JOYSTICK_INV_YAW = " + rvesePan);
            runOnUiThread(() -> {
                // read_switch keeps the listener from writing the value just read back to the
                // gimbal.
                read_switch = true;
                swPanReverse.setChecked(rvesePan == 1? true:false);
                read_switch = false;
                editor.putInt(eqPanReverse, rvesePan);
            });
        }
        //tiltRverse
        cmd_userpara = getGimbalParam(8);
        if (cmd_userpara != null) {
            int rvesePan = (int)cmd_userpara.data[0] &0xFF;
            Log.i(TAG, "USER_PARAM_INDEX_JOYSTICK_INV_PITCH = " + rvesePan);
            runOnUiThread(() -> {
                read_switch = true;
                swTiltReverse.setChecked(rvesePan == 1? true:false);
                read_switch = false;
                editor.putInt(eqTiltReverse, rvesePan);
            });
        }
        //hv_mode
        cmd_userpara = getGimbalParam(10);
        if (cmd_userpara != null) {
            // Set before the check is posted, so the listener already sees it and does not write
            // the value just read back to the gimbal. The listener clears it one second after the
            // change it swallows, or it is cleared here when the group already shows the value.
            read_hv_mode = true;
            int hv_mode = (int)cmd_userpara.data[0] & 0xFF;
            Log.i(TAG, "USER_PARAM_INDEX_JOYSTICK_CONTROL_MODE = " + hv_mode);
            runOnUiThread(()->{
                if (segmentedHvMode.getCheckedRadioButtonId() == (hv_mode == 0 ? R.id.button_hv_mode_free : R.id.button_hv_mode_hv))
                    read_hv_mode = false;
                segmentedHvMode.check(hv_mode == 0 ? R.id.button_hv_mode_free : R.id.button_hv_mode_hv);
                editor.putInt(eqSegmentedHvMode, hv_mode);
            });
        }
        //RapidConfig
        cmd_userpara = getGimbalParam(7);
        if (cmd_userpara != null) {
            read_config = true;
            int speedy = (int)cmd_userpara.data[0] & 0xFF;
            Log.i(TAG, "USER_PARAM_INDEX_JOYSTICK_SPEED_YAW = " + speedy);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Bands for the unsigned value: above 160 is quick, 78 to 160 is medium, 0 to
                    // 77 is slow. For example, 153 picks medium and 255 picks quick. When the
                    // group already shows that band, check() fires no change, so the flag is
                    // cleared here.
                    if (segmentedRapidConfig.getCheckedRadioButtonId() == (speedy > 160 ? R.id.button_rapid_config_quick : speedy > 77 ? R.id.button_rapid_config_medium : R.id.button_rapid_config_slow))
                        read_config = false;
                    if (speedy > 160) {
                        segmentedRapidConfig.check(R.id.button_rapid_config_quick);
                    } else if (speedy > 77) {
                        segmentedRapidConfig.check(R.id.button_rapid_config_medium);
                    } else if (speedy <= 77) {
                        segmentedRapidConfig.check(R.id.button_rapid_config_slow);
                    }
                    // Casting back to byte stores the signed form initShare expects: 255 is stored
                    // as -1, 153 as -103, and 77 stays 77.
                    editor.putInt(eqSegmentedRapidConfig, (byte) speedy);
                }
            });
        }

        //SpeedHor
        cmd_userpara = getGimbalParam(3);
        if (cmd_userpara != null) {
            read_speed_hor = true;
            int speedYaw = (int)cmd_userpara.data[0] & 0xFF;
            Log.i(TAG, "USER_PARAM_INDEX_FOLLOW_SPEED_MAX_YAW = " + speedYaw);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (segmentedSpeedHor.getCheckedRadioButtonId() == (speedYaw > 160 ? R.id.button_speed_quick_hor : speedYaw > 77 ? R.id.button_speed_medium_hor : R.id.button_speed_slow_hor))
                        read_speed_hor = false;
                    if (speedYaw > 160) {
                        segmentedSpeedHor.check(R.id.button_speed_quick_hor);
                    } else if (speedYaw > 77) {
                        segmentedSpeedHor.check(R.id.button_speed_medium_hor);
                    } else if (speedYaw <= 77) {
                        segmentedSpeedHor.check(R.id.button_speed_slow_hor);
                    }
                    editor.putInt(eqSegmentedSpeedHor, (byte) speedYaw);
                }
            });
        }

        //SpeedVer
        cmd_userpara = getGimbalParam(2);
        if (cmd_userpara != null) {
            read_speed_ver = true;
            int speedPitch = (int)cmd_userpara.data[0] & 0xFF;
            Log.i(TAG, "USER_PARAM_INDEX_FOLLOW_SPEED_MAX_PITCH = " + speedPitch);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (segmentedSpeedVer.getCheckedRadioButtonId() == (speedPitch > 160 ? R.id.button_speed_quick_ver : speedPitch > 77 ? R.id.button_speed_medium_ver : R.id.button_speed_slow_ver))
                        read_speed_ver = false;
                    if (speedPitch > 160) {
                        segmentedSpeedVer.check(R.id.button_speed_quick_ver);
                    } else if (speedPitch > 77) {
                        segmentedSpeedVer.check(R.id.button_speed_medium_ver);
                    } else if (speedPitch <= 77) {
                        segmentedSpeedVer.check(R.id.button_speed_slow_ver);
                    }
                    editor.putInt(eqSegmentedSpeedVer, (byte) speedPitch);
                }
            });
        }

        // Committed after the values above, which are put on the UI thread.
        runOnUiThread(() -> editor.commit());
    }

    /**
     * Called from the worker thread in loadGimbalParams, so failure toasts are posted to the UI
     * thread. It returns the ack only when its status is 0, and returns null on any failure or
     * when no device is connected.
     */
    private CommProtocolCmd.userParamAck getGimbalParam(int paramidx) {
        if (DeviceManageService.isConnected()){
            CommProtocolCmd.userParamAck cmd_para = DeviceControl.getUserParam(1, paramidx);
            if (cmd_para != null && cmd_para.status == 0)
                return cmd_para;
            else{
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(SettingGimbalActivity.this, R.string.tip_read_fail);
                    }
                });
            }
        }else{
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(SettingGimbalActivity.this, R.string.device_not_connect);
                }
            });
        }
        return null;
    }


    /**
     * Shows a fixed 150dp square progress dialog that a touch outside does not close, then starts
     * calibration through setCalibrationHandler.
     */
    public void showCalibrationDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View view = getLayoutInflater().inflate(R.layout.dialog_calibration1, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        // Converts dp to pixels so the dialog has the same physical size at any screen density.
        p.width=DensityUtil.dp2px(SettingGimbalActivity.this, 150);
        p.height = DensityUtil.dp2px(SettingGimbalActivity.this, 150);
        window.setAttributes(p);     //设置生效
        window.setBackgroundDrawableResource(android.R.color.transparent);

        setCalibrationHandler(dialog, view);
    }
    long lastTime;
    /**
     * Drives one calibration run. A one-second watchdog fails the run unless progress pushes
     * (command 22) keep arriving. Each push updates the wave view and is acknowledged to its
     * sender. Success, failure or timeout removes the handler, closes the dialog after one second,
     * and writes 1 back to indices 19 and 20.
     */
    private void setCalibrationHandler(AlertDialog dialog, View view) {
        // Created on the UI thread, so the timeout task and every delayed dismiss below run on the
        // UI thread.
        final Handler timeoutHandler = new Handler();
        final WaveProgressView progressView = view.findViewById(R.id.waveProgressbar);
        progressView.setCurrent(0, getString(R.string.device_calibration_prepare));
        progressView.setText("#ffc400", 42);
        // Shows the failure text and stops listening for pushes, then closes the dialog after one
        // more second.
        Runnable timeoutTask = new Runnable() {
            @Override
            public void run() {
                progressView.setCurrent(100, getString(R.string.device_calibration_fail));
                ProtocolService.getService().removeCmdHandler(handler);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        CameraAdapter.setGimbalParam(1, 19);
                        CameraAdapter.setGimbalParam(1, 20);
                    }
                },1 * 1000);
            }
        };
        // One byte with value 1, written to index 5 to start calibration.
        byte[] bt_data = {0x01};
        // A one-element array, because the anonymous classes can only capture a final local. Once
        // set, later pushes are ignored.
        final boolean[] calibrationDone = {false};
        // Registered for command id 22; the second argument is passed through to ProtocolService
        // unchanged.
        handler = new ProtocolService.cmdHandler(22, 0) {
            @Override
            public int handler(CommProtocol.cmdFrame frame) {
                // Parsed on the protocol thread; only the UI changes are posted to the main
                // thread.
                final CommProtocolCmd.acaProgressPush progressPush = new CommProtocolCmd.acaProgressPush(frame.body);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (calibrationDone[0]) return;
                        // Each push moves the watchdog one second into the future, so calibration
                        // fails only when pushes stop for more than a second.
                        timeoutHandler.removeCallbacks(timeoutTask);
                        //任务超时，认为任务失败
                        timeoutHandler.postDelayed(timeoutTask, 1000L);
                        lastTime = System.currentTimeMillis();
                        // Status 0 and 1 carry progress, 2 means success and 3 means failure. Any
                        // other status only restarts the watchdog.
                        switch (progressPush.status){
                            case 0:
                            case 1:{
                                int progress = progressPush.progress;
                                progressView.setCurrent(progress, progress+"%");
                                // Progress above 95 is treated as finished. For example, 96 marks
                                // the run done, cancels the watchdog, and one second later shows
                                // success and closes the dialog even if no status-2 push arrives.
                                if (progress > 95) {
                                    calibrationDone[0] = true;
                                    timeoutHandler.removeCallbacks(timeoutTask);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (progressView != null)
                                                progressView.setCurrent(100, getString(R.string.device_calibration_success));
                                            if (dialog != null)
                                                dialog.dismiss();
                                            CameraAdapter.setGimbalParam(1, 19);
                                            CameraAdapter.setGimbalParam(1, 20);
                                            ToastUtil.show(getBaseContext(), getString(R.string.device_calibration_success));
                                            ProtocolService.getService().removeCmdHandler(handler);
                                            timeoutHandler.removeCallbacks(timeoutTask);
                                        }
                                    }, 1 * 1000);
                                }
                            } break;
                            // Success reported by the device: the handler is removed at once, and
                            // the dialog closes after one second.
                            case 2: {
                                progressView.setCurrent(100, getString(R.string.device_calibration_success));
                                ToastUtil.show(getBaseContext(), getString(R.string.device_calibration_success));
                                ProtocolService.getService().removeCmdHandler(handler);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.dismiss();
                                        CameraAdapter.setGimbalParam(1, 19);
                                        CameraAdapter.setGimbalParam(1, 20);
                                    }
                                }, 1 * 1000);
                                timeoutHandler.removeCallbacks(timeoutTask);
                            } break;
                            // Failure reported by the device; it is cleaned up the same way as
                            // success but shows the failure text.
                            case 3: {
                                progressView.setCurrent(100, getString(R.string.device_calibration_fail));
                                ProtocolService.getService().removeCmdHandler(handler);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.dismiss();
                                        CameraAdapter.setGimbalParam(1, 19);
                                        CameraAdapter.setGimbalParam(1, 20);
                                    }
                                }, 1 * 1000);
                                timeoutHandler.removeCallbacks(timeoutTask);//任务失败
                            } break;
                        }
                    }
                });
                // Every push, including ones ignored after completion, is acknowledged with an
                // empty-body frame of type 1 for command 22.
                CommProtocol.cmdFrame packet = new CommProtocol.cmdFrame();
                packet.body = null;
                packet.cmd_type = 1;
                packet.cmd_id = (byte) 22;
                // Sender and receiver ids are swapped, so the reply goes back to the unit that
                // sent the push.
                packet.id_receiver = frame.id_sender;
                packet.id_sender = frame.id_receiver;
                ProtocolService.getService().sendCmd(packet);
                return 0;
            }
        };
        // The watchdog starts before the start write. If the write fails, the handler is never
        // registered, and the watchdog still closes the dialog after about two seconds.
        timeoutHandler.postDelayed(timeoutTask, 1 * 1000);
        // The start write runs synchronously on the UI thread.
        CommProtocolCmd.userParamAck ack = DeviceControl.setUserParam(1, 5, bt_data);
        if (ack != null && ack.status == 0) {
            // Pushes are listened for only after the device has accepted the start command.
            ProtocolService.getService().addCmdHandler(handler);
        }else if (ack != null){
            ToastUtil.show(this, "ack error"+ack.status);
        }
    }
}
