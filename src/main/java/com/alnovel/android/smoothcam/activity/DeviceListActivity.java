/*
 * Lets the user pick a device from three sources and returns the choice to the caller: BLE scan
 * hits, bonded devices that are already connected, and strings received from the remote
 * connection. onResume starts a scan, adds the connected bonded devices, asks the remote side for
 * entries on a background thread, and starts a repeating timer. Scan hits and EventBus events all
 * feed the shared deviceList, which DeviceAdapter renders. devRssiValues and timeOutValues, both
 * keyed by address, smooth the signal strength and age out devices that go silent. onPause stops
 * scanning and empties all three collections, so every resume rebuilds the list from nothing.
 */
package com.alnovel.android.smoothcam.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.bean.Device;
import com.alnovel.android.smoothcam.config.CameraConstants;
import com.alnovel.android.smoothcam.connection.RemoteConnection;
import com.alnovel.android.smoothcam.event.DataServerEvent;
import com.alnovel.android.smoothcam.event.TimerIntervalEvent;
import com.alnovel.android.smoothcam.util.RxTimerUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.sys.ScanRecord;
import utils.sys.ScreenUtil;

/**
 * This Activity appears as a dialog. It lists connected devices, devices
 * detected by a BLE scan and remote devices. When a device is chosen
 * by the user, its address is sent back to the parent
 * Activity in the result Intent.
 */
@SuppressLint("WrongConstant")
public class DeviceListActivity extends BaseActivity {
    // Debugging
    public static final String TAG = "DeviceListActivity";

