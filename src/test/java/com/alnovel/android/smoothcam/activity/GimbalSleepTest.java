package com.alnovel.android.smoothcam.activity;

import static com.alnovel.android.smoothcam.activity.CameraOnGimbal.waitFor;
import static org.junit.Assert.assertFalse;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.config.CameraConstants;
import com.alnovel.android.smoothcam.standin.GimbalOnShadows;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A sleeping gimbal covers the camera screen with the sleep page, whose button wakes it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GimbalSleepTest {
    private CameraOnGimbal rig;

    @After
    public void close() {
        rig.close();
        CameraConstants.BLEDeviceManufactureMap.remove(GimbalOnShadows.ADDRESS);
        CameraConstants.isS7pro = false;
    }

    /** The camera screen on an S7 Pro whose gimbal has gone to sleep, with the sleep page up. */
    private CameraActivity asleep() {
        // an S7 Pro, as the device tab records it (its appPush carries the sleep flag)
        CameraConstants.BLEDeviceManufactureMap.put(GimbalOnShadows.ADDRESS, CameraConstants.MANUFACTURE_TAG_S7PRO);
        rig = new CameraOnGimbal();
        CameraActivity camera = rig.open(null);
        rig.link.gimbal.sleep();
        waitFor(() -> camera.findViewById(R.id.btn_recover_from_sleep_portrait) != null);
        return camera;
    }

    /** The sleep page's button wakes the gimbal, and the page goes. */
    private void wake(CameraActivity camera) {
        camera.findViewById(R.id.btn_recover_from_sleep_portrait).performClick();
        assertFalse(rig.link.gimbal.isSleeping());
        waitFor(() -> camera.findViewById(R.id.btn_recover_from_sleep_portrait) == null);
    }

    @Test
    public void theSleepPageWakesTheGimbalAndGoes() {
        wake(asleep());
    }

    @Test
    public void aCameraScreenRecreatedDuringSleepShowsTheOneSleepPageThatWakingTakesAway() {
        asleep();
        CameraActivity again = rig.controller().recreate().get();
        waitFor(() -> again.findViewById(R.id.btn_recover_from_sleep_portrait) != null);
        wake(again);
    }
}
