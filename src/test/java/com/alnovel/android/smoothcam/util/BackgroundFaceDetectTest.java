/*
 * Drives live face tracking end to end under Robolectric. Setup links a GimbalOnShadows gimbal
 * through DeviceManageService and opens CameraActivity. The test then turns live tracking on from
 * the gimbal settings, grants the capture consent and starts RecordService from the intent the app
 * queued. It paints bitmaps onto ScreenStandIn and reads the speeds and message counts that
 * link.gimbal records. Teardown undoes setup in reverse order, and finishes HeartBeatConnection
 * only when it was not running before the test. Every wait goes through await, which both shows
 * frames and pumps the main looper, so no condition can change without it.
 */
package com.alnovel.android.smoothcam.util;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.projection.MediaProjectionManager;
import android.view.View;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.CameraActivity;
import com.alnovel.android.smoothcam.connection.HeartBeatConnection;
import com.alnovel.android.smoothcam.databinding.ActivityCameraBinding;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.alnovel.android.smoothcam.standin.CameraStandIn;
import com.alnovel.android.smoothcam.standin.GimbalOnShadows;
import com.alnovel.android.smoothcam.standin.GimbalStandIn;
import com.alnovel.android.smoothcam.standin.ScreenStandIn;
import com.alnovel.android.smoothcam.util.BackgroundFaceDetect.RecordService;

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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Face tracking while another app streams: the live tracking panel of the camera screen asks for
 * the screen capture, RecordService captures the stand-in screen in the foreground and turns the
 * gimbal (connected through DeviceManageService) by the face it finds there, while an app has the
 * camera open.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ScreenStandIn.Manager.class, ScreenStandIn.Projection.class, ScreenStandIn.Reader.class})
public class BackgroundFaceDetectTest {
    private GimbalOnShadows link;
    private ServiceController<DeviceManageService> gimbalService;
    private ActivityController<CameraActivity> camera;
    private ServiceController<RecordService> record;
    // Read before DeviceManageService is created, so teardown can tell whether this test started
    // the shared heartbeat and stop only that one.
    private boolean heartbeatWasRunning;

    @Before
    public void openTheCameraScreenWithTheGimbal() {
        // Built before the service connects, so that GimbalOnShadows.ADDRESS can be reached when
        // connectBLEDevice is called.
        link = new GimbalOnShadows(RuntimeEnvironment.getApplication());
        heartbeatWasRunning = HeartBeatConnection.getInstance().isRunning();
        gimbalService = Robolectric.buildService(DeviceManageService.class).create();
        assertTrue(gimbalService.get().connectBLEDevice(GimbalOnShadows.ADDRESS));
        // connectBLEDevice only starts the link; await with no picture pumps the looper until the
        // static isConnected holds, and fails after ten seconds.
        await(null, DeviceManageService::isConnected);
        // Installed before setup(), so the activity's create and resume steps already see
        // CameraStandIn.
        CameraStandIn.install();
        camera = Robolectric.buildActivity(CameraActivity.class).setup();
    }

    @After
    public void close() {
        // Null when the test failed before the service was built.
        if (record != null)
            record.destroy();
        // Frees camera "0" so the next test starts with no app filming.
        CameraStandIn.inUse("0", false);
        camera.pause().stop().destroy();
        // Disconnecting and then idling the main looper lets the queued disconnect callbacks run
        // while the service still exists; only then is it destroyed.
        gimbalService.get().disconnectBleDevice();
        ShadowLooper.idleMainLooper();
        gimbalService.destroy();
        if (!heartbeatWasRunning)
            HeartBeatConnection.getInstance().finish();
    }

