/*
 * Checks the settings hub, SettingNewActivity, and the camera settings pages under it, with
 * CameraStandIn installed and no gimbal connected. Before each test the hub's camera row is
 * clicked, and the intent it starts opens SettingCameraActivity. open records every controller so
 * close can destroy them all, then releases CameraEngine's camera and resets its static cameraID
 * to 0. Choices are checked in the default SharedPreferences under back_video_size,
 * front_video_size and pano_picture_size.
 */
package com.alnovel.android.smoothcam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.standin.CameraStandIn;
import com.ixnono.magicfilter.camera.CameraEngine;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings hub and the camera settings under it, with no gimbal connected. */
@RunWith(RobolectricTestRunner.class)
public class SettingCameraActivityTest {
    /**
     * opened holds every controller started by open, in order, for close to destroy.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private Activity camera;

    @Before
    public void openTheCameraSettingsFromTheHub() {
        CameraStandIn.install();
        Activity hub = open(SettingNewActivity.class, null);
        hub.findViewById(R.id.ll_camera).performClick();
        camera = open(SettingCameraActivity.class, shadowOf(hub).getNextStartedActivity());
    }

    @After
    public void close() {
        for (ActivityController<?> c : opened)
            c.pause().stop().destroy();
        CameraEngine.releaseCamera(true);
        CameraEngine.cameraID = 0;
    }

    /**
     * The intent may be null, as for pages opened directly. The controller is recorded before the
     * activity is returned.
     */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** Opens the page a row of the camera settings starts. */
    private <T extends Activity> T page(int row, Class<T> screen) {
        camera.findViewById(row).performClick();
        Intent intent = shadowOf(camera).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    /**
     * row looks only at laid-out rows and needs the tv_reso text to start with the size followed
     * by a space. That way "1280x720" cannot match a longer size beginning with the same digits. A
     * missing size throws an AssertionError.
     */
    private static int row(ListView list, String size) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(R.id.tv_reso)).getText().toString().startsWith(size + " "))
                return i;
        throw new AssertionError(size + " not listed");
    }

    private static boolean ticked(ListView list, String size) {
        // A row counts as chosen when its iv_select is visible.
        return list.getChildAt(row(list, size)).findViewById(R.id.iv_select).getVisibility() == View.VISIBLE;
    }

    @Test
    public void withoutAGimbalTheHubOpensOnlyTheCameraSettings() {
        Activity hub = open(SettingNewActivity.class, null);
        // With no gimbal, the gimbal and general rows each show the not-connected toast and start
        // nothing, which gives two toasts in total.
        hub.findViewById(R.id.ll_gimbal_handler).performClick();
        hub.findViewById(R.id.ll_general).performClick();
        assertNull(shadowOf(hub).getNextStartedActivity());
        assertEquals(hub.getString(R.string.device_not_connect), ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void theVideoSizeIsChosenAndKeptPerLens() {
        ResolutionActivity back = page(R.id.ll_vid_reso, ResolutionActivity.class);
        ListView list = back.findViewById(R.id.lv_reso);
        // With nothing stored, the back lens shows 1920x1080 as chosen.
        assertTrue(ticked(list, "1920x1080"));
        shadowOf(list).performItemClick(row(list, "3840x2160"));
        assertEquals("3840x2160", prefs.getString("back_video_size", null));
        // Picking a size stores it at once and sets result code 1. Reopening the page must then
        // show it ticked.
        assertEquals(1, shadowOf(back).getResultCode());
        list = page(R.id.ll_vid_reso, ResolutionActivity.class).findViewById(R.id.lv_reso);
        assertTrue(ticked(list, "3840x2160"));

        // the front lens, once the camera swapped to it
        CameraEngine.releaseCamera(true);
        CameraEngine.cameraID = 1;
        ResolutionActivity front = page(R.id.ll_vid_reso, ResolutionActivity.class);
        assertTrue(((TextView) front.findViewById(R.id.tv_desc)).getText().toString().startsWith(front.getString(R.string.Front)));
        list = front.findViewById(R.id.lv_reso);
        shadowOf(list).performItemClick(row(list, "1280x720"));
        assertEquals("1280x720", prefs.getString("front_video_size", null));
        // The back size stays 3840x2160, so sizes are stored per lens.
        assertEquals("3840x2160", prefs.getString("back_video_size", null));
    }

    @Test
    public void thePanoramaQualityIsChosenAndKept() {
        SettingPanoActivity pano = page(R.id.ll_pano_quality, SettingPanoActivity.class);
        // Middle quality is chosen by default. Choosing high stores 1920x1080 and finishes the
        // page.
        assertEquals(View.VISIBLE, pano.findViewById(R.id.iv_middle).getVisibility());
        pano.findViewById(R.id.ll_pano_high).performClick();
        assertEquals("1920x1080", prefs.getString("pano_picture_size", null));
        assertTrue(pano.isFinishing());
        pano = page(R.id.ll_pano_quality, SettingPanoActivity.class);
        assertEquals(View.VISIBLE, pano.findViewById(R.id.iv_high).getVisibility());
        assertEquals(View.INVISIBLE, pano.findViewById(R.id.iv_middle).getVisibility());
    }

    @Test
    public void resetPutsTheDefaultSizesBack() {
        // commit writes synchronously, so the values are in place before the reset dialog opens.
        prefs.edit().putString("pano_picture_size", "800x480").putString("front_video_size", "640x480")
                .putString("back_video_size", "3840x2160").commit();
        camera.findViewById(R.id.ll_camera_reset).performClick();
        // Confirming the reset restores 1280x720 for panorama and the front lens, and 1920x1080
        // for the back lens.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals("1280x720", prefs.getString("pano_picture_size", null));
        assertEquals("1280x720", prefs.getString("front_video_size", null));
        assertEquals("1920x1080", prefs.getString("back_video_size", null));
    }

    @Test
    public void eachFinishButtonReturnsToTheCamera() {
        Class<?>[] screens = {SettingCameraActivity.class, ResolutionActivity.class, SettingPanoActivity.class,
                SettingGeneralActivity.class, SettingNameActivity.class};
        for (Class<?> screen : screens) {
            // Each page is opened with no intent, so the finish button cannot depend on extras.
            Activity page = open(screen.asSubclass(Activity.class), null);
            page.findViewById(R.id.tv_finish).performClick();
            Intent back = shadowOf(page).getNextStartedActivity();
            // The screen's name is the failure message, so a failure names the page that did not
            // return to CameraActivity.
            assertEquals(screen.getName(), CameraActivity.class.getName(), back.getComponent().getClassName());
            // Masking checks only that FLAG_ACTIVITY_CLEAR_TOP is set, whatever other flags the
            // intent carries.
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
    }
}
