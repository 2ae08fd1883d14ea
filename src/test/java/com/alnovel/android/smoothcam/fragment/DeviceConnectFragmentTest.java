/*
 * Drives the main screen's device list under Robolectric. Setup builds GimbalOnShadows, grants
 * BLUETOOTH_ADVERTISE and marks the agreement accepted. It then starts MainActivity, creates
 * DeviceManageService from the intent MainActivity recorded (if it recorded one) and advances 3.5
 * s of looper time so the first scan ends. Each test taps rows or buttons, advances the looper
 * clock by fixed amounts, and checks the static connection flag, dialogs, toasts, started
 * activities and view visibility. Teardown disconnects and clears the static Bluetooth device,
 * because that state would otherwise carry into the next test.
 */
package com.alnovel.android.smoothcam.fragment;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.CameraActivity;
import com.alnovel.android.smoothcam.activity.MainActivity;
import com.alnovel.android.smoothcam.bean.Device;
import com.alnovel.android.smoothcam.language.SPUtil;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.alnovel.android.smoothcam.standin.CameraStandIn;
import com.alnovel.android.smoothcam.standin.GimbalOnShadows;
import com.alnovel.android.smoothcam.view.dialog.RequestPermissionDialog;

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
import org.robolectric.shadows.ShadowToast;

