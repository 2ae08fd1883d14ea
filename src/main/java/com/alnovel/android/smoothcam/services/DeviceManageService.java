/*
 * A bound service that owns the BLE UART link. onCreate publishes the instance as a static
 * singleton, builds the protocol and UART services, and starts feeding phone attitude to
 * HeartBeatConnection. connectBLEDevice starts a connection after a 500 ms delay, and UART status
 * callbacks then move a static state string through connected, disconnecting, disconnected and
 * lost, reporting each change to the static eventHandler. The protocol layer reads and writes
 * through a devicePort that touches the UART only while connected. A connect request made during a
 * disconnect is queued and replayed by handler once the disconnect completes.
 */
package com.alnovel.android.smoothcam.services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.alnovel.android.smoothcam.bean.Device;
import com.alnovel.android.smoothcam.config.CameraConstants;
import com.alnovel.android.smoothcam.config.VersionManager;
import com.alnovel.android.smoothcam.connection.DeviceControl;
import com.alnovel.android.smoothcam.connection.HeartBeatConnection;
import com.alnovel.android.smoothcam.protocol.math.Quaternion;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/*
    DeviceManage服务，提供给Activity对设备连接/断开的操作
*/

public class DeviceManageService extends Service {
    //TAG字符串
    public static final String TAG = "DeviceManageService";

    //设备状态常量
    public static final String BLE_DEVICE_CONNECTING = "Ble device connecting.";
    /**
     * State values are compared with equals throughout, never by identity.
     */
    public static final String BLE_DEVICE_CONNECTED = "Ble device connected.";
    public static final String BLE_DEVICE_DISCONNECTING = "Ble device disconnecting.";
    public static final String BLE_DEVICE_DISCONNECTED = "Ble device disconnected.";
    public static final String BLE_DEVICE_LOST = "Ble device lost.";

    /*
        事件响应接口
    */
    public static class eventHandler{
        /**
         * The default instance ignores events until registerEventHandler replaces it.
         */
        public void eventReport(String event){}
    }
    //本服务的静态引用
    private static DeviceManageService m_device_manage_service;

    //静态事件响应接口引用
    private static eventHandler m_event_handler = new eventHandler();

    //外部可取用的已连接设备信息
    public static String m_device_addr = null;

    //设备状态变量
    private static volatile String ble_device_connect_state = BLE_DEVICE_DISCONNECTED;

    /**
     * The binder has no methods, so clients reach the service through the static getService.
     */
    private DeviceManageBinder m_binder = new DeviceManageBinder();

    //本地的协议层服务
    private ProtocolService m_protocol_service = null;

    //本地的串口服务
    private UartService m_uart_service = null;

    private BodyAttitude body_attitude;

    /**
     * Set when connectBLEDevice arrives mid-disconnect, and read on the GATT disconnect event to
     * decide whether to re-issue that connect.
     */
    private static boolean new_device_avilable = false;
    /**
     * The address from the latest connectBLEDevice call, recorded before any state check, so a
     * queued reconnect uses the newest request.
     */
    public static String device;
    /**
     * True from GATT connect until services are discovered, and again after a requested
     * disconnect; while it is true, read() does not drive the UART write queue.
     */
    public static boolean isFirstConnect =false;

    /*
        获取上次连接的设备的地址
    */
    public static String getPreviouslyDevice(){
        // Set only when a connect passes the disconnecting and connected checks, so it may name a
        // device that never finished connecting.
        return m_device_addr;
    }

    /*
        获取设备管理服务的实体
    */
    public static DeviceManageService getService(){
        return m_device_manage_service;
    }

