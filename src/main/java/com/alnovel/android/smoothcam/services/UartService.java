/*
 * Callers run initialize (or reset) before connect, and the callbacks drive the rest of the setup.
 * A new connection asks for a larger MTU, and service discovery follows the MTU answer. Only after
 * ACTION_GATT_SERVICES_DISCOVERED can enableTXNotification and write_handler find their
 * characteristics. Nothing here sends queued bytes on its own, so the owner must call
 * write_handler again and again. The write_buffer lock also guards the writing flag, which the
 * notification setup and each chunk write hold until their completion callback; write_handler
 * sends nothing while the flag is held.
 */
package com.alnovel.android.smoothcam.services;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import com.alnovel.android.smoothcam.protocol.ByteBuffer;

import java.util.UUID;

/*
    BLE串口服务: the Nordic UART GATT link to the gimbal. The app writes to RX, the gimbal notifies on
    TX. Writes are queued and sent one chunk (MTU - 3 bytes) at a time by write_handler, the next one
    only after the previous write completed; notified bytes are kept until readData takes them.
    Link events reach the registered eventHandler as the nRF UART action strings.
*/
public class UartService {
    private static final String TAG = "UartService";

    /**
     * Labels passed to eventHandler.statusReport; in this class they are only compared strings,
     * and no broadcast is sent.
     */
    public static final String ACTION_GATT_CONNECTED = "com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE = "com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE";
    public static final String DEVICE_DOES_NOT_SUPPORT_UART = "com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART";

    /**
     * Nordic UART service with its RX (app writes) and TX (gimbal notifies) characteristics; CCCD
     * is the standard Client Characteristic Configuration descriptor that switches notifications
     * on.
     */
    public static final UUID RX_SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID RX_CHAR_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID TX_CHAR_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    //请求的MTU, 每次写入 MTU - 3 字节
    private static final int MTU_REQUEST = 247;

    /*
        事件响应接口
    */
    public static class eventHandler {
        /**
         * The default does nothing, so events raised before registerEventHandler are lost; it is
         * called from the GATT callbacks.
         */
        public void statusReport(String status) {}
    }

    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Set by connect and close and read by the other methods, which copy it into a local first so
     * a concurrent close cannot null it between the check and the use.
     */
    private volatile BluetoothGatt mBluetoothGatt;
    private eventHandler m_event_handler = new eventHandler();

    //待发送的数据和TX通知收到的数据
    private final ByteBuffer write_buffer = new ByteBuffer(8192);
    private final ByteBuffer tx_buffer = new ByteBuffer(8192);
    /**
     * 20 is the default ATT MTU of 23 minus the 3-byte header; after a granted MTU of 247 it
     * becomes 244.
     */
    private volatile int write_size = 20;
    /**
     * Read and written only under the write_buffer lock.
     */
    private boolean writing = false;

    public UartService(BluetoothManager manager) {
        mBluetoothManager = manager;
    }

    public void registerEventHandler(eventHandler handler) {
        m_event_handler = handler;
    }

    /**
     * Returns false without a manager or adapter; connect refuses to run while the adapter is
     * null.
     */
    public boolean initialize() {
        if (mBluetoothManager == null) {
            Log.e(TAG, "Unable to obtain a BluetoothManager.");
            return false;
        }
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        return mBluetoothAdapter != null;
    }

