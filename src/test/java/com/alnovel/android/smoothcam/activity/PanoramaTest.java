/*
 * Drives the panorama photo mode of CameraActivity on the CameraOnGimbal rig; before each test the
 * picture-mode menu is opened and its second entry chosen. shoot() presses the shutter and polls,
 * recording each new yaw of the gimbal's attitude, until the camera screen queues its next
 * activity. stitchScreen() takes that intent and starts PanoramaActivity. The first test finds the
 * HandlerService intent among the started services, runs it, and checks the joined picture and the
 * viewer that shows it; the second stops a shoot midway and backs out of stitching.
 * CameraConstants' list of temporary panorama files is the state both screens fill and clear.
 */
package com.alnovel.android.smoothcam.activity;

import static com.alnovel.android.smoothcam.activity.CameraOnGimbal.click;
import static com.alnovel.android.smoothcam.activity.CameraOnGimbal.clickItem;
import static com.alnovel.android.smoothcam.activity.CameraOnGimbal.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.config.CameraConstants;
import com.alnovel.android.smoothcam.services.HandlerService;
import com.alnovel.android.smoothcam.standin.CameraStandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Panorama: the gimbal turns to each stop, a picture is taken at each, the pictures are joined and shown. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PanoramaTest {
    private CameraOnGimbal rig;
    private CameraActivity camera;

    @Before
    public void openCamera() {
        rig = new CameraOnGimbal();
        camera = rig.open(null);
        // photo modes, panorama; its first item, 180 degrees, is chosen
        click(camera, R.id.rl_picture_mode);
        clickItem(camera, R.id.rv_mode, 1);
    }

    @After
    public void close() {
        rig.close();
    }

    /** Shoots, keeping the gimbal's yaw at each change, until the camera screen starts the next one. */
    private List<Integer> shoot() {
        List<Integer> yaws = new ArrayList<>();
        click(camera, R.id.rl_take_picture);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.pano_dialog).getVisibility());
        waitFor(() -> {
            // Element 2 of attitude() is taken as the yaw; only changes are appended, so a yaw
            // held over many polls is recorded once.
            int yaw = rig.link.gimbal.attitude()[2];
            if (yaws.isEmpty() || yaws.get(yaws.size() - 1) != yaw) {
                yaws.add(yaw);
            }
            // peek leaves the intent queued, so stitchScreen can still take it.
            return shadowOf(camera).peekNextStartedActivity() != null;
        });
        return yaws;
    }

    private ActivityController<PanoramaActivity> stitchScreen() {
        Intent next = shadowOf(camera).getNextStartedActivity();
        assertEquals(PanoramaActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PanoramaActivity.class, next).setup();
    }

    @Test
    public void theGimbalStopsForEachPictureAndTheJoinIsShown() {
        List<Integer> yaws = shoot();
        // Only the first six yaws are checked: the start at 0, then one per stop, five stops for
        // the five pictures below; later turns may follow.
        assertEquals(Arrays.asList(0, -650, -350, 0, 350, 650), yaws.subList(0, 6));
        assertEquals(5, CameraConstants.getPanoTempFiles().size());

        ActivityController<PanoramaActivity> stitch = stitchScreen();
        Intent started;
        // Earlier service intents are skipped until HandlerService's; if the queue runs out first,
        // started is null and the loop throws NullPointerException.
        do {
            started = shadowOf(rig.app).getNextStartedService();
        } while (!HandlerService.class.getName().equals(started.getComponent().getClassName()));
        // Runs the service's start command with flags 0 and start id 1.
        Robolectric.buildService(HandlerService.class, started).create().startCommand(0, 1);
        waitFor(() -> stitch.get().isFinishing());
        // Stitching ends when the screen finishes; by then the bar shows 100 and the temporary
        // files are gone.
        assertEquals(100, ((ProgressBar) stitch.get().findViewById(R.id.progressBar)).getProgress());
        assertTrue(CameraConstants.getPanoTempFiles().isEmpty());

        Intent viewer = shadowOf(stitch.get()).getNextStartedActivity();
        assertEquals(PlaySlidePictureActivity.class.getName(), viewer.getComponent().getClassName());
        String path = viewer.getStringExtra("path");
        Bitmap pano = BitmapFactory.decodeFile(path);
        // The pictures are joined side by side: five frames of FRAME_WIDTH give a width of 5 ×
        // FRAME_WIDTH, and the height stays one frame.
        assertEquals(5 * CameraStandIn.FRAME_WIDTH, pano.getWidth());
        assertEquals(CameraStandIn.FRAME_HEIGHT, pano.getHeight());
        ActivityController<PlaySlidePictureActivity> shown = Robolectric.buildActivity(PlaySlidePictureActivity.class, viewer).setup();
        ViewPager pager = shown.get().findViewById(R.id.vp_preview);
        // The viewer opens on the new panorama, so the pager's current item indexes getPictures()
        // at that path.
        assertEquals(path, CameraConstants.getPictures().get(pager.getCurrentItem()));
        shown.destroy();
        stitch.destroy();
    }

    @Test
    public void theShutterStopsAPanoramaMidwayAndBackGivesTheStitchingUp() {
        click(camera, R.id.rl_take_picture);
        // The shoot is stopped once two pictures exist.
        waitFor(() -> CameraConstants.getPanoTempFiles().size() == 2);
        click(camera, R.id.rl_take_picture);
        assertEquals(View.GONE, camera.findViewById(R.id.pano_dialog).getVisibility());
        // Waits 1.5 s of wall-clock time through waitFor, so anything the stop leaves running has
        // time to show before the checks.
        long settled = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > settled);
        // no picture after the stop, the gimbal back at the centre, nothing to stitch
        assertTrue(CameraConstants.getPanoTempFiles().isEmpty());
        assertEquals(0, rig.link.gimbal.attitude()[2]);
        assertNull(shadowOf(camera).getNextStartedActivity());

        // A full shoot still works after the stop; its stitch screen is then left with back.
        shoot();
        ActivityController<PanoramaActivity> stitch = stitchScreen();
        stitch.get().onBackPressed();
        assertTrue(stitch.get().isFinishing());
        assertTrue(CameraConstants.getPanoTempFiles().isEmpty());
        // Backing out finishes the screen, deletes the temporary files and starts no viewer.
        assertNull(shadowOf(stitch.get()).getNextStartedActivity());
        stitch.destroy();
    }
}
