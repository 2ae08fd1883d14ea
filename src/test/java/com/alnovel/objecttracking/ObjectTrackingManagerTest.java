/*
 * Before each test, the gimbal is connected through DeviceManageService, the camera is installed
 * and the camera screen is built; the private view binding is then read by reflection. After each
 * test, teardown runs in reverse order. Tests press the tracking buttons and feed pictures through
 * the local await, which also runs the main looper and real time. They judge the tracker by two
 * readings from the gimbal: how many tracking commands it heard and its yaw speed.
 * heartbeatWasRunning carries the HeartBeatConnection singleton's state from setup to teardown.
 */
package com.alnovel.objecttracking;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alnovel.android.smoothcam.activity.CameraActivity;
import com.alnovel.android.smoothcam.connection.HeartBeatConnection;
import com.alnovel.android.smoothcam.databinding.ActivityCameraBinding;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.alnovel.android.smoothcam.standin.CameraStandIn;
import com.alnovel.android.smoothcam.standin.GimbalOnShadows;
import com.alnovel.android.smoothcam.standin.GimbalStandIn;
import com.alnovel.android.smoothcam.view.TrackingView;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Face and object tracking from the camera screen: the stand-in camera sees a plain wall with or
 * without a dark square (the target), the tracker's threads find and follow it, and the gimbal,
 * connected through DeviceManageService, gets tracking speeds (cmd 0x10) by the target's side.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ObjectTrackingManagerTest {
    /**
     * Side of the dark square in frame pixels; drag scales it to screen pixels.
     */
    private static final int SIDE = 80;
    private GimbalOnShadows link;
    private ServiceController<DeviceManageService> service;
    private ActivityController<CameraActivity> camera;
    private ActivityCameraBinding screen;
    private boolean heartbeatWasRunning;

    @Before
    public void openTheCameraScreenWithTheGimbal() {
        link = new GimbalOnShadows(RuntimeEnvironment.getApplication());
        // Read before the service starts, so teardown finishes the heartbeat only when this test
        // started it.
        heartbeatWasRunning = HeartBeatConnection.getInstance().isRunning();
        service = Robolectric.buildService(DeviceManageService.class).create();
        assertTrue(service.get().connectBLEDevice(GimbalOnShadows.ADDRESS));
        // With a null picture the helper only runs the looper and waits for the connection.
        await(null, DeviceManageService::isConnected);
        CameraStandIn.install();
        camera = Robolectric.buildActivity(CameraActivity.class).setup();
        screen = ReflectionHelpers.getField(camera.get(), "binding");
    }

    @After
    public void close() {
        // The activity goes down first; idling the main looper runs the queued disconnect work
        // before the service is destroyed.
        camera.pause().stop().destroy();
        service.get().disconnectBleDevice();
        ShadowLooper.idleMainLooper();
        service.destroy();
        if (!heartbeatWasRunning)
            HeartBeatConnection.getInstance().finish();
    }

    @Test
    public void faceTrackingTurnsTheGimbalByTheFaceSideAndStopsWhenSwitchedOff() {
        screen.ivTrack.performClick();
        screen.ivFace.performClick();
        // Baseline count of tracking commands.
        int heard = tracking();
        // no face: the tracker keeps the gimbal still
        await(picture(-1, 0), () -> tracking() > heard + 2);
        assertEquals(0, yawSpeed());
        // A square at x 40 must give a positive yaw speed, and one at x 520 a negative one.
        await(picture(40, 200), () -> yawSpeed() > 0);
        // Runs the UI work the tracker posted, so the box's visibility is current.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, box().getVisibility());
        await(picture(520, 200), () -> yawSpeed() < 0);

        screen.ivFaceClose.performClick();
        await(null, () -> yawSpeed() == 0);
        // After switching off, 500 ms of real time with the face shown must add no tracking
        // command.
        int stopped = tracking();
        long later = System.currentTimeMillis() + 500;
        await(picture(40, 200), () -> System.currentTimeMillis() > later);
        assertEquals(stopped, tracking());
        assertEquals(View.GONE, screen.ivFaceClose.getVisibility());
    }

    @Test
    public void objectTrackingFollowsTheDraggedTargetUntilItIsLost() {
        screen.ivTrack.performClick();
        screen.ivObject.performClick();
        Bitmap target = picture(40, 200);
        CameraStandIn.show(target);
        // The screen shows the frame turned half round: the target's box there, dragged over.
        View preview = screen.glsurfaceviewCamera;
        float w = preview.getWidth(), h = preview.getHeight();
        // The frame is shown turned half round, so a frame x maps to w minus x/FRAME_WIDTH*w. The
        // square's left 40 and top 200 therefore become the screen box's right and bottom edges,
        // and its top-left corner lies SIDE scaled pixels before them.
        float right = w - 40f / CameraStandIn.FRAME_WIDTH * w, bottom = h - 200f / CameraStandIn.FRAME_HEIGHT * h;
        drag(preview, right - SIDE * w / CameraStandIn.FRAME_WIDTH, bottom - SIDE * h / CameraStandIn.FRAME_HEIGHT, right, bottom);
        await(target, () -> yawSpeed() > 0);
        // An empty wall loses the target, and the speed falls to 0.
        await(picture(-1, 0), () -> yawSpeed() == 0);

        screen.ivObjectClose.performClick();
        assertEquals(View.GONE, screen.ivObjectClose.getVisibility());
    }

    /** The box drawn over the preview around the tracked target. */
    private TrackingView box() {
        for (int i = 0; i < screen.rlContainer.getChildCount(); i++)
            if (screen.rlContainer.getChildAt(i) instanceof TrackingView)
                return (TrackingView) screen.rlContainer.getChildAt(i);
        throw new AssertionError("no tracking view");
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // Both events share the down time; the up event comes 300 ms later with no moves between,
        // so the gesture reaches from the first corner straight to the second.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** A light wall with a dark square at left, top of the camera's frame (none for left < 0). */
    private static Bitmap picture(int left, int top) {
        Bitmap picture = Bitmap.createBitmap(CameraStandIn.FRAME_WIDTH, CameraStandIn.FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.rgb(200, 200, 190));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(30, 40, 140));
        if (left >= 0)
            canvas.drawRect(left, top, left + SIDE, top + SIDE, paint);
        return picture;
    }

    private int tracking() {
        // Count of command 0x10 heard on GimbalStandIn.MAIN.
        return link.gimbal.heard(GimbalStandIn.MAIN, 0x10);
    }

    private int yawSpeed() {
        // Index 0 of the speeds is read as yaw.
        return link.gimbal.speeds()[0];
    }

    /** Shows the camera the picture (if any) frame by frame until the condition holds. */
    private static void await(Bitmap picture, BooleanSupplier condition) {
        // Ten seconds of real time, separate from the looper's clock.
        long end = System.nanoTime() + 10_000_000_000L;
        // A do-while, so the picture is shown and the looper runs at least once before the
        // condition is first checked.
        do {
            if (System.nanoTime() > end)
                fail("timed out");
            if (picture != null)
                CameraStandIn.show(picture);
            // Main looper time and then real sleep, so the tracker's own threads can process the
            // frame.
            ShadowLooper.idleMainLooper(20, MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (!condition.getAsBoolean());
    }
}
