/*
 * Runs a Bluetooth LE device search screen: it scans for gimbal devices, lists them, connects to
 * the one the user picks through DeviceManageService, and then opens CameraActivity. A device is
 * accepted if its advertised manufacturer data for ID 89 starts with "JC", or else if its name
 * starts with one of the known prefixes. Searches start from clickSearch or showcamera, which call
 * scanBLeDevice(true); stopScanRunnable ends each search 3000 ms later through scanFinished, which
 * sets the hint text and the search animation. deviceList is shared by the adapter, the click
 * listener and the scan code, and the global Device holder marks the current device. Connection
 * results arrive as strings through the event handler registered in onResume, and checkDialog
 * covers each connect attempt with a loading dialog and a 10 s timeout. In UA2 style the list,
 * hint and connected row are inside a popup window, and their fields point into it only while it
 * is shown.
 */
package com.alnovel.android.smoothcam.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.CameraActivity;
import com.alnovel.android.smoothcam.bean.Device;
import com.alnovel.android.smoothcam.config.CameraConstants;
import com.alnovel.android.smoothcam.config.VersionManager;
import com.alnovel.android.smoothcam.connection.MobileTimeDelayConnection;
import com.alnovel.android.smoothcam.event.BackChangeEvent;
import com.alnovel.android.smoothcam.event.TimerIntervalEvent;
import com.alnovel.android.smoothcam.event.WindowEvent;
import com.alnovel.android.smoothcam.function.publictool.SearchViewAnimation;
import com.alnovel.android.smoothcam.function.publictool.Style;
import com.alnovel.android.smoothcam.function.welcome.PuctureRollUA2;
import com.alnovel.android.smoothcam.language.SPUtil;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;
import com.alnovel.android.smoothcam.rxpermissions2.RxPermissions;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.alnovel.android.smoothcam.tool.StateInformation;
import com.alnovel.android.smoothcam.util.RxTimerUtil;
import com.alnovel.android.smoothcam.view.LoadingDialog;
import com.alnovel.android.smoothcam.view.dialog.DoubleBtnDialog;
import com.alnovel.android.smoothcam.view.dialog.RequestPermissionDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.sys.AppUtil;
import utils.sys.ToastUtil;

@SuppressLint("WrongConstant")
public class DeviceConnectFragment extends Fragment
{
    public static final String TAG = "DeviceConnectFragment";
    private static final long SCAN_PERIOD = 5000;
    /**
     * Request code sent with ACTION_REQUEST_ENABLE; onActivityResult matches it and starts a scan
     * 200 ms after the user turns Bluetooth on.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    private static final int REQUEST_ENABLE_GPS = 2;

    private Context mContext;
    private View view;
    /**
     * True between onResume and onPause. While it is false, handleScanResult drops results,
     * checkDialog shows nothing, and a "Ble device connected." event does not open the camera.
     */
    private boolean inFragment;
    private TextView tvHint;
    /**
     * Backing list of DeviceAdapter, which holds this same instance, so changes show after
     * notifyDataSetChanged. Item click positions index straight into it. It is created in
     * populateList and cleared at the start of each scan.
     */
    private List<BluetoothDevice> deviceList;
    /**
     * Smoothed RSSI per device address, updated by addDevice as a running weighted average and
     * cleared at the start of each scan.
     */
    private Map<String, Integer> devRssiValues;
    // List item timeout map
    private Map<String, Integer> timeOutValues;
    private TextView name;
    private ListView devicesListView;
    /**
     * Row showing the connected device. In UA2 it points into the popup and is set to null when
     * the popup is hidden, so every use checks for null.
     */
    private View mConnectedItemView;
    private boolean timeToAdd;
    private boolean hasEntered;
    private boolean hasStarted;
    private Button disConnectBtn;

    private ImageView view1; //第一张等圆
    private ImageView view2; //第二章等圆
    private ImageView viewf; //最前面的一张圆
    private ImageView viewadv;
    private Animation rotateFirstAnim;//第一次圆环的动画
    private Animation rotateFirstAnim1; //第一次第二张等圆
    private Animation rotateFirstAnim2; //第一次第三张等圆
    private Animation rotateSecondAnim;
    private Animation outAnim;
    private Animation inAnim;
    /**
     * Picks the rotation set for the KB/UA1 rings: the first search uses three separate
     * first-rotation animations, and later searches share rotateSecondAnim.
     */
    private boolean first = true;
    private LinearLayout parentlayout;
    private SearchViewAnimation searchViewAinam;
    private LoadingDialog tips;
    private Timer timer;
    private Handler mHandler;
    /**
     * True from startScan until scanFinished. addDevice adds or updates entries only while it is
     * true, clickSearch ignores taps while it is true, and changeViewStatus does nothing while it
     * is true.
     */
    private boolean mScanning;
    private View ua2_view;
    private ImageView iview_search;
    private PopupWindow window;
    private LinearLayout lyout;
    private Button butSearchAgain;
    private Button tvEnterCamera;

    private PuctureRollUA2 picua2;
    private LinearLayout ll_main;
    /**
     * Updates the views after a scan
     */
    private final Runnable scanRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            Log.i(TAG, "fx scanRunnable");
            mScanning = false;
            butSearchAgain.setVisibility(View.VISIBLE);
            updateDeviceNum();
            devicesListView.setVisibility(View.VISIBLE);
            // The enter-camera button is shown here only when no device is connected.
            if (!DeviceManageService.isConnected())
            {
                tvEnterCamera.setVisibility(View.VISIBLE);
            }

