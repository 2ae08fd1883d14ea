/*
 * Hosts the home screen, where a bottom bar of three image buttons switches a navigation host
 * between the Bluetooth-connect, media and personal-center destinations. onCreate first runs init,
 * which starts DeviceManageService, loads OpenCV and copies the last known location into
 * StateInformation. It then binds the buttons and posts a click on the home button, so the first
 * destination is chosen through the normal onClick path. Orientation changes toggle full-screen,
 * and landscape also hides the bar while no device is connected and home is selected. A second
 * back press within 1.5 seconds closes both connections and finishes.
 */
package com.alnovel.android.smoothcam.homepage;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.BaseActivity;
import com.alnovel.android.smoothcam.connection.HeartBeatConnection;
import com.alnovel.android.smoothcam.connection.RemoteConnection;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.alnovel.android.smoothcam.tool.StateInformation;

import java.util.ArrayList;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;

import utils.sys.SysInfoUtil;
import utils.sys.ToastUtil;

public class HomePageActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "HomePageActivity";

    /**
     * Holds the three bottom-bar buttons so updateBottomSelected can compare each against the
     * clicked view; refilled in onCreate.
     */
    private ArrayList<ImageButton> buttons = new ArrayList<>();
    private ImageButton ibHome;
    private ImageButton ibMedia;
    private ImageButton ibPersonalCenter;
    private Group groupBottomBar;
    /**
     * Static, so it outlives this instance; starts true and is set false by any onStop here or in
     * BluetoothConnectFragment, after which that fragment stops starting a scan by itself when its
     * view is created.
     */
    public static boolean isFirst = true;

    private BaseLoaderCallback mLoaderCallback = new BaseLoaderCallback(this) {
        @Override
        public void onManagerConnected(int status) {
            // Only non-success statuses are passed to the base class; success needs no extra work
            // here.
            if (status != SUCCESS) {
                super.onManagerConnected(status);
            }
        }
    };

    /**
     * Closes both connection singletons before dropping the BLE link; an exception while
     * disconnecting is swallowed so finish() still runs.
     */
    private void exit() {
        HeartBeatConnection.getInstance().finish();
        RemoteConnection.getInstance().finish();
        try {
            DeviceManageService.getService().disconnectBleDevice();
        } catch (Exception e) {

        }

        this.finish();
    }

    /**
     * Coarse, free, low-power criteria with no speed, bearing or altitude, used by updateLocation
     * to pick a provider.
     */
    private Criteria getCriteria() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setSpeedRequired(false);
        criteria.setCostAllowed(false); //不允许产生费用
        criteria.setBearingRequired(false);//不需要方位信息
        criteria.setAltitudeRequired(false);//不需要海拔信息
        criteria.setPowerRequirement(Criteria.POWER_LOW); //低功耗
        return criteria;
    }

    private void init() {
        startService(new Intent(this, DeviceManageService.class));
        if (SysInfoUtil.IsIntelArchitecture()) {
            ToastUtil.show(this, getString(R.string.support_tip));
            finish();
        }

        // initDebug loads OpenCV from the app's own libraries; only when that fails is the
        // asynchronous loader asked for 3.1.0, otherwise the callback is fed SUCCESS directly.
        if (!OpenCVLoader.initDebug()) {
            OpenCVLoader.initAsync(OpenCVLoader.OPENCV_VERSION_3_1_0, this, mLoaderCallback);
        } else {
            mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }
        updateLocation();
    }

    private void portrait() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        groupBottomBar.setVisibility(View.VISIBLE);
    }

    /**
     * The clicked button becomes selected and the other two are cleared; a view that is none of
     * them clears all three.
     */
    private void updateBottomSelected(View v) {
        for (ImageButton button : buttons)
            button.setSelected(v.getId() == button.getId());
    }

    /**
     * Reads the cached last fix only and never requests updates, so the values can be stale or
     * absent.
     */
    private void updateLocation() {
        LocationManager locManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // enabledOnly is true, so only a currently enabled provider is chosen; with none the
        // result is null, and getLastKnownLocation then throws IllegalArgumentException, which is
        // caught below.
        String provider = locManager.getBestProvider(getCriteria(), true);//获取最佳的Provider
        String permission;
        // From Android 10 on, both checks below test the fine permission, so coarse alone is not
        // enough; below that either fine or coarse suffices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permission = Manifest.permission.ACCESS_FINE_LOCATION;
        } else {
            permission = Manifest.permission.ACCESS_COARSE_LOCATION;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Location location = null;
        try{
            location = locManager.getLastKnownLocation(provider);
        }catch (IllegalArgumentException e) {
            //ignore
        }
        // With no cached fix, the previous StateInformation values stay as they were.
        if (location == null) {
            return;
        }
        StateInformation.Longitude = location.getLongitude();
        StateInformation.Latitude = location.getLatitude();
    }

    public void landscape() {
        //设置全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Full-screen is set in landscape regardless, but the bar is hidden only with no device
        // connected and the home tab selected; otherwise its visibility is left alone.
        if (!DeviceManageService.isConnected() && ibHome.isSelected()) {
            groupBottomBar.setVisibility(View.GONE);
        }
    }

    /**
     * Time of the previous back press in ms; 0 makes the first press always show the toast.
     */
    private long lastBackPress = 0L;
    @Override
    public void onBackPressed() {
        // Example: presses at 10000 and 11200 ms differ by 1200, which is at most 1500, so the
        // second exits; at 11600 the gap is 1600, the toast shows again and the window restarts.
        if (System.currentTimeMillis() - lastBackPress > 1500) {
            ToastUtil.show(this, getString(R.string.press_again_to_exit), 0);
            lastBackPress = System.currentTimeMillis();
        } else {
            exit();
        }
    }

    @Override
    public void onClick(View v) {
        // Selection changes before navigating, so in the home case below ibHome is already
        // selected when landscape() checks it.
        updateBottomSelected(v);
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        switch (v.getId()) {
            case R.id.ib_home://回到蓝牙连接界面
                // Returning home in landscape re-applies landscape() so the bar can hide again;
                // the other tabs leave the window as it is.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    landscape();
                }
                navController.navigate(R.id.bluetooth_connect_fragment);
                break;
            case R.id.ib_media://显示媒体资料库
                navController.navigate(R.id.media_fragment);
                break;
            case R.id.ib_personal://显示个人中心界面
                navController.navigate(R.id.personal_center_fragment);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than landscape, including undefined, goes to portrait, which shows
        // the bar again.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscape();
        } else {
            portrait();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage);
        init();

        ibHome = findViewById(R.id.ib_home);
        ibHome.setOnClickListener(this);
        ibMedia = findViewById(R.id.ib_media);
        ibMedia.setOnClickListener(this);
        ibPersonalCenter = findViewById(R.id.ib_personal);
        ibPersonalCenter.setOnClickListener(this);
        buttons.clear();
        buttons.add(ibHome);
        buttons.add(ibMedia);
        buttons.add(ibPersonalCenter);
        groupBottomBar = findViewById(R.id.group_bottom_bar);

        // Deferred to a later message on this thread instead of clicking inside onCreate; the
        // click goes through onClick, selecting home and navigating to the Bluetooth-connect
        // destination.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ibHome.performClick();//选中HomePage
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared on the first stop of this activity, so later creations of the connect fragment's
        // view no longer scan by themselves.
        isFirst = false;
    }

    /**
     * Called by BluetoothConnectFragment before it moves to the connected screen, undoing any hide
     * done by landscape().
     */
    public void showBottomBar() {
        groupBottomBar.setVisibility(View.VISIBLE);
    }
}
