/*
 * Robolectric tests of the gimbal handle settings screen. Each test connects a gimbal through
 * ConnectedGimbal and opens SettingGimbalActivity from the intent the settings hub starts for its
 * gimbal row. It then clicks controls and checks both the gimbal's parameters and what the views
 * show. open() first waits until the screen has put "equipVS" into the "SettingGimbal"
 * preferences, then lets a second pass so that later clicks count as choices. Teardown destroys
 * the screen before the connection closes. Beyond settings, the tests cover calibration progress,
 * reset, the two ways back to the camera and behaviour after the link is lost.
 */
package com.alnovel.android.smoothcam.activity;

import static com.alnovel.android.smoothcam.activity.ConnectedGimbal.await;
import static com.alnovel.android.smoothcam.standin.GimbalStandIn.MAIN;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.connection.DeviceControl;
import com.alnovel.android.smoothcam.standin.GimbalStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The gimbal's handle settings, opened from the settings hub while the stand-in gimbal is connected. */
@RunWith(RobolectricTestRunner.class)
public class SettingGimbalActivityTest {
    /**
     * Owns the link to the gimbal; it is closed in disconnect() only after the screen is gone.
     */
    private ConnectedGimbal connected;
    private GimbalStandIn gimbal;
    /**
     * Null until open() runs; a second open() replaces it, so teardown only ever has the latest
     * screen to destroy.
     */
    private ActivityController<SettingGimbalActivity> screen;

    @Before
    public void connect() {
        connected = new ConnectedGimbal();
        gimbal = connected.link.gimbal;
    }

    @After
    public void disconnect() {
        // The null check covers a test that fails before open() has built the screen.
        if (screen != null)
            screen.pause().stop().destroy();
        connected.close();
    }

    /** Opens the screen from the hub and waits until what it reads from the gimbal is shown and kept. */
    private SettingGimbalActivity open() {
        // A second open() in one test tears down the first screen, so two instances never run side
        // by side on the same preferences.
        if (screen != null)
            screen.pause().stop().destroy();
        // The hub is built only to get the intent its gimbal row starts, and it is destroyed
        // before the settings screen is built from that intent.
        ActivityController<SettingNewActivity> hub = Robolectric.buildActivity(SettingNewActivity.class).setup();
        hub.get().findViewById(R.id.ll_gimbal_handler).performClick();
        Intent intent = shadowOf(hub.get()).getNextStartedActivity();
        hub.pause().stop().destroy();
        screen = Robolectric.buildActivity(SettingGimbalActivity.class, intent).setup();
        // "equipVS" appears in the preferences once the screen has stored what it read from the
        // gimbal, so its presence marks the read as done.
        await(() -> prefs().contains("equipVS"));
        // a value read is taken as shown, not chosen, for one second
        ShadowLooper.idleMainLooper(1, SECONDS);
        return screen.get();
    }

    /**
     * Same file name and mode the screen uses, so the test sees exactly what the screen kept.
     */
    private SharedPreferences prefs() {
        return screen.get().getSharedPreferences("SettingGimbal", Context.MODE_PRIVATE);
    }

    /**
     * Returns -1 when no button in the group is checked, as RadioGroup does.
     */
    private int checked(int group) {
        return ((RadioGroup) screen.get().findViewById(group)).getCheckedRadioButtonId();
    }

    /**
     * Works for any CompoundButton, so switches and check boxes alike.
     */
    private boolean on(int toggle) {
        return ((CompoundButton) screen.get().findViewById(toggle)).isChecked();
    }

    @Test
    public void eachSettingReachesTheGimbalAndIsShownAgainFromThePreferences() {
        // the pan follow speed was set fast elsewhere (the camera's gimbal panel)
        assertEquals(0, DeviceControl.setUserParam(1, 3, new byte[]{-1}).status);
        SettingGimbalActivity s = open();
        assertEquals(R.id.button_speed_quick_hor, checked(R.id.segmented_speed_hor));
        // Nothing set this value, so it is the gimbal's own default as the screen reads it.
        assertEquals(R.id.button_rapid_config_medium, checked(R.id.segmented_rapid_config));

        s.findViewById(R.id.sw_pan_reverse).performClick();
        s.findViewById(R.id.sw_tilt_reverse).performClick();
        s.findViewById(R.id.button_hv_mode_hv).performClick();
        s.findViewById(R.id.button_speed_slow_ver).performClick();
        // The assertions follow the clicks with no waiting, so each click must write to the gimbal
        // before performClick returns.
        assertEquals(1, gimbal.param(MAIN, 9));
        assertEquals(1, gimbal.param(MAIN, 8));
        assertEquals(1, gimbal.param(MAIN, 10));
        assertEquals(77, gimbal.param(MAIN, 2));
        // The quick rapid setting writes two parameters, 6 and 7, both to -1.
        s.findViewById(R.id.button_rapid_config_quick).performClick();
        assertEquals(-1, gimbal.param(MAIN, 6));
        assertEquals(-1, gimbal.param(MAIN, 7));

        // the same gimbal again: the screen shows what it kept, read or chosen, without asking
        open();
        assertTrue(on(R.id.sw_pan_reverse));
        assertTrue(on(R.id.sw_tilt_reverse));
        assertEquals(R.id.button_hv_mode_hv, checked(R.id.segmented_hv_mode));
        assertEquals(R.id.button_rapid_config_quick, checked(R.id.segmented_rapid_config));
        // The horizontal speed was read from the gimbal, not chosen, yet it is kept and shown on
        // reopening just like the four choices.
        assertEquals(R.id.button_speed_quick_hor, checked(R.id.segmented_speed_hor));
        assertEquals(R.id.button_speed_slow_ver, checked(R.id.segmented_speed_ver));
    }

