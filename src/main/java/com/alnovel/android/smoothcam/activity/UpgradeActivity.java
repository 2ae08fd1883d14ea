/*
 * Shows the connected devices' firmware versions and drives firmware download and upgrade, either
 * for one device or for the whole set in sequence, plus a 200-round connection stability test.
 * Version data comes from the VersionManager singleton: onCreate, pull-to-refresh and network
 * changes call its update, and updateView can poll it once per second until comparison results are
 * ready. Downloads, the upgrade chain and the test run on worker threads that report back through
 * the main-thread handler. DeviceStatusEventHandler turns DeviceUpgradeService step reports into
 * label text, progress and semaphore releases. UpgradeAllThread waits on semaphore_upgrade_all
 * after starting each device, so every device must reach the exit or error step before the next
 * one starts, and flags such as updateall, upgradeBLE and upgradeError carry state between these
 * threads and callbacks.
 */
package com.alnovel.android.smoothcam.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.adapter.DeviceInfoAdapter;
import com.alnovel.android.smoothcam.config.CameraConstants;
import com.alnovel.android.smoothcam.config.VersionManager;
import com.alnovel.android.smoothcam.connection.HeartBeatConnection;
import com.alnovel.android.smoothcam.protocol.Bangjudge;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.alnovel.android.smoothcam.services.DeviceUpgradeService;
import com.alnovel.android.smoothcam.services.FTPService;
import com.alnovel.android.smoothcam.view.LoadingDialog;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.Semaphore;

import utils.network.NetWorkUtil;
import utils.sys.ScreenUtil;
import utils.sys.ToastUtil;

/**
 * Serves as the click listener for the footer's upgrade-all button, the stability-check button,
 * the finish label and the back area, all routed through onClick by view id.
 */
@SuppressLint("WrongConstant")
public class UpgradeActivity extends BasicActivity implements View.OnClickListener {
    /**
     * Progress dialog currently shown. Each showDialog call replaces it, so dismissDialog closes
     * only the most recent one, and showDialog must have run first because the field starts null.
     */
    private ProgressDialog progress;
    private SwipeRefreshLayout refreshLayout;
    private ListView deviceListView;
    private View footerView;
    private DeviceInfoAdapter deviceDetailsAdapter;
    /**
     * Loading dialog shown while versions are fetched. onCreate builds it before the first version
     * request because updateView dismisses it unconditionally in its final branch.
     */
    private LoadingDialog tips;
    private Timer timer;
    /**
     * When true, the next updateView call ends the refresh at once, with no one-second polling and
     * no success toast; updateView clears it afterwards. updateVersion sets it on every manual
     * refresh.
     */
    private boolean stopGet;
    /**
     * Created in initView and passed to every downloadFirmware call, so progress from the download
     * worker reaches the progress dialog through downloadAll.
     */
    private FTPService.DownLoadProgressListener download_listener = null;
    /**
     * Percentage already credited to finished downloads. DownloadFirmwareThread adds
     * 100/DEVICES_SIZE after each device but the last, and the handler resets it to 0 once
     * downloading ends or fails.
     */
    private int downloadProgress;
    /**
     * Starts with no permits. UpgradeAllThread blocks on it after starting each device, and the
     * event handler releases one when a device exits upgrade mode or reports an error.
     */
    private Semaphore semaphore_upgrade_all = new Semaphore(0);
    /**
     * Set by tryUpgrade before a download, so the download-finished message resumes the whole
     * upgrade chain instead of the single device held in updateid.
     */
    private boolean updateall;
    /**
     * Combined percentage of devices finished in an upgrade-all run. updateAll adds each device's
     * share when that device reaches 1000, and the idle step treats exactly 100 as the end of the
     * batch.
     */
    private int upgradeProgress;
    /**
     * Set by the error step before it releases the semaphore. UpgradeAllThread reads and clears it
     * after each acquire to stop the chain, and the BLE ending reads it to skip the success toast.
     */
    private boolean upgradeError;
    private boolean upgradeBLE; //升级最后一个设备后的BLE设备标志

    /**
     * Device id and status label from the last doUpgrade call, kept so that when a download
     * started there finishes, the handler can call doUpgrade again with the same arguments.
     */
    private int updateid;
    private TextView tipText;
    /**
     * These two values serve both as handler message codes (download failed, download finished)
     * and as the DeviceStatusEventHandler mode (single device, whole chain).
     */
    private static final int UPDATE_ONE=1;
    private static final int UPDATE_ALL=2;
    private boolean inActivity = true;//该界面是否正在展示

