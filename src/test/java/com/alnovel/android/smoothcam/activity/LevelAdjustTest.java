/*
 * Checks the camera screen's level trim panel against the parameters held by the connected gimbal.
 * Each test sets trim values on the MAIN unit and opens CameraActivity through the CameraOnGimbal
 * rig. It then delivers a "horizontal_adjust" intent to the running screen, as the settings screen
 * does, which shows the panel. The panel lights one cell in LIT and leaves the rest white, and
 * tick() reads a cell's background colour. A left-arrow click writes the next lower step back to
 * the gimbal, where the test reads it.
 */
package com.alnovel.android.smoothcam.activity;

import static com.alnovel.android.smoothcam.activity.CameraOnGimbal.click;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.standin.GimbalStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The level trim of the gimbal on the camera screen, as the gimbal settings' manual adjust opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelAdjustTest {
    /**
     * Colour of the lit cell; unlit cells are Color.WHITE.
     */
    private static final int LIT = Color.parseColor("#02B9FF");
    private CameraOnGimbal rig;

    @Before
    public void connect() {
        rig = new CameraOnGimbal();
    }

    @After
    public void close() {
        rig.close();
    }

    /**
     * Assumes a ColorDrawable background; any other drawable throws ClassCastException here.
     */
    private static int tick(View panel, int id) {
        return ((ColorDrawable) panel.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void theTrimIsReadFromTheGimbalAndEachStepSentToIt() {
        CameraActivity camera = rig.open(null);
        View panel = camera.findViewById(R.id.mod_detectcalibrationvertical_dialog);
        assertEquals(View.GONE, panel.getVisibility());
        // the trim the gimbal holds now (user parameter 22: the phone upright)
        rig.link.gimbal.setParam(GimbalStandIn.MAIN, 22, 12);

        // SettingGimbalActivity's manual adjust
        rig.controller().newIntent(new Intent(rig.app, CameraActivity.class).putExtra("horizontal_adjust", true));
        // The panel is gone after opening and shows only once the intent reaches the running
        // activity through newIntent.
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(LIT, tick(panel, R.id.tv_vertical_detect_grid8));

        click(camera, R.id.iv_vertical_left_btn);
        // One left press moves one step of 6, from 12 to 6, and sends it to the gimbal, whose
        // stored value is read back here.
        assertEquals(6, rig.link.gimbal.param(GimbalStandIn.MAIN, 22));
        assertEquals(LIT, tick(panel, R.id.tv_vertical_detect_grid7));
        assertEquals(Color.WHITE, tick(panel, R.id.tv_vertical_detect_grid8));
    }

    @Test
    public void openingTheCameraScreenLeavesTheTrimsTheGimbalHolds() {
        // Both trims are set before the screen opens, so any write during opening would change 12
        // or -18.
        rig.link.gimbal.setParam(GimbalStandIn.MAIN, 21, 12);
        rig.link.gimbal.setParam(GimbalStandIn.MAIN, 22, -18);
        rig.open(null);
        assertEquals(12, rig.link.gimbal.param(GimbalStandIn.MAIN, 21));
        assertEquals(-18, rig.link.gimbal.param(GimbalStandIn.MAIN, 22));
    }

    @Test
    public void aTrimBetweenStepsLightsTheNearestStepAndArrowsStepOnTheStepsWithinRange() {
        CameraActivity camera = rig.open(null);
        View panel = camera.findViewById(R.id.mod_detectcalibrationvertical_dialog);
        rig.link.gimbal.setParam(GimbalStandIn.MAIN, 22, -25);

        rig.controller().newIntent(new Intent(rig.app, CameraActivity.class).putExtra("horizontal_adjust", true));
        // the -24 cell, not the -30 one
        assertEquals(LIT, tick(panel, R.id.tv_vertical_detect_grid5));
        assertEquals(Color.WHITE, tick(panel, R.id.tv_vertical_detect_grid6));

        // The step is taken from the lit -24, not from the raw -25, so the gimbal receives -30
        // rather than -31.
        click(camera, R.id.iv_vertical_left_btn);
        assertEquals(-30, rig.link.gimbal.param(GimbalStandIn.MAIN, 22));
        assertEquals(LIT, tick(panel, R.id.tv_vertical_detect_grid6));
        assertEquals(Color.WHITE, tick(panel, R.id.tv_vertical_detect_grid5));
    }
}
