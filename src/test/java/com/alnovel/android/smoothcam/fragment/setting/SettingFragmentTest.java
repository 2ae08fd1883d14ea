/*
 * Tests the factory panel that the Me tab's toolbar item opens, against GimbalOnShadows and a
 * directly built DeviceManageService. The static openThePanel helper checks that the setting item
 * appears only on the Me tab, opens the panel and expects rl_recycle hidden. The main test
 * connects through DeviceListActivity by feeding its result back to MainActivity, drives the
 * joystick, saves corrections and closes the panel. It waits in real time with
 * ConnectedGimbal.await, because the gimbal moves on a 500 ms heartbeat. Teardown disconnects,
 * restores a default event handler and stops the heartbeat only if this test started it.
 */
package com.alnovel.android.smoothcam.fragment.setting;

import static com.alnovel.android.smoothcam.activity.ConnectedGimbal.await;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.DeviceListActivity;
import com.alnovel.android.smoothcam.activity.MainActivity;
import com.alnovel.android.smoothcam.bean.Device;
import com.alnovel.android.smoothcam.connection.HeartBeatConnection;
import com.alnovel.android.smoothcam.language.SPUtil;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.alnovel.android.smoothcam.standin.GimbalOnShadows;
import com.alnovel.android.smoothcam.view.ViewJoystick;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The factory panel that the Me tab's menu item "setting" (in the main screen's toolbar) puts in
 * place of its list.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read when the test instance is built, before setup, so teardown stops the heartbeat only
     * when it was off to begin with.
     */
    private final boolean heartbeatWasRunning = HeartBeatConnection.getInstance().isRunning();
    /**
     * Kept so the test can make the gimbal advertise and read its attitude and factory values.
     */
    private GimbalOnShadows link;
    private ServiceController<DeviceManageService> service;
    private ActivityController<MainActivity> main;

    @Before
    public void openThePanel() {
        link = new GimbalOnShadows(app);
        // the service MainActivity starts
        service = Robolectric.buildService(DeviceManageService.class).create();
        main = openThePanel(app);
    }

    /** Starts the main screen, taps the Me tab, then "setting" in the toolbar's menu, which shows it only on that tab. */
    public static ActivityController<MainActivity> openThePanel(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_ADVERTISE);
        SPUtil.getInstance(app).notFirstUsrApp();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        // On the first tab the toolbar has no setting item.
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
        assertNull(menu.findItem(R.id.setting));
        main.findViewById(R.id.id_indicator_four).performClick();
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
        assertNotNull(menu.findItem(R.id.setting));
        // Opening the panel hides the rl_recycle list.
        menu.performIdentifierAction(R.id.setting, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, main.findViewById(R.id.rl_recycle).getVisibility());
        return controller;
    }

    @After
    public void close() {
        if (DeviceManageService.isConnected()) {
            service.get().disconnectBleDevice();
            ShadowLooper.idleMainLooper();
        }
        main.pause().stop().destroy();
        service.destroy();
        Device.setBluetoothDevice(null);
        // Registers a fresh default handler with the service, so a handler set by the panel does
        // not reach later tests.
        DeviceManageService.registerEventHandler(new DeviceManageService.eventHandler());
        if (!heartbeatWasRunning)
            HeartBeatConnection.getInstance().finish();
    }

    /**
     * Waits real time rather than looper time by awaiting a System.nanoTime deadline; for example,
     * 300 ms becomes 300,000,000 ns.
     */
    private static void pass(long ms) {
        long end = System.nanoTime() + ms * 1_000_000;
        await(() -> System.nanoTime() > end);
    }

    @Test
    public void itConnectsThroughTheDeviceListAndDrivesAndTrimsTheGimbal() {
        Button connect = main.get().findViewById(R.id.button_connect_ble);
        // The connect button starts DeviceListActivity for a result; the test runs that activity,
        // makes the gimbal advertise, picks row 0 and passes the list's result code and intent
        // back to the main screen.
        connect.performClick();
        Intent pick = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        assertEquals(DeviceListActivity.class.getName(), pick.getComponent().getClassName());
        ActivityController<DeviceListActivity> list = Robolectric.buildActivity(DeviceListActivity.class, pick).setup();
        link.advertise();
        ShadowLooper.idleMainLooper();
        shadowOf((ListView) list.get().findViewById(R.id.new_devices)).performItemClick(0);
        shadowOf(main.get()).receiveResult(pick, shadowOf(list.get()).getResultCode(), shadowOf(list.get()).getResultIntent());
        list.pause().stop().destroy();
        String connected = app.getString(R.string.connect_to) + "JCROBOT-SI";
        // The button text becomes connect_to plus the gimbal's name once the link is up.
        await(() -> connected.contentEquals(connect.getText()));

        // the joystick (once its surface is there) drives the gimbal by custom control speeds
        ViewJoystick stick = main.get().findViewById(R.id.view_joystick);
        ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf(stick).getFakeSurfaceHolder();
        // Robolectric's SurfaceView does not create a surface by itself, so each registered
        // callback is called by hand.
        for (SurfaceHolder.Callback c : surface.getCallbacks())
            c.surfaceCreated(surface);
        long now = SystemClock.uptimeMillis();
        // A press at the right edge, halfway down, pushes the stick fully right; the wait expects
        // yaw (attitude index 2) to rise.
        stick.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, stick.getWidth(), stick.getWidth() / 2f, 0));
        await(() -> link.gimbal.attitude()[2] > 0);
        stick.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, stick.getWidth(), stick.getWidth() / 2f, 0));
        // released, it stops the gimbal (which moves on each 500 ms heartbeat)
        pass(300);
        int yaw = link.gimbal.attitude()[2];
        // The first 300 ms lets the stop take effect; the next 600 ms spans more than one 500 ms
        // heartbeat, and yaw must not change.
        pass(600);
        assertEquals(yaw, link.gimbal.attitude()[2]);
        for (SurfaceHolder.Callback c : surface.getCallbacks())
            c.surfaceDestroyed(surface);

        // the three corrections it saves and the roll trim
        main.get().findViewById(R.id.button_save_joint_angle).performClick();
        main.get().findViewById(R.id.button_save_gyro_bias).performClick();
        main.get().findViewById(R.id.button_save_acc_bias).performClick();
        ((SeekBar) main.get().findViewById(R.id.seekBar_acc_roll_change)).setProgress(80);
        // The three save buttons and roll trim progress 80 must show up in the gimbal's first two
        // factory values as 7 and 30.
        await(() -> link.gimbal.factory()[0] == 7 && link.gimbal.factory()[1] == 30);

        // closed, the panel leaves the link's events to the device tab again
        ((Toolbar) main.get().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.close, 0);
        // Closing brings back rl_recycle.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.rl_recycle).getVisibility());
        main.get().findViewById(R.id.id_indicator_one).performClick();
        // once the device tab's own first search is over, a disconnect makes it search again and list the gimbal
        ShadowLooper.idleMainLooper(3500, MILLISECONDS);
        service.get().disconnectBleDevice();
        // After another 3.5 s the new search has ended, and the hint reads yisouduodao with the
        // gimbal listed.
        ShadowLooper.idleMainLooper(3500, MILLISECONDS);
        assertFalse(DeviceManageService.isConnected());
        assertEquals(app.getString(R.string.yisouduodao), ((TextView) main.get().findViewById(R.id.tv_hint)).getText().toString());
    }

    @Test
    public void withLocationOffConnectSendsTheUserToTheLocationSettings() {
        // With location off, connect shows an alert; its positive button opens the location source
        // settings for a result, and nothing connects.
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(false);
        main.get().findViewById(R.id.button_connect_ble).performClick();
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        assertFalse(DeviceManageService.isConnected());
    }
}
