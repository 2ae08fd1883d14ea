/*
 * Serves as a settings panel that connects to a Bluetooth LE device, shows the link state on a
 * button, streams joystick positions to the device and sends calibration commands. Pressing the
 * connect button checks location, then Bluetooth, then opens the device list, and onActivityResult
 * either starts remote control or asks DeviceManageService to connect. While the view exists the
 * fragment installs its own link-event handler and keeps the previous one in replaced;
 * onDestroyView registers it again. Joystick moves are stored under a lock on the UI thread, and a
 * background thread reads them every 100 ms and sends frames through ProtocolService.
 */
package com.alnovel.android.smoothcam.fragment.setting;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.DeviceListActivity;
import com.alnovel.android.smoothcam.activity.RemoteControlActivity;
import com.alnovel.android.smoothcam.bean.Device;
import com.alnovel.android.smoothcam.protocol.CommProtocol;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.alnovel.android.smoothcam.services.ProtocolService;
import com.alnovel.android.smoothcam.view.ViewJoystick;

import utils.sys.AppUtil;
import utils.sys.ToastUtil;

public class SettingFragment extends Fragment {

    private static final int REQUEST_SELECT_DEVICE = 1; //蓝牙设备连接的请求码
    private static final int REQUEST_ENABLE_BT = 2;     //打开蓝牙的请求码
    private static final int REQUEST_ENABLE_GPS = 3;     //请求打开GPS
    /**
     * Has the same value as REQUEST_SELECT_DEVICE, but the two never meet: this one comes back
     * through onRequestPermissionsResult and the other through onActivityResult.
     */
    private static final int REQUEST_ACCESS_COARSE_LOCATION = 1;     //请求模糊定位

    private Button m_button_connect_ble = null;    //连接BLE设备的按钮
    // the link events' handler the panel takes over while it shows (the device tab's), handed back when it closes
    private DeviceManageService.eventHandler replaced;
    /**
     * Made anew in each onViewCreated; onDestroyView clears its running flag so that view's sender
     * thread ends.
     */
    private myJoystickEvent joystick_event;

    /**
     * Creating this event starts its own sender thread, which loops until running is cleared in
     * onDestroyView. A new thread is started each time the view is created.
     */
    class myJoystickEvent extends ViewJoystick.JoystickEvent {

        /**
         * Volatile so the sender thread sees the UI thread clear it without taking the lock.
         */
        volatile boolean running = false;
        pushThread pusher = null;

        myJoystickEvent(){
            pusher = new pushThread();
            // Set before start() so the loop's first check of running does not end the thread at
            // once.
            running = true;
            pusher.start();
        }

        @Override
        protected void finalize() throws Throwable {
            // Clears the flag if the object is finalized, besides the normal stop in
            // onDestroyView.
            running = false;
            super.finalize();
        }

        private int joystick_val_x = 0;
        private int joystick_val_y = 0;
        /**
         * Set on every joystick change and cleared by the sender, so a move back to exactly (0,0)
         * is still sent once.
         */
        private boolean joystick_val_update = false;

        @Override
        public synchronized void onJoystickChanged(float power, float direction)
        {
            // Turns polar input into x/y with direction in radians, truncating toward zero: power
            // 50 at direction π/4 gives 35.35, stored as x = 35 and y = 35; at π/2 it gives x = 0,
            // y = 50.
            joystick_val_x = (int) (power * Math.cos(direction));
            joystick_val_y = (int) (power * Math.sin(direction));
            joystick_val_update = true;
        }