    @Test
    public void calibrationRunsTo100PercentOnTheGimbalsProgress() {
        // Calibration goes through a confirm dialog first; the dialog shown after confirming is
        // the progress one.
        open().findViewById(R.id.bt_calibration).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // the gimbal's level stream is off while it calibrates
        assertEquals(0, gimbal.param(MAIN, 19));
        String done = screen.get().getString(R.string.device_calibration_success);
        // Calibration ends asynchronously, so the test waits for the success toast and then lets a
        // second pass before checking that the progress dialog has closed.
        await(() -> done.equals(ShadowToast.getTextOfLatestToast()));
        ShadowLooper.idleMainLooper(1, SECONDS);
        assertFalse(progress.isShowing());
        // After calibration parameter 19 is back to 1 and parameter 20 is also 1.
        assertEquals(1, gimbal.param(MAIN, 19));
        assertEquals(1, gimbal.param(MAIN, 20));
    }

    @Test
    public void resetPutsTheGimbalsDefaultsBackAndShowsThem() {
        SettingGimbalActivity s = open();
        s.findViewById(R.id.button_hv_mode_hv).performClick();
        s.findViewById(R.id.button_speed_slow_ver).performClick();
        // Reset is confirmed through the same dialog as calibration.
        s.findViewById(R.id.ll_gimbal_reset).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // Checked right after confirming, so reset writes its defaults at once, while the
        // read-back into the views comes later.
        assertEquals(0, gimbal.param(MAIN, 10));
        assertEquals(-103, gimbal.param(MAIN, 2));
        // read back in order; the vertical speed comes last
        await(() -> checked(R.id.segmented_hv_mode) == R.id.button_hv_mode_free
                && checked(R.id.segmented_speed_ver) == R.id.button_speed_medium_ver);
    }

    @Test
    public void manualLevelAdjustAndFinishGoToTheCamera() {
        SettingGimbalActivity s = open();
        s.findViewById(R.id.bt_manual_adjust).performClick();
        // Manual level adjust opens the camera with "horizontal_adjust" set to true.
        Intent adjust = shadowOf(s).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), adjust.getComponent().getClassName());
        assertTrue(adjust.getBooleanExtra("horizontal_adjust", false));
        s.findViewById(R.id.tv_finish).performClick();
        Intent finish = shadowOf(s).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), finish.getComponent().getClassName());
        // Masking the flags checks that CLEAR_TOP is set whatever other flags come with it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, finish.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void withTheLinkLostNothingIsWrittenAndTheScreenSaysSo() {
        SettingGimbalActivity s = open();
        connected.link.loseLink();
        // Idling runs the screen's reaction to the lost link before anything is clicked.
        ShadowLooper.idleMainLooper();
        String notConnected = s.getString(R.string.device_not_connect);
        s.findViewById(R.id.sw_pan_reverse).performClick();
        // The switch falls back to off and parameter 9 keeps its value of 0, so the click changed
        // neither the view nor the gimbal.
        assertFalse(on(R.id.sw_pan_reverse));
        assertEquals(0, gimbal.param(MAIN, 9));
        assertEquals(notConnected, ShadowToast.getTextOfLatestToast());
        // Clearing the toasts means the next assertion can only pass on a toast raised by the
        // calibration click.
        ShadowToast.reset();
        s.findViewById(R.id.bt_calibration).performClick();
        assertEquals(notConnected, ShadowToast.getTextOfLatestToast());
        // No dialog at all, not even the confirm one, is shown for calibration without the link.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void afterAResetThatReadsTheValuesAlreadyShownTheNextChoicesStillReachTheGimbal() {
        SettingGimbalActivity s = open();
        // Removing the key lets the await below see when reset's read-back has stored the values
        // again, even though they equal those already shown.
        prefs().edit().remove("equipVS").commit();
        s.findViewById(R.id.ll_gimbal_reset).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        await(() -> prefs().contains("equipVS"));
        s.findViewById(R.id.button_hv_mode_hv).performClick();
        s.findViewById(R.id.button_rapid_config_quick).performClick();
        s.findViewById(R.id.button_speed_slow_hor).performClick();
        s.findViewById(R.id.button_speed_slow_ver).performClick();
        // All four choices made after that reset must still reach the gimbal, including parameter
        // 3 for the horizontal speed.
        assertEquals(1, gimbal.param(MAIN, 10));
        assertEquals(-1, gimbal.param(MAIN, 7));
        assertEquals(77, gimbal.param(MAIN, 3));
        assertEquals(77, gimbal.param(MAIN, 2));
    }
}
