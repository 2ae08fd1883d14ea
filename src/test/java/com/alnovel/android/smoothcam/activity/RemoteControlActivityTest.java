package com.alnovel.android.smoothcam.activity;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.bean.Device;
import com.alnovel.android.smoothcam.connection.HeartBeatConnection;
import com.alnovel.android.smoothcam.fragment.setting.SettingFragmentTest;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.alnovel.android.smoothcam.standin.CameraStandIn;
import com.alnovel.android.smoothcam.standin.GimbalOnShadows;
import com.alnovel.android.smoothcam.standin.GimbalStandIn;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Remote control between two phones in one process, over connection/RemoteConnection and
 * PreviewStream on this machine (the pom points them at 127.0.0.1 on free ports): the controller's
 * factory panel, DeviceListActivity and RemoteControlActivity, and the camera side, CameraActivity
 * with the stand-in gimbal connected.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * CameraActivity.mode is read when the test instance is created, before any test changes it,
     * and restore puts it back.
     */
    private final int cameraMode = CameraActivity.mode;

    @Before
    public void wifi() {
        // Before each test the connectivity manager reports a connected Wi-Fi network as active.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void restore() {
        CameraActivity.mode = cameraMode;
    }

    /**
     * await polls for up to 10 seconds of real time (10_000_000_000 ns). Each round advances the
     * main looper by 20 ms and sleeps 20 ms of real time, so both posted main-thread work and
     * background threads make progress. An interrupt fails the test instead of being swallowed.
     */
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
        // Adapter items are compared to the address string with equals, so the row is found only
        // if an item equals that exact address.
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
        // Down time and event time are both 0. The tests rely only on the action and coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Reads the camera's stream until a frame (a JPEG) shows this colour in its middle. */
    private static void awaitFrame(InputStream stream, int colour) throws IOException {
        // At most 100 stream parts are read, so a stream that never shows the colour fails instead
        // of reading forever.
        for (int part = 0; part < 100; part++) {
            int length = -1;
            // Header lines are read until a blank line comes after a Content-Length was seen. A
            // blank line before any Content-Length, such as the one around a boundary, is skipped
            // rather than ending the headers.
            for (String line = line(stream); !line.isEmpty() || length < 0; line = line(stream))
                if (line.startsWith("Content-Length:"))
                    length = Integer.parseInt(line.substring(15).trim());
            // readNBytes reads exactly length bytes, one whole JPEG, so the next header read
            // starts after this frame.
            Bitmap frame = BitmapFactory.decodeByteArray(stream.readNBytes(length), 0, length);
            int c = frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2);
            // The frame matches when its middle pixel differs from the colour by under 60 in total
            // across the three channels, which tolerates JPEG error. For example, red decoded as
            // (250, 3, 2) sums to 5 + 3 + 2 = 10.
            if (Math.abs(Color.red(c) - Color.red(colour)) + Math.abs(Color.green(c) - Color.green(colour))
                    + Math.abs(Color.blue(c) - Color.blue(colour)) < 60)
                return;
        }
        fail("no frame of that colour");
    }

    /**
     * line reads bytes up to '\n', dropping '\r', and casts each byte to a char. End of stream
     * throws EOFException, so a closed stream cannot loop forever.
     */
    private static String line(InputStream stream) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = stream.read(); c != '\n'; c = stream.read()) {
            if (c < 0)
                throw new EOFException();
            if (c != '\r')
                line.append((char) c);
        }
        return line.toString();
    }

    private static Bitmap solid(int colour) {
        // Each frame shown to the camera is 64x48 pixels filled with one colour.
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        return picture;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theControllerPicksTheCameraSideInThePanelSeesItsPictureSteersItsGimbalAndRecordsThere() throws IOException {
        GimbalOnShadows link = new GimbalOnShadows(app);
        // The heartbeat's state is recorded so that it is finished at the end only if this test
        // started it.
        boolean heartbeatWasRunning = HeartBeatConnection.getInstance().isRunning();
        CameraStandIn.install();
        ServiceController<DeviceManageService> service = Robolectric.buildService(DeviceManageService.class).create();
        // the controller: its factory panel's device list (asked for before the camera side takes the gimbal)
        ActivityController<MainActivity> main = SettingFragmentTest.openThePanel(app);
        // The connect button starts the device list for a result. Its intent is kept both to build
        // that list and to return its result.
        main.get().findViewById(R.id.button_connect_ble).performClick();
        Intent pick = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        // the camera side, its gimbal picked (as its device list does) and connected
        Device.setBluetoothDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(GimbalOnShadows.ADDRESS));
        service.get().connectBLEDevice(GimbalOnShadows.ADDRESS);
        await(DeviceManageService::isConnected);
        ActivityController<CameraActivity> camera = Robolectric.buildActivity(CameraActivity.class).setup();

        ActivityController<DeviceListActivity> list = Robolectric.buildActivity(DeviceListActivity.class, pick).setup();
        ListView rows = list.get().findViewById(R.id.new_devices);
        // The controller's list must find this phone's own address, where the camera side is
        // reachable.
        await(() -> phoneRow(rows, "127.0.0.1") >= 0);
        shadowOf(rows).performItemClick(phoneRow(rows, "127.0.0.1"));
        // The list's result code and intent are handed to MainActivity as if it were returning
        // from the list. MainActivity reacts by starting RemoteControlActivity.
        shadowOf(main.get()).receiveResult(pick, shadowOf(list.get()).getResultCode(), shadowOf(list.get()).getResultIntent());
        list.pause().stop().destroy();
        Intent opened = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(RemoteControlActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("127.0.0.1", opened.getStringExtra("address"));
        ActivityController<RemoteControlActivity> controller = Robolectric.buildActivity(RemoteControlActivity.class, opened).setup();
        RemoteControlActivity screen = controller.get();

        // the picture its page shows: the camera's, live
        String page = shadowOf((WebView) screen.findViewById(R.id.wv_show)).getLastLoadDataWithBaseURL().data;
        Matcher src = Pattern.compile("<img src='(.+?)'").matcher(page);
        assertTrue(src.find());
        HttpURLConnection get = (HttpURLConnection) new URL(src.group(1)).openConnection();
        // The 10-second read timeout makes a stalled stream fail the test rather than hang it.
        get.setReadTimeout(10_000);
        // The stream is multipart with parts separated by "frame", which awaitFrame walks part by
        // part.
        assertEquals("multipart/x-mixed-replace; boundary=frame", get.getContentType());
        try (InputStream stream = get.getInputStream()) {
            // Seeing red and then blue proves the controller gets live frames, not a single stored
            // picture.
            CameraStandIn.show(solid(Color.RED));
            awaitFrame(stream, Color.RED);
            CameraStandIn.show(solid(Color.BLUE));
            awaitFrame(stream, Color.BLUE);
        }

        View stick = screen.findViewById(R.id.view_joystick);
        touch(stick, MotionEvent.ACTION_DOWN, 300, 300);
        touch(stick, MotionEvent.ACTION_MOVE, 360, 300);
        // joystick right: yaw speed to the gimbal, which turns on its next ticks
        await(() -> link.gimbal.heard(GimbalStandIn.MAIN, 0x0C) > 0 && link.gimbal.attitude()[2] > 0);
        touch(stick, MotionEvent.ACTION_UP, 360, 300);

        screen.findViewById(R.id.camera_mode).performClick();
        ListView modes = screen.findViewById(R.id.lv_camera_mode);
        // Choosing the second mode row on the controller must set CameraActivity.mode on the
        // camera side to 2.
        shadowOf(modes).performItemClick(1);
        await(() -> CameraActivity.mode == 2);
        View shotTime = screen.findViewById(R.id.tv_shot_time);
        View recording = camera.get().findViewById(R.id.rl_shot);
        // The first take_picture starts recording. The camera's rl_shot and the controller's
        // tv_shot_time both become visible, and the second click stops it.
        screen.findViewById(R.id.take_picture).performClick();
        await(() -> recording.getVisibility() == View.VISIBLE && shotTime.getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.take_picture).performClick();
        await(() -> recording.getVisibility() == View.GONE);
        // The controller's shot-time label is checked 800 ms of looper time after recording stops,
        // when it must be invisible.
        ShadowLooper.idleMainLooper(800, MILLISECONDS);
        assertEquals(View.INVISIBLE, shotTime.getVisibility());

        controller.pause().stop().destroy();
        camera.pause().stop().destroy();
        main.pause().stop().destroy();
        // The gimbal is disconnected and the looper idled before the service is destroyed, so
        // disconnect work posted to the main thread runs first.
        service.get().disconnectBleDevice();
        ShadowLooper.idleMainLooper();
        service.destroy();
        // Clearing the stored device keeps the static Device state from leaking into other tests.
        Device.setBluetoothDevice(null);
        if (!heartbeatWasRunning)
            HeartBeatConnection.getInstance().finish();
    }

    @Test
    public void withNoCameraSideNoPhoneIsListedAndCommandsChangeNothing() {
        // The list is built without an intent, so nothing in this test asks for a result.
        ActivityController<DeviceListActivity> list = Robolectric.buildActivity(DeviceListActivity.class).setup();
        ListView rows = list.get().findViewById(R.id.new_devices);
        ActivityController<RemoteControlActivity> controller = remote("127.0.0.1");
        RemoteControlActivity screen = controller.get();
        screen.findViewById(R.id.camera_mode).performClick();
        shadowOf((ListView) screen.findViewById(R.id.lv_camera_mode)).performItemClick(1);
        screen.findViewById(R.id.take_picture).performClick();
        // Each await round advances the uptime clock by the 20 ms it idles, so this lets about a
        // second of looper time pass for any late reply.
        long end = SystemClock.uptimeMillis() + 1000;
        await(() -> SystemClock.uptimeMillis() > end);
        assertEquals(-1, phoneRow(rows, "127.0.0.1"));
        // The mode choice and the shutter click must leave the controller's shot timer invisible.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.tv_shot_time).getVisibility());
        controller.pause().stop().destroy();
        list.pause().stop().destroy();
    }
}