        private class pushThread extends Thread{
            @Override
            public void run() {
                while (running){
                    // When not connected nothing is read or sent, but the loop still sleeps and
                    // keeps checking running.
                    if(DeviceManageService.isConnected()){
                    int x, y;
                    boolean update;
                    // Copies the pair and clears the flag under the same lock as
                    // onJoystickChanged, so x and y always come from one change and a change made
                    // after the copy stays flagged for the next pass.
                    synchronized (myJoystickEvent.this) {
                        x = joystick_val_x;
                        y = joystick_val_y;
                        update = joystick_val_update;
                        joystick_val_update = false;
                    }
                    // Sends when the stick moved, and also every pass while it is held off centre;
                    // after release one (0,0) frame goes out and then sending stops.
                    if(update || y != 0 || x != 0){
                        CommProtocolCmd.customControl control =
                                new CommProtocolCmd.customControl(0,-y,x,1);
                        CommProtocol.cmdFrame frame = new CommProtocol.cmdFrame();
                        frame.body = control.getBytes();
                        frame.cmd_type = 0;
                        // Header fields match the calibration frames below (type 0, receiver 1,
                        // sender 0); only cmd_id differs, 12 here against 15 there.
                        frame.cmd_id = 12;
                        frame.id_receiver = 1;
                        frame.id_sender = 0;
                        ProtocolService.getService().sendCmd(frame);

                        Log.d("Joystick_event", "x = " + x + "  y = " + y);
                    }}try {
                        // Runs on every pass, connected or not, which caps sending at about ten
                        // frames a second and keeps the disconnected loop from spinning; an
                        // interrupt is only logged, so running alone ends the thread.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        Log.d("Joystick_event", "x = " + joystick_val_x + "  y = " + joystick_val_y);
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    /**
     * Shown when network location is off; confirm opens the system location settings and the
     * answer returns as REQUEST_ENABLE_GPS.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.tips);
        builder.setMessage(R.string.location_tip);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setPositiveButton(R.string.confirm,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent,REQUEST_ENABLE_GPS);
            }
        }).setNegativeButton( R.string.cancel,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /***
     * Activity返回结果判断
     *
     * @param requestCode 发出请求时发送的请求码
     * @param resultCode 返回结果码
     * @param data 返回的Intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
        case REQUEST_SELECT_DEVICE://处理设备列表Activity返回的连接的设备信息
            // The device list returns one of two extras: "address" for a remote phone, or
            // BluetoothDevice.EXTRA_DEVICE holding a MAC string for a BLE device.
            if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("address"))
            {
                // a remote phone (the list returns it under "address"): its camera is steered from RemoteControlActivity
                startActivity(new Intent(getActivity(), RemoteControlActivity.class).putExtra("address", data.getStringExtra("address")));
            }
            else if (resultCode == Activity.RESULT_OK && data != null)
            {
                String deviceAddress = data.getStringExtra(BluetoothDevice.EXTRA_DEVICE);
                // The BluetoothDevice is looked up only to be logged; the connect call below takes
                // the address string.
                BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddress);
                Log.d("DeviceManageService", "... onActivityResultdevice.address=" + device + ",name=" + device.getName() + ",mserviceValue" + device);
                // A true result only shows the toast; the button text changes later, when the
                // handler gets "Ble device connected.".
                if (DeviceManageService.getService().connectBLEDevice(deviceAddress))    //使用此Activity返回的MAC地址连接设备
                {
                    Toast.makeText(getActivity(), "连接中...", Toast.LENGTH_SHORT).show();
                }
                else    //连接失败
                {
                    Log.d("DeviceManageService", "m_uart_service.connect(deviceAddress) == false");
                }
            }
            break;
        case REQUEST_ENABLE_BT:    //处理请求开启蓝牙的请求
            // Only a toast or log follows; the user presses connect again to go on to the device
            // list.
            if (resultCode == Activity.RESULT_OK)    //打开成功
            {
                Toast.makeText(getActivity(), "蓝牙已打开", Toast.LENGTH_SHORT).show();
            }
            else
            {
                Log.d("DeviceManageService", "BT not enabled");
                Toast.makeText(getActivity(), "请打开蓝牙", Toast.LENGTH_SHORT).show();
            }
            break;
            case REQUEST_ENABLE_GPS:
                // Any other result only logs.
                if(resultCode == Activity.RESULT_OK){
                    Toast.makeText(getActivity(), "GPS已打开", Toast.LENGTH_SHORT).show();
                }else
                    Log.d("DeviceManageService", "BT not enabled");

            break;
        default:
            Log.e("DeviceManageService", "wrong request code");
            break;
        }
    }

    /**
     * Fragment创建界面
     * @param inflater 布局加载器
     * @param container 父容器
     * @param savedInstanceState 保存的状态
     * @return 创建的界面
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Widgets are found and wired in onViewCreated, not here.
        return inflater.inflate(R.layout.fragment_setting, null);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Gives link events back to the handler saved in onViewCreated, so they stop reaching this
        // fragment's button once its view is gone.
        DeviceManageService.registerEventHandler(replaced);
        if (joystick_event != null) {
            // The sender thread exits after its current sleep, so up to about 100 ms later.
            joystick_event.running = false;
        }
    }

    /**
     * Fragment销毁
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Log.d("main_activety", "protected void onDestroy()");
    }

    /**
     * 权限申请结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ACCESS_COARSE_LOCATION: {
                // Acts only on a denial; a grant, or an empty result from a cancelled request,
                // does nothing.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                    builder.setTitle("Functionality limited");
                    builder.setMessage("Since location access has not been granted, this app will not be able to discover beacons when in the background.");
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }

                    });
                    builder.show();
                }
            }
        }
    }

    /**
     * Fragment Stop
     */
    @Override
    public void onStop()
    {
        super.onStop();
        Log.d("main_activety", "protected void onStop()");

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        m_button_connect_ble = (Button) view.findViewById(R.id.button_connect_ble);
        m_button_connect_ble.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();

                // The checks go in order: network location, then Bluetooth on, then connect or
                // disconnect; each failing step starts its own prompt and stops there.
                boolean b=AppUtil.isNetworkLocEnable(getActivity());
                if(!b){
                    showDialog();
                }else{
                    if (!mBtAdapter.isEnabled())    //蓝牙未开启则跳转到请求打开BT设备的Activity
                    {
                        Log.i("蓝牙调试", "onClick - BT not enabled yet");
                        Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
                    }
                    else
                    {
                        // The button text works as the link state: text equal to connect_device
                        // means not connected, so pressing opens the list; any other text means
                        // connected, so pressing disconnects.
                        if (m_button_connect_ble.getText().equals(getString(R.string.connect_device)))    //设备未连接
                        {
                            Intent newIntent = new Intent(getActivity(), DeviceListActivity.class);    //跳转到设备列表Activity
                            // Extra "request" is sent as 0.
                            newIntent.putExtra("request",0);
                            startActivityForResult(newIntent, REQUEST_SELECT_DEVICE);
                        }else{
                            // The button is reset later by the "Ble device disconnected." event,
                            // not here.
                            DeviceManageService.getService().disconnectBleDevice();
                        }
                    }
                }

            }
        });

        //根据服务状态设置按钮状态
        if(DeviceManageService.isConnected()) {
            m_button_connect_ble.setEnabled(true);
            m_button_connect_ble.setText(
                            String.format("%s%s",getString(R.string.connect_to), Device.getDevice().getName())
            );
        }else{
            m_button_connect_ble.setEnabled(true);
            m_button_connect_ble.setText(R.string.connect_device);
        }

        // Kept before registering so onDestroyView can put it back.
        replaced = DeviceManageService.getEventHandler();
        DeviceManageService.registerEventHandler(new DeviceManageService.eventHandler() {
            @Override
            public void eventReport(String event) {
                // The base handler runs first; then only the three exact strings below change the
                // button, and any other event is ignored.
                super.eventReport(event);
                switch (event){
                    case "Ble device connected.":{
                        // Views may only be changed on the UI thread, so each update is posted
                        // with runOnUiThread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                m_button_connect_ble.setEnabled(true);
                                m_button_connect_ble.setText(
                                        String.format("%s%s",getString(R.string.connect_to), Device.getDevice().getName())
                                );
                            }
                        });
                        break;
                    }
                    case "Ble device disconnected.":
                    {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Disconnect returns the button to its connect text, which the
                                // click handler reads as not connected.
                                m_button_connect_ble.setEnabled(true);
                                m_button_connect_ble.setText(R.string.connect_device);
                            }
                        });
                        break;
                    }
                    case "Ble device lost.":
                    {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                m_button_connect_ble.setEnabled(true);
                                m_button_connect_ble.setText(R.string.connect_device);
                                // Differs from a normal disconnect only by this warning toast.
                                ToastUtil.show(getActivity(),R.string.abnormal_disconnect_tip);
                            }
                        });
                        break;
                    }

                }
            }
        });

        //摇杆设置
        ViewJoystick js_right = (ViewJoystick) view.findViewById(R.id.view_joystick);
        // Each view creation starts a new sender thread; the one from an earlier view stopped in
        // onDestroyView.
        joystick_event = new myJoystickEvent();
        js_right.setJoystickEvent(joystick_event);

        //关节角度保存按钮
        Button button_save_joint_angle = (Button) view.findViewById(R.id.button_save_joint_angle);
        button_save_joint_angle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(DeviceManageService.isConnected()) {
                    // The three buttons and the slider all send cmd_id 15 with factoryControl;
                    // each sets a different one of the first four arguments to 1, and only the
                    // slider passes a data byte.
                    CommProtocolCmd.factoryControl control = new CommProtocolCmd.factoryControl(1,0,0,0,null
                    );

                    CommProtocol.cmdFrame frame = new CommProtocol.cmdFrame();
                    frame.body = control.getBytes();
                    frame.cmd_type = 0;
                    frame.cmd_id = 15;
                    frame.id_receiver = 1;
                    frame.id_sender = 0;
                    ProtocolService.getService().sendCmd(frame);
                }
            }
        });

        //陀螺仪零飘修正按钮
        Button button_save_gyro_bias = (Button) view.findViewById(R.id.button_save_gyro_bias);
        button_save_gyro_bias.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // As with the other calibration buttons, a press while disconnected does nothing.
                if(DeviceManageService.isConnected()) {
                    CommProtocolCmd.factoryControl control = new CommProtocolCmd.factoryControl(
                            0,1,0,0,null);

                    CommProtocol.cmdFrame frame = new CommProtocol.cmdFrame();
                    frame.body = control.getBytes();
                    frame.cmd_type = 0;
                    frame.cmd_id = 15;
                    frame.id_receiver = 1;
                    frame.id_sender = 0;
                    ProtocolService.getService().sendCmd(frame);
                }
            }
        });

        //加计零飘修正按钮
        Button button_save_acc_bias = (Button) view.findViewById(R.id.button_save_acc_bias);
        button_save_acc_bias.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(DeviceManageService.isConnected()) {
                    CommProtocolCmd.factoryControl control = new CommProtocolCmd.factoryControl(
                        0,0,1,0,null);

                    CommProtocol.cmdFrame frame = new CommProtocol.cmdFrame();
                    frame.body = control.getBytes();
                    frame.cmd_type = 0;
                    frame.cmd_id = 15;
                    frame.id_receiver = 1;
                    frame.id_sender = 0;
                    ProtocolService.getService().sendCmd(frame);
                }
            }
        });

        SeekBar seekBar_acc_roll_change = (SeekBar) view.findViewById(R.id.seekBar_acc_roll_change);

        //加计横滚修正滑条
        seekBar_acc_roll_change.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private int seekbar_data = 0;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Centres the slider on zero: progress 0 gives -50, 50 gives 0, 80 gives 30. Any
                // progress from 0 to 177 fits a signed byte unchanged.
                seekbar_data = progress-50;
                // Sent on every progress change, whether from the user or from code, since
                // fromUser is not checked.
                if(DeviceManageService.isConnected()) {
                    byte[] data = {(byte)seekbar_data};
                    CommProtocolCmd.factoryControl control = new CommProtocolCmd.factoryControl(0,0,0,1,data);

                    CommProtocol.cmdFrame frame = new CommProtocol.cmdFrame();
                    frame.body = control.getBytes();
                    frame.cmd_type = 0;
                    frame.cmd_id = 15;
                    frame.id_receiver = 1;
                    frame.id_sender = 0;
                    ProtocolService.getService().sendCmd(frame);
                    Log.d("seekbar_data", "send acc change data " + seekbar_data);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Logs the last value sent, which is still from the previous drag until progress
                // changes.
                Log.d("seekbar_data", "seekbar_data start at " + seekbar_data);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.d("seekbar_data", "seekbar_data end at " + seekbar_data);
            }
        });

        //如果是6.0以上手机系统, 需要申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Explains first and asks for the permission only when the dialog is dismissed, by OK
            // or back; the answer arrives in onRequestPermissionsResult under
            // REQUEST_ACCESS_COARSE_LOCATION.
            if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                builder.setTitle("This app needs location access");
                builder.setMessage("Please grant location access so this app can detect beacons.");
                builder.setPositiveButton(android.R.string.ok, null);
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @TargetApi(23)
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_ACCESS_COARSE_LOCATION);
                    }
                });
                builder.show();
            }
        }
    }
}
