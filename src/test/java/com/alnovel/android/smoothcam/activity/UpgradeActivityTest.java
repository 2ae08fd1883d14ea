/*
 * Robolectric tests of the firmware version and upgrade screen. They run against a loopback FTP
 * server holding the release folder, a GimbalOnShadows link and a DeviceManageService connected to
 * it. Setup connects, waits for the version reads made on connecting to finish, then opens
 * UpgradeActivity from the general settings and waits for that screen's own read. Much of the work
 * runs on VersionManager threads, so waitFor keeps the main looper moving and reading() checks for
 * such threads. The tests cover the version rows and pull-to-refresh, the stability check,
 * upgrade-all with nothing to do, single-module upgrades through doUpgrade, and failures of the
 * network, the FTP login, a served file or the gimbal.
 */
package com.alnovel.android.smoothcam.activity;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alnovel.android.smoothcam.LocalFtpServer;
import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.bean.UpdateInfo;
import com.alnovel.android.smoothcam.config.VersionManager;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.alnovel.android.smoothcam.standin.GimbalOnShadows;
import com.alnovel.android.smoothcam.standin.GimbalStandIn;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Firmware versions and upgrade (jobs 30, 31): SettingGeneralActivity → UpgradeActivity with the
 * stand-in gimbal connected and a loopback FTP server holding its firmware folder.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LocalFtpServer ftp;
    private File served;
    private GimbalOnShadows link;
    private ServiceController<DeviceManageService> dms;
    private ActivityController<SettingGeneralActivity> general;
    private ActivityController<UpgradeActivity> screen;

    @Before
    public void open() throws Exception {
        ftp = new LocalFtpServer();
        // The served folder is kept so downloaded files can be compared byte for byte with it and
        // a file can be deleted from it.
        served = ftp.gimbalRelease();
        link = new GimbalOnShadows(app);
        dms = Robolectric.buildService(DeviceManageService.class).create();
        dms.get().connectBLEDevice(GimbalOnShadows.ADDRESS);
        // The looper time lets the service finish connecting before notifications are checked.
        ShadowLooper.idleMainLooper(600, MILLISECONDS);
        assertTrue(link.notifying());
        // The versions read on connecting, so the screen's own read starts.
        waitFor(() -> !reading());
        general = Robolectric.buildActivity(SettingGeneralActivity.class).setup();
        general.get().findViewById(R.id.ll_device_version).performClick();
        screen = Robolectric.buildActivity(UpgradeActivity.class, shadowOf(general.get()).getNextStartedActivity()).setup();
        // Both waits are needed: the toast marks the read as done, and the thread check makes sure
        // no reader is still running when a test starts.
        waitFor(() -> text(R.string.version_get_success).equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> !reading());
    }

    @After
    public void close() {
        // Teardown order: screens, then the BLE link and the service, then the app's threads, and
        // the FTP server last so no VersionManager thread is still using it.
        screen.pause().stop().destroy();
        general.pause().stop().destroy();
        dms.get().disconnectBleDevice();
        ShadowLooper.idleMainLooper();
        dms.destroy();
        waitFor(() -> !reading());
        ftp.stop();
    }

    @Test
    public void bothVersionsShownAndAPullReadsThemAgain() {
        // Row 0 is the device row with its own version label; row 1 holds the list of module
        // versions.
        assertEquals("SC01:0003", ((TextView) row(0).findViewById(R.id.textView_imu_ver_value)).getText().toString());
        assertEquals(Arrays.asList("Main controller 0.3.1.2", "Bluetooth 0.2.0.5"), versions());
        // The "latest" column shows once the server's release list was read (compare() fills it with the device's version).
        ViewGroup list = row(1).findViewById(R.id.lv_version);
        // Every module row shows its "latest" value, so the release list was read before the test
        // began.
        for (int i = 0; i < list.getChildCount(); i++)
            assertEquals(View.VISIBLE, list.getChildAt(i).findViewById(R.id.textView_new_value).getVisibility());

        SwipeRefreshLayout refresh = screen.get().findViewById(R.id.sr_refresh);
        long t = SystemClock.uptimeMillis();
        // The drag keeps one event time and goes from y=10 to 1000 in steps of 30, far enough for
        // the widget to start refreshing.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 10; y <= 1000; y += 30)
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1000, 0));
        assertTrue(refresh.isRefreshing());
        // The widget calls its listener when its spinner animation ends, which needs frames drawn.
        listenerOf(refresh).onRefresh();
        // The listener shows a loading dialog at once; its closing and the spinner stopping mark
        // the re-read as done.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        waitFor(() -> !loading.isShowing() && !refresh.isRefreshing());
        assertEquals(Arrays.asList("Main controller 0.3.1.2", "Bluetooth 0.2.0.5"), versions());
    }

    @Test
    public void theStabilityCheckCountsTheAnswersTo200StatusRequests() {
        screen.get().findViewById(R.id.button_stable_check).performClick();
        // The dialog reports 200 requests, 0 failures and a 100% success rate.
        waitFor(() -> "200次测试，失败次数为：0  成功率：100%".equals(message()));
    }

    @Test
    public void upgradeAllReadsTheReleaseListFromTheServerAndFindsNothingToUpgrade() {
        View all = screen.get().findViewById(R.id.button_upgrade_all);
        all.performClick();
        // The release list is read now, but VersionManager.compare() lists no module to upgrade.
        assertEquals(text(R.string.upgrade_no_tip), ShadowToast.getTextOfLatestToast());
        // The button stays clickable when there is nothing to upgrade.
        assertTrue(all.isClickable());
        List<String> names = new ArrayList<>();
        // VersionManager.updates holds the server's release entries, one for main and one for ble,
        // each with its version.
        for (UpdateInfo info : VersionManager.getInstance().updates)
            names.add(info.getName() + " " + info.getCurrentversion());
        assertEquals(Arrays.asList("main 1.1.1.1", "ble 6.6.6.6"), names);
    }

    @Test
    public void firmwareDownloadedAndSentToEachModuleThenTheBleModuleLeadsToPermissions() throws Exception {
        TextView state = row(0).findViewById(R.id.textView_imu_state);
        // The one-module path the screen takes after a download (nothing else calls it in this code).
        screen.get().doUpgrade(GimbalStandIn.MAIN, state);
        waitFor(() -> text(R.string.finished).equals(state.getText().toString()));
        // Both firmware files are downloaded even though only the main module is upgraded here.
        for (String name : new String[]{"firmware_01.enc", "firmware_06.enc"})
            assertArrayEquals(Files.readAllBytes(new File(served, name).toPath()),
                    Files.readAllBytes(new File(app.getFilesDir(), name).toPath()));
        assertEquals(0x01010101, link.gimbal.firmware(GimbalStandIn.MAIN));
        // The version rows update on their own after the upgrade, so the test waits for the new
        // main version.
        waitFor(() -> versions().equals(Arrays.asList("Main controller 1.1.1.1", "Bluetooth 0.2.0.5")));

        screen.get().doUpgrade(GimbalStandIn.BLE, state);
        // The BLE upgrade ends with the update_ble_tip dialog and the service disconnected.
        waitFor(() -> text(R.string.update_ble_tip).equals(message()));
        assertEquals(0x06060606, link.gimbal.firmware(GimbalStandIn.BLE));
        assertFalse(DeviceManageService.isConnected());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());
        // Accepting the dialog opens the permission page and finishes the upgrade screen.
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void aModuleUpgradeAfterAnUpgradeAllThatFoundNothingDownloadsAndUpgradesThatModule() {
        // Upgrade-all finding nothing must not stop a later single-module upgrade from downloading
        // and flashing.
        screen.get().findViewById(R.id.button_upgrade_all).performClick();
        assertEquals(text(R.string.upgrade_no_tip), ShadowToast.getTextOfLatestToast());
        TextView state = row(0).findViewById(R.id.textView_imu_state);
        screen.get().doUpgrade(GimbalStandIn.MAIN, state);
        waitFor(() -> text(R.string.finished).equals(state.getText().toString()));
        assertEquals(0x01010101, link.gimbal.firmware(GimbalStandIn.MAIN));
        waitFor(() -> versions().equals(Arrays.asList("Main controller 1.1.1.1", "Bluetooth 0.2.0.5")));
    }

    @Test
    public void withoutANetworkNothingIsFetchedUntilItComesBack() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // The original network info is kept so the same network can be restored below.
        shadowOf(cm).setActiveNetworkInfo(null);
        int toasts = ShadowToast.shownToastCount();
        View all = screen.get().findViewById(R.id.button_upgrade_all);
        all.performClick();
        // No toast at all, not even upgrade_no_tip, shows that the release list was not fetched.
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertTrue(all.isClickable());

        shadowOf(cm).setActiveNetworkInfo(network);
        // The connectivity broadcast is what makes the app notice the network is back; idling
        // delivers it.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        // NetworkReceiver (manifest) → onNetChange: the versions are read again behind the loading dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertNotNull(loading);
        waitFor(() -> !loading.isShowing());
    }

    @Test
    public void aRefusedLoginOrAMissingFileFailsTheDownload() {
        TextView state = row(0).findViewById(R.id.textView_imu_state);
        // A wrong password makes the FTP login fail, so the download fails before any file is
        // written.
        System.setProperty("ftp.password", "wrong");
        screen.get().doUpgrade(GimbalStandIn.BLE, state);
        waitFor(() -> text(R.string.download_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(app.getFilesDir(), "firmware_01.enc").exists());

        System.setProperty("ftp.password", LocalFtpServer.PASSWORD);
        // With the login restored but firmware_06.enc gone from the server, firmware_01.enc is
        // still fetched and the BLE firmware stays as it was.
        assertTrue(new File(served, "firmware_06.enc").delete());
        ShadowToast.reset();
        screen.get().doUpgrade(GimbalStandIn.BLE, state);
        waitFor(() -> text(R.string.download_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new File(app.getFilesDir(), "firmware_01.enc").exists());
        assertFalse(new File(app.getFilesDir(), "firmware_06.enc").exists());
        assertEquals(0x00020005, link.gimbal.firmware(GimbalStandIn.BLE));
    }

    @Test
    public void aGimbalThatStopsAnsweringFailsTheUpgrade() {
        TextView state = row(0).findViewById(R.id.textView_imu_state);
        // A listener that drops every message leaves the gimbal silent, so the upgrade fails and
        // the main firmware keeps its old value.
        link.gimbal.setListener(bytes -> { });
        screen.get().doUpgrade(GimbalStandIn.MAIN, state);
        waitFor(() -> text(R.string.fail).equals(state.getText().toString()));
        assertEquals(text(R.string.abnormal_disconnect_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(0x00030102, link.gimbal.firmware(GimbalStandIn.MAIN));
    }

    private static SwipeRefreshLayout.OnRefreshListener listenerOf(SwipeRefreshLayout refresh) {
        try {
            // The widget's listener field is private, so reflection reads it to call onRefresh
            // directly.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            return (SwipeRefreshLayout.OnRefreshListener) listener.get(refresh);
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test instead of leaving a null listener.
            throw new AssertionError(e);
        }
    }

    private String text(int id) {
        return app.getString(id);
    }

    /**
     * Rows are looked up by position in list_device.
     */
    private View row(int index) {
        return ((ViewGroup) screen.get().findViewById(R.id.list_device)).getChildAt(index);
    }

    /** The rows of the version list: name and version. */
    private List<String> versions() {
        ViewGroup list = row(1).findViewById(R.id.lv_version);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            rows.add(((TextView) v.findViewById(R.id.textView_imu_title)).getText() + " "
                    + ((TextView) v.findViewById(R.id.textView_imu_ver_value)).getText());
        }
        return rows;
    }

    /**
     * Returns null when no dialog has been shown or the latest one has no standard message view.
     */
    private static String message() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView m = d == null ? null : d.findViewById(android.R.id.message);
        return m == null ? null : m.getText().toString();
    }

    /** Whether a thread of VersionManager still runs: its status reader, the release list's reads, a download. */
    private static boolean reading() {
        // Checks every live thread's stack; startsWith also matches VersionManager's nested and
        // anonymous classes.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
            for (StackTraceElement frame : stack)
                if (frame.getClassName().startsWith(VersionManager.class.getName()))
                    return true;
        return false;
    }

    /** Runs the main looper while the app's threads talk to the gimbal and the FTP server. */
    private static void waitFor(BooleanSupplier done) {
        // Wall-clock limit of 30 s; each round advances the main looper 50 ms and sleeps 10 ms so
        // the background threads can move on.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(50, MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