    /*
        初始化本地串口服务
    */
    private void initService() {
        // Reuses a ProtocolService that already exists and constructs one only when none is
        // returned.
        m_protocol_service = ProtocolService.getService();

        
        if(m_protocol_service == null){
            m_protocol_service = new ProtocolService();
            Log.i(TAG, "Create new protocol service.");
        }else {
            Log.e(TAG, "Protocol service exist, use it.");
        }

        // A fresh UartService on each call; the initialize result is only logged, and setup
        // continues either way.
        m_uart_service = new UartService(((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)));

        if(m_uart_service.initialize()) {
            Log.i(TAG, "m_uart_service.initialize() == true");
        }else{
            Log.i(TAG, "m_uart_service.initialize() == false");
        }

        //register this object as a event listener to the uart service
        m_uart_service.registerEventHandler(new UartService.eventHandler(){

            @Override
            public void statusReport(String status) {
                // onDestroy nulls the field, so late callbacks after destruction do nothing.
                if(m_uart_service == null) {
                    return;
                }
                // The state becomes CONNECTED here, but the heartbeat, version check and the
                // CONNECTED event wait for service discovery.
                if (status.equals("com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED")) {
                    isFirstConnect = true;
                    ble_device_connect_state = BLE_DEVICE_CONNECTED;
                } 
                else if(status.equals("com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED")) {

                    // A disconnect we asked for finishes here. If a connect was queued, the
                    // message makes handler call connectBLEDevice(device) again.
                    if(ble_device_connect_state.equals(BLE_DEVICE_DISCONNECTING)) {
                        ble_device_connect_state = BLE_DEVICE_DISCONNECTED;
                        Log.i(TAG, "ble service disconnect success.");
                        m_event_handler.eventReport(BLE_DEVICE_DISCONNECTED);

                        if(new_device_avilable) {
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            msg.arg1 = 0;
                            msg.obj = "connect_device";
                            handler.sendMessage(msg);
                        }
                        isFirstConnect = true;
                    }
                    else if(!ble_device_connect_state.equals(BLE_DEVICE_DISCONNECTED)){
                        ble_device_connect_state = BLE_DEVICE_LOST;
                        Log.i(TAG, "ble service connecting lost, retry.");
                        m_event_handler.eventReport(BLE_DEVICE_LOST);
                    }
                } else if(status.equals("com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED")) {
                    Log.i(TAG, "Discovered the gatt service.");
                    // Setup runs before BLE_DEVICE_CONNECTED is reported, so event handlers
                    // already see the model flags, heartbeat and reset scene index.
                    m_uart_service.enableTXNotification();
                    m_uart_service.tx_buffer_clear();
                    Log.i(TAG, "m_uart_service.tx_buffer_clear().");

                    HeartBeatConnection.getInstance().start();

                    VersionManager.getInstance().start(DeviceManageService.this);
                    //连接后重置云台场景模式索引
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                    // commit writes synchronously, so the index is stored before the connected
                    // event fires.
                    sp.edit().putInt("gimbal scene mode index", 2).commit();
                    // The model, by the maker data its scan (or the device tab, for GP7/GP9) kept:
                    // the S7 Pro sends its own appPush layout, with the sleep flag.
                    String maker = CameraConstants.BLEDeviceManufactureMap.get(m_device_addr);
                    // Calling equals on the constant means an address missing from the map just
                    // yields false for both flags.
                    CameraConstants.isS7 = CameraConstants.MANUFACTURE_TAG_S7.equals(maker);
                    CameraConstants.isS7pro = CameraConstants.MANUFACTURE_TAG_S7PRO.equals(maker);
                    m_event_handler.eventReport(BLE_DEVICE_CONNECTED);
                    DeviceControl.isMadDog = false;//连接后，默认不进入疯狗模式
                    // Clearing the flag lets read() start flushing the UART write queue.
                    isFirstConnect = false;
                    Log.d("UartService", "Discovered the gatt service:end ");
                } else if(status.equals("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE")) {
                    //数据到达时无需处理
                } else if(status.equals("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART")) {
                    Log.d(TAG, "statusReport: DEVICE_DOES_NOT_SUPPORT_UART");
                    // disconnectBleDevice acts only in the CONNECTED state; otherwise this only
                    // logs.
                    disconnectBleDevice();
                }
            }
        });

        //register this object as a device read/write interface to the serial service
        m_protocol_service.registerDevicePort(new ProtocolService.devicePort() {
            // Separate locks let a write proceed while a read holds its own lock.
            Lock wLock = new ReentrantLock();
            Lock rLock = new ReentrantLock();

            @Override
            public byte[] read() {
                byte[] r = null;

                // Returns null when there is no UART or the link is not CONNECTED.
                if (m_uart_service != null && ble_device_connect_state.equals(BLE_DEVICE_CONNECTED)){
                    rLock.lock();
                    r = m_uart_service.readData();
                    rLock.unlock();
                    //处理发送缓存中的数据
                    if(!isFirstConnect){
                        // Each poll through read also drives the UART's pending write queue,
                        // unless a connection is still being set up.
                        m_uart_service.write_handler();
                    }
                    
                }

                return r;
            }

            @Override
            public void tx_fifo_clear() {
                if(m_uart_service != null && ble_device_connect_state.equals(BLE_DEVICE_CONNECTED)){
                    m_uart_service.tx_buffer_clear();
                }
            }

            @Override
            public void write(byte[] data) {
                if(m_uart_service != null && ble_device_connect_state.equals(BLE_DEVICE_CONNECTED)){
                    wLock.lock();
                    m_uart_service.writeData(data);
                    wLock.unlock();
                }
            }
        });
    }

    /*
        返回是否连接
    */
    public static boolean isConnected(){
        if(ble_device_connect_state != null && ble_device_connect_state.equals(BLE_DEVICE_CONNECTED))
            return true;
        else
            return false;
    }

    /*
        注册事件响应接口
    */
    public static void registerEventHandler(eventHandler eh){
        m_event_handler = eh;
    }

    public static eventHandler getEventHandler(){
        return m_event_handler;
    }