/** The device tab with the stand-in gimbal in reach: scan, connect, the camera, disconnect, permissions. */
@RunWith(RobolectricTestRunner.class)
public class DeviceConnectFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    /**
     * Stays null when MainActivity recorded no started service; teardown and the service-down test
     * check for that.
     */
    private ServiceController<DeviceManageService> service;
    private MainActivity main;
    private ListView list;

    /** The main screen opened with the agreement accepted and Bluetooth allowed; its first scan (3 s) done. */
    @Before
    public void scanned() {
        // The instance is not kept, but it is built before MainActivity so the gimbal is in reach
        // when the first scan runs.
        new GimbalOnShadows(app);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_ADVERTISE);
        SPUtil.getInstance(app).notFirstUsrApp();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Robolectric records started services without running them, so the service is built from
        // the recorded intent to get a live DeviceManageService.
        Intent started = shadowOf(app).getNextStartedService();
        if (started != null) {
            service = Robolectric.buildService(DeviceManageService.class, started).create();
        }
        // The first scan lasts 3 s, so 3500 ms of looper time lets its end-of-scan work run before
        // the list is read.
        ShadowLooper.idleMainLooper(3500, MILLISECONDS);
        list = main.findViewById(R.id.new_devices);
    }

    @After
    public void stop() {
        // A link left open would reach the next test through the service's static state; 100 ms
        // lets the disconnect work run.
        if (DeviceManageService.isConnected()) {
            DeviceManageService.getService().disconnectBleDevice();
            ShadowLooper.idleMainLooper(100, MILLISECONDS);
        }
        controller.pause().stop().destroy();
        if (service != null) {
            service.destroy();
        }
        // Device keeps the chosen device in a static field, so it is cleared for the next test.
        Device.setBluetoothDevice(null);
    }

    @Test
    public void theScanListsTheGimbal() {
        // After the first scan there is exactly one row, the gimbal; the header counts rows, here
        // "(1)".
        assertEquals(1, list.getCount());
        assertEquals("JCROBOT-SI", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals(app.getString(R.string.yisouduodao), text(R.id.tv_hint));
        assertEquals(app.getString(R.string.device_list) + "(1)", text(R.id.tv_device));
    }

    @Test
    public void tappingTheGimbalConnectsItAndOpensTheCamera() {
        // Installed before any tap that should reach the connect step; the permission test leaves
        // it out and stops at the camera permission dialog instead.
        CameraStandIn.install();
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The latest dialog right after the tap is the loading dialog; it shows while the connect
        // runs and must be closed once the link is up.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        ShadowLooper.idleMainLooper(1000, MILLISECONDS);
        assertTrue(DeviceManageService.isConnected());
        assertFalse(loading.isShowing());
        // Each getNextStartedActivity call consumes one recorded start, so this reads the start
        // caused by the connect.
        assertEquals(CameraActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Once connected, the item_connected row shows the gimbal's name in place of the list
        // entry.
        assertEquals(View.VISIBLE, main.findViewById(R.id.item_connected).getVisibility());
        assertEquals("JCROBOT-SI", text(R.id.name));
    }

    @Test
    public void disconnectingDropsTheLinkSearchesAgainAndATapReconnects() {
        CameraStandIn.install();
        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper(1000, MILLISECONDS);
        assertTrue(DeviceManageService.isConnected());

        // Disconnect hides the connected row, shows the list again and starts a new search at
        // once, so the hint reads tv_searching before the 3 s scan ends.
        main.findViewById(R.id.disconnect).performClick();
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
        assertFalse(DeviceManageService.isConnected());
        assertEquals(View.GONE, main.findViewById(R.id.item_connected).getVisibility());
        assertTrue(list.isShown());
        assertEquals(app.getString(R.string.tv_searching), text(R.id.tv_hint));
        // Once the new scan is over, the same gimbal is listed again and can be tapped to
        // reconnect.
        ShadowLooper.idleMainLooper(3500, MILLISECONDS);
        assertEquals(1, list.getCount());
        assertEquals(app.getString(R.string.yisouduodao), text(R.id.tv_hint));

        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper(1000, MILLISECONDS);
        assertTrue(DeviceManageService.isConnected());
        assertEquals(View.VISIBLE, main.findViewById(R.id.item_connected).getVisibility());
    }

    @Test
    public void theCameraOpensWithoutAGimbal() {
        CameraStandIn.install();
        // With no gimbal connected, the camera button still starts CameraActivity and the link
        // stays down.
        main.findViewById(R.id.but_enter_camera).performClick();
        ShadowLooper.idleMainLooper(1100, MILLISECONDS);
        assertEquals(CameraActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(DeviceManageService.isConnected());
    }

    @Test
    public void eachRefusedPermissionIsToldAndNothingConnects() {
        // Without CameraStandIn, the first tap asks for the camera permission; the left button
        // refuses, which shows a toast and stores "1" under CAMERA in the default preferences.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Dialog camera = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.request_permission_content_camera), dialogText(camera));
        camera.findViewById(R.id.dialog_left_btn).performClick();
        assertEquals(app.getString(R.string.request_camera_permission), ShadowToast.getTextOfLatestToast());
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(app).getString("CAMERA", null));

        // The second tap shows the microphone dialog, not the camera one again; its right button
        // launches the system permission request, answered here through receiveResult.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Dialog audio = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.request_permission_content_mic), dialogText(audio));
        audio.findViewById(R.id.dialog_right_btn).performClick();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        // The extras are the keys the platform uses for permission results; -1 is
        // PERMISSION_DENIED.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.RECORD_AUDIO})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{-1}));
        assertEquals(app.getString(R.string.request_audio_permission), ShadowToast.getTextOfLatestToast());
        // After a second of looper time nothing has connected, and the microphone dialog is still
        // the latest one.
        ShadowLooper.idleMainLooper(1000, MILLISECONDS);
        assertFalse(DeviceManageService.isConnected());
        assertEquals("nothing shown after the refusal", audio, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aGimbalAdvertisingNoNameIsListedToo() {
        BluetoothDevice nameless = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C0:FF:EE:00:00:5B");
        byte[] maker = {7, (byte) 0xFF, 89, 0, 'J', 'C', 'S', 'I'};
        // Adds a second scan result next to the gimbal's, built from the maker bytes above.
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(new ScanResult(nameless,
                ScanRecord.parseFromBytes(maker), -50, SystemClock.elapsedRealtimeNanos()));
        // Search again rescans; after 3.5 s both devices are listed, so a device without an
        // advertised name still gets a row.
        main.findViewById(R.id.but_search_again).performClick();
        ShadowLooper.idleMainLooper(3500, MILLISECONDS);
        assertEquals(2, list.getCount());
    }

    @Test
    public void aTapWhileTheLinkServiceIsDownIsToldAsAFailedConnect() {
        CameraStandIn.install();
        // Destroying the service before the tap leaves nothing to connect through; setting it to
        // null keeps teardown from destroying it twice.
        if (service != null) {
            service.destroy();
            service = null;
        }
        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper(1000, MILLISECONDS);
        assertFalse(DeviceManageService.isConnected());
        // The app reports a tap with no service as a connect_fail toast.
        assertEquals(app.getString(R.string.connect_fail), ShadowToast.getTextOfLatestToast());
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Reads the message text of a permission dialog by its dialog_content view.
     */
    private static String dialogText(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString();
    }
}
