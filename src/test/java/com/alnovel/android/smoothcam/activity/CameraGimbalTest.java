/*
 * Links DeviceManageService to a GimbalStandIn through GimbalOnShadows before the camera screen
 * opens, then checks what the screen shows of the gimbal and what reaches the gimbal from the
 * panels and buttons. The link's answers come back on other threads and in real time, so
 * gimbal-side results are polled with waitFor. Teardown closes the screen first, then disconnects
 * and destroys the service.
 */
package com.alnovel.android.smoothcam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.connection.DeviceControl;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.alnovel.android.smoothcam.standin.GimbalOnShadows;
import com.alnovel.android.smoothcam.standin.GimbalStandIn;
import com.alnovel.objecttracking.ObjectTrackingManager;
import com.ixnono.magicfilter.camera.CameraEngine;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The camera screen with the stand-in gimbal connected: its status, the gimbal panel (rvGimbal),
 * return to centre and the gimbal's own buttons.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraGimbalTest {
    private CameraScreen screen;
    /**
     * Holds the shadowed Bluetooth link. Its gimbal field is the device the tests read and press.
     */
    private GimbalOnShadows link;
    private GimbalStandIn gimbal;
    private ServiceController<DeviceManageService> service;

    @Before
    public void setUp() {
        CameraActivity.mode = 1;
        CameraActivity.cameraMode = 0;
        CameraActivity.videoMode = 0;
        screen = new CameraScreen();
        link = new GimbalOnShadows(screen.app);
        gimbal = link.gimbal;
        service = Robolectric.buildService(DeviceManageService.class).create();
        // The event handler is registered before connecting so the service's connection events
        // have somewhere to go.
        DeviceManageService.registerEventHandler(new DeviceManageService.eventHandler());
        service.get().connectBLEDevice(GimbalOnShadows.ADDRESS);
        // Beyond waitFor's own 20 ms idle, each poll runs the main looper a further 100 ms so the
        // connection's posted steps can proceed. Like any waitFor, it gives up after 250 polls.
        screen.waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return DeviceManageService.isConnected();
        }, "the gimbal does not connect");
        // The screen opens only after the link is up, so it starts out in its connected state.
        screen.open();
    }

    @After
    public void tearDown() {
        screen.close();
        // Disconnecting before the service is destroyed, then idling, delivers the disconnect
        // callbacks while the service is still alive.
        service.get().disconnectBleDevice();
        screen.idle();
        service.destroy();
    }

    @Test
    public void entersWithTheGimbalShowingItsState() {
        // A 35% battery must appear as the 30% icon.
        gimbal.setBattery(35, false);
        ImageView battery = screen.view(R.id.iv_battery2);
        screen.waitFor(() -> battery.isShown()
                && shadowOf(battery.getDrawable()).getCreatedFromResId() == R.mipmap.icon_battery_30, "no gimbal battery shown");
        ImageView link = screen.view(R.id.iv_ble_connect);
        assertEquals(R.mipmap.icon_device_connected, shadowOf(link.getDrawable()).getCreatedFromResId());
        screen.click(R.id.iv_ble_connect);
        // With a gimbal linked, the link icon no longer finishes the screen.
        assertFalse(screen.activity.isFinishing());
    }

    @Test
    public void followModesAreSentToTheGimbal() {
        screen.click(R.id.ll_gimbal_setting);
        // Row 1 of the gimbal panel lists the follow modes. Rows 0, 1 and 2 send values 2, 1 and 0
        // to main parameter 1.
        screen.clickRow(R.id.rv_gimbal, 1);
        screen.clickRow(R.id.rv_gimbal_item, 1);
        assertEquals(1, gimbal.param(GimbalStandIn.MAIN, 1));
        screen.clickRow(R.id.rv_gimbal_item, 2);
        assertEquals(0, gimbal.param(GimbalStandIn.MAIN, 1));
        screen.clickRow(R.id.rv_gimbal_item, 0);
        assertEquals(2, gimbal.param(GimbalStandIn.MAIN, 1));
    }

    @Test
    public void sceneModesAreSentToTheGimbalAndKept() {
        screen.click(R.id.ll_gimbal_setting);
        // Row 3 is a scene mode that sends -1 for main parameters 2, 3, 6 and 7, and stores its
        // row under "gimbal scene mode index".
        screen.clickRow(R.id.rv_gimbal, 3);
        for (int speed : new int[]{2, 3, 6, 7}) {
            assertEquals(-1, gimbal.param(GimbalStandIn.MAIN, speed));
        }
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(screen.app).getInt("gimbal scene mode index", 0));
        screen.clickRow(R.id.rv_gimbal, 2);
        // Row 2 sets parameter 2 to 77 and stores index 2.
        assertEquals(77, gimbal.param(GimbalStandIn.MAIN, 2));
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(screen.app).getInt("gimbal scene mode index", 0));
    }

    @Test
    public void returnsTheGimbalToTheCentre() {
        // Turns the gimbal to 100 and 450 on the second and third axes, so that returning home has
        // something to undo.
        DeviceControl.panoramaStart(100, 450, 600);
        screen.waitFor(() -> gimbal.attitude()[1] == 100 && gimbal.attitude()[2] == 450, "the gimbal did not turn");
        screen.click(R.id.ll_return_home);
        // Return home must bring all three axes back to 0.
        screen.waitFor(() -> Arrays.equals(new int[]{0, 0, 0}, gimbal.attitude()), "the gimbal did not return");
    }

    @Test
    public void theGimbalButtonsDriveTheCamera() {
        gimbal.pressKeys(GimbalStandIn.KEY_PHOTO);
        screen.waitFor(() -> screen.files(".jpg").length == 1, "no photo from the photo button");

        gimbal.pressKeys(GimbalStandIn.KEY_SWAP_CAMERA);
        screen.waitFor(() -> CameraEngine.cameraID == 1, "the lens did not switch");

        screen.waitFor(() -> {
            gimbal.pressKeys(GimbalStandIn.KEY_ZOOM_UP); // held: each push carries it
            return CameraEngine.getParameters().getZoom() > 0;
        }, "no zoom");
        // Releases every key. The next mode press and the second record press then count as new
        // presses.
        gimbal.pressKeys(0);

        gimbal.pressKeys(GimbalStandIn.KEY_MODE);
        screen.waitFor(() -> CameraActivity.mode == 2, "the mode did not change");

        gimbal.pressKeys(GimbalStandIn.KEY_RECORD);
        // The first record press starts a recording, shown by rl_shot. The second press after the
        // release stops it and saves one MP4.
        screen.waitFor(() -> screen.view(R.id.rl_shot).isShown(), "no recording");
        gimbal.pressKeys(0);
        gimbal.pressKeys(GimbalStandIn.KEY_RECORD);
        screen.waitFor(() -> screen.files(".mp4").length == 1, "no video from the record button");
    }

    @Test
    public void panoramaModeRunsThePanoramaFlow() {
        screen.click(R.id.rl_picture_mode);
        // Picture-mode row 1 turns on panorama mode. With a gimbal linked, the shutter opens the
        // panorama dialog and turns the gimbal.
        screen.clickRow(R.id.rv_mode, 1);
        assertTrue(CameraActivity.isPanoMode());
        screen.click(R.id.rl_take_picture);
        assertTrue(screen.view(R.id.pano_dialog).isShown());
        screen.waitFor(() -> gimbal.attitude()[2] != 0, "the gimbal does not turn for the panorama");
    }

    @Test
    public void trackingButtonsStartAndStopTheTracker() {
        // iv_track opens the tracking choices. Face tracking is switched on the shared
        // ObjectTrackingManager and switched off again with iv_face_close.
        screen.click(R.id.iv_track);
        screen.click(R.id.iv_face);
        assertTrue(ObjectTrackingManager.getManager().enableFaceTracking);
        screen.click(R.id.iv_track);
        screen.click(R.id.iv_face_close);
        assertFalse(ObjectTrackingManager.getManager().enableFaceTracking);
    }
}
