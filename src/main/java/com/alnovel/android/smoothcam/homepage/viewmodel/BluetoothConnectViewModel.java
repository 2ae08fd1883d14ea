/*
 * Holds the state of the gimbal scan screen in LiveData (orientation, scan status and the list of
 * found devices) so observers redraw when it changes. startLeScan empties the list, seeds it with
 * the last saved gimbal from SharedPreferences and starts a BLE scan. Each advertisement reaches
 * mLeScanCallback, which filters devices by manufacturer data or by name and merges them into the
 * list through addBluetoothDevice. stopLeScan needs the adapter that startLeScan fetches.
 * saveBluetoothDevice writes the same two keys that getLastBluetoothBean reads back.
 */
package com.alnovel.android.smoothcam.homepage.viewmodel;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.alnovel.android.smoothcam.bean.BluetoothListBean;
import com.alnovel.android.smoothcam.bean.Device;
import com.alnovel.android.smoothcam.config.CameraConstants;
import com.alnovel.android.smoothcam.services.DeviceManageService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Set;

import utils.sys.ScanRecord;

public class BluetoothConnectViewModel extends ViewModel {
    private static final String TAG = "BluetoothConnectViewMod";

    /** 重复搜索 */
    public static final int STATUS_SEARCH_AGAIN = 0;
    /** 搜索中... */
    public static final int STATUS_SEARCHING = 1;
    /** 搜索结果 */
    public static final int STATUS_SEARCHING_RESULT = 2;
    /** 搜索结束 */
    public static final int STATUS_SEARCH_FINISH = 3;

    public static final String KEY_LAST_GIMBAL_NAME = "last connected gimbal name";
    public static final String KEY_LAST_GIMBAL_ADDRESS = "last connected gimbal address";

    private MutableLiveData<Integer> orientation = new MutableLiveData<>();
    private MutableLiveData<ArrayList<BluetoothListBean>> bluetoothList = new MutableLiveData<>();
    private MutableLiveData<Integer> status = new MutableLiveData<>();

    private BluetoothAdapter bluetoothAdapter;

    /** 获取设备的方向，是横屏还是竖屏 */
    public int getOrientation() {
        // Returns -1 while no orientation has been set, so callers can tell an unknown orientation
        // from a real value.
        return this.orientation.getValue() == null ?
                -1 : this.orientation.getValue();
    }
    /** 设置是横屏还是竖屏 */
    public void setOrientation(int orientation) {
        this.orientation.setValue(orientation);
    }
    /** 观察设备的横竖屏转换 */
    public void observeOrientationChange(LifecycleOwner owner, Observer<Integer> observer) {
        this.orientation.observe(owner, observer);
    }


    /** 观察搜索到的新设备列表*/
    public void observeBluetoothListChange(LifecycleOwner owner, Observer<ArrayList<BluetoothListBean>> observer) {
        this.bluetoothList.observe(owner,observer);
    }

    /** 获取当前的搜索的结果列表 */
    @NonNull
    public ArrayList<BluetoothListBean> getBluetoothList() {
        // Never returns null; when nothing has been published it returns a fresh list that the
        // LiveData does not hold, so adding to it reaches no observer.
        return this.bluetoothList.getValue() == null ?
                new ArrayList<>() :
                this.bluetoothList.getValue();
    }

    /**
     * Defaults to 0, the same value as STATUS_SEARCH_AGAIN, until setStatus is first called.
     */
    public int getStatus()                                                                       {return this.status.getValue() == null ? 0 : this.status.getValue();}

    public void setStatus(int status)                                                            {this.status.setValue(status);}

    /** 观察搜索的状态 */
    public void observeStatus(LifecycleOwner owner, Observer<Integer> observer) {
        this.status.observe(owner, observer);
    }


    /** 获得最后连接的云台 */
    public BluetoothListBean getLastBluetoothBean(SharedPreferences sharedPreferences) {
        String name = sharedPreferences.getString(KEY_LAST_GIMBAL_NAME, null);
        String address = sharedPreferences.getString(KEY_LAST_GIMBAL_ADDRESS, null);
        // The bean is built only when both name and address are stored; it is flagged true with an
        // rssi of 0, which lets a later scan hit replace it in addBluetoothDevice.
        return name != null && address != null?
                new BluetoothListBean(name, address, true, 0) :
                null;
    }
    /** 保存要连接的云台名字和地址 */
    public void saveBluetoothDevice(SharedPreferences sharedPreferences, BluetoothDevice bluetoothDevice) {
        // apply() writes asynchronously, and the keys must match those read in
        // getLastBluetoothBean.
        sharedPreferences.edit()
                .putString(KEY_LAST_GIMBAL_NAME, bluetoothDevice.getName())
                .putString(KEY_LAST_GIMBAL_ADDRESS, bluetoothDevice.getAddress())
                .apply();
    }