    // Member fields
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * This is the postDelayed delay in milliseconds. 10,000,000 ms is 10,000 s, about 2.8 hours,
     * so in practice a scan ends through scanLeDevice(false) in onPause or a row tap rather than
     * through this timeout.
     */
    private static final long SCAN_PERIOD = 10000000;
    private Handler mHandler;
    private DeviceAdapter deviceAdapter;
    private ImageView ivSearch,ivClose;
    private TextView mEmptyList,tvSearch;
    private ListView newDevicesListView;
    /**
     * devRssiValues maps an address to its smoothed RSSI in dBm. timeOutValues maps an address to
     * the number of timer ticks since that device was last heard. addDevice resets this count to 0
     * and getRefreshedSignal increments it.
     */
    private Map<String,Integer> devRssiValues,timeOutValues;
    /**
     * Holds BluetoothDevice entries from scans and connected devices, and String entries from
     * remote data. DeviceAdapter keeps this same list object, so changes appear after
     * notifyDataSetChanged.
     */
    private List<Object> deviceList;
    private TextView tvEnterCamera;
    /**
     * Set when a scan starts and cleared by the delayed stop or by scanLeDevice(false). The search
     * button checks it to avoid starting a second scan.
     */
    private boolean mScanning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_device_list);
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            finish();
        }
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);

        mBluetoothAdapter = bluetoothManager.getAdapter();
        // Checks if Bluetooth is supported on the device.

        if (mBluetoothAdapter == null) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // With this off, tapping outside the dialog-styled window does not close it. Only the
        // close button, a row tap, the camera shortcut or Back dismiss it.
        setFinishOnTouchOutside(false);
        mHandler = new Handler();
        //initialize
        initView();
        populateList();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window w = this.getWindow();
        // Once the window is attached, its decor view is re-laid out at the bottom of the screen,
        // at full width and half of ScreenUtil.getScreenHeight(). For example, a result of 1920 px
        // gives a height of 960 px.
        WindowManager.LayoutParams wl = (WindowManager.LayoutParams) w.getDecorView().getLayoutParams();
        wl.gravity = Gravity.BOTTOM;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ScreenUtil.getScreenHeight()/2;
        getWindowManager().updateViewLayout(w.getDecorView(), wl);
    }

    private void initView(){
        mEmptyList = (TextView) findViewById(R.id.empty);
        tvSearch = findViewById(R.id.tv_search_tip);
        ivSearch = findViewById(R.id.iv_search);
        ivClose = findViewById(R.id.close);

        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG,"ivSearch clicked  "+mScanning);
                if(!mScanning) {
                    scanLeDevice(true);
                    mEmptyList.setVisibility(View.VISIBLE);
                }
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvEnterCamera = (TextView) findViewById(R.id.tv_enter_camera);
        // When the "request" extra is absent it defaults to 0, so the enter-camera shortcut is
        // shown unless the caller passes a nonzero value.
        if (0 == getIntent().getIntExtra("request", 0)) {
            tvEnterCamera.setVisibility(View.VISIBLE);
        }


        tvEnterCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This path finishes without calling setResult, so a caller waiting for a result
                // receives no device.
                CameraActivity.startActivity(getApplicationContext());
                finish();
            }
        });
    }
    /**
     * Creates fresh collections and an adapter bound to the same list instance, and wires the row
     * tap handler. onPause later rebuilds the adapter over that same list.
     */
    private void populateList() {
        Log.d(TAG,"populateList");
        deviceList = new ArrayList<>();
        devRssiValues = new HashMap<>();
        timeOutValues = new HashMap<>();
        deviceAdapter = new DeviceAdapter(this,deviceList);
        newDevicesListView = (ListView) findViewById(R.id.new_devices);
        newDevicesListView.setAdapter(deviceAdapter);
        newDevicesListView.setOnItemClickListener(mDeviceClickListener);
    }

    private void scanLeDevice(final boolean enable) {
        Log.d(TAG,"scanLeDevice  "+enable);
        if (enable) {
            // Stops scanning after a pre-defined scan period.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScanning = false;
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    if(deviceList.size() == 0) {
                        ivSearch.setVisibility(View.VISIBLE);
                        tvSearch.setVisibility(View.VISIBLE);
                        mEmptyList.setVisibility(View.GONE);
                    }
                }
            }, SCAN_PERIOD);

            mScanning = true;
            mBluetoothAdapter.startLeScan(mLeScanCallback);

            tvSearch.setVisibility(View.GONE);
            ivSearch.setVisibility(View.GONE);
        } else {
            mScanning = false;
            // Passing null removes every pending callback and message on this handler, including
            // the delayed stop posted above.
            mHandler.removeCallbacksAndMessages(null);
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
        Log.d(TAG,"scanLeDevice function exit");
    }

    // This is binder for new list view on click listener
    private OnItemClickListener mDeviceClickListener = new OnItemClickListener() {

        public void onItemClick(AdapterView<?> av, View v, int position, long id) {

            Bundle info = new Bundle();
            // A BluetoothDevice row is returned under BluetoothDevice.EXTRA_DEVICE and is also
            // stored through Device.setBluetoothDevice. A remote String row is returned under
            // "address". The caller must check both keys.
            if(deviceList.get(position) instanceof BluetoothDevice) {
                BluetoothDevice bluetoothDevice = (BluetoothDevice) deviceList.get(position);
                Device.setBluetoothDevice(bluetoothDevice);
                info.putString(BluetoothDevice.EXTRA_DEVICE, bluetoothDevice.getAddress());
                Log.e("DeviceListActivity",bluetoothDevice.getAddress());
            }else {
                info.putString("address",(String)deviceList.get(position));
            }
            // Stop scanning before returning the choice
            mBluetoothAdapter.stopLeScan(mLeScanCallback);

            // Create the result Intent and include the address
            Intent intent = new Intent();
            intent.putExtras(info);

            // Set result and finish this Activity
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };

    // Device scan callback.
    private BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan( final BluetoothDevice device,final int rssi, final byte[] scanRecord) {
                    // Each advertisement is accepted in one of two ways. If it carries
                    // manufacturer data under ID 89, that data must start with "JC". Otherwise the
                    // device name must start with one of the three listed prefixes.
                    final ScanRecord scanRecord1 = ScanRecord.parseFromBytes(scanRecord);
                    Log.d(TAG,"device name:"+device.getName()+"\n"+
                            "   manufactor data:"+scanRecord1);
                    final String manufacture = CameraConstants.getManufacture(scanRecord);
                    if (scanRecord1.getManufacturerSpecificData(89)!=null){
                        byte[] data = scanRecord1.getManufacturerSpecificData(89);
                        // The bytes are decoded with the platform default charset, and only the
                        // "JC" prefix is tested.
                        String jcrDevice = new String(data);
                        if (jcrDevice.startsWith("JC")) {
                            // LeScanCallback is not guaranteed to run on the main thread, so the
                            // map update and addDevice are posted there. deviceList and the
                            // adapter are then touched only from the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d(TAG, "BLEDeviceManufactureMap manufacture = " + manufacture);
                                    CameraConstants.BLEDeviceManufactureMap.put(device.getAddress(), manufacture);
                                    addDevice(device,rssi);
                                }
                            });
                        }
                    } else {
                        if(device.getName() !=null && (device.getName().startsWith("JCROBOT") || device.getName().startsWith("JCRGIMBAL") || device.getName().startsWith("STABILIZER"))) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CameraConstants.BLEDeviceManufactureMap.put(device.getAddress(), manufacture);
                                    addDevice(device,rssi);
                                }
                            });
                        }
                    }
                }
            };

    /**
     * Returns null for a null or empty array. Otherwise each byte is masked to 0..255 and written
     * as two lowercase hex digits, so {0x0A, 0xFF} becomes "0aff".
     */
    private static String bytesToHexString(byte[] src){
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    private void RefreshSignal(){
        // Starts the repeating BLE_SIGNAL timer that drives getRefreshedSignal. onStop cancels it
        // with RxTimerUtil.cancelInterval.
        RxTimerUtil.interval(100, TimerIntervalEvent.BLE_SIGNAL);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getRefreshedSignal(TimerIntervalEvent event){
        if(event.getMode() == TimerIntervalEvent.BLE_SIGNAL){
            Iterator iterator = deviceList.iterator();
            while(iterator.hasNext()){
                Object object = iterator.next();
                int value=0;
                if(object instanceof BluetoothDevice) {
                    if (timeOutValues.get(((BluetoothDevice) object).getAddress()) != null) {
                        value = timeOutValues.get(((BluetoothDevice) object).getAddress());
                    }
                }
                if(value > 30){
                    if(object instanceof BluetoothDevice){
                        // Removing through the iterator avoids a ConcurrentModificationException
                        // during the walk. The address keeps its entries in timeOutValues and
                        // devRssiValues.
                        iterator.remove();
                        // This subscriber runs on the UI thread, and the adapter is refreshed
                        // there too.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                deviceAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }else{
                    if(object instanceof BluetoothDevice){
                        timeOutValues.put(((BluetoothDevice) object).getAddress(),++value);
                    }
                }
            }
        }
    }

    /**
     * Searches the list linearly by address. A known device has its age reset to 0 and only its
     * visible row refreshed. A new device is appended and the whole list redrawn.
     */
    private void addDevice(BluetoothDevice device, int rssi) {
        boolean deviceFound = false;
        Iterator iterator = deviceList.iterator();
        while(iterator.hasNext()){
            Object object = iterator.next();
            if(object instanceof BluetoothDevice) {
                BluetoothDevice listDev = (BluetoothDevice) object;
                if (listDev.getAddress().equals(device.getAddress())) {
                    deviceFound = true;
                    timeOutValues.put(listDev.getAddress(),0);
                    break;
                }
            }
        }
        if(devRssiValues.containsKey(device.getAddress())) {
            // Exponential smoothing: keep 92% of the old value, add 8% of the new reading, and
            // truncate toward zero. For example, a stored -60 and a new -80 give -55.2 - 6.4 =
            // -61.6, stored as -61.
            int value=(int)(devRssiValues.get(device.getAddress())*0.92+rssi*0.08);
            devRssiValues.put(device.getAddress(), value);
        } else {
            devRssiValues.put(device.getAddress(),rssi);
        }
        if (!deviceFound) {
            deviceList.add(device);
            mEmptyList.setVisibility(View.GONE);
            deviceAdapter.notifyDataSetChanged();
        }else{
            if(deviceList.size()>0) {
                // BluetoothDevice.equals compares addresses, so indexOf finds the existing entry
                // even when the scan delivers a different object for the same device.
                updateView(deviceList.indexOf(device), device);
            }
        }
    }

    /**
     * Converts a list position into a child index of the ListView, because only visible rows exist
     * as children. For example, index 7 with first visible position 5 gives child 2. Rows scrolled
     * above the top give a negative index, and rows below the bottom give a null child; both are
     * skipped.
     */
    public void updateView(int index,BluetoothDevice device){
        int f = newDevicesListView.getFirstVisiblePosition();

        int value;

        int i = index - f;

        if(i >= 0) {
            View view = newDevicesListView.getChildAt(i);
            // Unboxing is safe on this path because addDevice has just stored a value for this
            // address.
            value = devRssiValues.get(device.getAddress());
            if(view == null)
                return;
            TextView txtView = (TextView) view.findViewById(R.id.rssi);
            txtView.setText(String.valueOf("Rssi = "+ value+" dBm"));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoteDataReceive(DataServerEvent event){
        // The bytes become a String in the default charset. String.equals makes contains skip text
        // already listed; a BluetoothDevice entry never equals a String.
        if (!deviceList.contains(new String(event.getData()))) {
            deviceList.add(new String(event.getData()));
            deviceAdapter.notifyDataSetChanged();
            mEmptyList.setVisibility(View.GONE);
        }
    }

    /**
     * Calls the hidden BluetoothAdapter.getConnectionState and BluetoothDevice.isConnected through
     * reflection. Any reflection or invocation failure is caught and printed, and the list keeps
     * whatever was added before the failure. Only a device that is bonded, connected and named
     * with an accepted prefix is added.
     */
    private void addConnectedDevices(){
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        try {
            final Method m = BluetoothAdapter.class.getDeclaredMethod("getConnectionState", (Class[]) null);
            m.setAccessible(true);
            final int state = (Integer) m.invoke(bluetoothAdapter, (Object[]) null);
            if (state == BluetoothAdapter.STATE_CONNECTED) {
                Log.i("BLUETOOTH", "BluetoothAdapter.STATE_CONNECTED");
                Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
                Log.i("BLUETOOTH", "devices:" + devices.size());
                for (BluetoothDevice bluetoothDevice : devices) {
                    Method isConnectedMethod = BluetoothDevice.class.getDeclaredMethod("isConnected", (Class[]) null);
                    m.setAccessible(true);
                    boolean isConnected = (boolean) isConnectedMethod.invoke(bluetoothDevice, (Object[]) null);
                    if (isConnected) {
                        Log.i("BLUETOOTH", "connected:" + bluetoothDevice.getName());
                        if(bluetoothDevice.getName() != null && (bluetoothDevice.getName().startsWith("JCROBOT") || bluetoothDevice.getName().startsWith("JCRGIMBAL") || bluetoothDevice.getName().startsWith("STABILIZER"))) {
                            // No timeout entry is created here, so the first tick treats the
                            // device as age 0. A later scan hit for the same address is matched in
                            // addDevice rather than added twice.
                            deviceList.add(bluetoothDevice);
                            mEmptyList.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addRemoteDevices(){
        // The remote send and receive run on a new thread so network I/O stays off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RemoteConnection.getInstance().serverSend("connection".getBytes());
                RemoteConnection.getInstance().serverReceiver();
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On every resume the list rebuilds in this order: the scan, connected devices, remote
        // entries, then the aging timer. onPause has emptied the list before each of these passes.
        scanLeDevice(true);
        addConnectedDevices();
        addRemoteDevices();
        RefreshSignal();
    }

    @Override
    public void onStop() {
        super.onStop();
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
        // Stopping the timer here freezes the aging counts while the activity is not visible.
        RxTimerUtil.cancelInterval();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in onCreate, so the subscriber methods keep receiving events
        // until the activity is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the scan and drops the pending delayed stop. All three collections are then
        // cleared, and a new adapter is installed over the same emptied list so the ListView drops
        // its old rows.
        scanLeDevice(false);
        deviceAdapter = null;
        deviceList.clear();
        timeOutValues.clear();
        devRssiValues.clear();
        deviceAdapter = new DeviceAdapter(this,deviceList);
        newDevicesListView.setAdapter(deviceAdapter);
    }

    /**
     * Renders the mixed list. BluetoothDevice rows show name, address, RSSI and bond state from
     * the activity's maps. String rows hide those views and show only the text in tv_ip.
     */
    class DeviceAdapter extends BaseAdapter {
        LayoutInflater inflater;
        List<?> items;

        public DeviceAdapter(Context context, List<?> list) {
            inflater = LayoutInflater.from(context);
            items = list;
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row brings its ViewHolder in the view tag. Both branches set each view's
            // visibility so a row reused across the two item types is shown correctly.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.device_connect_item, null);
                holder.tvname = (TextView) convertView.findViewById(R.id.name);
                holder.tvrssi = (TextView) convertView.findViewById(R.id.rssi);
                holder.tvadd = (TextView) convertView.findViewById(R.id.address);
                holder.tvpaired = (TextView) convertView.findViewById(R.id.paired);
                holder.tvip = (TextView) convertView.findViewById(R.id.tv_ip);
                convertView.setTag(holder);
            }
            if(items.get(position) instanceof BluetoothDevice) {
                holder.tvadd.setVisibility(View.VISIBLE);
                holder.tvname.setVisibility(View.VISIBLE);
                holder.tvpaired.setVisibility(View.VISIBLE);
                holder.tvrssi.setVisibility(View.VISIBLE);
                BluetoothDevice device = (BluetoothDevice) items.get(position);
                if(devRssiValues.get(device.getAddress()) != null) {
                    // The int is narrowed to a byte, which keeps values in -128..127 unchanged,
                    // such as -70. The text is set only for readings of 0 or below.
                    byte rssiVal = (byte) devRssiValues.get(device.getAddress()).intValue();
                    if (rssiVal <= 0) {
                        holder.tvrssi.setText(String.valueOf("Rssi = " + rssiVal + " dBm"));
                    }
                }
                holder.tvadd.setText(device.getAddress());
                holder.tvname.setText(device.getName());
                if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                    Log.i("DeviceListActivity","device::"+device.getName());
                    holder.tvpaired.setVisibility(View.VISIBLE);
                    holder.tvpaired.setText(R.string.paired);
                } else {
                    holder.tvpaired.setVisibility(View.GONE);
                }
                holder.tvip.setVisibility(View.GONE);
            } else {
                holder.tvadd.setVisibility(View.GONE);
                holder.tvname.setVisibility(View.GONE);
                holder.tvpaired.setVisibility(View.GONE);
                holder.tvrssi.setVisibility(View.GONE);
                holder.tvip.setVisibility(View.VISIBLE);
                holder.tvip.setText((CharSequence)items.get(position));
            }
            return convertView;
        }

        public long getItemId(int position) {
            return position;
        }

    }

    /**
     * Caches a row's subviews so getView avoids repeating findViewById when a row is recycled.
     */
    private class ViewHolder {
        private TextView tvname;
        private TextView tvadd;
        private TextView tvpaired;
        private TextView tvrssi;
        private TextView tvip;
    }
}
