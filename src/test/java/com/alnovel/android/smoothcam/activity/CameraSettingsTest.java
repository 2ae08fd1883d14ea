/*
 * Changes the camera settings panel through choose, which taps ll_camera_setting, a row of
 * rv_camera, then a choice in rv_camera_item. Each test checks the value kept in default shared
 * preferences and its effect: Camera.Parameters from CameraEngine, a view over the preview, a
 * recorded size or the colour of a photo. HDR and beauty toggle with one tap on their row and have
 * no second level.
 */
package com.alnovel.android.smoothcam.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.standin.CameraStandIn;
import com.alnovel.android.smoothcam.view.GriddingView;
import com.ixnono.magicfilter.camera.CameraEngine;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The camera settings panel (rvCamera, its second level rvCameraItem): each choice is kept under
 * its preference and reaches the camera. Rows of a single shot: grid, filter, flash, white
 * balance, photo resolution, HDR, beauty; of a normal video the video resolution in place of the
 * photo one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraSettingsTest {
    /**
     * Row positions in rv_camera for a single shot. In video mode, RESOLUTION stands for the video
     * resolution.
     */
    private static final int GRID = 0, FILTER = 1, FLASH = 2, WHITE_BALANCE = 3, RESOLUTION = 4, HDR = 5, BEAUTY = 6;
    private CameraScreen screen;
    private SharedPreferences preferences;

    @Before
    public void setUp() {
        CameraActivity.mode = 1;
        CameraActivity.cameraMode = 0;
        CameraActivity.videoMode = 0;
        screen = new CameraScreen().open();
        preferences = PreferenceManager.getDefaultSharedPreferences(screen.app);
    }

    @After
    public void tearDown() {
        screen.close();
    }

    private void choose(int row, int choice) {
        screen.click(R.id.ll_camera_setting);
        screen.clickRow(R.id.rv_camera, row);
        screen.clickRow(R.id.rv_camera_item, choice);
    }

    private Camera.Parameters camera() {
        return CameraEngine.getParameters();
    }

    @Test
    public void flashIsKeptAndSet() {
        choose(FLASH, 2);
        // Flash choice 2 is kept as index 2 and sets the camera's flash to auto.
        assertEquals(2, preferences.getInt("flash index", 0));
        assertEquals(Camera.Parameters.FLASH_MODE_AUTO, camera().getFlashMode());
    }

    @Test
    public void whiteBalanceIsKeptAndSet() {
        choose(WHITE_BALANCE, 2);
        // The white-balance index is written after the tap's handling returns, hence the wait.
        // Choice 2 is cloudy daylight.
        screen.waitFor(() -> preferences.getInt("white balance index", 0) == 2, "white balance not kept");
        assertEquals(Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT, camera().getWhiteBalance());
    }

    @Test
    public void gridIsKeptAndDrawn() {
        choose(GRID, 1);
        // Grid choice 1 is kept as gridding_status 1 and must show a GriddingView among
        // rl_container's children.
        assertEquals(1, preferences.getInt("gridding_status", 0));
        ViewGroup container = screen.view(R.id.rl_container);
        boolean shown = false;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            shown |= child instanceof GriddingView && child.isShown();
        }
        assertTrue("no grid over the preview", shown);
    }

    /**
     * Takes a photo and reads the pixel at the horizontal centre, an eighth of the way down. The
     * photo is then deleted so the folder never holds more than one, and each call reads its own
     * picture.
     */
    private int[] pictureColour() {
        screen.click(R.id.rl_take_picture);
        File[] photos = screen.files(".jpg");
        Bitmap picture = BitmapFactory.decodeFile(photos[photos.length - 1].getPath());
        int c = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 8);
        photos[photos.length - 1].delete();
        return new int[]{Color.red(c), Color.green(c), Color.blue(c)};
    }

    @Test
    public void filterAndBeautyAreKeptAndShowInThePhotos() {
        int[] plain = pictureColour();
        choose(FILTER, 3);
        assertEquals(3, preferences.getInt("filter index", 0));
        int[] blackWhite = pictureColour();
        // The plain photo's red and blue differ by more than 40. With filter 3 they differ by less
        // than 8, making the pixel grey.
        assertTrue(Math.abs(blackWhite[0] - blackWhite[2]) < 8 && Math.abs(plain[0] - plain[2]) > 40);

        screen.click(R.id.ll_camera_setting);
        screen.clickRow(R.id.rv_camera, BEAUTY);
        // Beauty toggles on with one tap on its row, kept as "on" under face_beauty.
        assertEquals("on", preferences.getString("face_beauty", "off"));
        int[] beautiful = pictureColour();
        // Beauty must raise the green channel by more than 5 over the filtered photo.
        assertTrue("beauty lifts the picture", beautiful[1] > blackWhite[1] + 5);
    }

    @Test
    public void hdrIsKeptAndTakenWith() {
        screen.click(R.id.ll_camera_setting);
        screen.clickRow(R.id.rv_camera, HDR);
        assertEquals("hdr", preferences.getString("scene_mode", "auto"));
        pictureColour();
        // The scene mode is checked after a photo, which must have been taken in HDR.
        assertEquals("hdr", camera().getSceneMode());
    }

    @Test
    public void photoResolutionIsKeptAndTakenWith() {
        choose(RESOLUTION, 0);
        // Choice 0 is the largest size, 4096x2304. Choice 2 keeps both the size string and the
        // index, and the next photo is taken at 1920 wide.
        assertEquals("4096x2304", preferences.getString("back_picture_size", null));
        choose(RESOLUTION, 2);
        assertEquals("1920x1080", preferences.getString("back_picture_size", null));
        assertEquals(2, preferences.getInt("resolution photo index", 0));
        pictureColour();
        assertEquals(1920, camera().getPictureSize().width);
    }

    @Test
    public void videoResolutionIsKeptAndRecordedWith() {
        screen.click(R.id.rl_camera_mode);
        screen.clickRow(R.id.rv_mode, 1);
        // After switching to video, the same row sets the video size. Choice 2 is 1280x720, shown
        // in tv_reso while recording and used for the recorded clip.
        choose(RESOLUTION, 2);
        assertEquals("1280x720", preferences.getString("back_video_size", null));
        assertEquals(2, preferences.getInt("resolution video index", 0));
        screen.click(R.id.rl_take_picture);
        TextView resolution = screen.view(R.id.tv_reso);
        assertTrue(resolution.getText().toString(), resolution.getText().toString().startsWith("1280x720"));
        screen.click(R.id.rl_take_picture);
        assertArrayEquals(new int[]{1280, 720}, CameraStandIn.Recorder.lastVideoSize);
    }
}
