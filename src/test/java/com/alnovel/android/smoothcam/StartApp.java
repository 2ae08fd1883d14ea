package com.alnovel.android.smoothcam;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.alnovel.android.smoothcam.standin.CameraStandIn;
import com.alnovel.android.smoothcam.standin.DisplayStandIn;
import com.alnovel.android.smoothcam.standin.GimbalOnShadows;
import com.alnovel.android.smoothcam.view.dialog.RequestPermissionDialog;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as the launcher would (MAIN/LAUNCHER intent from the manifest) with the stand-in gimbal in
 * reach and the firmware FTP server on loopback (LocalFtpServer, serving the gimbal's release), and goes
 * the way a user goes to the camera: splash, guide (swiped through, "enter" tapped), main
 * screen with its device tab (Bluetooth permission granted, user agreement accepted), the scan listing the
 * gimbal, a tap on it (the permissions it asks granted), the camera once connected. It prints each screen
 * reached and saves what the display shows as target/screens/N-name.png.
 * Run it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    private final Application app = RuntimeEnvironment.getApplication();
    private int shots;
    private DisplayStandIn display;

    @Test
    public void start() throws Exception {
        LocalFtpServer ftp = new LocalFtpServer();
        ftp.gimbalRelease();
        new GimbalOnShadows(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no MAIN/LAUNCHER activity in the manifest", launch);

        Activity welcome = open(launch);
        run(50);
        save("splash");
        run(1600);
        save("guide");
        View guide = welcome.findViewById(R.id.welcome_picture_roll);
        for (int page = 1; page < 3; page++) {
            touch(guide, MotionEvent.ACTION_DOWN, 0.8f, 0.5f);
            touch(guide, MotionEvent.ACTION_MOVE, 0.2f, 0.5f);
            touch(guide, MotionEvent.ACTION_UP, 0.2f, 0.5f);
            run(300);
        }
        save("guide-last");
        touch(guide, MotionEvent.ACTION_DOWN, 0.5f, 0.84f);
        touch(guide, MotionEvent.ACTION_UP, 0.5f, 0.84f);
        run(50);

        Activity main = open(next(welcome));
        Intent service = shadowOf(app).getNextStartedService();
        if (service != null) {
            System.out.println("service " + service.getComponent().getClassName());
            Robolectric.buildService(DeviceManageService.class, service).create().startCommand(0, 1);
        }
        answer(main);
        run(50);
        Dialog agreement = ShadowDialog.getLatestDialog();
        save(agreement, "agreement");
        agreement.findViewById(R.id.btn_right).performClick();
        run(300);
        save("main-device-tab");
        run(3000);
        save("device-list");

        ListView list = main.findViewById(R.id.new_devices);
        list.performItemClick(list.getChildAt(0), 0, 0);
        while (ShadowDialog.getLatestDialog() instanceof RequestPermissionDialog
                && ShadowDialog.getLatestDialog().isShowing()) {
            Dialog ask = ShadowDialog.getLatestDialog();
            save(ask, "permission");
            ask.findViewById(R.id.dialog_right_btn).performClick();
            answer(main);
        }
        CameraStandIn.install();
        run(2000);
        open(next(main));
        run(500);
        save("camera");
        ftp.stop();
    }

    /** Builds the activity an intent names and makes its window the one on the display. */
    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        System.out.println("screen " + cls.getName());
        if (display != null)
            display.off();
        display = new DisplayStandIn(activity);
        return activity;
    }

    private void run(long ms) {
        ShadowLooper.idleMainLooper(ms, MILLISECONDS);
    }

    /** The next screen an activity started; the system's permission requests are answered apart. */
    private Intent next(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent.getComponent() == null);
        return intent;
    }

    /** The system answers the pending permission request of an activity: the user allows. */
    private void answer(Activity activity) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        shadowOf(app).grantPermissions(names);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length]));
        System.out.println("granted " + String.join(", ", names));
    }

    private void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() * x, view.getHeight() * y, 0));
    }

    private void save(String name) throws Exception {
        write(display.frame, name);
    }

    private void save(Dialog dialog, String name) throws Exception {
        run(20);
        View root = dialog.getWindow().getDecorView();
        Bitmap bmp = display.frame.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(0x99000000);
        canvas.translate((bmp.getWidth() - root.getWidth()) / 2f, (bmp.getHeight() - root.getHeight()) / 2f);
        root.draw(canvas);
        write(bmp, name);
    }

    private void write(Bitmap bmp, String name) throws Exception {
        File out = new File("target/screens/" + (++shots) + "-" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("  saved " + out);
    }
}
