package com.alnovel.android.smoothcam.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.alnovel.android.smoothcam.standin.CameraStandIn;
import com.alnovel.android.smoothcam.standin.GimbalOnShadows;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * The camera screen with the stand-in gimbal connected, as the device tab leaves it, for the tests
 * of the shooting modes that move the gimbal. The app's link, heartbeat and timers run on real
 * threads and clocks: waitFor lets them work while the main looper runs.
 */
class CameraOnGimbal {
    final Application app = RuntimeEnvironment.getApplication();
    final GimbalOnShadows link;
    private final ServiceController<DeviceManageService> service;
    private ActivityController<CameraActivity> controller;

    CameraOnGimbal() {
        CameraStandIn.install();
        link = new GimbalOnShadows(app);
        service = Robolectric.buildService(DeviceManageService.class).create();
        service.get().connectBLEDevice(GimbalOnShadows.ADDRESS);
        waitFor(DeviceManageService::isConnected);
    }

    CameraActivity open(Intent intent) {
        controller = Robolectric.buildActivity(CameraActivity.class, intent).setup();
        return controller.get();
    }

    ActivityController<CameraActivity> controller() {
        return controller;
    }

    /** Closes the screen and the link, and puts the screen's modes back. */
    void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (DeviceManageService.isConnected()) {
            service.get().disconnectBleDevice();
            shadowOf(Looper.getMainLooper()).idle();
        }
        service.destroy();
        CameraActivity.mode = 1;
        CameraActivity.cameraMode = 0;
        CameraActivity.videoMode = 0;
    }

    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("waited 20 s in vain");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    static void click(CameraActivity camera, int id) {
        camera.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on an entry of one of the screen's lists (modes, mode items). */
    static void clickItem(CameraActivity camera, int list, int position) {
        RecyclerView view = camera.findViewById(list);
        view.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message shown over the preview. */
    static String toast(CameraActivity camera) {
        return ((TextView) camera.findViewById(R.id.tv_toast)).getText().toString();
    }
}