    /*
        重新取得蓝牙适配器并清空收发缓存
    */
    public void reset(BluetoothManager manager) {
        mBluetoothManager = manager;
        initialize();
        tx_buffer_clear();
        synchronized (write_buffer) {
            // Drops queued bytes and clears writing, so a write left pending by the old link
            // cannot keep write_handler waiting forever.
            write_buffer.pop(write_buffer.used());
            writing = false;
        }
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.i(TAG, "Connected to GATT server.");
                m_event_handler.statusReport(ACTION_GATT_CONNECTED);
                // If the MTU request cannot be sent, no onMtuChanged will follow, so discovery
                // starts here instead.
                if (!gatt.requestMtu(MTU_REQUEST))
                    gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.i(TAG, "Disconnected from GATT server, status " + status);
                m_event_handler.statusReport(ACTION_GATT_DISCONNECTED);
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            // On failure write_size keeps its value, but discovery goes on either way.
            if (status == BluetoothGatt.GATT_SUCCESS)
                write_size = mtu - 3;
            gatt.discoverServices();
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Both a successful discovery and the presence of the UART service are needed;
            // anything else is reported as unsupported.
            if (status == BluetoothGatt.GATT_SUCCESS && gatt.getService(RX_SERVICE_UUID) != null) {
                m_event_handler.statusReport(ACTION_GATT_SERVICES_DISCOVERED);
            } else {
                Log.w(TAG, "onServicesDiscovered status " + status + ", no UART service");
                m_event_handler.statusReport(DEVICE_DOES_NOT_SUPPORT_UART);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            synchronized (write_buffer) {
                // Ends the hold that enableTXNotification set for the CCCD write.
                writing = false;
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            synchronized (write_buffer) {
                // Clears the hold whatever the status, so the next write_handler call sends the
                // next chunk.
                writing = false;
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Only TX notifications are buffered; changes on other characteristics are ignored.
            if (!TX_CHAR_UUID.equals(characteristic.getUuid()))
                return;
            synchronized (tx_buffer) {
                // When push fails the whole notification is dropped, but ACTION_DATA_AVAILABLE is
                // still reported.
                if (!tx_buffer.push(characteristic.getValue()))
                    Log.e(TAG, "TX buffer full, notification dropped.");
            }
            // Reported once per notification; readData drains everything, so one read may cover
            // several notifications.
            m_event_handler.statusReport(ACTION_DATA_AVAILABLE);
        }
    };

    /*
        连接到给定地址的设备, 结果经由事件接口报告
    */
    public boolean connect(Context context, String address) {
        if (mBluetoothAdapter == null || address == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        // Closes any earlier connection first, so only one BluetoothGatt is ever held.
        close();
        try {
            // getRemoteDevice throws IllegalArgumentException for a malformed address; autoConnect
            // false asks for a direct connection.
            mBluetoothGatt = mBluetoothAdapter.getRemoteDevice(address).connectGatt(context, false, mGattCallback);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "Device not found: " + address);
            return false;
        }
        Log.d(TAG, "Trying to create a new connection.");
        // True only means the attempt started; the outcome arrives through the event handler.
        return mBluetoothGatt != null;
    }

    public void disconnect() {
        // Drops the link but keeps the object, so close must still be called to release it.
        BluetoothGatt gatt = mBluetoothGatt;
        if (gatt != null)
            gatt.disconnect();
    }

    public void close() {
        BluetoothGatt gatt = mBluetoothGatt;
        // The field is cleared before close, so other threads stop using the object being
        // released.
        mBluetoothGatt = null;
        if (gatt != null)
            gatt.close();
    }

    private static BluetoothGattCharacteristic characteristic(BluetoothGatt gatt, UUID uuid) {
        // A null at either step gives null, so callers before service discovery get no
        // characteristic.
        BluetoothGattService service = gatt == null ? null : gatt.getService(RX_SERVICE_UUID);
        return service == null ? null : service.getCharacteristic(uuid);
    }

    /*
        打开TX特征的通知
    */
    public void enableTXNotification() {
        BluetoothGatt gatt = mBluetoothGatt;
        BluetoothGattCharacteristic tx = characteristic(gatt, TX_CHAR_UUID);
        BluetoothGattDescriptor descriptor = tx == null ? null : tx.getDescriptor(CCCD);
        if (descriptor == null) {
            Log.e(TAG, "TX characteristic not found!");
            return;
        }
        // The local registration routes notifications to onCharacteristicChanged, and the CCCD
        // write tells the gimbal to send them; both are needed.
        gatt.setCharacteristicNotification(tx, true);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        // Like a chunk write, the descriptor write must complete before the next write goes out.
        synchronized (write_buffer) {
            writing = true;
            // If the write is refused no callback will come, so the hold is released here.
            if (!gatt.writeDescriptor(descriptor))
                writing = false;
        }
    }

    /*
        数据放入发送缓存, 由write_handler发出
    */
    public void writeData(byte[] data) {
        synchronized (write_buffer) {
            // When push fails, the whole array is reported as dropped.
            if (!write_buffer.push(data))
                Log.e(TAG, "Write buffer full, " + data.length + " bytes dropped.");
        }
    }

    public int getWriteDataSize() {
        synchronized (write_buffer) {
            // Bytes still queued, not yet accepted by writeCharacteristic.
            return write_buffer.used();
        }
    }

    /*
        上一次写入完成后发送下一块数据
    */
    public void write_handler() {
        synchronized (write_buffer) {
            BluetoothGatt gatt = mBluetoothGatt;
            BluetoothGattCharacteristic rx = characteristic(gatt, RX_CHAR_UUID);
            // Returns quietly while a write is pending, before discovery, or when nothing is
            // queued.
            if (writing || rx == null || write_buffer.used() == 0)
                return;
            // With write_size 244, 600 queued bytes leave as 244, 244 and 112 over three calls,
            // each only after the previous completion.
            int len = Math.min(write_size, write_buffer.used());
            // Read without removing, so a chunk the stack refuses stays queued for the next call.
            rx.setValue(write_buffer.read_no_pop(len));
            // Set before the call; the completion callback waits for the same lock, so it clears
            // the flag only after this block ends.
            writing = true;
            if (gatt.writeCharacteristic(rx)) {
                write_buffer.pop(len);
            } else {
                writing = false;
                Log.w(TAG, "writeCharacteristic refused, retry later.");
            }
        }
    }

    /*
        取出TX通知收到的全部数据, 没有时返回null
    */
    public byte[] readData() {
        synchronized (tx_buffer) {
            int len = tx_buffer.used();
            // Hands over and empties everything buffered.
            return len == 0 ? null : tx_buffer.pop(len);
        }
    }

    public void tx_buffer_clear() {
        synchronized (tx_buffer) {
            tx_buffer.pop(tx_buffer.used());
        }
    }
}
