/*
 * Shows a dialog that scans for Bluetooth LE gimbals and lets the user pick one to connect to.
 * onCreateDialog builds the view, the list and the handler. onResume starts a scan and adds bonded
 * devices that are already connected, and onPause stops the scan and empties the list. Each scan
 * result is filtered on its own worker thread, folded into a per-address running RSSI average by
 * addDevice, and appended to the shared list on the UI thread. Tapping a row stops the scan,
 * stores the device in Device, notifies the listener, posts a BleEvent with its address and
 * dismisses the dialog.
 */
package com.alnovel.android.smoothcam.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.bean.Device;
import com.alnovel.android.smoothcam.config.CameraConstants;
import com.alnovel.android.smoothcam.connection.RemoteConnection;
import com.alnovel.android.smoothcam.event.BleEvent;
import com.alnovel.android.smoothcam.event.SettingGimbalEvent;
import com.alnovel.android.smoothcam.event.TimerIntervalEvent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.sys.ScanRecord;
import utils.sys.ScreenUtil;

@SuppressLint("WrongConstant")
public class DeviceListFragment extends DialogFragment {

  public static final String TAG = "DeviceListFragment";

  /**
   * Set in onCreateDialog and used to start and stop every scan.
   */
  private BluetoothAdapter mBluetoothAdapter;
  /**
   * True between scanLeDevice(true) and the stop that follows it; addDevice appends new devices
   * only while it is set.
   */
  private boolean mScanning;
  private Handler mHandler;
  /**
   * Token posted with the automatic scan stop, so removeCallbacksAndMessages can cancel that stop
   * without touching the refresh runnable.
   */
  private final Object scanStopToken = new Object();
  /**
   * In milliseconds, so a scan ends on its own after 1,000,000 ms, about 16.7 minutes.
   */
  private static final long SCAN_PERIOD = 1000000;
  private View view;
  private ListView newDevicesListView;
  private TextView mEmptyList, tvSearch;
  /**
   * Copy-on-write because scan threads read it while the UI thread appends to it. It also backs
   * the adapter, so onPause clears it in place instead of replacing it.
   */
  private List<BluetoothDevice> deviceList;
  /**
   * Smoothed RSSI per device address, written from scan threads.
   */
  private Map<String, Integer> devRssiValues;
  private boolean timeToAdd = true;
  /**
   * Per-address counter, reset to 0 whenever a listed device is seen again.
   */
  private Map<String, Integer> timeOutValues;
  private Timer timer;
  private DeviceAdapter deviceAdapter;
  private OnConnectingListener onConnectingListener;
  private ImageView ivRefresh;
  private ImageView ivSearch, ivClose;
  private ProgressBar progressBar;
  private DeviceListFragment fragment;
  /**
   * Ends the busy state that refresh() starts: it shows the refresh icon again and hides the
   * progress bar.
   */
  private Runnable runnable = new Runnable() {
    @Override
    public void run() {
      ivRefresh.setVisibility(View.VISIBLE);
      progressBar.setVisibility(View.INVISIBLE);
    }
  };
  private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

