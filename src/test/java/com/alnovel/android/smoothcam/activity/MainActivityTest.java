/*
 * Exercises MainActivity in Robolectric with GimbalOnShadows reachable and BLUETOOTH_ADVERTISE
 * granted before each test. start() builds the activity, builds DeviceManageService from the
 * service intent the activity started, if any, and advances the main looper 300 ms. stop()
 * disconnects a live link, tears down the activity and service, and clears Device. The first-use
 * flag in SPUtil decides whether the user agreement appears, so tests past it call
 * notFirstUsrApp() before start(). Permissions are granted or denied on the application shadow
 * before start() to choose which dialog or request the screen makes.
 */
package com.alnovel.android.smoothcam.activity;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Process;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.bean.Device;
import com.alnovel.android.smoothcam.connection.HeartBeatConnection;
import com.alnovel.android.smoothcam.language.SPUtil;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.alnovel.android.smoothcam.standin.GimbalOnShadows;
import com.alnovel.android.smoothcam.view.NoScrollViewPager;
import com.alnovel.android.smoothcam.view.UserAgreementDialog;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The main screen: user agreement, Bluetooth permissions, tabs, the system's Bluetooth links, exit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * stop() calls this controller without a null check, so every test must call start().
     */
    private ActivityController<MainActivity> controller;
    /**
     * Stays null when the activity started no service; stop() checks for that.
     */
    private ServiceController<DeviceManageService> service;
    private MainActivity main;

    @Before
    public void gimbalInReach() {
        // The instance is not kept; only its construction is needed here.
        new GimbalOnShadows(app);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_ADVERTISE);
    }

    /** Opens the main screen and runs the service it starts. */
    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Taken from the application shadow's queue, so the service is built with the activity's
        // own intent.
        Intent started = shadowOf(app).getNextStartedService();
        if (started != null) {
            service = Robolectric.buildService(DeviceManageService.class, started).create();
        }
        // 300 ms of looper time lets delayed startup work run before the test looks at dialogs or
        // lists.
        ShadowLooper.idleMainLooper(300, MILLISECONDS);
    }

    @After
    public void stop() {
        // The disconnect goes out while the service still exists, with 100 ms of looper time to
        // handle it, before the activity and service are destroyed.
        if (DeviceManageService.isConnected()) {
            DeviceManageService.getService().disconnectBleDevice();
            ShadowLooper.idleMainLooper(100, MILLISECONDS);
        }
        controller.pause().stop().destroy();
        if (service != null) {
            service.destroy();
        }
        Device.setBluetoothDevice(null);
    }

    @Test
    public void theAgreementShowsOnFirstUseAndAgreeingKeepsItAndAsksForLocation() {
        // With location denied, the request dialog that follows the agreement asks for location.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        start();
        Dialog agreement = ShadowDialog.getLatestDialog();
        // getLatestDialog is the most recent dialog, so right after start it must be the
        // agreement.
        assertTrue(agreement instanceof UserAgreementDialog && agreement.isShowing());
        agreement.findViewById(R.id.btn_right).performClick();
        assertFalse(agreement.isShowing());
        // Agreeing clears the first-use flag, which keeps the agreement from coming back on the
        // resume below.
        assertFalse(SPUtil.getInstance(app).isFirstUseApp());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof RequestPermissionDialog && ask.isShowing());
        assertEquals(app.getString(R.string.request_permission_content_location),
                ((TextView) ask.findViewById(R.id.dialog_content)).getText().toString());

        // Pausing and resuming runs onResume again; no new agreement may appear.
        controller.pause().resume();
        assertFalse(ShadowDialog.getLatestDialog() instanceof UserAgreementDialog);
    }

    @Test
    public void decliningTheAgreementEndsTheApp() {
        start();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        // Declining kills the process, which ShadowProcess records, and leaves the first-use flag
        // set.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(SPUtil.getInstance(app).isFirstUseApp());
    }

    @Test
    public void theAgreementLinksOpenTheTermsAndThePrivacyPolicy() {
        start();
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content_view);
        // Links are matched by the span's URL string, which here is an activity name rather than a
        // web address.
        tapLink(text, "UserAgreementActivity");
        assertEquals(ProtocolActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        tapLink(text, "PrivacyPolicyActivity");
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theIndicatorsSwitchTheThreeTabsWithTheirTitleAndManageButton() {
        SPUtil.getInstance(app).notFirstUsrApp();
        // With storage granted, the second tab opens without the permission dialog that the next
        // test refuses.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start();
        NoScrollViewPager pager = main.findViewById(R.id.view_container);
        TextView title = main.findViewById(R.id.tv_title);
        View manage = main.findViewById(R.id.tv_manager);
        assertEquals(app.getString(R.string.device_connect), title.getText().toString());

        main.onClick(main.findViewById(R.id.id_indicator_two));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(app.getString(R.string.moments), title.getText().toString());
        assertEquals(View.VISIBLE, manage.getVisibility());

        main.onClick(main.findViewById(R.id.id_indicator_four));
        assertEquals(2, pager.getCurrentItem());
        assertEquals(app.getString(R.string.my_center), title.getText().toString());
        // On the third tab the manage button is INVISIBLE, keeping its space, while on the second
        // it is VISIBLE.
        assertEquals(View.INVISIBLE, manage.getVisibility());

        main.onClick(main.findViewById(R.id.id_indicator_one));
        assertEquals(0, pager.getCurrentItem());
        assertEquals(app.getString(R.string.device_connect), title.getText().toString());
        // Each of the first three fragments the manager holds has a view once all tabs were
        // visited.
        for (int tab = 0; tab < 3; tab++) {
            assertNotNull(main.getSupportFragmentManager().getFragments().get(tab).getView());
        }
    }

    @Test
    public void refusingStorageOpensTheLibraryOnceAndIsNotAskedAgainThere() {
        SPUtil.getInstance(app).notFirstUsrApp();
        start();
        main.onClick(main.findViewById(R.id.id_indicator_two));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof RequestPermissionDialog && ask.isShowing());
        ask.findViewById(R.id.dialog_left_btn).performClick();
        assertEquals(app.getString(R.string.request_storage_permission), ShadowToast.getTextOfLatestToast());
        // Refusing storage only shows the toast; the pager still moves to the second tab.
        assertEquals(1, ((NoScrollViewPager) main.findViewById(R.id.view_container)).getCurrentItem());

        main.onClick(main.findViewById(R.id.id_indicator_one));
        main.onClick(main.findViewById(R.id.id_indicator_two));
        // The same dialog object means no new request was made on the second visit.
        assertEquals(ask, ShadowDialog.getLatestDialog());
        assertEquals(1, ((NoScrollViewPager) main.findViewById(R.id.view_container)).getCurrentItem());
    }

    @Test
    public void refusedBluetoothPermissionsLeaveTheGimbalUnfound() {
        SPUtil.getInstance(app).notFirstUsrApp();
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_SCAN);
        start();
        // The permission request goes out as an activity for result, with BLUETOOTH_SCAN first
        // among the requested names.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertEquals(Manifest.permission.BLUETOOTH_SCAN, names[0]);
        // The refusal is fed back by hand: the same names and -1
        // (PackageManager.PERMISSION_DENIED) for the first.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{-1}));
        // 3.5 s of looper time would give a scan time to list the gimbal; the list stays empty.
        ShadowLooper.idleMainLooper(3500, MILLISECONDS);
        assertEquals(0, ((android.widget.ListView) main.findViewById(R.id.new_devices)).getCount());
    }

    @Test
    public void aGimbalTheSystemConnectsIsTakenOnAndDroppedWithIt() {
        SPUtil.getInstance(app).notFirstUsrApp();
        start();
        BluetoothDevice gimbal = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(GimbalOnShadows.ADDRESS);
        // A system ACL_CONNECTED broadcast for the gimbal's address is enough for the app to
        // connect, record the device and open CameraActivity within 1 s of looper time.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, gimbal));
        ShadowLooper.idleMainLooper(1000, MILLISECONDS);
        assertTrue(DeviceManageService.isConnected());
        assertEquals(gimbal, Device.getDevice());
        assertEquals(CameraActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, gimbal));
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
        assertFalse(DeviceManageService.isConnected());
    }

    @Test
    public void backTwiceWithinOneAndAHalfSecondsEndsTheLinkAndTheApp() {
        SPUtil.getInstance(app).notFirstUsrApp();
        start();
        // Connects through the running service directly, without the system broadcast.
        DeviceManageService.getService().connectBLEDevice(GimbalOnShadows.ADDRESS);
        ShadowLooper.idleMainLooper(1000, MILLISECONDS);
        assertTrue(DeviceManageService.isConnected() && HeartBeatConnection.getInstance().isRunning());

        // Both presses happen at the same looper time, well inside the window; the first shows
        // only the toast.
        main.onBackPressed();
        assertEquals(app.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // The heartbeat stops at once on the second press, while the link drops only after the
        // looper runs.
        assertFalse(HeartBeatConnection.getInstance().isRunning());
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
        assertFalse(DeviceManageService.isConnected());
    }

    /** Taps the middle of the link to url in the text, as a finger would. */
    private static void tapLink(TextView text, String url) {
        Spanned spanned = (Spanned) text.getText();
        for (URLSpan span : spanned.getSpans(0, spanned.length(), URLSpan.class)) {
            if (span.getURL().equals(url)) {
                // Tap point: the offset halfway through the span, e.g. span 10..20 gives 15; x is
                // that offset's horizontal position and y the middle of its line, both shifted
                // into view coordinates by the total padding.
                int middle = (spanned.getSpanStart(span) + spanned.getSpanEnd(span)) / 2;
                Layout layout = text.getLayout();
                int line = layout.getLineForOffset(middle);
                float x = layout.getPrimaryHorizontal(middle) + text.getTotalPaddingLeft();
                float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + text.getTotalPaddingTop();
                long now = SystemClock.uptimeMillis();
                // DOWN and UP at the same point and time make a tap with no movement.
                text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }
}
