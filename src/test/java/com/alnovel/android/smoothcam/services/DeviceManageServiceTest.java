package com.alnovel.android.smoothcam.services;

import static com.alnovel.android.smoothcam.activity.ConnectedGimbal.await;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.alnovel.android.smoothcam.bean.DeviceInfo;
import com.alnovel.android.smoothcam.config.VersionManager;
import com.alnovel.android.smoothcam.connection.DeviceControl;
import com.alnovel.android.smoothcam.connection.HeartBeatConnection;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;
import com.alnovel.android.smoothcam.protocol.math.Quaternion;
import com.alnovel.android.smoothcam.standin.GimbalOnShadows;
import com.alnovel.android.smoothcam.standin.GimbalStandIn;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

/**
 * The gimbal link as the app joins it: DeviceManageService over UartService, ProtocolService with
 * its thread, the heartbeat and the version reads, and the stand-in gimbal behind Robolectric's
 * Bluetooth shadows. Each test starts connected.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceManageServiceTest {
    /**
     * A copy-on-write list, so the test can read and clear it while reports are being added
     * without a ConcurrentModificationException.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private GimbalOnShadows link;
    private ServiceController<DeviceManageService> controller;
    private DeviceManageService service;
    private boolean heartbeatWasRunning;

    public static class Pushes {
        final List<CommProtocolCmd.appPush> got = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onPush(CommProtocolCmd.appPush push) {
            got.add(push);
        }
    }

    @Before
    public void connect() {
        Application app = RuntimeEnvironment.getApplication();
        // The sensor is registered before the service is built, so getDefaultSensor in the push
        // test finds a game rotation vector.
        shadowOf(app.getSystemService(SensorManager.class))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_GAME_ROTATION_VECTOR));
        link = new GimbalOnShadows(app);
        heartbeatWasRunning = HeartBeatConnection.getInstance().isRunning();
        controller = Robolectric.buildService(DeviceManageService.class).create();
        service = controller.get();
        DeviceManageService.registerEventHandler(new DeviceManageService.eventHandler() {
            @Override
            public void eventReport(String event) {
                events.add(event);
            }
        });
        reconnect();
    }

    /** Connects and waits until the versions are read, as they are on every connect. */
    private void reconnect() {
        // This counts the cmd 4 requests heard so far. Waiting for the count to grow keeps a
        // second reconnect from passing on the versions read at the previous connect.
        int asked = link.gimbal.heard(GimbalStandIn.BLE, 4);
        assertTrue(service.connectBLEDevice(GimbalOnShadows.ADDRESS));
        // Advances the main looper by 500 ms, so the work that connecting posted there, delayed by
        // up to that long, runs before the wait.
        ShadowLooper.idleMainLooper(500, MILLISECONDS);
        // Device 6 is asked only once device 1 answered, and its answer is the last version kept.
        await(() -> link.gimbal.heard(GimbalStandIn.BLE, 4) > asked
                && VersionManager.getInstance().getFirmwareapp() == link.gimbal.firmware(GimbalStandIn.BLE));
    }

    @After
    public void disconnect() {
        service.disconnectBleDevice();
        // Lets the work the disconnect posted to the main looper run before the service is
        // destroyed.
        ShadowLooper.idleMainLooper();
        controller.destroy();
        // A bare handler replaces the test's, so reports from later tests are not added to this
        // list.
        DeviceManageService.registerEventHandler(new DeviceManageService.eventHandler());
        if (!heartbeatWasRunning)
            HeartBeatConnection.getInstance().finish();
    }

    @Test
    public void connectingReportsConnectedReadsTheVersionsAndKeepsAHeartbeat() {
        // Exactly one report: a connect must not report twice or report anything else.
        assertEquals(Collections.singletonList(DeviceManageService.BLE_DEVICE_CONNECTED), events);
        assertTrue(DeviceManageService.isConnected());
        assertTrue(link.notifying());
        List<DeviceInfo> devices = VersionManager.getInstance().getDevices();
        await(() -> devices.get(1).getDeviceSoftVersion() == link.gimbal.firmware(GimbalStandIn.BLE));
        assertEquals(link.gimbal.firmware(GimbalStandIn.MAIN), devices.get(0).getDeviceSoftVersion());
        assertEquals("SC01", VersionManager.getInstance().getProductCode());

        // cmd 20 to the BLE module every 500 ms: three heartbeats span two periods (less the delivery's jitter)
        long start = System.nanoTime();
        int beats = link.gimbal.heard(GimbalStandIn.BLE, 20);
        await(() -> link.gimbal.heard(GimbalStandIn.BLE, 20) >= beats + 3);
        // With three beats after the start there are at least two full periods, so the lower bound
        // checked is 2 × 500 − 200 = 800 ms.
        assertTrue((System.nanoTime() - start) / 1_000_000 >= 2 * 500 - 200);
    }

    @Test
    public void disconnectingAndReconnectingAndALostLink() {
        service.disconnectBleDevice();
        ShadowLooper.idleMainLooper();
        assertEquals(DeviceManageService.BLE_DEVICE_DISCONNECTED, events.get(events.size() - 1));
        assertFalse(DeviceManageService.isConnected());

        events.clear();
        reconnect();
        assertEquals(Collections.singletonList(DeviceManageService.BLE_DEVICE_CONNECTED), events);
        assertTrue(link.notifying());

        // A dropped link is reported as BLE_DEVICE_LOST, which is distinct from the
        // BLE_DEVICE_DISCONNECTED that a requested disconnect gives.
        link.loseLink();
        ShadowLooper.idleMainLooper();
        assertEquals(DeviceManageService.BLE_DEVICE_LOST, events.get(events.size() - 1));
        assertFalse(DeviceManageService.isConnected());
    }

    @Test
    public void gimbalPushesReachSubscribersAndItsRequestsAreAnswered() {
        Pushes pushes = new Pushes();
        EventBus.getDefault().register(pushes);
        // HeartBeatConnection.phoneQuaternion is static and the sensor event below replaces it, so
        // it is saved here and restored in the finally.
        Quaternion attitude = HeartBeatConnection.phoneQuaternion;
        try {
            HeartBeatConnection.getInstance().setCurAppWorkMode(HeartBeatConnection.APP_WORK_SPECIAL_MODE);
            link.gimbal.pressKeys(GimbalStandIn.KEY_PHOTO);
            // Waits until a push with photo_pressed set arrives, since pushes reach the subscriber
            // off the test thread.
            await(() -> pushes.got.stream().anyMatch(p -> p.photo_pressed));
            // Every push is answered with the app's work mode.
            await(() -> link.gimbal.appWorkMode() == HeartBeatConnection.APP_WORK_SPECIAL_MODE);

            SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
            Sensor rotation = sensors.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(rotation, new float[]{0.1f, 0.2f, 0.3f, 0.927f}).build());
            // The value is read after the event rather than written out, so the check covers only
            // that the reply carries w, x, y and z in that order, with a tolerance of 0.
            Quaternion q = HeartBeatConnection.phoneQuaternion;
            link.gimbal.requestPhoneAttitude();
            await(() -> link.gimbal.phoneAttitude() != null);
            assertArrayEquals(new float[]{q.w, q.x, q.y, q.z}, link.gimbal.phoneAttitude(), 0f);
        } finally {
            EventBus.getDefault().unregister(pushes);
            HeartBeatConnection.getInstance().setCurAppWorkMode(HeartBeatConnection.APP_WORK_NORMAL_MODE);
            HeartBeatConnection.phoneQuaternion = attitude;
        }
    }

    @Test
    public void aUserParameterSetIsReadBack() {
        assertEquals(0, DeviceControl.setGimbalParam(1, CommProtocolCmd.USER_PARAM_INDEX_JOYSTICK_INV_PITCH));
        assertEquals(1, link.gimbal.param(GimbalStandIn.MAIN, CommProtocolCmd.USER_PARAM_INDEX_JOYSTICK_INV_PITCH));
        // Reading the parameter back goes through the request path, and its data decodes with
        // bytes_to_int to the 1 that was set.
        CommProtocolCmd.userParamAck ack = DeviceControl.getUserParam(1, CommProtocolCmd.USER_PARAM_INDEX_JOYSTICK_INV_PITCH);
        assertEquals(CommProtocolCmd.USER_PARAM_STATUS_OK, ack.status);
        assertEquals(1, CommProtocolCmd.bytes_to_int(ack.data));
    }

    @Test
    public void anUnansweredRequestIsSentThreeTimes200msApartThenTheCallerGetsNothing() {
        long start = System.nanoTime();
        // The gimbal has no module 2: nobody answers.
        assertNull(DeviceControl.getUserParam(CommProtocolCmd.PROTOCOL_ID_MOTOR1, 1));
        // Each of the three sends waits 200 ms, so the call takes at least 3 × 200 = 600 ms before
        // it returns null.
        assertTrue((System.nanoTime() - start) / 1_000_000 >= 600);
        assertEquals(3, link.gimbal.heard(CommProtocolCmd.PROTOCOL_ID_MOTOR1, CommProtocolCmd.PROTOCOL_CMD_USER_PARAM));
    }

    @Test
    public void aServiceDestroyedWhileConnectedLeavesTheNextOneFreeToConnect() {
        // Destroying the service while connected must clear the static connected state. A new
        // service then connects and reports once, and the @After destroys it through the
        // reassigned controller.
        controller.destroy();
        assertFalse(DeviceManageService.isConnected());

        controller = Robolectric.buildService(DeviceManageService.class).create();
        service = controller.get();
        events.clear();
        reconnect();
        assertEquals(Collections.singletonList(DeviceManageService.BLE_DEVICE_CONNECTED), events);
        assertTrue(DeviceManageService.isConnected());
    }
}
