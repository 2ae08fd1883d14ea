/*
 * Shows the home screen while a gimbal is connected over Bluetooth LE: its working mode and
 * battery icons, a storage figure, a picture of the gimbal, and buttons to disconnect or open the
 * camera. Device status arrives as CommProtocolCmd.appPush objects through EventBus, which the
 * fragment joins in onCreate and leaves in onDestroy. Every value is written to both a portrait
 * and a landscape copy of its widget, and orient() picks which copy is visible, both when the view
 * is created and on each configuration change. On every resume it checks DeviceManageService's
 * connection state and registers a handler for its text event reports. Disconnect-type reports are
 * posted to the main thread and send the user to the connect screen through the navigation
 * controller.
 */
package com.alnovel.android.smoothcam.homepage.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.CameraActivity;
import com.alnovel.android.smoothcam.config.CameraConstants;
import com.alnovel.android.smoothcam.homepage.HomePageActivity;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;
import com.alnovel.android.smoothcam.services.DeviceManageService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.io.SDCardUtil;

public class ConnectedFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "ConnectedFragment";
    private BroadcastReceiver receiver;
    /**
     * Created in onCreate, so it is bound to the main thread's looper. Event reports, whatever
     * thread they arrive on, reach the views and navigation through it.
     */
    private Handler handler;
    /**
     * Most readouts come in pairs, such as tvMode and tvModeLand, because the layout holds a
     * portrait and a landscape bottom group. Both copies are kept current so a rotation never
     * shows stale values.
     */
    private TextView tvStorage, tvStorageLand,
            tvDisconnect, tvEnter, tvMode, tvModeLand, tvTitle;
    private View bgDisconnect, bgEnter;
    private ImageView ivModePortrait, ivModeLand,
            ivPowerPortrait, ivPowerLand, ivGimbal;
    private Group groupBottomLand, groupBottomPortrait;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        // The subscription lasts from onCreate to onDestroy, which is longer than the view's life.
        // Events can therefore arrive while no view exists, which is why getGimbalInfo checks
        // getView().
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_bluetooth_connected, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the link dropped while the fragment was away, it leaves at once instead of showing
        // stale device status.
        if (!DeviceManageService.isConnected()) navigateToConnect();
        // A fresh anonymous handler is handed to the service on each resume. The service decides
        // what it does with earlier ones.
        DeviceManageService.registerEventHandler(new DeviceManageService.eventHandler() {
            @Override
            public void eventReport(final String msg) {
                super.eventReport(msg);
                // No activity means the fragment is detached, and navigateToConnect needs the
                // activity, so the report is dropped.
                if (getActivity() == null) return;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reports are matched as exact strings. Any other text, including other
                        // wording of a disconnect, is ignored.
                        switch (msg) {
                            case "Ble device disconnected.":
                            case "Ble device disconnecting.":
                            case "Ble device lost.":
                                navigateToConnect();
                                return;
                        }
                    }
                });
            }
        });
    }

    /**
     * Leaves for the Bluetooth connect screen. It casts the host to HomePageActivity, so the
     * fragment must live in that activity. In landscape it calls that activity's landscape()
     * before navigating.
     */
    private void navigateToConnect() {
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((HomePageActivity) getActivity()).landscape();
        }
        // Looks up the controller owned by the nav_host_fragment view in the host activity.
        NavController navController = Navigation.findNavController(getActivity(), R.id.nav_host_fragment);
        navController.navigate(R.id.bluetooth_connect_fragment);
    }

    /**
     * ThreadMode.MAIN makes EventBus deliver on the main thread, so the views are touched directly
     * here without the handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getGimbalInfo(CommProtocolCmd.appPush appPush) {
        // A null view means the widget fields may not be bound yet, so the push is skipped rather
        // than written to missing views.
        if (appPush == null || getView() == null) {
            return;
        }
        // Only modes 0, 1 and 2 have icons and labels. Any other value leaves the previous mode
        // display in place.
        switch (appPush.working_mode) {
            case 0:
                ivModePortrait.setImageResource(R.mipmap.icon_device_lock);
                ivModeLand.setImageResource(R.mipmap.icon_device_lock);
                tvMode.setText(R.string.lock_all);
                tvModeLand.setText(R.string.lock_all);
                break;
            case 1:
                ivModePortrait.setImageResource(R.mipmap.icon_device_h_follow);
                ivModeLand.setImageResource(R.mipmap.icon_device_h_follow);
                tvMode.setText(R.string.follow_horizontal);
                tvModeLand.setText(R.string.follow_horizontal);
                break;
            case 2:
                ivModePortrait.setImageResource(R.mipmap.icon_device_follow);
                ivModeLand.setImageResource(R.mipmap.icon_device_follow);
                tvMode.setText(R.string.follow_all);
                tvModeLand.setText(R.string.follow_all);
                break;
        }
        // A charging flag of 1 shows the charging icon whatever the level. Any other value falls
        // through to the level buckets.
        if (appPush.battery_charging == 1) {
            ivPowerPortrait.setImageResource(R.mipmap.icon_battery);
            ivPowerLand.setImageResource(R.mipmap.icon_battery);
        } else {
            // Each test is strictly greater-than, so the icon rounds up to the next ten. For
            // example, level 55 fails >90 down to >60 and passes >50, giving icon_battery_60,
            // while exactly 50 passes only >40 and gives icon_battery_50. Levels 4 to 10 give
            // icon_battery_10, and 3 or below gives icon_battery_3.
            if (appPush.battery_level > 90) {
                ivPowerPortrait.setImageResource(R.mipmap.icon_battery_100);
                ivPowerLand.setImageResource(R.mipmap.icon_battery_100);
            } else if (appPush.battery_level > 80) {
                ivPowerPortrait.setImageResource(R.mipmap.icon_battery_90);
                ivPowerLand.setImageResource(R.mipmap.icon_battery_90);
            } else if (appPush.battery_level > 70) {
                ivPowerPortrait.setImageResource(R.mipmap.icon_battery_80);
                ivPowerLand.setImageResource(R.mipmap.icon_battery_80);
            } else if (appPush.battery_level > 60) {
                ivPowerPortrait.setImageResource(R.mipmap.icon_battery_70);
                ivPowerLand.setImageResource(R.mipmap.icon_battery_70);
            } else if (appPush.battery_level > 50) {
                ivPowerPortrait.setImageResource(R.mipmap.icon_battery_60);
                ivPowerLand.setImageResource(R.mipmap.icon_battery_60);
            } else if (appPush.battery_level > 40) {
                ivPowerPortrait.setImageResource(R.mipmap.icon_battery_50);
                ivPowerLand.setImageResource(R.mipmap.icon_battery_50);
            } else if (appPush.battery_level > 30) {
                ivPowerPortrait.setImageResource(R.mipmap.icon_battery_40);
                ivPowerLand.setImageResource(R.mipmap.icon_battery_40);
            } else if (appPush.battery_level > 20) {
                ivPowerPortrait.setImageResource(R.mipmap.icon_battery_30);
                ivPowerLand.setImageResource(R.mipmap.icon_battery_30);
            } else if (appPush.battery_level > 10) {
                ivPowerPortrait.setImageResource(R.mipmap.icon_battery_20);
                ivPowerLand.setImageResource(R.mipmap.icon_battery_20);
            } else if (appPush.battery_level > 3) {
                ivPowerPortrait.setImageResource(R.mipmap.icon_battery_10);
                ivPowerLand.setImageResource(R.mipmap.icon_battery_10);
            } else {
                ivPowerPortrait.setImageResource(R.mipmap.icon_battery_3);
                ivPowerLand.setImageResource(R.mipmap.icon_battery_3);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        groupBottomLand = view.findViewById(R.id.group_land);
        groupBottomPortrait = view.findViewById(R.id.group_portrait);
        bgDisconnect = view.findViewById(R.id.bg_disconnect);
        bgEnter = view.findViewById(R.id.bg_enter_camera);
        tvTitle = view.findViewById(R.id.tv_title);
        tvStorage = view.findViewById(R.id.tv_storage);
        tvStorageLand = view.findViewById(R.id.tv_storage_land);
        tvEnter = view.findViewById(R.id.tv_enter_camera);
        tvDisconnect = view.findViewById(R.id.tv_disconnect);
        ivPowerPortrait = view.findViewById(R.id.iv_power);
        ivPowerLand = view.findViewById(R.id.iv_power_land);
        ivModePortrait = view.findViewById(R.id.iv_mode);
        ivModeLand = view.findViewById(R.id.iv_mode_land);
        ivGimbal = view.findViewById(R.id.iv_gimbal);
        tvMode = view.findViewById(R.id.tv_mode);
        tvModeLand = view.findViewById(R.id.tv_mode_land);
        // Shows whatever SDCardUtil.getSDCardAllSize() returns with a G suffix, in both
        // orientations.
        String availableSize = SDCardUtil.getSDCardAllSize() + "G";
        tvStorage.setText(availableSize);
        tvStorageLand.setText(availableSize);
        // Each action has a text and a background area. All four share this listener and are
        // sorted by view id in onClick.
        tvDisconnect.setOnClickListener(this);
        tvEnter.setOnClickListener(this);
        bgEnter.setOnClickListener(this);
        bgDisconnect.setOnClickListener(this);
        // Sets the layout for the orientation the view is created in. onConfigurationChanged only
        // reports later changes.
        if (getActivity() != null) orient(getActivity().getResources().getConfiguration().orientation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_disconnect:
            case R.id.bg_disconnect:
                // Nothing here navigates. Leaving this screen is left to the disconnect reports
                // handled in onResume.
                DeviceManageService.getService().disconnectBleDevice();
                break;
            case R.id.tv_enter_camera:
            case R.id.bg_enter_camera:
                CameraActivity.startActivity(getContext());
                break;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        orient(newConfig.orientation);
    }

    /**
     * In landscape it hides the portrait group and the title. In portrait it shows them and hides
     * the landscape group. The gimbal picture is chosen by CameraConstants.isS7 together with the
     * orientation. Any other orientation value leaves the views as they are.
     */
    private void orient(int orientation) {
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                groupBottomPortrait.setVisibility(View.GONE);
                groupBottomLand.setVisibility(View.VISIBLE);
                tvTitle.setVisibility(View.GONE);
                if (CameraConstants.isS7) ivGimbal.setImageResource(R.mipmap.img_l7_horizontal);
                else ivGimbal.setImageResource(R.mipmap.img_s5__horizontal);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                groupBottomPortrait.setVisibility(View.VISIBLE);
                groupBottomLand.setVisibility(View.GONE);
                tvTitle.setVisibility(View.VISIBLE);
                if (CameraConstants.isS7) ivGimbal.setImageResource(R.mipmap.img_l7);
                else ivGimbal.setImageResource(R.mipmap.img_s5);
                break;
        }
    }

    /**
     * Broadcast handler for the phone's own battery. It reuses the push handler's icon buckets and
     * adds a charging latch.
     */
    private class BatteryReceiver extends BroadcastReceiver {
        /**
         * Set by ACTION_POWER_CONNECTED and cleared by ACTION_POWER_DISCONNECTED. While it is set,
         * level broadcasts are ignored so the charging icon stays.
         */
        private boolean isCharging;

        private BatteryReceiver() {
            isCharging = false;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Like getGimbalInfo, it does nothing while the fragment has no view to update.
            if (getView() == null) {
                return;
            }
            switch (intent.getAction()) {
                case Intent.ACTION_BATTERY_CHANGED:
                    if (!isCharging) {
                        int current = intent.getExtras().getInt("level");
                        int total = intent.getExtras().getInt("scale");
                        // Multiplying before dividing keeps the integer percentage, since
                        // level/scale alone would be 0 below full. For example, level 45 of scale
                        // 50 gives 4500/50 = 90, which is not above 90, so it shows
                        // icon_battery_90.
                        int process = current * 100 / total;
                        if (process > 90) {
                            ivPowerPortrait.setImageResource(R.mipmap.icon_battery_100);
                            ivPowerLand.setImageResource(R.mipmap.icon_battery_100);
                        } else if (process > 80) {
                            ivPowerPortrait.setImageResource(R.mipmap.icon_battery_90);
                            ivPowerLand.setImageResource(R.mipmap.icon_battery_90);
                        } else if (process > 70) {
                            ivPowerPortrait.setImageResource(R.mipmap.icon_battery_80);
                            ivPowerLand.setImageResource(R.mipmap.icon_battery_80);
                        } else if (process > 60) {
                            ivPowerPortrait.setImageResource(R.mipmap.icon_battery_70);
                            ivPowerLand.setImageResource(R.mipmap.icon_battery_70);
                        } else if (process > 50) {
                            ivPowerPortrait.setImageResource(R.mipmap.icon_battery_60);
                            ivPowerLand.setImageResource(R.mipmap.icon_battery_60);
                        } else if (process > 40) {
                            ivPowerPortrait.setImageResource(R.mipmap.icon_battery_50);
                            ivPowerLand.setImageResource(R.mipmap.icon_battery_50);
                        } else if (process > 30) {
                            ivPowerPortrait.setImageResource(R.mipmap.icon_battery_40);
                            ivPowerLand.setImageResource(R.mipmap.icon_battery_40);
                        } else if (process > 20) {
                            ivPowerPortrait.setImageResource(R.mipmap.icon_battery_30);
                            ivPowerLand.setImageResource(R.mipmap.icon_battery_30);
                        } else if (process > 10) {
                            ivPowerPortrait.setImageResource(R.mipmap.icon_battery_20);
                            ivPowerLand.setImageResource(R.mipmap.icon_battery_20);
                        } else if (process > 3) {
                            ivPowerPortrait.setImageResource(R.mipmap.icon_battery_10);
                            ivPowerLand.setImageResource(R.mipmap.icon_battery_10);
                        } else {
                            ivPowerPortrait.setImageResource(R.mipmap.icon_battery_3);
                            ivPowerLand.setImageResource(R.mipmap.icon_battery_3);
                        }
                    }
                    break;
                case Intent.ACTION_POWER_CONNECTED:
                    isCharging = true;
                    ivPowerPortrait.setImageResource(R.mipmap.icon_battery);
                    ivPowerLand.setImageResource(R.mipmap.icon_battery);
                    break;
                case Intent.ACTION_POWER_DISCONNECTED:
                    // Only the latch is cleared here. The charging icon stays until the next
                    // ACTION_BATTERY_CHANGED redraws the level.
                    isCharging = false;
                    break;
            }
        }
    }
}
