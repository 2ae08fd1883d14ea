/*
 * Drives the camera screen with no gimbal connected and checks what each control leaves behind:
 * files in the media folder, broadcasts, CameraEngine's parameters, fragments and started
 * activities. Each test opens a fresh screen through CameraScreen after setting the static modes,
 * and closes it in tearDown, which puts the modes and lens back. Delays are checked by moving
 * CameraScreen's test clock with pass. Work done on other threads is awaited with waitFor.
 */
package com.alnovel.android.smoothcam.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.fragment.camera.Camera2VideoFragment;
import com.alnovel.android.smoothcam.standin.CameraStandIn;
import com.alnovel.android.smoothcam.vlog.PhotographyFragment;
import com.ixnono.magicfilter.camera.CameraEngine;
import com.ixnono.magicfilter.encoder.video.TextureMovieEncoder;
import com.ixnono.magicfilter.widget.MagicCameraView;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The camera screen without a gimbal: preview, photos, videos, lens, zoom, exposure, modes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraActivityTest {
    private CameraScreen screen;

    @Before
    public void setUp() {
        // The modes are static and outlive any one activity, so every test sets them before
        // opening. In this state a tap on rl_take_picture takes a single photo.
        CameraActivity.mode = 1;
        CameraActivity.cameraMode = 0;
        CameraActivity.videoMode = 0;
        // open routes RxJava's computation scheduler to the test clock before the activity starts,
        // so every timer the screen creates runs on that clock.
        screen = new CameraScreen().open();
    }

    @After
    public void tearDown() {
        // Restores the modes and lens captured when CameraScreen was built, so the next test's
        // screen starts the same way.
        screen.close();
    }

    @Test
    public void entersWithoutAGimbalShowingThePreview() {
        MagicCameraView preview = screen.view(R.id.glsurfaceview_camera);
        // A non-null bitmap means a camera frame reached the GL preview.
        assertNotNull("no preview frame came", preview.getPreviewBitmap(0));
        assertTrue(screen.view(R.id.iv_ble_connect).isShown());
        // With no gimbal linked, the link icon is visible and a tap on it finishes the screen.
        // CameraGimbalTest checks the opposite case.
        screen.click(R.id.iv_ble_connect);
        assertTrue("the link icon leads back to the device list", screen.activity.isFinishing());
    }

    /**
     * Shared by the photo tests. It expects exactly one JPEG in the media folder, saved at full
     * frame width, announced to the media scanner and shown as the album thumbnail.
     */
    private void assertPhotoTaken() {
        File[] photos = screen.files(".jpg");
        assertEquals(1, photos.length);
        // The name is eight digits starting with 20, an underscore, six digits, an underscore and
        // seven lowercase hex characters.
        assertTrue(photos[0].getName(), photos[0].getName().matches("20\\d{6}_\\d{6}_[0-9a-f]{7}\\.jpg"));
        assertEquals(CameraStandIn.FRAME_WIDTH, BitmapFactory.decodeFile(photos[0].getPath()).getWidth());
        boolean scanned = false;
        // The results are OR-ed together, so one broadcast with both the scan action and this
        // file's Uri is enough, wherever it falls among the others.
        for (Intent broadcast : shadowOf(screen.app).getBroadcastIntents()) {
            scanned |= Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(broadcast.getAction())
                    && Uri.fromFile(photos[0]).equals(broadcast.getData());
        }
        assertTrue("the media scanner was not told", scanned);
        ImageView album = screen.view(R.id.iv_album_preview);
        // The thumbnail is decoded off the main thread, so it is polled rather than asserted at
        // once.
        screen.waitFor(() -> album.getDrawable() != null, "the album preview shows nothing");
    }

    @Test
    public void takesAPhoto() {
        screen.click(R.id.rl_take_picture);
        assertPhotoTaken();
    }

    @Test
    public void takesATimedPhotoAfterItsDelay() {
        // The delay in seconds for each row of rv_mode_item. Row 2 gives 5 s.
        int[] delays = {0, 2, 5, 10};
        screen.click(R.id.rl_picture_mode);
        screen.clickRow(R.id.rv_mode_item, 2);
        screen.click(R.id.rl_take_picture);
        TextView countDown = screen.view(R.id.tv_count_down);
        assertTrue(countDown.isShown());
        // 4800 ms is 200 ms short of the 5 s delay, so no photo may exist yet.
        screen.pass(delays[2] * 1000 - 200);
        assertEquals(0, screen.files(".jpg").length);
        // This brings the total to 5200 ms, past the delay, so the photo is saved now.
        screen.pass(400);
        assertPhotoTaken();
    }

    @Test
    public void recordsPausesResumesAndStopsAVideo() {
        screen.click(R.id.rl_camera_mode);
        // Row 1 of rv_mode switches to video, which sets the static mode to 2.
        screen.clickRow(R.id.rv_mode, 1);
        assertEquals(2, CameraActivity.mode);
        screen.click(R.id.rl_take_picture);
        TextView time = screen.view(R.id.tv_shot_time);
        screen.pass(2000);
        // After 2000 ms of recording the timer reads two seconds.
        assertEquals("00:00:02", time.getText().toString());
        screen.click(R.id.iv_record_pause);
        screen.pass(3000);
        // Three seconds pass while paused and the timer stays at two, so paused time is not
        // counted.
        assertEquals("00:00:02", time.getText().toString());
        screen.click(R.id.iv_record_pause);
        screen.pass(1000);
        // One more second after resuming gives three seconds: 2 before the pause plus 1 after it.
        assertEquals("00:00:03", time.getText().toString());
        screen.click(R.id.iv_catch_fear);
        // The snapshot taken during recording is written off the main thread, hence the wait.
        screen.waitFor(() -> screen.files(".jpg").length == 1, "no snapshot while recording");
        // The second tap on the shutter stops the recording, which must leave one non-empty MP4.
        screen.click(R.id.rl_take_picture);
        File[] videos = screen.files(".mp4");
        assertEquals(1, videos.length);
        assertTrue(videos[0].length() > 0);
    }

    @Test
    public void switchesLensZoomsAndSetsExposure() {
        // Lens 0 is the back camera and 1 the front. Each tap on rl_camera_switch swaps between
        // them.
        assertEquals(0, CameraEngine.cameraID);
        screen.click(R.id.rl_camera_switch);
        assertEquals(1, CameraEngine.cameraID);
        assertTrue(screen.activity.isFront());
        screen.click(R.id.rl_camera_switch);
        assertEquals(0, CameraEngine.cameraID);

        screen.click(R.id.iv_add);
        screen.click(R.id.iv_add);
        screen.click(R.id.iv_reduce);
        // Two steps up and one down leave zoom at 1, so each tap moves one step.
        assertEquals(1, CameraEngine.getParameters().getZoom());
        View zoomBar = screen.view(R.id.sb_zoom);
        // A single touch-down at the centre of the zoom bar jumps the zoom to 15.
        touch(zoomBar, MotionEvent.ACTION_DOWN, zoomBar.getWidth() / 2f, zoomBar.getHeight() / 2f);
        assertEquals(15, CameraEngine.getParameters().getZoom());

        View preview = screen.view(R.id.glsurfaceview_camera);
        float x = preview.getWidth() / 2f, y = preview.getHeight() / 2f;
        // A tap (down and up at the same point) comes before the drag, which starts at that same
        // point.
        touch(preview, MotionEvent.ACTION_DOWN, x, y);
        touch(preview, MotionEvent.ACTION_UP, x, y);
        touch(preview, MotionEvent.ACTION_DOWN, x, y);
        // Dragging 400 px upward must leave a positive exposure compensation.
        touch(preview, MotionEvent.ACTION_MOVE, x, y - 400);
        touch(preview, MotionEvent.ACTION_UP, x, y - 400);
        assertTrue("a drag up brightens", CameraEngine.getParameters().getExposureCompensation() > 0);
    }

    /**
     * In video mode the picture-mode button lists the video modes in rv_mode. Row position equals
     * the videoMode value, as the assertion checks.
     */
    private void chooseVideoMode(int videoMode) {
        screen.click(R.id.rl_camera_mode);
        screen.clickRow(R.id.rv_mode, 1);
        screen.click(R.id.rl_picture_mode);
        screen.clickRow(R.id.rv_mode, videoMode);
        assertEquals(videoMode, CameraActivity.videoMode);
    }

    @Test
    public void slowMotionRecordsThroughCamera2() {
        chooseVideoMode(1);
        assertTrue(CameraActivity.isSlowMotion);
        Fragment camera2 = screen.activity.getSupportFragmentManager().findFragmentById(R.id.camera2_container);
        // Slow motion records through a Camera2VideoFragment that must be attached and resumed in
        // camera2_container.
        assertTrue(camera2 instanceof Camera2VideoFragment && camera2.isResumed());
        screen.click(R.id.rl_take_picture);
        screen.pass(1000);
        screen.click(R.id.rl_take_picture);
        assertEquals(1, screen.files(".mp4").length);
        // The slow-motion clip is recorded at 1280x720.
        assertArrayEquals(new int[]{1280, 720}, CameraStandIn.Recorder.lastVideoSize);

        chooseVideoMode(0);
        assertFalse(CameraActivity.isSlowMotion);
        // Going back to normal video removes the Camera2 fragment.
        assertNull(screen.activity.getSupportFragmentManager().findFragmentById(R.id.camera2_container));
    }

    @Test
    public void timeLapseRecordsAVideo() {
        chooseVideoMode(2);
        // Time-lapse mode (video mode 2) shows the hv hint.
        assertTrue("the time-lapse hint shows", screen.view(R.id.hv).isShown());
        screen.click(R.id.rl_take_picture);
        screen.pass(3000);
        screen.click(R.id.rl_take_picture);
        assertEquals(1, screen.files(".mp4").length);
    }

    @Test
    public void handsOverToTheOtherScreens() {
        screen.click(R.id.rl_album_preview);
        Intent library = shadowOf(screen.app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), library.getComponent().getClassName());
        // getIntExtra falls back to 0, so a 1 here proves the album tap asked MainActivity for its
        // second tab.
        assertEquals(1, library.getIntExtra("tab", 0));

        screen.click(R.id.ll_all_setting);
        assertEquals(SettingNewActivity.class.getName(), shadowOf(screen.app).getNextStartedActivity().getComponent().getClassName());

        screen.click(R.id.rl_camera_mode);
        // Row 2 of rv_mode is vlog mode, which puts a PhotographyFragment in the container.
        screen.clickRow(R.id.rv_mode, 2);
        assertTrue(CameraActivity.vlogMode);
        assertTrue(screen.activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PhotographyFragment);
        // The fragment is hidden directly so the main controls are back on screen for the gimbal
        // panel.
        screen.activity.hidePhotographyFragment();
        screen.idle();

        screen.click(R.id.ll_gimbal_setting);
        screen.clickRow(R.id.rv_gimbal, 0);
        // Row 0 of the gimbal panel opens the live-tracking dialog even with no gimbal linked.
        assertTrue("live tracking", screen.view(R.id.live_tracking_dialog).isShown());
    }

    /**
     * Compares the overlay toast with a string resource, so the check holds in any locale.
     */
    private void assertToast(int text) {
        TextView toast = screen.view(R.id.tv_toast);
        assertTrue(toast.isShown());
        assertEquals(screen.activity.getString(text), toast.getText().toString());
    }

    @Test
    public void gimbalActionsNeedTheGimbal() {
        // Each action that moves the gimbal must show device_not_connect and start nothing.
        screen.click(R.id.ll_return_home);
        assertToast(R.string.device_not_connect);

        screen.click(R.id.rl_picture_mode);
        // Picture-mode row 1 is the panorama mode. Without a gimbal, its dialog must stay hidden.
        screen.clickRow(R.id.rv_mode, 1);
        screen.click(R.id.rl_take_picture);
        assertToast(R.string.device_not_connect);
        assertFalse(screen.view(R.id.pano_dialog).isShown());

        chooseVideoMode(3);
        screen.click(R.id.rl_take_picture);
        assertToast(R.string.device_not_connect);
        // Video mode 3 also needs the gimbal, so the recording bar rl_shot never appears.
        assertFalse(screen.view(R.id.rl_shot).isShown());
    }

    @Test
    public void nothingIsSavedWithoutStorage() throws Exception {
        // A plain file is placed next to the media folder, and default_path points inside it. No
        // folder can be created beneath a file, so saving must fail.
        File blocked = new File(screen.media.getParentFile(), "not a folder");
        assertTrue(blocked.createNewFile());
        TextureMovieEncoder.default_path = new File(blocked, "Stabilizer").getPath();
        screen.click(R.id.rl_take_picture);
        // Failing to create the folder is reported as a storage permission request, and no JPEG
        // appears.
        assertToast(R.string.request_storage_permission);
        assertEquals(0, screen.files(".jpg").length);
    }

    @Test
    public void asksForTheCameraAndOpensItWhenAllowed() {
        // The screen from setUp is closed so it can be reopened with the permissions denied.
        screen.close();
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(screen.app).denyPermissions(asked);
        screen.open();
        TextView error = screen.view(R.id.tv_error);
        assertTrue(error.isShown());
        // With the camera denied, tv_error shows the camera permission request, and the shutter
        // saves nothing.
        assertEquals(screen.activity.getString(R.string.request_camera_permission), error.getText().toString());
        screen.click(R.id.rl_take_picture);
        assertEquals(0, screen.files(".jpg").length);

        shadowOf(screen.app).grantPermissions(asked);
        // Robolectric records the permission request as an activity started for a result.
        // Answering it with the framework's name and result extras (0 meaning granted for each) is
        // how the grant reaches the activity.
        Intent request = shadowOf(screen.activity).getNextStartedActivityForResult().intent;
        shadowOf(screen.activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{0, 0, 0}));
        screen.idle();
        // Once the grant is handled, the error hides and preview frames start to arrive.
        assertFalse(error.isShown());
        MagicCameraView preview = screen.view(R.id.glsurfaceview_camera);
        assertNotNull("no preview frame came", preview.getPreviewBitmap(0));
    }

    /**
     * The event has down time and event time 0 and no meta state. Idling afterwards runs whatever
     * the touch posted.
     */
    private void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        screen.idle();
    }
}
