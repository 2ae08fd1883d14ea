/*
 * Checks that PermissionActivity starts MainActivity exactly once and finishes itself when every
 * permission it asks about is already granted.
 */
package com.alnovel.android.smoothcam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The permission screen after a BLE-module upgrade (job 3): with everything granted it goes on to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    @Test
    public void withEveryPermissionGrantedItOpensTheMainScreenOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // The grants are made before the activity is built, so they are already in place when it
        // checks them during setup.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<PermissionActivity> screen = Robolectric.buildActivity(PermissionActivity.class).setup();
        // Idling the main looper runs any start the activity posted rather than made directly,
        // before the queue of started activities is read.
        ShadowLooper.idleMainLooper();
        assertEquals(MainActivity.class.getName(), shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
        // Each getNextStartedActivity call takes one intent off the queue, so a null here proves
        // no second start was queued.
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
    }
}
