package com.alnovel.android.smoothcam.standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.alnovel.android.smoothcam.services.UartService;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

/**
 * Puts the stand-in gimbal behind Robolectric's Bluetooth shadows: Bluetooth on, the app's
 * permissions granted, the gimbal advertising (its name, manufacturer id 89 data "JC..."), a GATT
 * connection to it accepted with the Nordic UART service, the app's RX writes handed to the
 * gimbal and its answers notified on TX once the app enabled the notification. Connection and
 * disconnection events are posted to the main looper, as a real stack delivers them later (a
 * disconnect the app asks for too), and with the link down the gimbal advertises again; writes and
 * notifications run on the caller's thread.
 */
public class GimbalOnShadows {
    public static final String ADDRESS = "C0:FF:EE:00:00:5A";

    public final GimbalStandIn gimbal = new GimbalStandIn();
    private final BluetoothDevice device;
    private final BluetoothGattCharacteristic tx;
    private final BluetoothGattService uart;
    private BluetoothGatt gatt;
    private BluetoothGattCallback appCallback;
    private volatile boolean notifying;
    private int chunk = 20;

    public GimbalOnShadows(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setGattConnectionInterceptor(this::accept);

        uart = new BluetoothGattService(UartService.RX_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        uart.addCharacteristic(new BluetoothGattCharacteristic(UartService.RX_CHAR_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        tx = new BluetoothGattCharacteristic(UartService.TX_CHAR_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        tx.addDescriptor(new BluetoothGattDescriptor(UartService.CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        uart.addCharacteristic(tx);
        gimbal.setListener(this::notifyApp);
        advertise();
    }

    /** Shows up in the scans running now (legacy startLeScan ones too) and in the BluetoothLeScanner scans started later, under the gimbal's current name. */
    public void advertise() {
        shadowOf(device).setName(gimbal.name());
        ByteArrayOutputStream ad = new ByteArrayOutputStream();
        byte[] name = gimbal.name().getBytes();
        ad.write(name.length + 1);
        ad.write(0x09);
        ad.write(name, 0, name.length);
        byte[] maker = {(byte) 0xFF, 89, 0, 'J', 'C', 'S', 'I'};
        ad.write(maker.length);
        ad.write(maker, 0, maker.length);
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(ad.toByteArray()), -48,
                SystemClock.elapsedRealtimeNanos());
        ShadowBluetoothLeScanner scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        scanner.addScanResult(result);
        for (ScanCallback callback : scanner.getScanCallbacks())
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())
            callback.onLeScan(device, result.getRssi(), result.getScanRecord().getBytes());
    }

    /** Whether the app enabled the TX notification on the current connection. */
    public boolean notifying() {
        return notifying;
    }

    /** The gimbal drops the link (out of range, switched off). */
    public void loseLink() {
        notifying = false;
        shadowOf(gatt).notifyDisconnection(ADDRESS);
    }

    private void accept(BluetoothGatt connection) {
        ShadowBluetoothGatt shadow = shadowOf(connection);
        synchronized (this) {
            gatt = connection;
            appCallback = shadow.getGattCallback();
            notifying = false;
            chunk = 20;
        }
        shadow.addDiscoverableService(uart);
        shadow.allowCharacteristicNotification(tx);
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                BluetoothGattCallback to = appCallback;
                if (newState == BluetoothProfile.STATE_DISCONNECTED)
                    new Handler(Looper.getMainLooper()).post(() -> {
                        to.onConnectionStateChange(g, status, newState);
                        advertise();
                    });
                else
                    to.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
                chunk = mtu - 3;
                appCallback.onMtuChanged(g, mtu, status);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                appCallback.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                notifying = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                appCallback.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                byte[] written = c.getValue();
                appCallback.onCharacteristicWrite(g, c, status);
                if (UartService.RX_CHAR_UUID.equals(c.getUuid()))
                    gimbal.write(written);
            }
        });
        new Handler(Looper.getMainLooper()).post(() -> shadow.notifyConnection(ADDRESS));
    }

    private synchronized void notifyApp(byte[] bytes) {
        if (!notifying)
            return;
        for (int i = 0; i < bytes.length; i += chunk) {
            byte[] part = Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + chunk));
            tx.setValue(part);
            appCallback.onCharacteristicChanged(gatt, tx, part);
        }
    }
}
