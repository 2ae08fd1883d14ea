/*
 * Builds a connected gimbal for activity tests. The field initialisers create the GimbalOnShadows
 * link and the DeviceManageService, and record whether the HeartBeatConnection singleton was
 * already running. The constructor then registers a fresh event handler, stores the remote device
 * in Device, asks the service to connect and blocks in await until DeviceManageService reports a
 * connection. close() undoes this in reverse order and stops the heartbeat only if it was stopped
 * before.
 */
package com.alnovel.android.smoothcam.activity;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.fail;

import android.bluetooth.BluetoothAdapter;

import com.alnovel.android.smoothcam.bean.Device;
import com.alnovel.android.smoothcam.connection.HeartBeatConnection;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.alnovel.android.smoothcam.standin.GimbalOnShadows;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The stand-in gimbal connected through DeviceManageService as the device tab leaves it before
 * the camera opens the settings (Device holds it); close() disconnects and puts the statics back.
 */
public class ConnectedGimbal {
    public final GimbalOnShadows link = new GimbalOnShadows(RuntimeEnvironment.getApplication());
    /**
     * Read before the constructor connects, because field initialisers run first; close() uses it
     * to leave a heartbeat that was already running alone.
     */
    private final boolean heartbeatWasRunning = HeartBeatConnection.getInstance().isRunning();
    private final ServiceController<DeviceManageService> service = Robolectric.buildService(DeviceManageService.class).create();

    public ConnectedGimbal() {
        DeviceManageService.registerEventHandler(new DeviceManageService.eventHandler());
        Device.setBluetoothDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(GimbalOnShadows.ADDRESS));
        service.get().connectBLEDevice(GimbalOnShadows.ADDRESS);
        await(DeviceManageService::isConnected);
    }

    public void close() {
        service.get().disconnectBleDevice();
        // The main looper runs whatever the disconnect posted while the service still exists,
        // before destroy tears it down.
        ShadowLooper.idleMainLooper();
        service.destroy();
        Device.setBluetoothDevice(null);
        // A new handler takes the place of the one this rig registered.
        DeviceManageService.registerEventHandler(new DeviceManageService.eventHandler());
        if (!heartbeatWasRunning)
            HeartBeatConnection.getInstance().finish();
    }

    /** Runs the main looper along with the clock until the condition holds (5 s at most). */
    public static void await(BooleanSupplier condition) {
        // The deadline is in real time, not looper time: 5_000_000_000 ns is 5 s, so a condition
        // that never holds fails the test instead of hanging it.
        long end = System.nanoTime() + 5_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end)
                fail("timed out");
            // Each round moves the simulated main-looper clock by 10 ms and also sleeps 10 ms of
            // real time, so looper tasks and work on other threads both move forward.
            ShadowLooper.idleMainLooper(10, MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
