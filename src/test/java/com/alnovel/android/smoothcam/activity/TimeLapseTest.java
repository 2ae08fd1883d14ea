/*
 * Robolectric tests of time-lapse video on a camera mounted on a connected gimbal, driven through
 * CameraOnGimbal. Setup opens the camera, picks item 1 of the camera mode list and opens the
 * picture mode list. From there, item 2 is the plain time lapse and item 3 the moving one. Key
 * frames are kept in the MobileTimeDelayMessige singleton, whose list and current yaw the tests
 * poll while the camera and gimbal work asynchronously. The moving test builds and retakes key
 * frames, checks the computed duration, records, and checks both the order of yaws the gimbal
 * passes through and the video file written.
 */
package com.alnovel.android.smoothcam.activity;

import static com.alnovel.android.smoothcam.activity.CameraOnGimbal.click;
import static com.alnovel.android.smoothcam.activity.CameraOnGimbal.clickItem;
import static com.alnovel.android.smoothcam.activity.CameraOnGimbal.toast;
import static com.alnovel.android.smoothcam.activity.CameraOnGimbal.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.bean.Location;
import com.alnovel.android.smoothcam.connection.MobileTimeDelayMessige;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.ixnono.magicfilter.encoder.video.TextureMovieEncoder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Time lapse videos, plain and moving: the gimbal runs through the key frames while the camera records. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimeLapseTest {
    private CameraOnGimbal rig;
    private CameraActivity camera;

    @Before
    public void openCamera() {
        rig = new CameraOnGimbal();
        // The rig owns the gimbal link and the camera activity; close() in teardown releases both.
        camera = rig.open(null);
        // photo / video / vlog: video
        click(camera, R.id.rl_camera_mode);
        clickItem(camera, R.id.rv_mode, 1);
        click(camera, R.id.rl_picture_mode);
    }

    @After
    public void close() {
        rig.close();
    }

    private void addKeyFrame() {
        // Counting first lets the wait below look for exactly one more key frame, whatever the
        // list already holds.
        int frames = MobileTimeDelayMessige.getInstance().getList().size();
        click(camera, R.id.rl_take_picture);
        waitFor(() -> MobileTimeDelayMessige.getInstance().getList().size() == frames + 1);
    }

    @Test
    public void aMovingTimeLapseRecordsWhileTheGimbalRunsThroughItsKeyFrames() {
        clickItem(camera, R.id.rv_mode, 3);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.ll_first_setting).getVisibility());
        addKeyFrame();
        click(camera, R.id.tv_next);
        // With a single key frame, Next only shows a toast and stays on the first settings panel.
        assertEquals(camera.getString(R.string.move_time_lapse_two_frames), toast(camera));
        assertEquals(View.VISIBLE, camera.findViewById(R.id.ll_first_setting).getVisibility());
        // the first key frame stops 3 s
        click(camera, R.id.rl_time);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.rl_timepicker).getVisibility());
        ((ViewPager) camera.findViewById(R.id.rv_stop_time)).setCurrentItem(0);
        assertEquals(0, MobileTimeDelayMessige.getInstance().getList().get(0).getTime());

        // The key frame takes the yaw that MobileTimeDelayMessige reports, so the test waits until
        // that reported yaw reaches the new heading before adding the frame.
        rig.link.gimbal.turnTo(0, 300);
        waitFor(() -> MobileTimeDelayMessige.getInstance().getYall() == 300);
        addKeyFrame();
        RecyclerView strip = camera.findViewById(R.id.rv_add_photo);
        // The strip below the preview gains one item per key frame.
        assertEquals(2, strip.getAdapter().getItemCount());
        List<Location> route = MobileTimeDelayMessige.getInstance().getList();
        // Yaws are in tenths of a degree: 300 here and -200 below give the 50 degrees counted in
        // the duration.
        assertEquals(300, route.get(1).getYall(), 0);
        assertEquals(0, route.get(1).getTime());
        // the first key frame taken again, 20 degrees the other way
        rig.link.gimbal.turnTo(0, -200);
        waitFor(() -> MobileTimeDelayMessige.getInstance().getYall() == -200);
        // The reset icon on strip item 0 retakes that key frame at the current yaw of -200 and
        // keeps its time of 0.
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_movetime_reset).performClick();
        assertEquals(-200, route.get(0).getYall(), 0);
        assertEquals(0, route.get(0).getTime());

        click(camera, R.id.tv_next);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.ll_last_setting).getVisibility());
        // stops of 3 s and 3 s, 50 degrees at 5 degrees a second
        assertEquals(camera.getString(R.string.move_time_lapse_shoot, "00:00:16"),
                ((TextView) camera.findViewById(R.id.tv_sustain_time)).getText().toString());
        click(camera, R.id.tv_confirm2);
        // Confirming hides the whole settings panel through its parent, not just the last step.
        assertEquals(View.GONE, ((View) camera.findViewById(R.id.ll_last_setting).getParent()).getVisibility());

        List<Integer> yaws = new ArrayList<>();
        File videos = new File(TextureMovieEncoder.default_path);
        // list() returns null when the folder does not exist yet, which counts as no videos.
        int before = videos.list() == null ? 0 : videos.list().length;
        click(camera, R.id.rl_take_picture);
        waitFor(() -> camera.findViewById(R.id.rl_shot).getVisibility() == View.VISIBLE);
        // Each poll appends the gimbal's yaw only when it differs from the last one recorded, so
        // the list holds the distinct yaws in the order they were seen, until the shot indicator
        // goes away.
        waitFor(() -> {
            int yaw = rig.link.gimbal.attitude()[2];
            if (yaws.isEmpty() || yaws.get(yaws.size() - 1) != yaw) {
                yaws.add(yaw);
            }
            return camera.findViewById(R.id.rl_shot).getVisibility() == View.GONE;
        });
        // The gimbal must sit at the retaken first frame, then at the second, with no other yaw
        // sampled in between.
        assertEquals(Arrays.asList(-200, 300), yaws);
        // Exactly one new file in the encoder's folder, and the encoder's last path must be a
        // non-empty .mp4.
        assertEquals(before + 1, videos.list().length);
        assertTrue(TextureMovieEncoder.path.endsWith(".mp4") && new File(TextureMovieEncoder.path).length() > 0);
    }

    @Test
    public void aTimeLapseVideo() {
        clickItem(camera, R.id.rv_mode, 2);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.hv).getVisibility());
        // The first press starts recording, which shows rl_shot; the second stops it and hides
        // rl_shot again.
        click(camera, R.id.rl_take_picture);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.rl_shot).getVisibility());
        click(camera, R.id.rl_take_picture);
        assertEquals(View.GONE, camera.findViewById(R.id.rl_shot).getVisibility());
        assertTrue(TextureMovieEncoder.path.endsWith(".mp4") && new File(TextureMovieEncoder.path).length() > 0);
    }

    @Test
    public void noKeyFrameWithoutTheGimbal() {
        clickItem(camera, R.id.rv_mode, 3);
        rig.link.loseLink();
        // The shutter is pressed only after the service reports the disconnect, so the refusal
        // cannot come from a race with the link.
        waitFor(() -> !DeviceManageService.isConnected());
        click(camera, R.id.rl_take_picture);
        assertEquals(camera.getString(R.string.device_not_connect), toast(camera));
        assertEquals(0, MobileTimeDelayMessige.getInstance().getList().size());
    }

    @Test
    public void twoKeyFramesInOnePlaceLastTheirStopsAlone() {
        clickItem(camera, R.id.rv_mode, 3);
        // Both key frames are taken without turning the gimbal, so there is nothing to move
        // between them.
        addKeyFrame();
        addKeyFrame();
        click(camera, R.id.tv_next);
        // two stops of 5 s, no move between them
        assertEquals(camera.getString(R.string.move_time_lapse_shoot, "00:00:10"),
                ((TextView) camera.findViewById(R.id.tv_sustain_time)).getText().toString());
    }
}