    /** 开始搜索设备 */
    public void startLeScan(SharedPreferences sharedPreferences) {
        // The adapter is fetched lazily here and kept, so stopLeScan works only after this method
        // has run once.
        if (bluetoothAdapter == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        if (bluetoothList.getValue() == null) {
            bluetoothList.setValue(new ArrayList<>());
        }
        // The list is cleared in place, so the same instance stays inside the LiveData.
        bluetoothList.getValue().clear();
        BluetoothListBean lastBean = getLastBluetoothBean(sharedPreferences);
        if (lastBean != null) {
            bluetoothList.getValue().add(lastBean);
        }
        // Setting the same instance again is what notifies observers, because clearing and adding
        // in place does not.
        bluetoothList.setValue(bluetoothList.getValue());
        // Results arrive on mLeScanCallback until stopLeScan is called.
        bluetoothAdapter.startLeScan(mLeScanCallback);
    }
    /** 停止搜索设备 */
    public void stopLeScan() {
        bluetoothAdapter.stopLeScan(mLeScanCallback);
    }


    //开始搜索设备的回调监听
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice bluetoothDevice, int i, byte[] bytes) {
            // Advertisement bytes that cannot be parsed are dropped.
            ScanRecord scanRecord = ScanRecord.parseFromBytes(bytes);
            if (scanRecord == null) {
                return;
            }
            String manufacture = CameraConstants.getManufacture(bytes);
            // A device carrying manufacturer data under key 89 is accepted only when that payload,
            // turned into a String with the default charset, starts with "JC". The device name is
            // not checked on this path.
            if (scanRecord.getManufacturerSpecificData(89) != null) {
                byte[] bleMessige = scanRecord.getManufacturerSpecificData(89);
                String BLEMessige = new String(bleMessige);
                if (BLEMessige.startsWith("JC")) {
                    // The manufacture string is stored per address in the shared static map before
                    // the device is listed.
                    CameraConstants.BLEDeviceManufactureMap.put(bluetoothDevice.getAddress(), manufacture);
                    addBluetoothDevice(bluetoothDevice, i);
                }
            } else {
                // Without that manufacturer data, a device needs both a name and an address,
                // because isOurProduct calls getName().startsWith.
                if (bluetoothDevice == null || bluetoothDevice.getName() == null || bluetoothDevice.getAddress() == null) {
                    return;
                }
                if (isOurProduct(bluetoothDevice)) {
                    CameraConstants.BLEDeviceManufactureMap.put(bluetoothDevice.getAddress(), manufacture);
                    addBluetoothDevice(bluetoothDevice, i);
                }
            }
        }
    };
    /** 添加新搜索到的设备 */
    private void addBluetoothDevice(BluetoothDevice bluetoothDevice, int rssi) {
        if (bluetoothList.getValue() == null) {
            bluetoothList.setValue(new ArrayList<>());
        }
        ArrayList<BluetoothListBean> arrayList = bluetoothList.getValue();
        // 查找设备列表，寻找是否存在
        BluetoothListBean bean = new BluetoothListBean(bluetoothDevice, false, rssi);
        // The lookup uses BluetoothListBean's equals to find an existing entry.
        int index = arrayList.indexOf(bean);
        if (index > -1) {
            // An existing entry is replaced, at the same position, by a bean flagged true with the
            // new rssi only when the old entry was flagged isLatest, as the seeded saved gimbal
            // is. Any other repeat sighting returns early and publishes nothing.
            if (arrayList.get(index).isLatest) {
                // 旧的设备存在
                arrayList.remove(index);
                arrayList.add(index, new BluetoothListBean(bluetoothDevice, true, rssi));
            } else {
                return;
            }
        } else {
            // New devices are appended flagged false, so their later sightings are ignored.
            arrayList.add(bean);
        }
        bluetoothList.setValue(arrayList);
    }
    /** 根据名称判断是否为我们的云台设备 */
    private boolean isOurProduct(BluetoothDevice bluetoothDevice) {
        if(bluetoothDevice == null) return false;
        // The match is on name prefix alone, and it is case-sensitive.
        return bluetoothDevice.getName().startsWith("JCROBOT") ||
                bluetoothDevice.getName().startsWith("JCRGIMBAL") ||
                bluetoothDevice.getName().startsWith("STABILIZER");
    }
    /**
     * For each bonded device that passes isOurProduct, calls the hidden removeBond method through
     * reflection. A failure is logged and the loop moves on to the next device.
     */
    private void removeBond() {
        BluetoothAdapter mWifiAdmin = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> devices = mWifiAdmin.getBondedDevices();

        for (BluetoothDevice device : devices) {
            if (isOurProduct(device)) {
                try {
                    Method m = device.getClass()
                            .getMethod("removeBond", (Class[]) null);
                    m.invoke(device, (Object[]) null);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
    }

    /** 进行设备配对连接 */
    public void connectDevice() {
        // Does nothing when no device is selected; otherwise it hands that device's address to the
        // service to connect.
        if(Device.getDevice() != null){
            DeviceManageService.getService().connectBLEDevice(Device.getDevice().getAddress());
        }
    }
}