    /*
        连接到给定的设备, 500ms后开始连接
    */
    public boolean connectBLEDevice(String addr){
        // For example, if the state is DISCONNECTING, the flag is set and the call returns true;
        // when the GATT disconnect arrives, handler calls this again with the same device and the
        // flag is cleared.
        device = addr;

        if(Device.getDevice() != null){
            Log.d(TAG, "connectBLEDevice name: " + Device.getDevice().getName() + "; address: " + addr);
        }else{
            Log.d(TAG, "connectBLEDevice address: " + addr);
        }

        if(ble_device_connect_state.equals(BLE_DEVICE_DISCONNECTING)){
            Log.e(TAG, "Last device is disconnecting,will auto connect after disconnected!");
            new_device_avilable = true;
            return true;
        }

        new_device_avilable = false;

        //已连接时不再重复连接
        if(ble_device_connect_state.equals(BLE_DEVICE_CONNECTED)){
            Log.e(TAG, "Device is already connected!");
            return true;
        }

        // Drops any previous link before the UART is reset for the new address.
        if(this.m_uart_service != null)
            m_uart_service.disconnect();

        m_device_addr = addr;

        // After onDestroy the UART service is null, so it is rebuilt here.
        if(m_uart_service == null){
            initService();
        }
        m_uart_service.reset(((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)));

        //开启蓝牙连接, 500ms后再连接
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean result = false;
                if(m_uart_service != null){
                    result = m_uart_service.connect(DeviceManageService.this, m_device_addr);
                }

                // The state changes only after the delay, so for 500 ms it keeps its old value,
                // while the caller has already received true.
                if(result)
                    ble_device_connect_state = BLE_DEVICE_CONNECTING;
                else
                    ble_device_connect_state = BLE_DEVICE_DISCONNECTED;

                Log.d(TAG, "ble_device_connect_state = " + ble_device_connect_state);
            }
        }, 500);

        return true;
    }

    /*
        断开连接到的设备
    */
    public boolean disconnectBleDevice(){
        // Only a CONNECTED link is torn down; the final transition to DISCONNECTED happens in the
        // GATT disconnect callback. The method returns true in every case.
        if(ble_device_connect_state.equals(BLE_DEVICE_CONNECTED)){
            ble_device_connect_state = BLE_DEVICE_DISCONNECTING;
            Log.i(TAG, "ble_device_connect_state = BLE_DEVICE_DISCONNECTING");
            if(m_uart_service != null)
                m_uart_service.disconnect();
        }else{
            Log.i(TAG, "disconnectBleDevice error,ble_device_connect_state != BLE_DEVICE_CONNECTED");
        }

        return true;
    }

    /*
        查询写缓冲区的大小
     */
    public int getWriteBufferSize(){
        // Lazily builds the services if the UART was released.
        if(m_uart_service == null)
            initService();
        return m_uart_service.getWriteDataSize();
    }

    /*
      设备管理服务绑定上调用的函数
    */
    @Override
    public IBinder onBind(Intent intent) {
        Log.w(TAG, "in onBind");
        return m_binder;
    }

    /*
        设备管理的binder
    */
    public class DeviceManageBinder extends Binder {
    }

    @Override
    public void onCreate(){
        super.onCreate();
        Log.w(TAG, "in onCreate");
        // A previous instance reference is simply replaced by this one.
        if(m_device_manage_service != null){
            m_device_manage_service = null; //解绑，重新设置
            Log.e(TAG, "There has another DeviceManageService!");
        }
        m_device_manage_service = this;
        initService();
        // The phone's attitude, which the gimbal reads with cmd 26 (HeartBeatConnection answers it).
        body_attitude = new BodyAttitude(this);
        body_attitude.setListener(new BodyAttitude.BodyAttitudeListener() {
            @Override
            public void onBodyAttitudeChanged(Quaternion attitude) {
                HeartBeatConnection.phoneQuaternion = attitude;
            }

            @Override
            public void onBodyAttitudeChanged(float heading, float pitch, float roll) {
            }
        });
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Log.w(TAG, "in onDestroy");
        m_device_manage_service = null;
        // Stops the sensor before releasing the UART. Resetting the state afterwards keeps a stale
        // CONNECTED from blocking the next connectBLEDevice.
        body_attitude.unregister();
        if(m_uart_service != null) {
            m_uart_service.disconnect();
            m_uart_service.close();
            m_uart_service = null;
        }
        ble_device_connect_state = BLE_DEVICE_DISCONNECTED;
    }

    /*
        断开完成后重新连接等待中的设备
    */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "handleMessage");
            super.handleMessage(msg);
            // The message's what, arg1 and obj are not read; it always reconnects to the last
            // requested device.
            connectBLEDevice(device);
        }
    };

    @Override
    public boolean onUnbind(Intent intent) {
        Log.w(TAG, "in onUnbind");
        return super.onUnbind(intent);
    }
}