    @Test
    public void liveTrackingFollowsTheFaceOnTheScreenWhileAnAppFilmsAndStops() {
        Application app = RuntimeEnvironment.getApplication();
        CameraActivity activity = camera.get();
        // The binding is a private field of the activity, so it is read by reflection.
        ActivityCameraBinding screen = ReflectionHelpers.getField(activity, "binding");
        // the system's consent screen
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(
                app.getSystemService(MediaProjectionManager.class).createScreenCaptureIntent().getComponent());

        // The list is given an exact 400 by 400 measure and layout so that it creates its first
        // child, which is then clicked; the panel's switch is then reached through
        // liveTrackingDialog.
        screen.llGimbalSetting.performClick();
        screen.rvGimbal.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        screen.rvGimbal.layout(0, 0, 400, 400);
        screen.rvGimbal.getChildAt(0).performClick();
        View onOff = screen.liveTrackingDialog.findViewById(R.id.tv_switch);
        onOff.performClick();
        // The switch asked for consent with startActivityForResult; feeding back RESULT_OK with an
        // empty intent grants it.
        Intent consent = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, new Intent());
        // the system starts the service the app asked for
        record = Robolectric.buildService(RecordService.class, nextRecordServiceIntent()).create().startCommand(0, 1);
        // The service must already be in the foreground, with the live tracking string as the
        // notification's body text.
        Notification notification = shadowOf(record.get()).getLastForegroundNotification();
        assertEquals(app.getString(R.string.notification_live_tracking),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // a face on the screen, but no app has the camera open: no tracking
        int heard = link.gimbal.heard(GimbalStandIn.MAIN, 0x10);
        // For 500 ms of wall time a face is shown at x=20, but no count of 0x10 messages to MAIN
        // may be added.
        long later = System.currentTimeMillis() + 500;
        await(face(20), () -> System.currentTimeMillis() > later);
        assertEquals(heard, link.gimbal.heard(GimbalStandIn.MAIN, 0x10));
        // the streaming app films; the service counts its camera as a front one (speeds turned round)
        CameraStandIn.inUse("0", true);
        // The 60-pixel square at left=20 has its centre at x=50, left of the 320-wide frame's
        // centre at 160, so the first speed turns negative. At left=240 its centre is at 270,
        // right of centre, so the speed turns positive.
        await(face(20), () -> link.gimbal.speeds()[0] < 0);
        await(face(240), () -> link.gimbal.speeds()[0] > 0);

        // The second click turns tracking off. The app queues another start of the service, which
        // is replayed with start id 2 and must end with stopSelf.
        onOff.performClick();
        record.withIntent(nextRecordServiceIntent()).startCommand(0, 2);
        assertTrue(shadowOf(record.get()).isStoppedBySelf());
        // After the stop, 300 ms more of faces must add no 0x10 message.
        int stopped = link.gimbal.heard(GimbalStandIn.MAIN, 0x10);
        long after = System.currentTimeMillis() + 300;
        await(face(20), () -> System.currentTimeMillis() > after);
        assertEquals(stopped, link.gimbal.heard(GimbalStandIn.MAIN, 0x10));
    }

    // getNextStartedService pops started intents in order. The loop discards others, such as the
    // gimbal service's, until it reaches RecordService's, so it presumes such an intent was
    // queued.
    private static Intent nextRecordServiceIntent() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!RecordService.class.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    /** The screen of the streaming app: a light wall with a dark square (the face) at left. */
    private static Bitmap face(int left) {
        // Frame of 320 by 480 pixels: a wall of rgb(200,200,190) with a 60 by 60 square of
        // rgb(30,40,140) spanning x from left to left+60 and y from 200 to 260.
        Bitmap picture = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.rgb(200, 200, 190));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(30, 40, 140));
        canvas.drawRect(left, 200, left + 60, 260, paint);
        return picture;
    }

    /** Puts the picture (if any) on the screen frame by frame until the condition holds. */
    private static void await(Bitmap picture, BooleanSupplier condition) {
        // Ten-second deadline on the monotonic clock. Because the loop is do-while, a condition
        // that already holds still gets one frame and one looper pass.
        long end = System.nanoTime() + 10_000_000_000L;
        do {
            if (System.nanoTime() > end)
                fail("timed out");
            if (picture != null)
                ScreenStandIn.show(picture);
            // The looper advances 20 ms of its own clock, then a real 20 ms sleep gives work on
            // other threads wall time before the condition is checked again.
            ShadowLooper.idleMainLooper(20, MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes an AssertionError, so the test fails instead of continuing.
                throw new AssertionError(e);
            }
        } while (!condition.getAsBoolean());
    }
}