            if (deviceList.size() == 0)
            {
                // not found, show hint
                if (DeviceManageService.isConnected() && checkConnectPermission())
                { // got connected, return connected State
                    if (isAdded())
                    {
                        tvHint.setText(getResources().getString(R.string.connect_to) +
                                Device.getDevice().getName());
                    }
                } else
                {
                    // State 1 puts the search animation into its nothing-found look.
                    searchAinaAction(1);
                    if (tvHint != null)
                    {
                        tvHint.setText(getHintText(2));
                    }
                }
            } else
            { // found devices..ui
                if (tvHint != null)
                {
                    if (!DeviceManageService.isConnected())
                        tvHint.setText(getHintText(1));
                }
                // Devices were found, so the animation goes to state 0 (found). The hint is
                // changed only when nothing is connected, which keeps a "connect to" text in
                // place.
                searchAinaAction(0);
            }
        }
    };
    /**
     * Stops the scan; posted by scanBLeDevice and removed in onPause.
     */
    private final Runnable stopScanRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            scanBLeDevice(false); //stop the scan after 3s
        }
    };
    /**
     * Set by connectBLE and cleared on the "Ble device connected." event, a refused connect or the
     * connect timeout. While it is true, "Ble
     * device disconnected." events are ignored, so the disconnect of the previous device does not
     * start a rescan while a new connection is pending.
     */
    private boolean isConnecting;
    /**
     * Scan callback
     */
    private final ScanCallback mScanCallback = new ScanCallback()
    {
        @SuppressLint("NewApi")
        @Override
        public void onBatchScanResults(List<ScanResult> results)
        {
            super.onBatchScanResults(results);
        }

        @SuppressLint("NewApi")
        @Override
        public void onScanFailed(int errorCode)
        {
            super.onScanFailed(errorCode);
        }

        // Only single results are forwarded to handleScanResult; batch results and scan failures
        // go only to the base class.
        @SuppressLint("NewApi")
        @Override
        public void onScanResult(int callbackType, ScanResult result)
        {
            super.onScanResult(callbackType, result);
            handleScanResult(result);
        }
    };
    LocationManager locationManager;
    private String localPermission;
    SharedPreferences preference;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothLeScanner mBleScanner;
    /**
     * Connects to the clicked BLE device
     */
    private final AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener()
    {
        @SuppressLint("ResourceType")
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
        {
            // The adapter shares deviceList, so the list position indexes straight into it.
            final BluetoothDevice clicked = deviceList.get(position);
            if (clicked == null)
            {
                return;
            }

            // The connect logic runs only after requestAllPermissions has handled each missing
            // permission. If the user declines one, this runnable does not run for this tap.
            requestAllPermissions(new Runnable()
            {
                @Override
                public void run()
                {
                    // Tapping the device that is already connected does not reconnect. For a known
                    // name prefix it shows the loading dialog and opens the camera after 1 s, and
                    // in UA2 style it also closes the popup.
                    if (checkConnectPermission() && DeviceManageService.isConnected() && Device.getDevice() != null &&
                            Device.getDevice().getName() != null &&
                            Device.getDevice().equals(clicked))
                    {
                        if (bluetoothDeviceStartsWith(Device.getDevice(), "JCROBOT") ||
                                bluetoothDeviceStartsWith(Device.getDevice(), "JCRGIMBAL") ||
                                bluetoothDeviceStartsWith(Device.getDevice(), "STABILIZER")
                                || bluetoothDeviceStartsWith(clicked, "GP9")
                                || bluetoothDeviceStartsWith(clicked, "GP7")
                                || bluetoothDeviceStartsWith(clicked, "GP5")
                        )
                        {
                            checkDialog();
                            startCamera();
                            if (Style.style == Style.styles.UA2)
                            {
                                hidePupopWidow();
                            }
                        }
                    } else if (clicked.getName() != null && (bluetoothDeviceStartsWith(clicked, "GP9") ||
                            bluetoothDeviceStartsWith(clicked, "GP7") || bluetoothDeviceStartsWith(clicked, "GP5")))
                    {
                        if (DeviceManageService.isConnected())
                        {
                            DeviceManageService.getService().disconnectBleDevice();
                        }
                        Device.setBluetoothDevice(clicked);

                        // If the holder is still empty after setting it, only the loading dialog
                        // with its 10 s timeout is shown and no connection is attempted.
                        if (Device.getDevice() == null)
                        {
                            checkDialog();
                            return;
                        }
                        removePairedOldName(clicked);
                        clicked.createBond();
                    } else
                    {
                        if (DeviceManageService.isConnected())
                        {
                            DeviceManageService.getService().disconnectBleDevice();
                        }
                        Device.setBluetoothDevice(clicked);
                        if (Device.getDevice() == null)
                        {
                            checkDialog();
                            return;
                        }
                        connectBLE();
                    }
                }
            });
        }
    };
    /**
     * Devices named exactly GP9, GP7 or GP5 were paired through the system, so the user is sent to
     * the system Bluetooth settings instead of calling disconnectBleDevice. Afterwards a new
     * search is requested, and the hint shows the search-failed text.
     */
    private void onDisconnectClick(View view){
        if (DeviceManageService.isConnected())
        {
            if (Device.getDevice() != null && (Device.getDevice().getName().equals("GP9")
                    || Device.getDevice().getName().equals("GP7") || Device.getDevice().getName().equals("GP5")))
            {
                enterSystemBle();
            } else
            {
                DeviceManageService.getService().disconnectBleDevice();
            }
        }
        // If a device still reports connected, clickSearch only disconnects it; the rescan then
        // comes from the "Ble device disconnected." event handled in onResume.
        clickSearch();
        tvHint.setText(getHintText(2));
    }
    /**
     * After the permission chain, this shows the loading dialog and opens CameraActivity 1000 ms
     * later whether or not a device is connected.
     */
    private void onEnterCameraClick(View view){
        requestAllPermissions(new Runnable()
        {
            @Override
            public void run()
            {
                checkDialog();
                startCamera();
            }
        });
    }
    /**
     * Hint texts indexed by getHintText: 0 searching, 1 devices found, 2 search failed. Any other
     * index throws ArrayIndexOutOfBoundsException.
     */
    private final int[] hintText = new int[]{R.string.tv_searching,
            R.string.yisouduodao, R.string.tv_search_fail};

    /**
     * Starts the repeating RxTimerUtil interval with period 100 and mode BLE_SIGNAL; onStop
     * cancels it with cancelInterval.
     */
    private void RefreshSignal()
    {
        RxTimerUtil.interval(100, TimerIntervalEvent.BLE_SIGNAL);
    }

    /**
     * 关于快摄特版搜索按钮的动画效果  0:搜索到了设备 1.什么都没搜索到。3开始搜索 5界面暂停  !!2.连接设备的时候搜索为播发imageview
     */
    private void actionKB(int state)
    {
        // viewadv is assigned only for KB and UA1 styles, so this method does nothing for the
        // other styles.
        if (viewadv == null)
        {
            return;
        } else
        {
            switch (state)
            {
                case 0:  //搜索到了设备
                case 1://什么都没搜索到。
                case 2: //连接设备的时候搜索为播发imageview
                    // The swap to the static icon happens only when viewadv is hidden, so repeated
                    // calls with states 0 to 2 do not restart its fade-in. The three rings are
                    // hidden, their rotation is cleared, and each plays the fade-out.
                    if (viewadv.getVisibility() == View.INVISIBLE || viewadv.getVisibility() == View.GONE)
                    {
                        viewadv.setVisibility(View.VISIBLE);
                        viewadv.startAnimation(inAnim);

                        view1.setVisibility(View.INVISIBLE);
                        view2.setVisibility(View.INVISIBLE);
                        viewf.setVisibility(View.INVISIBLE);

                        view1.clearAnimation();
                        view2.clearAnimation();
                        viewf.clearAnimation();

                        view1.startAnimation(outAnim);
                        view2.startAnimation(outAnim);
                        viewf.startAnimation(outAnim);
                    }
                    break;
                case 3://开始搜索
                    // Starting a search reverses the swap only when viewadv is visible, so a
                    // second start while the rings spin leaves the running animations alone.
                    if (viewadv.getVisibility() == View.VISIBLE)
                    {
                        viewadv.setVisibility(View.INVISIBLE);
                        viewadv.startAnimation(outAnim);  //透明

                        view1.setVisibility(View.VISIBLE);
                        view2.setVisibility(View.VISIBLE);
                        viewf.setVisibility(View.VISIBLE);

                        if (first)
                        {
                            view1.startAnimation(rotateFirstAnim);
                            view2.startAnimation(rotateFirstAnim1);
                            viewf.startAnimation(rotateFirstAnim2);
                            first = false;
                        } else
                        {
                            view1.startAnimation(rotateSecondAnim);
                            view2.startAnimation(rotateSecondAnim);
                            viewf.startAnimation(rotateSecondAnim);
                        }
                    }
                    break;
                case 5://界面暂停
                default:
                    break;
            }

        }


    }

    private void actionNomal(int state)
    {
        // searchViewAinam is null for UA2 and UA7 styles, so those styles skip this method.
        if (searchViewAinam == null)
        {
            return;
        } else
        {
            // State 5 pauses the search animation; every other state is passed to
            // start_search_sucess as it is.
            if (state == 5)
            {//界面暂停
                searchViewAinam.onPause();
            } else
            {//搜索状态
                searchViewAinam.start_search_sucess(state);
            }
        }
    }


    private void actionUA2(int state)
    {
        // Acts only while the UA2 popup exists, because hidePupopWidow sets ua2_view and
        // iview_search to null.
        if (ua2_view != null)
        {
            if (iview_search != null)
            {
                // State 3 spins the popup's search icon and marks a search as running; any other
                // state stops the spin and clears the mark.
                if (3 == state)
                {
                    ua2_search = true;
                    Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_anim);
                    iview_search.startAnimation(anim);
                } else
                {
                    ua2_search = false;
                    iview_search.clearAnimation();
                }
            }
        }
    }

    /**
     * True while the UA2 popup's search icon spins. Set by the icon's click and by actionUA2(3);
     * cleared by other states and by hidePupopWidow. The icon's click handler checks it so a
     * second tap does not start another search.
     */
    private boolean ua2_search;

    //0:搜索到了设备 1.什么都没搜索到 3开始搜索 5界面暂停
    private void searchAinaAction(int state)
    {
        // The normal and KB helpers are called for every style and return early when their views
        // are absent; the UA2 helper is gated by style.
        actionNomal(state);
        actionKB(state);
        if (Style.style == Style.styles.UA2)
        {
            actionUA2(state);
        }
    }

    /**
     * 把扫到的BLE设备加入设备列表中
     */
    private void addDevice(final BluetoothDevice device, final int rssi)
    {
        if (device == null)
        {
            return;
        }

        // deviceFound records whether this address is already listed; it decides below between
        // appending and updating.
        boolean deviceFound = false;
        timeToAdd = false;
        if (deviceList == null)
        {
            return;
        }
        // Devices are matched by address. A match resets that device's timeout counter to 0.
        for (BluetoothDevice listDev : deviceList)
        {
            if (listDev != null && listDev.getAddress().equals(device.getAddress()))
            {
                deviceFound = true;
                timeOutValues.put(listDev.getAddress(), 0);
                break;
            }
        }
        // Running average weighting the stored value 0.92 and the new reading 0.08, truncated
        // toward zero by the int cast. Example: stored -60 and reading -80 give -55.2 + -6.4 =
        // -61.6, stored as -61.
        if (devRssiValues.containsKey(device.getAddress()))
        {
            devRssiValues.put(device.getAddress(), (int) (devRssiValues.get(device.getAddress()) * 0.92
                    + rssi * 0.08));
        } else
        {
            devRssiValues.put(device.getAddress(), rssi);
        }

        // After the fragment detaches there is no activity to post UI work to, so the RSSI update
        // above is kept but the list is left unchanged.
        if (getActivity() == null)
        {
            return;
        }

        // A new device is appended on the UI thread only while a scan runs. Devices named exactly
        // "STABILIZER_HID" are never listed, but the adapter is still notified.
        if (!deviceFound && mScanning) // create new device and add to list
        {
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (checkConnectPermission())
                    {
                        if (!"STABILIZER_HID".equals(device.getName()))
                        {
                            deviceList.add(device);
                            updateDeviceNum();
                        }
                    }
                    deviceAdapter.notifyDataSetChanged();
                }
            });
        } else if (deviceList.size() > 0 && mScanning) // update list content
        {
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (devicesListView != null)
                    {
                        updateView(deviceList.indexOf(device), device);
                        updateDeviceNum();
                    }
                }
            });
        }
    }

    /**
     * 处理BLE扫描结果
     */
    private void handleScanResult(ScanResult result)
    {
        ScanRecord scanRecord = result.getScanRecord();
        BluetoothDevice device = result.getDevice();
        // Results that arrive after onPause are dropped.
        if (!inFragment)
        {
            return;
        }
        // Only devices not yet in deviceList are processed; BluetoothDevice equality compares
        // addresses.
        if (!deviceList.contains(device))
        {
            int rssi = result.getRssi();
            String manufacturerData = null;
            // Each manufacturer-data entry is decoded as a String with the default charset. Only
            // the last one is kept, and it is stored in BLEDeviceManufactureMap under the device
            // address.
            if (scanRecord.getManufacturerSpecificData() != null)
            {
                for (int i = 0; i < scanRecord.getManufacturerSpecificData().size(); i++)
                {
                    byte[] data = result.getScanRecord().getManufacturerSpecificData().valueAt(i);
                    manufacturerData = new String(data);
                }
            }
            // A device advertising data for manufacturer ID 89 is accepted when that data starts
            // with "JC", whatever its name. If such data exists but does not start with "JC", the
            // device is dropped even if its name matches a prefix below.
            if (scanRecord.getManufacturerSpecificData(89) != null)
            {
                byte[] manufacturerSpecificData = scanRecord.getManufacturerSpecificData(89);
                if (new String(manufacturerSpecificData).startsWith("JC"))
                {
                    CameraConstants.BLEDeviceManufactureMap.put(device.getAddress(), manufacturerData);
                    addDevice(device, rssi);
                }
            } else if (checkConnectPermission() && device != null && device.getName() != null
                    && device.getAddress() != null && (bluetoothDeviceStartsWith(device, "JCROBOT")
                    || bluetoothDeviceStartsWith(device, "JCRGIMBAL") || bluetoothDeviceStartsWith(device, "STABILIZER")
                    || bluetoothDeviceStartsWith(device, "GP9") || bluetoothDeviceStartsWith(device, "GP7")
                    || bluetoothDeviceStartsWith(device, "GP5")))
            {
                CameraConstants.BLEDeviceManufactureMap.put(device.getAddress(), manufacturerData);
                addDevice(device, rssi);
            }
        }
    }

    public void updateView(final int index, BluetoothDevice device)
    {
        if (device == null)
        {
            return;
        }
        int offset = index - devicesListView.getFirstVisiblePosition();
        if (offset >= 0 && devicesListView.getChildAt(offset) == null)
        {
        }
    }

    /**
     * 判断是否有 JCROBOT、JCRGIMBAL、STABILIZER
     */
    private boolean bluetoothDeviceStartsWith(BluetoothDevice device, String name)
    {
        if (!checkConnectPermission())
        {
            return false;
        }
        return device != null && device.getName() != null &&
                device.getName().startsWith(name);
    }

    private void changeViewStatus()
    {
        // While a scan runs the UI is left alone, and scanFinished will set it when the scan ends.
        if (mScanning)
            return;
        tvEnterCamera.setVisibility(View.VISIBLE);
        if (mConnectedItemView != null)
            mConnectedItemView.setVisibility(View.GONE);
        // KB style keeps its current animation state; other styles switch to the nothing-found
        // look.
        if (Style.style != Style.styles.KB) {
            searchAinaAction(1);
        }
        if (isAdded() && tvHint != null) {
            tvHint.setText(getHintText(2));
        }
        if (devicesListView != null)
        {
            devicesListView.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("ResourceType")
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // UA2 inflates its own layout, whose list and hint live in the popup built later. Other
        // styles inflate the shared layout, append the style's header view from Style.getView, and
        // push the tip layout down by Style.prompt_height. The margin cast expects the tip
        // layout's parent to give MarginLayoutParams.
        if (Style.style == Style.styles.UA2)
        {
            view = inflater.inflate(R.layout.ua2_fragent_search_device, container, false);
        } else
        {
            view = inflater.inflate(R.layout.fragment_device_connect, container, false);
            parentlayout = view.findViewById(R.id.parentLinnearyout);
            View ux_view = Style.getView(getActivity());
            parentlayout.addView(ux_view);

            lyout = (LinearLayout) view.findViewById(R.id.device_search_tip_layout);
            ViewGroup.LayoutParams param = lyout.getLayoutParams();
            ((ViewGroup.MarginLayoutParams) param).setMargins(0, Style.prompt_height, 0, 0);
            lyout.setLayoutParams(param);

        }
        return view;
    }

    private class ViewHolder
    {
        private TextView tvname;
        private TextView tvrssi;
        private TextView tvpaired;
        private TextView tvip;
        private ImageView ivrssi;
    }

    private DeviceAdapter deviceAdapter;

     @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // populateList must run first, so the adapter built in initView wraps a live list instead
        // of null.
        populateList();
        initView();
    }

    private void initView() {
        butSearchAgain = (Button) view.findViewById(R.id.but_search_again);
        butSearchAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On Android 6.0 and later, a missing location permission is explained in a dialog
                // before any search. The right button requests fine location on API 29 and above
                // and coarse location below, the same choice onCreate makes for localPermission.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && ContextCompat.checkSelfPermission(getActivity(), localPermission)
                        != PackageManager.PERMISSION_GRANTED) {
                    RequestPermissionDialog permissionDialog = new RequestPermissionDialog(getActivity());
                    permissionDialog.setDialogTitleTv(getResources().getString(R.string.request_permission_content_location));
                    permissionDialog.setRightBtnText(R.string.confirm);
                    permissionDialog.show();
                    permissionDialog.setDialogListener(new RequestPermissionDialog.DialogListener() {
                        @Override
                        public void onClickLeftBtn() {
                            // The decline toast appears only below API 31.
                            if (Build.VERSION.SDK_INT < 31) {
                                ToastUtil.show(getActivity(), R.string.request_location_permission);
                            }
                        }

                        @Override
                        public void onClickRightBtn() {
                            String permission;
                            if (Build.VERSION.SDK_INT >= 29) {
                                permission = Manifest.permission.ACCESS_FINE_LOCATION;
                            } else {
                                permission = Manifest.permission.ACCESS_COARSE_LOCATION;
                            }
                            RxPermissions rxPermissions = new RxPermissions(getActivity());
                            rxPermissions.request(permission).subscribe(granted -> {
                                if (!granted) {
                                    if (Build.VERSION.SDK_INT < 31) {
                                        ToastUtil.show(getActivity(), R.string.request_location_permission);
                                    }
                                } else {
                                    // Once granted, UA2 opens the device popup, while other styles
                                    // clear the Device holder and start a search.
                                    if (Style.style == Style.styles.UA2) {
                                        initpupopWindow();
                                    } else {
                                        Device.setBluetoothDevice(null);
                                        clickSearch();
                                    }
                                }
                            });
                        }
                    });
                    // The search waits for the dialog result, so the code below runs only when
                    // permission was already granted.
                    return;
                }
                if (Style.style == Style.styles.UA2) {
                    initpupopWindow();
                } else {
                    Device.setBluetoothDevice(null);
                    clickSearch();
                }
            }
        });
        deviceAdapter = new DeviceAdapter(getContext(), deviceList);
        tvEnterCamera = (Button) view.findViewById(R.id.but_enter_camera);
        // Non-UA2 styles bind the hint, list, connected row and disconnect button from the
        // fragment layout here; UA2 binds its copies in initpupopWindow.
        if (Style.style != Style.styles.UA2) {
            butSearchAgain.setBackgroundResource(Style.btn_search_back_drawable);
            tvHint = (TextView) view.findViewById(R.id.tv_hint);
            tvHint.setTextColor(Style.search_hint_text_color);
            tvEnterCamera.setBackgroundResource(Style.btn_enter_back_drawable);
            initListView(view);
            mConnectedItemView = view.findViewById(R.id.item_connected);
            name = (TextView) view.findViewById(R.id.name);
            // Tapping the connected row pauses the animation, shows the loading dialog and opens
            // the camera 1 s later, after the permission chain.
            mConnectedItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestAllPermissions(new Runnable() {
                        @Override
                        public void run() {
                            searchAinaAction(5);
                            checkDialog();
                            startCamera();
                        }
                    });
                }
            });
            disConnectBtn = (Button) mConnectedItemView.findViewById(R.id.disconnect);
            if (Style.style == Style.styles.UA3) {
                disConnectBtn.setBackgroundResource(R.drawable.button_shape_red);
            }
            // The disconnect button is bound here only for styles other than UA2. The UA2 popup
            // binds its own button.
            disConnectBtn.setOnClickListener(v -> onDisconnectClick(v));
        }
        tvEnterCamera.setOnClickListener(v -> onEnterCameraClick(v));

        // init search view
        if (Style.style == Style.styles.NORMAL) {
            searchViewAinam = (SearchViewAnimation) view.findViewById(R.id.seart_ciew_animation);
        } else if (Style.style == Style.styles.KB || Style.style == Style.styles.UA1) {
            viewadv = (ImageView) view.findViewById(R.id.kb_icon_adv);
            view1 = (ImageView) view.findViewById(R.id.kb_icon_iback);
            view2 = (ImageView) view.findViewById(R.id.kb_icon_iback1);
            viewf = (ImageView) view.findViewById(R.id.kb_icon_ifront);

            rotateSecondAnim = AnimationUtils.loadAnimation(getContext(), R.anim.search_rotate_second);
            rotateSecondAnim.setInterpolator(new LinearInterpolator());

            rotateFirstAnim = AnimationUtils.loadAnimation(getContext(), R.anim.search_rotate_first);
            rotateFirstAnim1 = AnimationUtils.loadAnimation(getContext(), R.anim.search_rotate_first1);
            rotateFirstAnim2 = AnimationUtils.loadAnimation(getContext(), R.anim.search_rotate_first2);
            rotateFirstAnim.setInterpolator(new LinearInterpolator());

            outAnim = AnimationUtils.loadAnimation(getContext(), R.anim.search_fail_out);
            inAnim = AnimationUtils.loadAnimation(getContext(), R.anim.search_fail_in);
        } else if (Style.style == Style.styles.UA2) {
            searchViewAinam = null;
            // The picture roll gets four entries of the same drawable.
            List<Integer> list = new ArrayList<>();
            list.add(R.drawable.ua2_icon_yuntai1);
            list.add(R.drawable.ua2_icon_yuntai1);
            list.add(R.drawable.ua2_icon_yuntai1);
            list.add(R.drawable.ua2_icon_yuntai1);
            picua2 = (PuctureRollUA2) view.findViewById(R.id.ua2_picture_roll);
            picua2.addPicture(list);
            picua2.prepare();

        } else if (Style.style == Style.styles.UA3) {
            searchViewAinam = (SearchViewAnimation) view.findViewById(R.id.seart_ciew_animation);
            ((LinearLayout) view.findViewById(R.id.ll_main)).setBackgroundColor(Color.parseColor("#D9212A"));
        }else if (Style.style == Style.styles.UA6) {
            searchViewAinam = (SearchViewAnimation) view.findViewById(R.id.seart_ciew_animation);
            ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
            ll_main.setBackgroundColor(Color.parseColor("#ff1B1B1B"));
            ImageView ivLeft = view.findViewById(R.id.ivLeft);
            ImageView ivRight = view.findViewById(R.id.ivRight);
            ivLeft.setImageResource(R.drawable.icon_shouji1);
            ivRight.setImageResource(R.drawable.icon_yuntai);
            tvEnterCamera.setTextColor(Color.parseColor("#ff1B1B1B"));
        } else if (Style.style == Style.styles.UA7) {
            ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
            ll_main.setBackgroundColor(Color.parseColor("#ffFF6600"));
        } else {
            searchViewAinam = (SearchViewAnimation) view.findViewById(R.id.seart_ciew_animation);
        }
        // test_network is hidden here. For devices whose Build.BRAND matches one of the listed
        // values, its click opens this app's system details page in a new task.
        LinearLayout test_network = (LinearLayout) view.findViewById(R.id.test_network);
        test_network.setVisibility(View.GONE);
        String brand = android.os.Build.BRAND;
        if (brand.equals("Xiaomi") || brand.equals("Redmi") || brand.equals("xiaomi")) {
            test_network.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent localIntent = new Intent();
                    localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    localIntent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                    startActivity(localIntent);
                }
            });
        }
    }

    /**
     * 隐藏UA2的那个popWindow
     */
    private void hidePupopWidow() {

        // The popup owns the views below, so their fields are set to null once it closes; the null
        // checks elsewhere then skip them. BackChangeEvent(2) pairs with the BackChangeEvent(1)
        // posted when the popup opens.
        if (window != null) {
            window.dismiss();
            window = null;
        }
        tvHint = null;
        devicesListView = null;
        name = null;
        mConnectedItemView = null;
        iview_search = null;
        ua2_view = null;
        this.ua2_search = false;
        EventBus.getDefault().post(new BackChangeEvent(2));
    }

    /**
     * 初始化UA2的那个popWindow
     */
    private void initpupopWindow() {
        // The list, hint, connected row and disconnect fields are pointed at the popup's views,
        // and the shared adapter and item-click listener are bound to the popup list.
        EventBus.getDefault().post(new BackChangeEvent(1));
        ua2_view = LayoutInflater.from(getActivity()).inflate(R.layout.ua2_pupop_window, null, false);
        initListView(ua2_view);
        ua2_view.setFocusable(true);
        ua2_view.setFocusableInTouchMode(true);
        // The window is made not focusable, ignores outside touches, gets a transparent background
        // and is shown at the bottom of the fragment view.
        window = new PopupWindow(ua2_view, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        window.setFocusable(false);
        window.setOutsideTouchable(false);
        window.setTouchable(true);
        window.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setAnimationStyle(R.style.showPopAnimation);
        window.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        ImageView close_pup = (ImageView) ua2_view.findViewById(R.id.ua2_close_pup);

        close_pup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePupopWidow();
            }
        });
        iview_search = (ImageView) ua2_view.findViewById(R.id.ua2_icon_search);
        iview_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ua2_search blocks a second search while the icon is spinning. scanBLeDevice
                // later calls actionUA2(3), which keeps the flag set during the scan.
                if (!DeviceConnectFragment.this.ua2_search) {
                    DeviceConnectFragment.this.ua2_search = true;
                    clickSearch();
                }
            }
        });

        tvHint = (TextView) ua2_view.findViewById(R.id.tv_hint);
        mConnectedItemView = ua2_view.findViewById(R.id.rl_content);
        // In the popup, tapping the connected row opens the camera at once, with no dialog or 1 s
        // delay, and closes the popup.
        mConnectedItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchAinaAction(5);
                CameraActivity.startActivity(getContext());
                hidePupopWidow();
            }
        });

        name = (TextView) ua2_view.findViewById(R.id.name);
        disConnectBtn = (Button) ua2_view.findViewById(R.id.disconnect);
        // The popup's disconnect button calls disconnectBleDevice directly and does not open the
        // settings page for GP devices.
        disConnectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DeviceManageService.isConnected())
                    DeviceManageService.getService().disconnectBleDevice();
            }
        });
        // While connected, the connected row is shown. The list is hidden unless the device has a
        // GP prefix; the empty statement branch keeps the list visible for GP devices.
        if (DeviceManageService.isConnected()) {
            mConnectedItemView.setVisibility(View.VISIBLE);
            if (checkConnectPermission() && Device.getDevice() != null) {
                name.setText(Device.getDevice().getName());
                if (bluetoothDeviceStartsWith(Device.getDevice(), "GP9") ||
                        bluetoothDeviceStartsWith(Device.getDevice(), "GP7") ||
                        bluetoothDeviceStartsWith(Device.getDevice(), "GP5"))
                    ;
                else {
                    devicesListView.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Request to open Bluetooth device
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.i(TAG, "fx onActivityResult");
        // Only REQUEST_ENABLE_BT is handled. When the user turns Bluetooth on, the scan starts
        // after a 200 ms delay on the main looper; when the user refuses, only a toast is shown.
        switch (requestCode)
        {
            case REQUEST_ENABLE_BT:
                if (resultCode == Activity.RESULT_OK)
                {
                    try
                    {
                        Toast.makeText(getActivity(), R.string.bluetooth_opened,
                                Toast.LENGTH_SHORT).show();
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                scanBLeDevice(true);
                            }
                        }, 200L);
                    } catch (Exception e)
                    {
                        Log.d(TAG, e.getMessage());
                    }

                } else
                {
                    try
                    {
                        Log.d(TAG, "BT not enabled");
                        Toast.makeText(getActivity(), R.string.bluetooth_request,
                                Toast.LENGTH_SHORT).show();
                    } catch (Exception e)
                    {
                        Log.d(TAG, e.getMessage());
                    }

                }
                break;
            default:
                Log.e(TAG, "wrong request code");
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Fine location on Android 10 and later, coarse location before. The search button,
        // onResume, requestAllPermissions and getLocation all check this permission.
        mContext = getActivity().getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            localPermission = Manifest.permission.ACCESS_FINE_LOCATION;
        } else {
            localPermission = Manifest.permission.ACCESS_COARSE_LOCATION;
        }

        // The registration lasts until onDestroy and delivers WindowEvent, TimerIntervalEvent and
        // appPush events to the @Subscribe methods.
        EventBus.getDefault().register(this);

        // show toast if ble is not supported
        if (!getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
        {
            Toast.makeText(getContext(), R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
        if (getActivity() == null)
        {
            return;
        }
        final BluetoothManager bluetoothManager =
                (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter(); // 蓝牙适配器
        if (mBluetoothAdapter == null)
        {
            Toast.makeText(getContext(), R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            getActivity().finish();
            return;
        }

        //check bonded devices, cancel pairing with our products
        if (checkConnectPermission())
        {
            Set<BluetoothDevice> bondedDevices = mBluetoothAdapter.getBondedDevices();
            for (BluetoothDevice device : bondedDevices)
            {
                if (isOurProduct(device))
                {
                    try
                    {
                        Method m = device.getClass().getMethod("removeBond", (Class[]) null);
                        m.invoke(device, (Object[]) null);
                    } catch (Exception e)
                    {
                        Log.e(TAG, "onCreate: ", e);
                    }
                }
            }
        }
        // Created on the thread running onCreate. It runs the stop-scan and delayed camera-start
        // runnables, and onPause removes the scan runnables from it.
        mHandler = new Handler();
        preference = PreferenceManager.getDefaultSharedPreferences(getActivity());
    }

    private void initListView(View view)
    {
        // The same list setup serves the fragment layout and the UA2 popup, so both share
        // deviceAdapter and mDeviceClickListener.
        devicesListView = (ListView) view.findViewById(R.id.new_devices);
        devicesListView.setAdapter(deviceAdapter);
        devicesListView.setOnItemClickListener(mDeviceClickListener);
    }


    @Override
    public void onResume()
    {
        Log.d(TAG, "onResume");
        super.onResume();
        inFragment = true;
        RefreshSignal();
        butSearchAgain.setVisibility(View.VISIBLE);
        // When connected, the list is hidden unless the device has a GP prefix, the connected row
        // is shown, and the animation is set to found and then paused.
        if (DeviceManageService.isConnected())
        {
            // With a connection but no Device holder, onResume returns here, before the event
            // handler below is registered.
            if (Device.getDevice() == null)
            {
                return;
            }
            if (devicesListView != null)
            {
                if (Device.getDevice() == null ||
                        (!bluetoothDeviceStartsWith(Device.getDevice(), "GP9") &&
                                !bluetoothDeviceStartsWith(Device.getDevice(), "GP7")
                                && !bluetoothDeviceStartsWith(Device.getDevice(), "GP5")))
                {
                    devicesListView.setVisibility(View.INVISIBLE);
                }
            }
            tvEnterCamera.setVisibility(View.VISIBLE);
            showConnectedView();
            searchAinaAction(0);
            searchAinaAction(5);
        } else
        {
            // When not connected, the UI shows the nothing-found state with the animation paused.
            // If location is granted, showcamera checks Bluetooth and starts a scan after 200 ms.
            changeViewStatus();
            if (devicesListView != null)
            {
                devicesListView.setVisibility(View.VISIBLE);
            }
            searchAinaAction(1);
            searchAinaAction(5);
            if (ContextCompat.checkSelfPermission(requireContext(), localPermission) == PackageManager.
                    PERMISSION_GRANTED)
            {
                showcamera();
            }
        }

        // A new handler is registered on each resume. Events are matched by their exact strings.
        DeviceManageService.registerEventHandler(new DeviceManageService.eventHandler()
        {
            @Override
            public void eventReport(String event)
            {
                super.eventReport(event);
                if (getActivity() == null)
                    return;
                switch (event)
                {
                    // On connect: the pending-connect flag and the 10 s timeout are cleared and
                    // the dialog is dismissed. The delay measurement thread starts, the version is
                    // updated and the connected row is shown. The camera opens automatically only
                    // for non-GP devices and only while the fragment is visible.
                    case "Ble device connected.":
                        isConnecting = false;
                        getActivity().runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (timer != null)
                                    timer.cancel();
                                dismissDialog();
                                // start mobile delay calculation
                                MobileTimeDelayConnection.getInstance().startThread();
                                VersionManager.getInstance().update(getContext());
                                showConnectedView();

                                if (inFragment)
                                {
                                    if (Device.getDevice() == null ||
                                            (!bluetoothDeviceStartsWith(Device.getDevice(), "GP9") &&
                                                    !bluetoothDeviceStartsWith(Device.getDevice(), "GP7") &&
                                                    !bluetoothDeviceStartsWith(Device.getDevice(), "GP5")))
                                    {
                                        CameraActivity.startActivity(getContext());
                                    }
                                }
                            }
                        });
                        break;
                    // When the device is lost, the UI goes back to the not-connected state and the
                    // count is refreshed.
                    case "Ble device lost.":
                        Log.e("DeviceManageService", "deviceconnectFragment:BLE_DEVICE_LOST");
                        getActivity().runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            { // ble lost message
                                dismissDialog();
                                changeViewStatus();
                                updateDeviceNum();
                            }
                        });
                        break;
                    // A disconnect while a new connection is pending is ignored. Otherwise the
                    // system-connected bonded devices are checked on a worker thread and a new
                    // scan starts on the UI thread.
                    case "Ble device disconnected.":
                        if (isConnecting) {
                            return;
                        }
                        new Thread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                addConnectedDevices();
                            }
                        }).start();
                        getActivity().runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                scanBLeDevice(true);
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        });
        updateDeviceNum();
    }

    @Override
    public void onStop()
    {
        // Cancels the connect timeout, the loading dialog and the RxTimerUtil interval started by
        // RefreshSignal in onResume.
        super.onStop();
        hasStarted = false;
        if (timer != null)
        {
            timer.cancel();
        }
        dismissDialog();
        RxTimerUtil.cancelInterval();

    }

    /**
     * Start a scan for Bluetooth
     */
    private void scanBLeDevice(final boolean enable)
    {
         if (enable)
         {
              // On API 31 and later, missing BLUETOOTH_SCAN returns before any UI change or list
              // clearing.
              if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.S) {
                  if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.BLUETOOTH_SCAN)
                          != PackageManager.PERMISSION_GRANTED) {
                      return;
                  }
              }
              // The UI and the lists are reset before the scan is checked, so a call made while
              // already scanning still clears the found devices.
              searchAinaAction(3);

                deviceList.clear();
                deviceAdapter.notifyDataSetChanged();
                timeOutValues.clear();
                devRssiValues.clear();
                if (tvHint != null)
                {
                    tvHint.setText(getHintText(0));
                }
                final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                // startScan runs only when no scan is active and the adapter is on. The scanner is
                // fetched lazily and cached, because getBluetoothLeScanner gives null while
                // Bluetooth is off. The stop is posted 3000 ms later on every call, even when no
                // scan was started.
                if (!mScanning && bluetoothAdapter.isEnabled())
                {
                    mScanning = true;
                    if (mBleScanner == null)
                    {
                        mBleScanner = mBluetoothAdapter.getBluetoothLeScanner();
                    }
                    mBleScanner.startScan(mScanCallback);
                }
                // Stops scanning after a pre-defined scan period.
                mHandler.postDelayed(stopScanRunnable, 3000);
            } else
            {// stops scanning
                scanFinished();
            }
    }

    private void scanFinished()
    {
        Log.d(TAG, "scanFinished ");
        if (getActivity() != null) {
            Log.d(TAG, "getActivity().isDestroyed() = " + getActivity().isDestroyed());
        }
        // Cleared first, so addDevice stops adding results that arrive after this point.
        mScanning = false;
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Stopping needs the scan permission, a scanner and an enabled adapter. When any of them
        // is missing, the service's disconnectBleDevice is called instead, if the service exists.
        if (checkScanPermission() && mBleScanner!=null && bluetoothAdapter.isEnabled()) {
            mBleScanner.stopScan(mScanCallback);
        } else {
            if (DeviceManageService.getService() != null) {
                DeviceManageService.getService().disconnectBleDevice();
            }
        }
        butSearchAgain.setVisibility(View.VISIBLE);
        updateDeviceNum();

        if (devicesListView != null)
            devicesListView.setVisibility(View.VISIBLE);
        if (!DeviceManageService.isConnected())
        {
            tvEnterCamera.setVisibility(View.VISIBLE);
        }

        // Empty list while connected: "connect to" plus the device name, or " NONE" without a
        // holder, and animation state 0. Empty list while not connected: state 1 and the failed
        // hint. Non-empty list: the found hint when not connected, and animation state 0 when
        // connected, otherwise 1.
        if (deviceList.size() == 0)
        {
            // not found, show hint
            if (DeviceManageService.isConnected())
            { // got connected, return connected State
                if (Device.getDevice() == null)
                {
                    if (isAdded())
                    {
                        tvHint.setText(getResources().getString(R.string.connect_to) + " NONE");
                    }
                } else
                {
                    if (isAdded())
                    {
                        tvHint.setText(getResources().getString(R.string.connect_to) +
                                Device.getDevice().getName());
                    }

                }
                searchAinaAction(0);
            } else
            {
                searchAinaAction(1);
                if (tvHint != null)
                {
                    tvHint.setText(getHintText(2));
                }
            }
        } else
        { // found devices..ui
            if (tvHint != null)
            {
                if (!DeviceManageService.isConnected())
                    tvHint.setText(getHintText(1));
            }
            if (DeviceManageService.isConnected())
            {
                searchAinaAction(0);
            } else
            {
                searchAinaAction(1);
            }
        }
    }

    private void clickSearch()
    {
        /**
         * 如果没有惊醒蓝牙授权，弹出蓝牙开启授权提示
         */
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled())
        {
            // The scan waits for Bluetooth; onActivityResult starts it when the user turns
            // Bluetooth on.
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        } else
        {
            // With network location off, a location dialog is shown and the search stops here.
            if (!AppUtil.isNetworkLocEnable(getActivity()))
            {
                com.alnovel.android.smoothcam.config.LocationManager.showLocationDialog(getActivity());
                return;
            }
            // Taps during a scan are ignored. While connected, the tap only disconnects, and the
            // rescan comes from the "Ble device disconnected." event. When not connected,
            // system-connected bonded devices are checked on a worker thread and a scan starts.
            if (!mScanning)
            {
                if (DeviceManageService.isConnected())
                {
                    DeviceManageService.getService().disconnectBleDevice();
                } else
                {
                    new Thread(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            addConnectedDevices();
                        }
                    }).start();
                    scanBLeDevice(true);
                }

                if (mConnectedItemView != null)
                    mConnectedItemView.setVisibility(View.GONE);
                if (devicesListView != null)
                    devicesListView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Shows the connected device item
     */
    private void showConnectedView()
    {
        // Returns when no device holder is set.
        if (checkConnectPermission() && Device.getDevice() == null)
        {
            return;
        }

        if (mConnectedItemView != null)
        {
            mConnectedItemView.setVisibility(View.VISIBLE);
            // connectedL7proViewChange picks between the disconnect button and the system-paired
            // label for this device.
            connectedL7proViewChange();
        }
        if (name != null)
            name.setText(Device.getDevice().getName());
        if (tvHint != null && isAdded())
        {
            tvHint.setText(getResources().getString(R.string.connect_to) + Device.getDevice().getName());
        }

        searchAinaAction(0);
        // The connected device is taken out of the scan list so it is not listed twice.
        deviceList.remove(Device.getDevice());
    }

    private void addConnectedDevices()
    {
        Log.i(TAG, "fx addConnectedDevices");
        // The body is posted to the UI thread, so callers that start a thread only defer the
        // posting.
        if (getActivity() == null)
            return;
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                Method method = null;
                try
                {
                    // Reads the adapter's hidden getConnectionState through reflection. Unless it
                    // equals STATE_CONNECTED and the connect permission is held, nothing is added.
                    method = BluetoothAdapter.class.getDeclaredMethod("getConnectionState", null);
                } catch (NoSuchMethodException e)
                {
                    e.printStackTrace();
                }
                method.setAccessible(true);

                int state = 0;
                try
                {
                    state = (int) method.invoke(adapter);
                } catch (IllegalAccessException e)
                {
                    e.printStackTrace();
                } catch (InvocationTargetException e)
                {
                    e.printStackTrace();
                }
                if (!checkConnectPermission() || state != BluetoothAdapter.STATE_CONNECTED)
                {
                    return;
                }
                Set<BluetoothDevice> bluetoothDevices = adapter.getBondedDevices();
                final Boolean[] isDeviceConnected = {false};
                // Walks the bonded devices. Once a GP device has been adopted, the loop returns at
                // the start of the next pass.
                for (BluetoothDevice device : bluetoothDevices)
                {
                    if (isDeviceConnected[0])
                    {
                        return;
                    }

                    if (device.getName() != null)
                    {
                        if (bluetoothDeviceStartsWith(device, "JCROBOT") ||
                                bluetoothDeviceStartsWith(device, "JCRGIMBAL") ||
                                bluetoothDeviceStartsWith(device, "STABILIZER")

                                || bluetoothDeviceStartsWith(device, "GP9") ||
                                bluetoothDeviceStartsWith(device, "GP7")
                                || bluetoothDeviceStartsWith(device, "GP5")
                        )
                        {
                            Method isConnectedMethod = null;

                            try
                            {
                                isConnectedMethod = BluetoothDevice.class.getDeclaredMethod("isConnected", null);
                            } catch (NoSuchMethodException e)
                            {
                                e.printStackTrace();
                            }
                            isConnectedMethod.setAccessible(true);
                            boolean isConnected = false;
                            try
                            {
                                isConnected = (boolean) isConnectedMethod.invoke(device);
                            } catch (IllegalAccessException e)
                            {
                                e.printStackTrace();
                            } catch (InvocationTargetException e)
                            {
                                e.printStackTrace();
                            }

                            Log.d(TAG, "getBondedDevices = " + device.getName() + " connect_state = " + isConnected);
                            // A bonded, connected GP device is adopted as the Device when no
                            // device is set or the current one also has a GP prefix. GP7 and GP9
                            // are tagged with MANUFACTURE_TAG_S7PRO and others with
                            // MANUFACTURE_TAG_S5PRO, and then connectBLE is called.
                            if ((bluetoothDeviceStartsWith(device, "GP9") ||
                                    bluetoothDeviceStartsWith(device, "GP7") ||
                                    bluetoothDeviceStartsWith(device, "GP5")) && isBleConnected(device)
                                    && (Device.getDevice() == null ||
                                        bluetoothDeviceStartsWith(Device.getDevice(), "GP9") ||
                                        bluetoothDeviceStartsWith(Device.getDevice(), "GP7") ||
                                        bluetoothDeviceStartsWith(Device.getDevice(), "GP5")))
                            {
                                Device.setBluetoothDevice(device);
                                isDeviceConnected[0] = true;
                                if (bluetoothDeviceStartsWith(Device.getDevice(), "GP7") || bluetoothDeviceStartsWith(Device.getDevice(), "GP9"))
                                {
                                    connectL7Pro();
                                    Log.d(TAG, "Connect L7Pro = " + device.getName());
                                } else
                                {
                                    connectS5Pro();
                                }
                            } else
                            {
                                // Other bonded devices with a known prefix are listed, except
                                // names equal to "STABILIZER" in any case and names ending in
                                // "HID".
                                if(!(device.getName().toLowerCase().equals("STABILIZER".toLowerCase()))
                                        && !device.getName().endsWith("HID"))
                                {
                                    deviceList.add(device);
                                }
                            }
                            deviceAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    /**
     * Calls BluetoothDevice's public isConnected through reflection and returns false when any
     * reflection step throws.
     */
    private boolean isBleConnected(BluetoothDevice device)
    {
        try
        {
            Method method = device.getClass().getMethod("isConnected");
            method.setAccessible(true);
            return (boolean) method.invoke(device);
        } catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        } catch (IllegalAccessException e)
        {
            e.printStackTrace();
        } catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        inFragment = false;
        // The scan stops at once, and both pending scan runnables are removed, so a stop scheduled
        // earlier cannot end a scan started after the next resume.
        scanBLeDevice(false);
        mHandler.removeCallbacks(scanRunnable);
        mHandler.removeCallbacks(stopScanRunnable);
        updateDeviceNum();
        searchAinaAction(5);
    }

    /**
     * Updates the number of devices
     */
    private void updateDeviceNum()
    {
        if (getActivity() == null)
            return;
        // The count is shown only in UA3 and NORMAL styles, from the fragment layout. It reads 1
        // while connected and the list size otherwise; for example, 3 found devices with no
        // connection show "(3)".
        if (Style.style == Style.styles.UA3 || Style.style == Style.styles.NORMAL)
        {
            LinearLayout ll_device = (LinearLayout) view.findViewById(R.id.ll_device);
            TextView tv_device = (TextView) view.findViewById(R.id.tv_device);
            ll_device.setVisibility(View.VISIBLE);
            if (isAdded())
            {
                tv_device.setText(getActivity().getResources().getString(R.string.device_list) +
                        "(" + (DeviceManageService.isConnected() ? 1 : deviceList.size()) + ")");
            }
        }
    }

    /**
     * Connect to BLE device.
     */
    private void connectBLE()
    {
        // Set before connecting, so a disconnect event from the previous device does not start a
        // rescan.
        isConnecting = true;
        if (DeviceManageService.getService() == null)
        {
            getActivity().startService(new Intent(getActivity(), DeviceManageService.class));
        }
        // If a device is set but the service is unavailable or refuses the address, the flag is
        // cleared and a failure toast shown. Otherwise, including when no device is set, the
        // loading dialog with its 10 s timeout is shown.
        if (Device.getDevice() != null && (DeviceManageService.getService() == null
                || !DeviceManageService.getService().connectBLEDevice(Device.getDevice().getAddress())))
        {
            isConnecting = false;
            Toast.makeText(getActivity(), R.string.connect_fail, Toast.LENGTH_SHORT).show();
        } else
        {
            checkDialog();
        }
    }

    private void connectS5Pro()
    {
        if (Device.getDevice() != null)
        {
            // The S5PRO manufacture tag is stored under the device address before connecting.
            CameraConstants.BLEDeviceManufactureMap.put(Device.getDevice().getAddress(), CameraConstants.MANUFACTURE_TAG_S5PRO);
        }
        connectBLE();
        Log.d(TAG, "connectS5Pro");
    }

    private void connectL7Pro()
    {
        if (Device.getDevice() != null)
        {
            // The S7PRO manufacture tag is stored under the device address before connecting.
            CameraConstants.BLEDeviceManufactureMap.put(Device.getDevice().getAddress(), CameraConstants.MANUFACTURE_TAG_S7PRO);
        }
        connectBLE();
        Log.d(TAG, "connectS7Pro");
    }

    //此处是L7有关 蓝牙是断开还是链接
    private void connectedL7proViewChange()
    {
        // GP-prefixed devices hide the disconnect button and show the tv_connected_l7pro label
        // instead; other devices show the button and hide the label. disConnectBtn is whichever
        // button the fragment layout or the popup last bound.
        if (checkConnectPermission() && mConnectedItemView != null
                && Device.getDevice().getName() != null
                && (bluetoothDeviceStartsWith(Device.getDevice(), "GP9") ||
                bluetoothDeviceStartsWith(Device.getDevice(), "GP7") ||
                bluetoothDeviceStartsWith(Device.getDevice(), "GP5")
        ))
        {
            disConnectBtn.setVisibility(View.GONE);
            mConnectedItemView.findViewById(R.id.tv_connected_l7pro).setVisibility(View.VISIBLE);
        } else
        {
            disConnectBtn.setVisibility(View.VISIBLE);
            mConnectedItemView.findViewById(R.id.tv_connected_l7pro).setVisibility(View.GONE);
        }
    }

    /**
     * Dismiss loading dialog
     */
    private void dismissDialog()
    {
        Log.i(TAG, "fx dismissDialog");
        // Also cancels the connect timeout timer, so a dismissed dialog does not fire the retry
        // toast later.
        if (tips != null)
        {
            tips.dismiss();
        }
        if (timer != null)
        {
            timer.cancel();
        }
    }

    @Override
    public void onDestroy()
    {
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWindowFocusChanged(WindowEvent event)
    {
        // hasEntered is set the first time the window reports focus.
        if (event.isHasFocus() && !hasEntered)
        {
            hasEntered = true;
        }
    }

    private void showcamera()
    {
        // Stores the last known coordinates before the delayed checks below.
        getLocation();
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // After 200 ms, Bluetooth must be on and network location enabled. Non-UA2 styles
                // then check system-connected bonded devices and scan; UA2 waits for its popup.
                if (!BluetoothAdapter.getDefaultAdapter().isEnabled())
                {
                    Log.i(TAG, "onClick - BT not enabled yet");
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                } else
                {
                    if (!AppUtil.isNetworkLocEnable(getActivity()))
                    {
                        com.alnovel.android.smoothcam.config.LocationManager.showLocationDialog(getActivity());
                        return;
                    }
                    if (Style.style != Style.styles.UA2)
                    {
                        new Thread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                addConnectedDevices();
                            }
                        }).start();
                        scanBLeDevice(true);
                    }

                }
            }
        }, 200L);

    }

    private void showConnectDialog(BluetoothDevice device)
    {
        // When the tip is enabled, the dialog names the device. Ticking the checkbox turns the tip
        // off for later, and the right button opens the system Bluetooth settings. When the tip is
        // off, the settings open directly.
        if (SPUtil.getInstance(getActivity()).isShowEnterSystemBleTips() && checkConnectPermission())
        {
            DoubleBtnDialog dialog = new DoubleBtnDialog(requireContext());
            dialog.setBackground(R.drawable.bg_radius_10_black);
            dialog.setDialogTitleTv(String.format(getString(R.string.connect_ble_by_system), device.getName()));
            dialog.setTitleVisible(true);
            dialog.setRightBtnText(R.string.enter_setup);
            dialog.show();
            dialog.setDialogListener(new DoubleBtnDialog.DialogListener()
            {
                @Override
                public void checked(boolean isChecked)
                {
                    if (isChecked)
                    {
                        SPUtil.getInstance(getActivity()).noConBleTip();
                    }
                }

                @Override
                public void onClickRightBtn()
                {
                    enterSystemBle();
                }

                @Override
                public void onClickLeftBtn()
                {
                }
            });
        } else
        {
            enterSystemBle();
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void getRefreshedSignal(TimerIntervalEvent event)
    {
        // Runs on an EventBus background thread for each TimerIntervalEvent.
        timeToAdd = true;
        event.getMode();
    }

    final void requestAllPermissions(Runnable granted)
    {
        final RequestPermissionDialog mPermissionDialog = new RequestPermissionDialog(getActivity());
        mPermissionDialog.setRightBtnText(R.string.confirm);
        // On Android 6.0 and later, the first missing permission is picked in the order camera,
        // audio, storage, location. Any permission the user declined before has a preference flag
        // and is skipped. The storage flag is written as soon as storage is chosen, so storage is
        // asked at most once here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            int msg = 0;
            String permission = null;
            String content = null;
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED && preference.
                    getString("CAMERA", null) == null)
            {
                permission = Manifest.permission.CAMERA;
                msg = R.string.request_camera_permission;
                content = getResources().getString(R.string.request_permission_content_camera);
            } else if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED && preference.
                    getString("AUDIO", null) == null)
            {
                permission = Manifest.permission.RECORD_AUDIO;
                msg = R.string.request_audio_permission;
                content = getResources().getString(R.string.request_permission_content_mic);
            } else if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED && preference.
                    getString("STORAGE", null) == null)
            {
                preference.edit().putString("STORAGE", "1").apply();
                permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                msg = R.string.request_storage_permission;
                content = getResources().getString(R.string.request_permission_content_photos);
            } else if (ContextCompat.checkSelfPermission(getActivity(), localPermission)
                    != PackageManager.PERMISSION_GRANTED && preference.
                    getString("LOCATION", null) == null)
            {
                permission = localPermission;
                msg = R.string.request_location_permission;
                content = getResources().getString(R.string.request_permission_content_location);
            }
            // The listener calls this method again after a grant, so the chain moves on to the
            // next missing permission. Example: with camera and location missing, camera is asked
            // first, its grant leads to a location prompt, and that grant runs the runnable.
            if (permission != null)
            {
                //打开系统权限
                mPermissionDialog.setDialogListener(new PermissionDialogListener(this, permission,
                        msg, granted));
                mPermissionDialog.setDialogTitleTv(content);
                mPermissionDialog.show();
                return;
            }
        }
        // Runs the runnable on the UI thread once no permission is left to ask, or directly below
        // Android 6.0.
        if (getActivity() != null)
        {
            getActivity().runOnUiThread(granted);
        }
    }

    private boolean checkConnectPermission()
    {
        // Returns false when detached, so requireContext below cannot throw.
        if (!isAdded())
        {
            return false;
        }
        return RxPermissions.checkConnectPermission(requireContext());
    }

    private boolean checkScanPermission()
    {
        // Returns false when detached, so requireContext below cannot throw.
        if (!isAdded())
        {
            return false;
        }
        return RxPermissions.checkScanPermission(requireContext());
    }

    /**
     * 判断是否属于我们的产品
     */
    private boolean isOurProduct(BluetoothDevice device)
    {
        // GP prefixes are not included, and a STABILIZER name ending in "HID" is rejected.
        return checkConnectPermission() && device != null && device.getName() != null &&
                (bluetoothDeviceStartsWith(device, "JCROBOT") ||
                        bluetoothDeviceStartsWith(device, "JCRGIMBAL") ||
                        (bluetoothDeviceStartsWith(device, "STABILIZER") && !device.getName().endsWith("HID"))
                );
    }

    public void connectedBleInSystem(BluetoothDevice device)
    {
        // Plain "STABILIZER" names (any case) and names ending in "HID" are ignored. Other names
        // become the Device and connect with the S7PRO tag for GP7 and GP9, or the S5PRO tag
        // otherwise.
        if (checkConnectPermission() && device.getName() != null)
        {
            if (!device.getName().equalsIgnoreCase("STABILIZER") && !device.getName().endsWith("HID"))
            {
                Device.setBluetoothDevice(device);
                if (bluetoothDeviceStartsWith(device, "GP7") ||
                        bluetoothDeviceStartsWith(device, "GP9"))
                {
                    connectL7Pro();
                } else
                {
                    connectS5Pro();
                }
            }
        }
    }

    public void disConnectedBroacast()
    {
        Log.d(TAG, "disConnectedBroacast");
        // The disconnect is sent only when the service reports a connection.
        if (DeviceManageService.isConnected())
        {
            DeviceManageService.getService().disconnectBleDevice();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getGimInfo(CommProtocolCmd.appPush event)
    {
    }

    class DeviceAdapter extends BaseAdapter
    {
        LayoutInflater inflater;
        /**
         * Typed as List<?>, so getView handles entries that are not BluetoothDevice objects.
         */
        List<?> items;

        public DeviceAdapter(Context context, List<?> items)
        {
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getCount()
        {
            return items.size();
        }

        @Override
        public Object getItem(int position)
        {
            return items.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            // A recycled row reuses its ViewHolder from the tag; a new row is inflated and tagged.
            if (convertView != null)
            {
                holder = (ViewHolder) convertView.getTag();
            } else
            {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.device_connect_item2, null);
                holder.tvname = (TextView) convertView.findViewById(R.id.name);
                holder.tvpaired = (TextView) convertView.findViewById(R.id.paired);
                holder.tvip = (TextView) convertView.findViewById(R.id.tv_ip);
                holder.ivrssi = (ImageView) convertView.findViewById(R.id.iv_rssi);
                convertView.setTag(holder);
            }
            // Entries that are not BluetoothDevice objects are shown as plain text in tv_ip.
            // Device entries show the name; bonded ones show the paired label instead of the
            // signal icon.
            if (!checkConnectPermission() || position >= items.size() ||
                    !(items.get(position) instanceof BluetoothDevice))//表示这个是IP地址
            {
                holder.tvname.setVisibility(View.GONE);
                holder.tvpaired.setVisibility(View.GONE);
                holder.tvip.setVisibility(View.VISIBLE);
                holder.tvip.setText((CharSequence) items.get(position));
            } else //如果是BLE信息则显示BLE的信息
            {
                holder.tvname.setVisibility(View.VISIBLE);
                holder.tvpaired.setVisibility(View.VISIBLE);

                BluetoothDevice device = (BluetoothDevice) items.get(position);
                String name = device.getName();
                holder.tvname.setText(name);
                if (device.getBondState() == BluetoothDevice.BOND_BONDED)
                {
                    holder.tvpaired.setVisibility(View.VISIBLE);
                    holder.tvpaired.setText(R.string.paired);
                    holder.ivrssi.setVisibility(View.GONE);
                } else
                {
                    holder.tvpaired.setVisibility(View.GONE);
                    holder.ivrssi.setVisibility(View.VISIBLE);
                }
                holder.tvip.setVisibility(View.GONE);
            }
            return convertView;
        }

    }


    private void populateList()
    {
        /* Initialize device list container */
        deviceList = new ArrayList<BluetoothDevice>();
        devRssiValues = new HashMap<String, Integer>();
        timeOutValues = new HashMap<String, Integer>();
    }

    private void getLocation()
    {
        if (getActivity() == null)
        {
            return;
        }
        // The provider is the best enabled one for coarse, low-power, no-cost criteria.
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // SET CRITERIA AND GET PROVIDER
        String locationProvider = locationManager.getBestProvider(getCriteria(), true);

        if (ContextCompat.checkSelfPermission(getActivity(), localPermission) !=
                PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), localPermission) !=
                PackageManager.PERMISSION_GRANTED)
        { // not permitted by user
            return;
        }

        Location location = null;
        try
        {
            // getLastKnownLocation throws IllegalArgumentException for a null provider, which is
            // caught, leaving location null.
            location = locationManager.getLastKnownLocation(locationProvider);
        } catch (IllegalArgumentException ex)
        {
        }
        if (location == null)
        {
            return;
        }

        // The stored coordinates change only when a last known location exists.
        StateInformation.Longitude = location.getLongitude();
        StateInformation.Latitude = location.getLatitude();
    }

    private Criteria getCriteria()
    {
        Criteria criteria = new Criteria();

        criteria.setAccuracy(Criteria.ACCURACY_COARSE);

        criteria.setSpeedRequired(false);
        criteria.setCostAllowed(false);
        criteria.setBearingRequired(false);
        criteria.setAltitudeRequired(false);

        criteria.setPowerRequirement(Criteria.POWER_LOW);
        return criteria;
    }

    /**
     * After the user agreement: the search button's path, which explains and asks for location
     * when it is missing, then searches.
     */
    public void requestLocationPermission()
    {
        // performClick runs the search button's listener at once, including its location
        // explanation dialog.
        butSearchAgain.performClick();
    }

    private void removePairedOldName(BluetoothDevice mDevice)
    {
        BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
        if (null == mAdapter || !checkConnectPermission())
        {
            return;
        }

        Set<BluetoothDevice> pairedDevices = mAdapter.getBondedDevices();
        String newName = mDevice.getName();
        for (BluetoothDevice mPairedDevice : pairedDevices)
        {
            String OldName = mPairedDevice.getName();
            // Names of 5 characters or fewer, or null names, are skipped.
            if (newName == null || OldName == null || OldName.length() <= 5 || newName.length() <= 5)
            {
                continue;
            }

            // A bond is removed when the new name starts with the first four characters of the
            // bonded name. Example: "GP7-AB12" starting with "GP7-" from a bonded "GP7-CD34"
            // removes that bond. The tapped device itself matches its own prefix if it is already
            // bonded.
            if (newName.startsWith(OldName.substring(0, 4)))
            {
                try
                {
                    mPairedDevice.getClass().getMethod("removeBond").invoke(mPairedDevice);
                } catch (Exception e)
                {
                    Log.e(TAG, "error = " + e.getMessage());
                }
            }
        }
    }

    private void enterSystemBle(){
        Intent intent = new Intent();
        // Opens the system Bluetooth settings in a new task.
        intent.setAction("android.settings.BLUETOOTH_SETTINGS");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void checkDialog()
    {
        Log.i(TAG, "fx checkDialog");
        // No dialog is shown while the fragment is not visible.
        if (!inFragment)
            return;
        if (tips == null)
        {
            // The dialog is built once and reused for each attempt.
            tips = new LoadingDialog().builder(getActivity());
        }
        tips.show();
        // The earlier timer is cancelled so only one timeout is pending. After 10000 ms, if the
        // dialog still shows, the pending-connect flag is cleared, the dialog closes, a retry
        // toast shows and the device is disconnected.
        if (timer != null)
        {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                if (tips.isShowing())
                {
                    isConnecting = false;
                    tips.dismiss();
                    if (getActivity() != null)
                    {
                        getActivity().runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                ToastUtil.show(getContext(), R.string.tip_retry_connect);
                            }
                        });
                        DeviceManageService.getService().disconnectBleDevice();
                    }
                }
            }
        }, 10000);
    }
    
    private String getHintText(int index)
    {
        // Returns null when detached, so callers setting the hint pass null.
        if (getActivity() == null)
        {
            return null;
        }
        if (!isAdded())
        {
            return null;
        }
        return getActivity().getResources().getString(hintText[index]);
    }

    private void startCamera()
    {
        // Opens the camera after 1000 ms, unless the fragment has detached by then.
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (getContext() == null)
                {
                    return;
                }
                CameraActivity.startActivity(getContext());
            }
        }, 1000);
    }

}