    private Button bt_check, bt_updateAll;
    private TextView tvFinish;//完成 返回录制页面
    private RelativeLayout rlBack;

    @SuppressLint("HandlerLeak")
   private Handler handler=new Handler(){
       @Override
       public void handleMessage(Message msg) {
           super.handleMessage(msg);

           switch (msg.what){
               // Download failed: resets the download base, re-enables the button and drops any
               // pending whole-chain upgrade.
               case UPDATE_ONE:
                   downloadProgress =0;
                   bt_updateAll.setClickable(true);
                   Toast.makeText(UpgradeActivity.this, R.string.download_failed, Toast.LENGTH_SHORT).show();
                   dismissDialog();
                   updateall=false;

                   break;
               // Download finished: continues either with the whole chain through tryUpgrade or
               // with the single device remembered in updateid and tipText.
               case UPDATE_ALL:
                   dismissDialog();
                   downloadProgress =0;
                   bt_updateAll.setClickable(true);
                   Toast.makeText(UpgradeActivity.this, R.string.download_finished, Toast.LENGTH_SHORT).show();
                   if(updateall){
                       tryUpgrade();
                       updateall=false;
                   }else {
                       doUpgrade(updateid,tipText);
                   }
                   break;
               case 3:
                   // arg1 counts test rounds from 2 up to 200, so halving it gives 1 to 100 on the
                   // dialog.
                   setCurrentProgress(msg.arg1/2);
                   break;
               case 4:
                   dismissDialog();
                   String content=null;
                   // arg1 is the failure count. Below 20 failures the rate is (200 - failures)/2
                   // percent; for example, 6 failures gives 194/2 = 97. testConnectionQuality
                   // stops at 20 failures, and 200 - 20 = 180 fails this check, so that case shows
                   // the failure text.
                   if (200-msg.arg1>180){
                        content="200次测试，失败次数为："+msg.arg1+"  成功率："+(200-msg.arg1)/2+"%";
                   }else {
                       content="失败次数超过20次，测试未通过";
                   }

                   new AlertDialog.Builder(UpgradeActivity.this)
                           .setTitle(R.string.test_result)
                           .setMessage(content)
                           .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                               @Override
                               public void onClick(DialogInterface dialogInterface, int i) {
                                   dialogInterface.dismiss();
                               }
                           })
                           .create()
                           .show();
                   // Re-enables the check button that onClick disabled when the test started.
                   bt_check.setClickable(true);

                   break;
           }
       }
   };

    /**
     * Both schedulers run updateView on the UI thread, whatever thread the VersionManager callback
     * arrives on. They differ only in which caller passes them: the manual refresh or onCreate.
     */
    private void scheduleUpdateViewAfterRefresh(){
        runOnUiThread(() -> updateView());
    }

    private void scheduleUpdateView(){
        runOnUiThread(() -> updateView());
    }

    private void dismissDialog(){
        progress.dismiss();
    }

    private void downloadAll(long current, int i){
        // Adds the running file's share to the base of finished files. The cast applies to current
        // before the division; for example, with two pending updates and current 500, the file
        // adds 500/20 = 25 on top of downloadProgress.
        setCurrentProgress((int)current/(i*10)+downloadProgress);
    }


    /**
     * Builds the device list with a footer that holds the upgrade-all button, binds it to
     * VersionManager's device list, and wires clicks and pull-to-refresh. The footer is added
     * before setAdapter, which older platform versions require.
     */
    private void initView(){
        refreshLayout = findViewById(R.id.sr_refresh);
        deviceListView = findViewById(R.id.list_device);
        footerView = getLayoutInflater().inflate(R.layout.device_list_footer,null);
        deviceListView.addFooterView(footerView);

        deviceDetailsAdapter = new DeviceInfoAdapter(this, VersionManager.getInstance().getDevices());
        deviceListView.setAdapter(deviceDetailsAdapter);
        download_listener = new FTPService.DownLoadProgressListener() {
            @Override
            public void onDownLoadProgress(String fileName, long current, File file) {
                Log.e("activity_upgrade",fileName+"  process:"+current);
                // Spreads each file's progress over the number of pending updates, which is read
                // fresh on every callback.
                downloadAll(current,VersionManager.getInstance().updates.size());
            }
        };

        bt_updateAll = footerView.findViewById(R.id.button_upgrade_all);
        bt_updateAll.setOnClickListener(this);

        bt_check = findViewById(R.id.button_stable_check);
        bt_check.setVisibility(View.VISIBLE);
        bt_check.setOnClickListener(this);

        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        refreshLayout.setColorSchemeResources(R.color.accent,R.color.vpi__background_holo_dark,R.color.app_blue);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateVersion();
            }
        });
        tvFinish = findViewById(R.id.tv_finish);
        tvFinish.setOnClickListener(this);
        rlBack = findViewById(R.id.rl_back);
        rlBack.setOnClickListener(this);

    }

    private void setCurrentProgress(int current){
        progress.setProgress(current);
    }

    /**
     * Shows a new non-cancelable horizontal dialog scaled 0 to 100, so the user cannot dismiss it
     * while a transfer or test runs. The previous dialog object is dropped from the field.
     */
    private void showDialog(String message){
        progress = new ProgressDialog(this);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setMax(100);
        progress.setMessage(message);
        progress.setCancelable(false);
        progress.show();
    }

    /**
     * Confirm closes the dialog and retries the version fetch; cancel closes the dialog and
     * finishes the activity. A toast repeats the timeout message.
     */
    private void showTimeOutDialog(){
        /**
         * 显示获取版本超时对话框
         */
        View view = getLayoutInflater().inflate(R.layout.layout_version_tip, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setView(view);
        dialog.show();
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams params = window.getAttributes();
        int width = ScreenUtil.getScreenWidth();
        int height = ScreenUtil.getScreenHeight();
        // Uses the shorter screen side so the dialog fits in either orientation; a 2340 x 1080
        // screen gives 1080 * 3/4 = 810 pixels.
        if (width>height)width=height;
        params.width = width*3/4;
        window.setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        TextView tvContent = view.findViewById(R.id.tv_reset);
        tvContent.setText(R.string.get_version_timeout);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                updateVersion();
            }
        });
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
        ToastUtil.show(this,R.string.get_version_timeout);
    }

    @SuppressLint("WrongConstant")
    private void showTips(){
        // Reports a missing device connection and re-enables the upgrade-all button, which callers
        // disabled beforehand.
        Toast.makeText(this, R.string.device_not_connect, Toast.LENGTH_SHORT).show();
        bt_updateAll.setClickable(true);
    }

    /**
     * Upgrades every device listed in updateDevices after two guards: nothing to upgrade, or
     * VersionManager's canUpdate flag cleared. If firmware must be fetched first, the download
     * runs and its finished message calls back here. Otherwise UpgradeAllThread starts at once.
     * Each branch either re-enables the button or leaves it disabled for the worker path to
     * restore.
     */
    private void tryUpgrade(){
        if(VersionManager.getInstance().updateDevices.size() == 0){
            Toast.makeText(this,R.string.upgrade_no_tip,Toast.LENGTH_SHORT).show();
            bt_updateAll.setClickable(true);
        }
        else if(!VersionManager.getInstance().canUpdate){
            Toast.makeText(this,R.string.version_limit_tip,Toast.LENGTH_SHORT).show();
            bt_updateAll.setClickable(true);
        }
        else if (VersionManager.getInstance().needDownload(this)){
            // the finished download goes on with the whole chain
            updateall=true;
            DownloadFirmwareThread thread = new DownloadFirmwareThread();
            showDialog(getString(R.string.download_hold_on));
            thread.start();
            bt_updateAll.setClickable(false);
        }
        else {
            UpgradeAllThread thread = new UpgradeAllThread(VersionManager.getInstance().updateDevices);
            thread.start();
            showDialog(getString(R.string.upgrade_hold_on));
            bt_updateAll.setClickable(false);
        }

    }

    /**
     * Shows whole-chain progress as the finished devices' total plus the current device's share.
     * prog runs up to 1000 per device and the share is prog/(size*10). With three devices each
     * adds 1000/30 = 33, so the total after two is 66; raising it to 67 lets the third reach
     * exactly 100, which the idle step needs to close the dialog. Two devices give 50 each, and
     * four give 25 each.
     */
    private void updateAll(int prog,int size){

        int tem = prog/(size*10);
        setCurrentProgress(upgradeProgress + tem);
        if(prog==1000){
            upgradeProgress += tem;
            if (upgradeProgress==66){
                if(VersionManager.getInstance().updateDevices.size() == 3){
                    upgradeProgress = 67;
                }
            }
        }

    }

    /**
     * Manual refresh: shows the loading dialog and sets stopGet, so the updateView run from the
     * callback closes the refresh right away instead of polling.
     */
    private void updateVersion(){
        if(tips==null){
            tips = new LoadingDialog().builder(UpgradeActivity.this);
        }
        tips.show();
        stopGet = true;
        VersionManager.getInstance().update(UpgradeActivity.this, ()->scheduleUpdateViewAfterRefresh());
    }

    /**
     * Does nothing once the activity is paused. While comparison results are not ready, the
     * network is up and stopGet is clear, it re-checks every second. Otherwise it closes the
     * loading dialog and the refresh spinner, shows the success toast only for fetches that were
     * not manual, and clears stopGet.
     */
    private void updateView(){
        if(!inActivity){
            return;
        }
        deviceDetailsAdapter.setList(VersionManager.getInstance().getDevices());
        boolean compare = VersionManager.getInstance().getCompare();

        if(!compare && NetWorkUtil.isNetworkAvailable(UpgradeActivity.this) && !stopGet){
            // A new Handler on the UI thread for each retry. The loop ends when compare turns
            // true, the network drops, stopGet is set or the activity pauses.
            Handler handler=new Handler();
            handler.postDelayed(
                    () -> updateView(),
                    1000);
        }else {
            tips.dismiss();
            refreshLayout.setRefreshing(false);
            if(NetWorkUtil.isNetworkAvailable(UpgradeActivity.this) && !stopGet) {
                ToastUtil.show(UpgradeActivity.this, R.string.version_get_success);
                deviceDetailsAdapter.setList(VersionManager.getInstance().getDevices());
            }
            stopGet =false;
        }
    }

    /**
     * Downloads firmware for every device index in turn on a worker thread. The first failure
     * posts the failure message and stops the loop; full success posts the finished message after
     * 600 ms.
     */
    private class DownloadFirmwareThread extends Thread {
        public DownloadFirmwareThread(){

        }

        @Override
        public void run() {
            for(int i=0; i<CameraConstants.DEVICES_SIZE; i++) {
                // Maps the loop index to the device id that downloadFirmware expects.
                int key = CameraConstants.getIdByIndex(i);

                boolean ret = VersionManager.getInstance().downloadFirmware(key, UpgradeActivity.this, download_listener);
                if (!ret){
                    Message message = Message.obtain();
                    message.what = UPDATE_ONE;
                    handler.sendMessage(message);
                    return;
                }
                Log.d("activity_upgrade","firmware download success.");
                // The last device adds nothing here. For example, with DEVICES_SIZE 2 the base is
                // 0 for the first file and 50 for the second.
                if(i<CameraConstants.DEVICES_SIZE-1){
                    downloadProgress +=100/CameraConstants.DEVICES_SIZE;
                }


            }
            Message message = Message.obtain();
            message.what = UPDATE_ALL;
            handler.sendMessageDelayed(message,600);
        }
    }

    /**
     * Upgrades one device. It downloads first if VersionManager reports missing firmware;
     * otherwise, when the device is connected and the file exists, it starts DeviceUpgradeService
     * in single-device mode. Id 6 sets upgradeBLE, so the idle step drops the BLE link and leads
     * the user through the permission check.
     */
    public void doUpgrade(int deviceId, TextView statusTextView){

        if(deviceId==6){
            upgradeBLE = true;
        }
        updateid=deviceId;
        tipText=statusTextView;
        if(NetWorkUtil.isNetworkAvailable(UpgradeActivity.this)){
            if(VersionManager.getInstance().needDownload(this)){
                DownloadFirmwareThread thread = new DownloadFirmwareThread();
                showDialog(getString(R.string.download_hold_on));
                thread.start();
            }
            else if (DeviceManageService.isConnected()){
                // The id is written as two lowercase hex digits under the app's firmware
                // directory; for example, 1 gives firmware_01.enc and 10 gives firmware_0a.enc.
                String firmwareVersion = String.format("_%02x", deviceId);
                String fileName = "firmware" + firmwareVersion + ".enc";

                File file = new File(CameraConstants.getFilePath(getApplication())+"/"+fileName);

                if (file.exists()){
                    Log.d("activity_upgrade","textView_upgrade onClick");
                    DeviceUpgradeService upgradeService = new DeviceUpgradeService();
                    upgradeService.setEventHandler(
                            new DeviceStatusEventHandler(statusTextView,UPDATE_ONE));
                    showDialog(getString(R.string.upgrade_hold_on));
                    upgradeService.startUpgrade(
                            deviceId, CameraConstants.getFilePath(getApplication())+"/"+fileName);
                } else {
                    Toast.makeText(UpgradeActivity.this,
                            R.string.file_not_exist,
                            Toast.LENGTH_SHORT).show();
                    // Lets the user tap the row's label again, since no upgrade started.
                    statusTextView.setClickable(true);
                }

            } else {
                showTips();
            }
        }else {
            // Without a network nothing starts; only the upgrade-all button is re-enabled.
            bt_updateAll.setClickable(true);
        }

    }

    /**
     * Dispatches by view id to the stability test, the upgrade-all chain, going back, or returning
     * to the recording screen.
     */
    @Override

    public void onClick(View view) {
        switch (view.getId()){
            case R.id.button_stable_check:
                if(DeviceManageService.isConnected()){
                    // Disables the check button until the result message re-enables it. The test
                    // runs on a worker thread and reports through handler codes 3 and 4.
                    bt_check.setClickable(false);
                    showDialog(getString(R.string.start_check));
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            int s=testConnectionQuality();
                            Message message=Message.obtain();
                            message.what=4;
                            message.arg1=s;
                            handler.sendMessage(message);
                        }
                    }).start();
                }else {
                    showTips();
                }
                break;
            case R.id.button_upgrade_all:
                // Every early exit below re-enables the button, showTips included.
                bt_updateAll.setClickable(false);
                if(!DeviceManageService.isConnected()){
                    showTips();
                    break;
                }
                if(!NetWorkUtil.isNetworkAvailable(UpgradeActivity.this)){
                    bt_updateAll.setClickable(true);
                    break;
                }
                // Until getUpdates is set, the devices' update state has not been read, and the
                // user is asked to wait.
                if(!VersionManager.getInstance().getUpdates){
                    Toast.makeText(this,R.string.read_state_wait,Toast.LENGTH_SHORT).show();
                    bt_updateAll.setClickable(true);
                    break;
                }
                tryUpgrade();
                break;
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_finish://回到录制页面
                Intent intent = new Intent(UpgradeActivity.this, CameraActivity.class);
                // CLEAR_TOP reuses an existing CameraActivity in the task and finishes the
                // activities above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
    /**
     * requestWindowFeature has to run before any content is set, so it comes first. tips is built
     * before the first version request because updateView dismisses it.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // The runtime check keeps setStatusBarColor off versions older than 21.
        if(Build.VERSION.SDK_INT>=21) {
            //沉浸状态栏
            Window window = UpgradeActivity.this.getWindow();
            window.setStatusBarColor(Color.BLACK);
        }
        //全屏显示，隐藏状态栏
        if (!Bangjudge.isbang(UpgradeActivity.this))
        {
            // Full screen is applied only when Bangjudge.isbang returns false for this activity.
            UpgradeActivity.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_upgrade);

        initView();
        tips = new LoadingDialog().builder(UpgradeActivity.this);
        VersionManager.getInstance().update(UpgradeActivity.this, () -> scheduleUpdateView());
    }

    /**
     * When the network comes back while the activity is showing, the versions are fetched again.
     */
    @Override
    public void onNetChange(boolean netWorkState) {
        if(netWorkState && inActivity){
            stopGet = false;
            updateVersion();
        }
    }

    /**
     * Clearing inActivity makes any queued updateView return early, which ends the one-second
     * polling. The loading dialog is closed if it is still open.
     */
    @Override
    protected void onPause() {
        super.onPause();
        inActivity = false;
        if(timer != null)timer.cancel();
        if(tips.isShowing()){
            tips.dismiss();
        }
    }

    /**
     * Sets the flag again but does not restart polling; the next fetch comes from a refresh, a
     * network change or the end of an upgrade.
     */
    @Override
    protected void onResume() {
        super.onResume();
        inActivity = true;
    }


    /**
     * Turns DeviceUpgradeService step reports into UI changes for one device's status label. Mode
     * 1 shows that device's own progress; any other mode feeds updateAll for the combined chain.
     */
    private class DeviceStatusEventHandler extends DeviceUpgradeService.eventHandler {
        private TextView text_view = null;
        private int mode;
        public DeviceStatusEventHandler(TextView view,int mode){
            super();
            text_view = view;
            this.mode = mode;
        }

        @Override
        public void statusReport(DeviceUpgradeService.upgradeStep step,int value) {
            switch(step) {
                case UPGRADE_STEP_REQUEST_TRANSMIT_START:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            text_view.setText(R.string.prepare);
                        }
                    });
                    break;
                // value climbs to 1000 for one device. Mode 1 shows value/10 percent; for example,
                // 450 shows 45.
                case UPGRADE_STEP_REQUEST_TRANSMIT:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            text_view.setText(R.string.upgrade);
                            if(mode ==1){
                                setCurrentProgress(value / 10);
                            }
                            else {
                                updateAll(value,VersionManager.getInstance().updateDevices.size());
                            }

                        }
                    });
                    break;
                // The device has left upgrade mode. The release wakes UpgradeAllThread for the
                // next device, and the label hides 800 ms later.
                case UPGRADE_STEP_REQUEST_DEV_EXIT_UPGRADE:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            text_view.setText(R.string.finished);
                            text_view.setClickable(true);
                            semaphore_upgrade_all.release();
                            new Handler().postDelayed(new Runnable(){
                                @SuppressLint("WrongConstant")
                                @Override
                                public void run() {
                                    text_view.setVisibility(View.GONE);
                                }
                            }, 800);
                        }
                    });
                    break;
                // A batch ends when upgradeProgress reaches 100, and a single upgrade ends on idle
                // with value 1000. Other idle reports are only logged.
                case UPGAREDE_IDLE:
                    Log.d("DeviceStatusEventHandle","idle state");
                    if(upgradeProgress ==100||(mode==1&&value==1000)){
                        upgradeProgress =0;
                        dismissDialog();
                        bt_updateAll.setClickable(true);
                        // For devices other than BLE, the version list is fetched again after 2
                        // seconds.
                        if(!upgradeBLE){

                            new Handler(getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    stopGet = false;
                                    updateVersion();
                                }
                            },2000);
                        }else {
                            // After the BLE device, the link is dropped and a non-cancelable
                            // dialog appears. Its confirm button opens PermissionActivity if any
                            // listed permission is missing, or MainActivity otherwise, and closes
                            // this activity either way.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DeviceManageService.getService().disconnectBleDevice();
                                    if(!upgradeError){
                                        Toast.makeText(UpgradeActivity.this,
                                                R.string.upgrade_finished, Toast.LENGTH_SHORT).show();
                                    }
                                    new AlertDialog.Builder(UpgradeActivity.this)
                                            .setMessage(R.string.update_ble_tip)
                                            .setCancelable(false)
                                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    String[] permissions;
                                                    permissions = new String[]{Manifest.permission.CAMERA,
                                                            Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                            Manifest.permission.ACCESS_COARSE_LOCATION};
                                                    // From API 29 the fourth entry asks for fine
                                                    // location instead of coarse location.
                                                    if (Build.VERSION.SDK_INT >= 29) {
                                                        permissions[3] = Manifest.permission.ACCESS_FINE_LOCATION;
                                                    }
                                                    boolean jump = true;
                                                    for (int index = 0; index < permissions.length; index++) {
                                                        if (ContextCompat.checkSelfPermission(UpgradeActivity.this, permissions[index]) != PackageManager.PERMISSION_GRANTED) {
                                                            startActivity(new Intent(UpgradeActivity.this, PermissionActivity.class));
                                                            finish();
                                                            jump = false;
                                                            break;
                                                        }
                                                    }

                                                    if (jump) {
                                                        startActivity(new Intent(UpgradeActivity.this, MainActivity.class));
                                                        finish();
                                                    }
                                                }
                                            })
                                            .show();
                                }
                            });
                        }
                        // Cleared so the next run does not take the BLE ending.
                        upgradeBLE=false;
                    }
                    break;

                // The device reported an error, so the label and the upgrade-all button are reset
                // for a retry.
                case UPGRADE_STEP_ERR:
                    runOnUiThread(new Runnable() {
                        @SuppressLint("WrongConstant")
                        @Override
                        public void run() {
                            text_view.setText(R.string.fail);
                            text_view.setClickable(true);
                            bt_updateAll.setText(R.string.upgrade_all_hint);
                            bt_updateAll.setClickable(true);
                            // Marks the failure that UpgradeAllThread checks after each acquire,
                            // before waking it, and resets the combined progress for the next run.
                            upgradeError=true;
                            semaphore_upgrade_all.release();
                            dismissDialog();
                            upgradeProgress =0;
                            // Restarts the heartbeat that UpgradeAllThread stopped if the device
                            // is still connected. A lost connection gets a different toast
                            // instead.
                            if(!HeartBeatConnection.getInstance().isRunning() && DeviceManageService.isConnected()){
                                HeartBeatConnection.getInstance().start();
                                Toast.makeText(UpgradeActivity.this, R.string.upgrade_error_tip, Toast.LENGTH_SHORT).show();
                            }
                            else {
                                ToastUtil.show(UpgradeActivity.this, R.string.abnormal_disconnect_tip);
                            }
                        }
                    });
                    break;
            }
        }
    }


    /**
     * Upgrades the devices in updateDeviceIds one at a time with the heartbeat stopped. Each step
     * starts DeviceUpgradeService and blocks on semaphore_upgrade_all until the event handler
     * reports exit or error. An error ends the thread and leaves the heartbeat restart to the
     * error handler. Steps run in the fixed order of firmware ids 1, 2, 3, 4 and 6, with a
     * one-second pause before each step after the first.
     */
    public class UpgradeAllThread extends Thread{
        List<Integer> updateDeviceIds;
        public UpgradeAllThread(List<Integer> updateDeviceIds){
            this.updateDeviceIds = updateDeviceIds;
        }

        /**
         * Called from the worker thread, so it posts the text and clickability change to the UI
         * thread, finding the footer button again each time.
         */
        private void setButtonText(int stateId, boolean stat) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Button button_upgrade_all = footerView.findViewById(R.id.button_upgrade_all);
                    button_upgrade_all.setText(stateId);
                    footerView.findViewById(R.id.button_upgrade_all).setClickable(stat);
                }
            });
        }

        public void run() {
            HeartBeatConnection.getInstance().finish();
            // Drains a permit left over from an earlier upgrade, such as a single-device run whose
            // exit step also released one, so the first acquire really waits.
            semaphore_upgrade_all.tryAcquire();
            // The list holds Integer values, so contains(0) matches a boxed 0. Entry 0 maps to
            // firmware id 1 and to the status label in the list's first child view.
            if(updateDeviceIds.contains(0)){
                setButtonText(R.string.upgrade_imu, false);
                DeviceUpgradeService upgradeService = new DeviceUpgradeService();
                TextView statusTextView = (TextView)(deviceListView.getChildAt(0).findViewById(R.id.textView_imu_state));
                upgradeService.setEventHandler(new DeviceStatusEventHandler(statusTextView,UPDATE_ALL));
                String firmwareVersion = String.format("_%02x", 1);
                String fileName = "firmware" + firmwareVersion + ".enc";
                upgradeService.startUpgrade(
                        1, CameraConstants.getFilePath(getApplication())+"/"+fileName);
                try {
                    semaphore_upgrade_all.acquire();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The error step set this flag before releasing; clearing it readies the next run.
                if(upgradeError){
                    upgradeError = false;
                    return;
                }
            }

            // Firmware id 2 runs only when DEVICES_SIZE is 2 and entry 1 is pending.
            if(updateDeviceIds.contains(1) && CameraConstants.DEVICES_SIZE==2) {
                setButtonText(R.string.upgrade_motor1, false);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                DeviceUpgradeService upgradeService2 = new DeviceUpgradeService();
                TextView statusTextView = (TextView)(deviceListView.getChildAt(1).findViewById(R.id.textView_imu_state));
                upgradeService2.setEventHandler(new DeviceStatusEventHandler(statusTextView,UPDATE_ALL));
                String firmwareVersion = String.format("_%02x", 2);
                String fileName = "firmware" + firmwareVersion + ".enc";
                upgradeService2.startUpgrade(
                        2, CameraConstants.getFilePath(getApplication())+"/"+fileName);
                try {
                    semaphore_upgrade_all.acquire();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if(upgradeError){
                    upgradeError = false;
                    return;
                }
            }

            // Firmware id 3 runs when entry 2 or entry 1 is pending, again only with DEVICES_SIZE
            // 2, so a pending entry 1 also triggers this step.
            if((updateDeviceIds.contains(2) && CameraConstants.DEVICES_SIZE==2)||
                    (updateDeviceIds.contains(1) && CameraConstants.DEVICES_SIZE==2)){
                setButtonText(R.string.upgrade_motor2, false);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                DeviceUpgradeService upgradeService3 = new DeviceUpgradeService();
                TextView statusTextView = (TextView)(deviceListView.getChildAt(2).findViewById(R.id.textView_imu_state));
                upgradeService3.setEventHandler(new DeviceStatusEventHandler(statusTextView,UPDATE_ALL));
                String firmwareVersion = String.format("_%02x", 3);
                String fileName = "firmware" + firmwareVersion + ".enc";
                Log.i("update_file:",CameraConstants.getFilePath(getApplication())+"/"+fileName);
                upgradeService3.startUpgrade(
                        3, CameraConstants.getFilePath(getApplication())+"/"+fileName);
                try {
                    semaphore_upgrade_all.acquire();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if(upgradeError){
                    upgradeError = false;
                    return;
                }
            }

            // Firmware id 4 follows the same pattern with entries 3 or 2.
            if((updateDeviceIds.contains(3) && CameraConstants.DEVICES_SIZE==2)||
                    (updateDeviceIds.contains(2) && CameraConstants.DEVICES_SIZE==2)) {
                setButtonText(R.string.upgrade_motor3, false);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                DeviceUpgradeService upgradeService4 = new DeviceUpgradeService();
                TextView statusTextView = (TextView)(deviceListView.getChildAt(3).findViewById(R.id.textView_imu_state));
                upgradeService4.setEventHandler(new DeviceStatusEventHandler(statusTextView,UPDATE_ALL));

                String firmwareVersion = String.format("_%02x", 4);
                String fileName = "firmware" + firmwareVersion + ".enc";
                upgradeService4.startUpgrade(
                        4, CameraConstants.getFilePath(getApplication())+"/"+fileName);
                try {
                    semaphore_upgrade_all.acquire();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if(upgradeError){
                    upgradeError = false;
                    return;
                }
            }

            if((updateDeviceIds.contains(4) && CameraConstants.DEVICES_SIZE==2)||
                    (updateDeviceIds.contains(3) && CameraConstants.DEVICES_SIZE==2)) {//最后更新蓝牙设备
                // Set before starting, so the idle step after this last device takes the BLE
                // ending.
                upgradeBLE = true;
                setButtonText(R.string.upgrade_ble, false);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                DeviceUpgradeService upgradeService6 = new DeviceUpgradeService();
                // The BLE step reuses the status label of the third child row.
                TextView statusTextView = (TextView)(deviceListView.getChildAt(2).findViewById(R.id.textView_imu_state));
                upgradeService6.setEventHandler(new DeviceStatusEventHandler(statusTextView,UPDATE_ALL));
                String firmwareVersion = String.format("_%02x", 6);
                String fileName = "firmware" + firmwareVersion + ".enc";
                upgradeService6.startUpgrade(
                        6, CameraConstants.getFilePath(getApplication())+"/"+fileName);
                try {
                    semaphore_upgrade_all.acquire();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if(upgradeError){
                    // On failure the BLE ending is cancelled as well.
                    upgradeBLE = false;
                    upgradeError = false;
                    return;
                }

            }

            // Every step passed: the button shows the finished text, and after one second the
            // button is restored and the heartbeat stopped at the start is restarted.
            setButtonText(R.string.upgrade_finished,false);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            setButtonText(R.string.upgrade_all_hint,true);
            HeartBeatConnection.getInstance().start();
        }
    }


    /**
     * 稳定性测试
     */
    public int testConnectionQuality(){
        // Runs 200 rounds, each asking VersionManager for device 1's status and counting a null
        // answer as a failure. It stops early at 20 failures and returns the count.
        int QualityTestNum=200;//测试次数
        int failCount=0;
        int count=QualityTestNum;

        while (count-->0){

            // After the decrement, count runs from 199 down to 0, so every second round posts
            // progress 200 - count, that is 2, 4 and so on up to 200.
            if(count%2==0){
                Message message=Message.obtain();
                message.what=3;
                message.arg1=QualityTestNum-count;
                handler.sendMessage(message);
            }

            if(VersionManager.getInstance().getDeviceStatus(1)==null){
                failCount++;
                if (failCount>=20){
                    break;
                }
            }
        }

        Log.d("activity_upgrade", "testConnectionQuality error counter = " + failCount);
        return failCount;
    }


}