    @Override
    public void onLeScan(final BluetoothDevice device, final int rssi,
                         final byte[] scanRecord) {
      // Parsing runs off the scan callback thread. Each advertisement gets its own thread, so
      // several addDevice calls can run at once.
      new Thread(new Runnable() {
        @Override
        public void run() {
          ScanRecord leScanRecord = ScanRecord.parseFromBytes(scanRecord);
          String manufacture = CameraConstants.getManufacture(scanRecord);
          if (getActivity() != null && leScanRecord != null) {
            // A device is accepted if its manufacturer-specific data under id 89 decodes to text
            // starting with "JC". If it has no such data, it is accepted when its name has one of
            // the three listed prefixes. An accepted device has its manufacture string stored by
            // address before it is added.
            if (leScanRecord.getManufacturerSpecificData(89) != null) {
              byte[] blName = leScanRecord.getManufacturerSpecificData(89);
              String name = new String(blName);
              if (name.startsWith("JC")) {
                CameraConstants.BLEDeviceManufactureMap.put(device.getAddress(), manufacture);
                addDevice(device, rssi);
              }
            } else if (device.getName() != null && (device.getName().startsWith("JCROBOT") || device.getName().startsWith("JCRGIMBAL") || device.getName().startsWith("STABILIZER"))) {
              CameraConstants.BLEDeviceManufactureMap.put(device.getAddress(), manufacture);
              addDevice(device, rssi);
            }
          }
        }
      }).start();
    }
  };
  private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
      Log.d(TAG, "onItemClick: ");
      // The position indexes deviceList directly because the adapter shows that same list.
      final BluetoothDevice device = deviceList.get(position);
      Device.setBluetoothDevice(device);
      Log.e(TAG, (onConnectingListener != null) + "");
      // The scan is stopped before connecting so that no more results arrive while the dialog
      // closes.
      mBluetoothAdapter.stopLeScan(mLeScanCallback);
      if (onConnectingListener != null) {
        Log.d(TAG, "onItemClick: onConnecting");
        onConnectingListener.onConnecting();
      }
      EventBus.getDefault().post(new BleEvent(device.getAddress()));
      getDialog().dismiss();
    }
  };

  /**
   * Uses reflection to read the adapter's connection state. When the adapter is connected, it also
   * reads each bonded device's connection flag. Connected devices whose names have one of the
   * accepted prefixes are listed, except names ending in "HID". Any reflection failure is printed
   * and leaves the list as it was.
   */
  private void addConnectedDevices() {
    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    int a2dp = 0;
    try {
      Method method = BluetoothAdapter.class.getDeclaredMethod("getConnectionState", (Class[]) null);
      method.setAccessible(true);
      a2dp = ((Integer) method.invoke(adapter, (Object[]) null)).intValue();

      if (a2dp == BluetoothAdapter.STATE_CONNECTED) {
        Log.i("BLUETOOTH", "BluetoothAdapter.STATE_CONNECTED");
        Set<BluetoothDevice> devices = adapter.getBondedDevices();
        Log.i("BLUETOOTH", "devices:" + devices.size());
        for (BluetoothDevice d : devices) {
          Method isConnectedMethod = BluetoothDevice.class.getDeclaredMethod("isConnected", (Class[]) null);
          method.setAccessible(true);
          boolean isConnected = (Boolean) isConnectedMethod.invoke(d, (Object[]) null);
          if (isConnected) {
            Log.i("BLUETOOTH", "connected:" + d.getName());
            if (d.getName() != null && (d.getName().startsWith("JCROBOT") || d.getName().startsWith("JCRGIMBAL") || d.getName().startsWith("STABILIZER"))) {
              // A matching name that ends in HID is not listed, yet the empty-list text is still
              // hidden for it.
              if (!d.getName().equals("STABILIZER_HID") && !d.getName().endsWith("HID")) {
                deviceList.add(d);
                deviceAdapter.notifyDataSetChanged();
              }
              mEmptyList.setVisibility(View.GONE);
            }
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Adds a newly seen device or refreshes a known one. A known address has its timeout counter
   * reset to 0, and every call updates the smoothed RSSI.
   */
  private void addDevice(BluetoothDevice device, int rssi) {
    boolean deviceFound = false;

    for (BluetoothDevice listDev : deviceList) {
      if (listDev.getAddress().equals(device.getAddress())) {
        timeOutValues.put(listDev.getAddress(), 0);
        deviceFound = true;
        break;
      }
    }

    // compute the average RSSI
    int avgRssi;
    synchronized (this.devRssiValues) {
      Integer oldRssi = this.devRssiValues.get(device.getAddress());
      if (oldRssi != null) {
        // Exponential smoothing that weights the old value at 0.92. For example, an old value of
        // -60 and a new reading of -40 give -55.2 - 3.2 = -58.4, which is truncated to -58.
        avgRssi = (int) (0.92 * oldRssi + 0.08 * rssi);
        this.devRssiValues.put(device.getAddress(), avgRssi);
      } else { //add new entry in the avg rssi list
        this.devRssiValues.put(device.getAddress(), rssi); //use the first rssi as the average
      }
    }

    if (getActivity() == null)
      return;
    // New devices are added only while a scan is running. Repeats, and results that arrive after a
    // stop, go to updateView instead.
    if (!deviceFound && mScanning) {
      getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // The contains check is repeated on the UI thread because two scan threads can both pass
          // the loop above for the same device before either one adds it.
          if (!"STABILIZER_HID".equals(device.getName()) && !deviceList.contains(device)) {
            deviceList.add(device);
          }
          mEmptyList.setVisibility(View.GONE);
          deviceAdapter.notifyDataSetChanged();
        }
      });
    } else {
      if (!deviceList.isEmpty()) {
        getActivity().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // indexOf gives -1 for a device that was never added, and updateView's position check
            // then skips it.
            updateView(deviceList.indexOf(device), device);
          }
        });
      }
    }
  }

  /**
   * Sends "connection" through the RemoteConnection server and then calls its receiver, both on a
   * background thread instead of the UI thread.
   */
  private void addRemoteDevices() {
    new Thread(new Runnable() {
      @Override
      public void run() {
        RemoteConnection.getInstance().serverSend("connection".getBytes());
        RemoteConnection.getInstance().serverReceiver();
      }
    }).start();

  }

  /**
   * Returns lowercase hex with two digits per byte, padding single digits with 0; for example
   * {0x0A, 0xFF} gives "0aff". Null or empty input returns null.
   */
  private static String bytesToHexString(byte[] src) {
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

  /**
   * Clears timeToAdd and sets it back after 100 ms on the Timer's thread; getRefreshedSignal also
   * sets it.
   */
  private void handleSearch() {
    this.timeToAdd = false;
    this.timer = new Timer();
    this.timer.schedule(new TimerTask() {

      @Override
      public void run() {
        timeToAdd = true;
      }
    }, 100);
  }

  private void initView(View view) {
    mEmptyList = (TextView) view.findViewById(R.id.empty);
    tvSearch = (TextView) view.findViewById(R.id.tv_search_tip);
    ivSearch = (ImageView) view.findViewById(R.id.iv_search);
    ivClose = (ImageView) view.findViewById(R.id.close);
    ivSearch.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Log.d(TAG, "ivSearch clicked  " + mScanning);
        // A tap while a scan is already running is ignored.
        if (!mScanning) {
          scanLeDevice(true);
          mEmptyList.setVisibility(View.VISIBLE);
        }
      }
    });
    ivClose.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getDialog().dismiss();
      }
    });
  }

  private void onRefreshClick(View view) {
    refresh();
  }

  /**
   * Creates the list, the two maps and the adapter, then wires them to the ListView. It needs view
   * to be inflated first, as onCreateDialog does before calling it.
   */
  private void populateList() {
    Log.d(TAG, "populateList");
    this.deviceList = new CopyOnWriteArrayList<BluetoothDevice>();
    this.devRssiValues = new ConcurrentHashMap<String, Integer>();
    this.timeOutValues = new ConcurrentHashMap<String, Integer>();
    this.deviceAdapter = new DeviceAdapter(this.getContext(), this.deviceList);
    this.newDevicesListView = (ListView) view.findViewById(R.id.new_devices);
    this.newDevicesListView.setAdapter(this.deviceAdapter);
    this.newDevicesListView.setOnItemClickListener(this.mDeviceClickListener);
  }

  /**
   * Shows the progress bar for 3 seconds, after which runnable restores the refresh icon. It needs
   * mHandler to exist before it is called.
   */
  private void refresh() {
    ivRefresh.setVisibility(View.INVISIBLE);
    progressBar.setVisibility(View.VISIBLE);
    mHandler.postDelayed(runnable, 3000);
  }

  /**
   * With true, this posts the automatic stop after SCAN_PERIOD and then starts the scan. With
   * false, the scan stops at once. Each enabling call replaces any pending stop, and disabling
   * removes it.
   */
  private void scanLeDevice(final boolean enable) {
    Log.d(TAG, "scanLeDevice  " + enable);
    if (enable) {
      mHandler.removeCallbacksAndMessages(scanStopToken);
      mHandler.postAtTime(new Runnable() {
        @Override
        public void run() {
          mScanning = false;
          mBluetoothAdapter.stopLeScan(mLeScanCallback);
          // When nothing was found, the search icon and tip come back so the user can start a new
          // scan.
          if (deviceList.size() == 0) {
            ivSearch.setVisibility(View.VISIBLE);
            tvSearch.setVisibility(View.VISIBLE);
            mEmptyList.setVisibility(View.GONE);
          }
        }
      }, scanStopToken, SystemClock.uptimeMillis() + SCAN_PERIOD);
      // The flag is set before startLeScan so that results delivered right away already count as
      // scanning.
      mScanning = true;
      mBluetoothAdapter.startLeScan(mLeScanCallback);
    } else {
      mHandler.removeCallbacksAndMessages(scanStopToken);
      mScanning = false;
      mBluetoothAdapter.stopLeScan(mLeScanCallback);
    }
    Log.d(TAG, "scanLeDevice function exit");
  }


  public interface OnConnectingListener {
    void onConnecting();
  }

  /**
   * Builds a new fragment instead of showing this one, passes the orientation as the "angle"
   * argument, and shows it through a transaction added to the back stack. The listener is set on
   * the new instance rather than stored in its arguments.
   */
  public DeviceListFragment getDialog(int orientation, FragmentManager manager, OnConnectingListener listener) {
    fragment = new DeviceListFragment();
    fragment.setOnConnectingListener(listener);
    Bundle bundle = new Bundle();
    bundle.putInt("angle", orientation);
    fragment.setArguments(bundle);
    FragmentTransaction transaction = manager.beginTransaction();
    transaction.addToBackStack(null);
    fragment.show(transaction, "");
    return fragment;
  }

  /**
   * Delivered on an EventBus background thread. It only sets timeToAdd back to true; the mode is
   * read and discarded.
   */
  @Subscribe(threadMode = ThreadMode.BACKGROUND)
  public void getRefreshedSignal(TimerIntervalEvent timeEvent) {

    this.timeToAdd = true;
    Log.i("refreshsignal", "refreshing");
    timeEvent.getMode();

  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    BluetoothManager bluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
    mBluetoothAdapter = bluetoothManager.getAdapter();
    // A non-zero angle rotates the whole dialog view by that many degrees.
    int angle = getArguments().getInt("angle");
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.LoadDialogStyle);
    view = getActivity().getLayoutInflater().inflate(R.layout.dialog_device_list, null);
    ivRefresh = (ImageView) view.findViewById(R.id.iv_refresh);
    progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
    ivRefresh.setOnClickListener((View v) -> onRefreshClick(v));
    // The handler must exist before refresh() posts to it.
    mHandler = new Handler();
    refresh();
    initView(view);
    populateList();
    if (angle != 0) {
      view.setRotation(angle);
    }
    // Hands the inflated view to subscribers before the dialog is built.
    EventBus.getDefault().post(new SettingGimbalEvent(SettingGimbalEvent.VIEW_CREATED, view));
    builder.setView(view);
    Dialog dialog = builder.create();
    dialog.show();
    Window window = dialog.getWindow();
    window.setGravity(Gravity.CENTER);
    window.getDecorView().setPadding(0, 0, 0, 0);
    WindowManager.LayoutParams lp = window.getAttributes();
    // Width and height both use the screen width, giving a square three quarters of it wide. For
    // example, a 1080 px wide screen gives an 810 x 810 dialog.
    lp.width = ScreenUtil.getScreenWidth() * 3 / 4;
    lp.height = ScreenUtil.getScreenWidth() * 3 / 4;
    window.setWindowAnimations(R.style.dialogWindowAnim);
    window.setAttributes(lp);
    return dialog;
  }

  /**
   * Besides stopping the scan, this empties the shared list and maps in place and gives the
   * ListView a fresh adapter over the same list, so the next onResume starts from an empty view.
   */
  @Override
  public void onPause() {
    super.onPause();
    this.scanLeDevice(false);
    this.deviceAdapter = null;
    this.deviceList.clear();
    this.timeOutValues.clear();
    this.devRssiValues.clear();
    this.deviceAdapter = new DeviceAdapter(this.getContext(), this.deviceList);
    this.newDevicesListView.setAdapter(this.deviceAdapter);
  }

  @Override
  public void onResume() {
    super.onResume();
    // The scan starts before connected devices are added, and both feed the same list.
    this.scanLeDevice(true);
    addConnectedDevices();
  }

  /**
   * Cancels the timer, the scan, the pending refresh callback and the automatic stop posted by
   * scanLeDevice.
   */
  @Override
  public void onStop() {
    super.onStop();
    if (this.timer != null) {
      this.timer.cancel();
    }
    mBluetoothAdapter.stopLeScan(mLeScanCallback);
    mHandler.removeCallbacks(runnable);
    // Uses the same token as scanLeDevice, so only the pending automatic stop is dropped.
    mHandler.removeCallbacksAndMessages(scanStopToken);
  }

  public void setOnConnectingListener(OnConnectingListener onConnectingListener) {
    this.onConnectingListener = onConnectingListener;
  }

  /**
   * Adapter over the fragment's list. A BluetoothDevice row shows its name and paired state; any
   * other item is cast to CharSequence and shown in the tv_ip text.
   */
  class DeviceAdapter extends BaseAdapter {
    LayoutInflater inflater;
    List<?> items;

    public DeviceAdapter(Context context, List<?> list) {
      this.inflater = LayoutInflater.from(context);
      this.items = list;
    }

    @Override
    public int getCount() {
      return this.items.size();
    }

    @Override
    public Object getItem(int position) {
      return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder = null;
      // A recycled row carries the ViewHolder that was stored as its tag when the row was first
      // inflated.
      if (convertView != null) {
        holder = (ViewHolder) convertView.getTag();
      } else {
        holder = new ViewHolder();
        convertView = this.inflater.inflate(R.layout.device_connect_item1, null);
        holder.tvname = (TextView) convertView.findViewById(R.id.name);
        holder.tvpaired = (TextView) convertView.findViewById(R.id.paired);
        holder.tvip = (TextView) convertView.findViewById(R.id.tv_ip);
        convertView.setTag(holder);
      }
      if (items.get(position) instanceof BluetoothDevice) {
        holder.tvname.setVisibility(View.VISIBLE);
        holder.tvpaired.setVisibility(View.VISIBLE);
        BluetoothDevice device = (BluetoothDevice) items.get(position);
        holder.tvname.setText(device.getName());

          // The paired label is shown only for bonded devices.
          if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
            Log.i("DeviceListFragment", "device::" + device.getName());
            holder.tvpaired.setVisibility(View.VISIBLE); // printing a Paired text on the listview
            holder.tvpaired.setText(R.string.paired);
          } else {
            holder.tvpaired.setVisibility(View.GONE);
          }
        holder.tvip.setVisibility(View.GONE);
      } else {
        holder.tvname.setVisibility(View.GONE);
        holder.tvpaired.setVisibility(View.GONE);
        holder.tvip.setVisibility(View.VISIBLE);
        holder.tvip.setText((CharSequence) items.get(position));
      }
      return convertView;
    }

  }

  /**
   * Finds the row's child view by subtracting the first visible position, so an index above the
   * visible rows gives a negative offset and is skipped. A null child, such as a row below the
   * visible area, also returns early.
   */
  public void updateView(int index, BluetoothDevice device) {
    //得到第一个可显示控件的位置，
    int visiblePosition = newDevicesListView.getFirstVisiblePosition();
    //只有当要更新的view在可见的位置时才更新，不可见时，跳过不更新
    if (index - visiblePosition >= 0) {
      //得到要更新的item的view
      View view = newDevicesListView.getChildAt(index - visiblePosition);
      int rssiValue = devRssiValues.get(device.getAddress());
      if (view == null) {
        return;
      }
      getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
        }
      });
    }
  }

  private class ViewHolder {
    private TextView tvname, tvrssi, tvpaired, tvip;

  }

}
