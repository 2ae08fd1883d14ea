package com.alnovel.android.smoothcam.activity;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.connection.HeartBeatConnection;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.alnovel.android.smoothcam.standin.CameraStandIn;
import com.alnovel.android.smoothcam.standin.GimbalOnShadows;
import com.alnovel.android.smoothcam.standin.GimbalStandIn;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Remote control between two phones in one process, over connection/RemoteConnection on this
 * machine (the pom points it at 127.0.0.1 on free ports): the controller's DeviceListActivity and
 * RemoteControlActivity, and the camera side, CameraActivity with the stand-in gimbal connected.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final int cameraMode = CameraActivity.mode;

    @Before
    public void wifi() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void restore() {
        CameraActivity.mode = cameraMode;
    }

    private static void await(BooleanSupplier condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end)
                fail("timed out");
            ShadowLooper.idleMainLooper(20, MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The row of the device list that shows the phone at this address, or -1. */
    private static int phoneRow(ListView rows, String address) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++)
            if (address.equals(rows.getAdapter().getItem(i)))
                return i;
        return -1;
    }

    private ActivityController<RemoteControlActivity> remote(String address) {
        return Robolectric.buildActivity(RemoteControlActivity.class,
                new Intent(app, RemoteControlActivity.class).putExtra("address", address)).setup();
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void theControllerFindsTheCameraSideSteersItsGimbalAndRecordsThere() {
        GimbalOnShadows link = new GimbalOnShadows(app);
        boolean heartbeatWasRunning = HeartBeatConnection.getInstance().isRunning();
        CameraStandIn.install();
        ServiceController<DeviceManageService> service = Robolectric.buildService(DeviceManageService.class).create();
        service.get().connectBLEDevice(GimbalOnShadows.ADDRESS);
        await(DeviceManageService::isConnected);
        ActivityController<CameraActivity> camera = Robolectric.buildActivity(CameraActivity.class).setup();

        ActivityController<DeviceListActivity> list = Robolectric.buildActivity(DeviceListActivity.class).setup();
        ListView rows = list.get().findViewById(R.id.new_devices);
        await(() -> phoneRow(rows, "127.0.0.1") >= 0);
        shadowOf(rows).performItemClick(phoneRow(rows, "127.0.0.1"));
        String address = shadowOf(list.get()).getResultIntent().getStringExtra("address");
        list.pause().stop().destroy();
        assertEquals("127.0.0.1", address);

        ActivityController<RemoteControlActivity> controller = remote(address);
        RemoteControlActivity screen = controller.get();
        View stick = screen.findViewById(R.id.view_joystick);
        touch(stick, MotionEvent.ACTION_DOWN, 300, 300);
        touch(stick, MotionEvent.ACTION_MOVE, 360, 300);
        // joystick right: yaw speed to the gimbal, which turns on its next ticks
        await(() -> link.gimbal.heard(GimbalStandIn.MAIN, 0x0C) > 0 && link.gimbal.attitude()[2] > 0);
        touch(stick, MotionEvent.ACTION_UP, 360, 300);

        screen.findViewById(R.id.camera_mode).performClick();
        ListView modes = screen.findViewById(R.id.lv_camera_mode);
        shadowOf(modes).performItemClick(1);
        await(() -> CameraActivity.mode == 2);
        View shotTime = screen.findViewById(R.id.tv_shot_time);
        View recording = camera.get().findViewById(R.id.rl_shot);
        screen.findViewById(R.id.take_picture).performClick();
        await(() -> recording.getVisibility() == View.VISIBLE && shotTime.getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.take_picture).performClick();
        await(() -> recording.getVisibility() == View.GONE);
        ShadowLooper.idleMainLooper(800, MILLISECONDS);
        assertEquals(View.INVISIBLE, shotTime.getVisibility());

        controller.pause().stop().destroy();
        camera.pause().stop().destroy();
        service.get().disconnectBleDevice();
        ShadowLooper.idleMainLooper();
        service.destroy();
        if (!heartbeatWasRunning)
            HeartBeatConnection.getInstance().finish();
    }

    @Test
    public void withNoCameraSideNoPhoneIsListedAndCommandsChangeNothing() {
        ActivityController<DeviceListActivity> list = Robolectric.buildActivity(DeviceListActivity.class).setup();
        ListView rows = list.get().findViewById(R.id.new_devices);
        ActivityController<RemoteControlActivity> controller = remote("127.0.0.1");
        RemoteControlActivity screen = controller.get();
        screen.findViewById(R.id.camera_mode).performClick();
        shadowOf((ListView) screen.findViewById(R.id.lv_camera_mode)).performItemClick(1);
        screen.findViewById(R.id.take_picture).performClick();
        long end = SystemClock.uptimeMillis() + 1000;
        await(() -> SystemClock.uptimeMillis() > end);
        assertEquals(-1, phoneRow(rows, "127.0.0.1"));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.tv_shot_time).getVisibility());
        controller.pause().stop().destroy();
        list.pause().stop().destroy();
    }
}
