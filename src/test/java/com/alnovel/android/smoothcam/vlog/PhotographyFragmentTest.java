/*
 * Runs the vlog template flow on the camera screen through VlogHost, opened before and closed
 * after each test. Tests pick a template by index 0 to 4 and click the fragment's views. They wait
 * with await or advance time with run. Gimbal moves are read from the rotate points link.gimbal
 * holds: index 1 is treated as yaw, index 4 as the point's index, and index 5 as roll, while index
 * 2 is checked by value only. New videos are found by comparing host.library() before and after.
 * The qualifiers fix a 360 by 640 dp xhdpi screen.
 */
package com.alnovel.android.smoothcam.vlog;

import static com.alnovel.android.smoothcam.vlog.VlogHost.assertVideoWithMusic;
import static com.alnovel.android.smoothcam.vlog.VlogHost.await;
import static com.alnovel.android.smoothcam.vlog.VlogHost.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaMetadataRetriever;
import android.view.TextureView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.CameraActivity;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;
import com.alnovel.android.smoothcam.standin.GimbalStandIn;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.ixnono.magicfilter.widget.MagicCameraView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The vlog templates on the camera screen: previews, shooting with the gimbal's moves, the clip
 * composed with the template's music into the recording folder, reshooting and leaving.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhotographyFragmentTest {
    /**
     * JUnit makes a new instance per test, so each test gets a fresh host.
     */
    private final VlogHost host = new VlogHost();

    @Before
    public void open() {
        host.open();
    }

    @After
    public void close() {
        host.close();
    }

    private DataSource raw(int id) {
        return DataSource.toDataSource("android.resource://" + host.app.getPackageName() + "/" + id);
    }

    /** The card's video view shows a player that plays. */
    private static boolean plays(View card) {
        // True only when the texture view is shown, its SurfaceTextureListener is a
        // SimpleExoPlayer, and that player reports isPlaying.
        TextureView texture = card.findViewById(R.id.textureView);
        return texture.isShown() && texture.getSurfaceTextureListener() instanceof SimpleExoPlayer
                && ((SimpleExoPlayer) texture.getSurfaceTextureListener()).isPlaying();
    }

    /** The yaw of each rotate point the gimbal holds. */
    private List<Integer> yaws() {
        List<Integer> yaws = new ArrayList<>();
        for (int[] point : host.link.gimbal.points())
            yaws.add(point[1]);
        return yaws;
    }

    /** The one video the library lists now that it didn't list before. */
    private String added(List<String> before) {
        // removeAll drops every entry equal to an earlier one, duplicates included. Exactly one
        // entry must remain, and otherwise the failure message lists what did.
        List<String> now = host.library();
        now.removeAll(before);
        assertEquals(now.toString(), 1, now.size());
        return now.get(0);
    }

    @Test
    public void eachTemplatePreviewPlays() {
        // Listed in template order, so clips[i] is the raw clip that template i must open.
        int[] clips = {R.raw.inception, R.raw.hitchcock, R.raw.fasttransition, R.raw.smart_shoot, R.raw.surround_video};
        RecyclerView grid = host.view(R.id.rv_preview_list_portrait);
        // The grid's first card must play, and the inception clip must be among the sources
        // opened.
        await("the first card playing", () -> plays(grid.findViewHolderForAdapterPosition(0).itemView));
        assertTrue(host.opened.contains(raw(R.raw.inception)));
        for (int i = 0; i < clips.length; i++) {
            host.pickTemplate(i);
            RecyclerView cards = host.view(R.id.rv_preview_detail_portrait);
            View card = cards.getLayoutManager().findViewByPosition(i);
            assertTrue("card " + i, plays(card));
            // The last source opened must be card i's own clip.
            assertEquals(raw(clips[i]), host.opened.get(host.opened.size() - 1));
            host.view(R.id.iv_return).performClick();
            // Half a second for the return to take effect before the grid is checked again.
            run(500);
            assertTrue(host.shown(R.id.rv_preview_list_portrait));
        }
    }

    @Test
    public void inceptionRollsTheGimbalRecordsAndComposesWithItsMusic() throws Exception {
        List<String> before = host.library();
        host.pickTemplate(0);
        host.view(R.id.tv_start_shooting).performClick();
        await("the recording", () -> host.shown(R.id.timeView));
        // the last three points sent, the roll there and back at its indices 0 to 2
        List<int[]> all = host.link.gimbal.points();
        // Only the last three points sent are checked, since earlier moves may have left others.
        List<int[]> points = all.subList(all.size() - 3, all.size());
        for (int i = 0; i < 3; i++)
            assertEquals(i, points.get(i)[4]);
        // The roll targets depend on orientation: portrait goes to -1300 and then to 400,
        // landscape to -400 and then to 1300. Both swings span 1700.
        assertEquals(CommProtocolCmd.appPush.isPortrait ? -1300 : -400, points.get(0)[5]);
        assertEquals(CommProtocolCmd.appPush.isPortrait ? 400 : 1300, points.get(1)[5]);
        assertEquals(150, points.get(1)[2]);
        assertEquals(0, points.get(2)[5]);
        // the time left counts down
        TextView time = host.view(R.id.timeView).findViewById(R.id.tv_time);
        // The countdown text may be empty at first, so the test waits for it before sampling it.
        await("the time left", () -> time.getText().length() > 0);
        String shown = time.getText().toString();
        run(2000);
        // The texts are compared as strings, which matches the time order while both have the same
        // width. For example, "00:10" sorts before "00:12".
        assertTrue(shown + " then " + time.getText(), time.getText().toString().compareTo(shown) < 0);
        await("the composed video", () -> host.shown(R.id.tv_save_video));
        String video = added(before);
        assertVideoWithMusic(video, "inception_music.m4a");
        // Saving returns to the start page; the library must still differ from before by just that
        // one video.
        host.view(R.id.tv_save_video).performClick();
        run(500);
        assertTrue(host.shown(R.id.tv_start_shooting));
        assertEquals(video, added(before));
    }

    @Test
    public void hitchcockZoomsWhileRecordingAndReshootDeletesItsVideo() throws Exception {
        List<String> before = host.library();
        host.pickTemplate(1);
        host.view(R.id.tv_start_shooting).performClick();
        run(500);
        assertTrue(host.shown(R.id.hsv));
        // One click on minus must show a 5s duration.
        host.view(R.id.iv_minus_duration).performClick();
        assertEquals("5s", ((TextView) host.view(R.id.tv_duration)).getText().toString());
        host.view(R.id.tv_hitchcock_start_shooting).performClick();
        await("the count-down", () -> host.shown(R.id.tv_count_down));
        await("the recording", () -> host.shown(R.id.timeView));
        assertTrue(host.shown(R.id.hitchcock_progressbar));
        ProgressBar progress = host.view(R.id.hitchcock_progressbar);
        // scaleFact is static. It is sampled before 3 s of run and must have fallen afterwards,
        // while the progress bar has moved.
        float start = MagicCameraView.scaleFact;
        run(3000);
        assertTrue(MagicCameraView.scaleFact < start);
        assertTrue(progress.getProgress() > 0);
        await("the composed video", () -> host.shown(R.id.tv_save_video));
        run(500);
        // The zoom flag must be cleared once the composed video is shown.
        assertFalse(MagicCameraView.enableHitchcock);
        String video = added(before);
        assertVideoWithMusic(video, "hitchcock_15.m4a");
        assertTrue(host.inMediaStore(video));

        host.view(R.id.tv_reshoot_and_delete).performClick();
        run(500);
        // Reshooting removes the video from the media store and returns to the start page with
        // card 1 still in view. Starting again reaches the hsv picker.
        assertFalse(host.inMediaStore(video));
        assertTrue(host.shown(R.id.tv_start_shooting));
        RecyclerView cards = host.view(R.id.rv_preview_detail_portrait);
        assertTrue(cards.getLayoutManager().findViewByPosition(1).isShown());
        host.view(R.id.tv_start_shooting).performClick();
        run(500);
        assertTrue(host.shown(R.id.hsv));
    }

    @Test
    public void fastTransitionShootsFourScenesWithSwingsAndJoinsThemWithItsMusic() throws Exception {
        List<String> before = host.library();
        host.pickTemplate(2);
        host.view(R.id.tv_start_shooting).performClick();
        run(500);
        assertTrue(host.shown(R.id.fast_transition_progress_bar));
        // Each of the four scenes needs the shoot button; tv_next appears once that scene is
        // taken.
        for (int scene = 0; scene < 4; scene++) {
            assertTrue(host.shown(R.id.iv_shoot));
            host.view(R.id.iv_shoot).performClick();
            await("scene " + scene, () -> host.shown(R.id.tv_next));
            if (scene == 0) {
                // the swing: out fast, back slowly
                await("the swing", () -> yaws().equals(Arrays.asList(300, 0)));
                // The swing's two points are yaw 300 and then 0, with index 2 values of 5000 out
                // and 600 back.
                List<int[]> points = host.link.gimbal.points();
                assertEquals(5000, points.get(0)[2]);
                assertEquals(600, points.get(1)[2]);
            }
            host.view(R.id.tv_next).performClick();
            run(500);
        }
        await("the joined video", () -> host.shown(R.id.tv_transition_save));
        // The joined video is shown full screen beside the save button.
        assertTrue(host.shown(R.id.tvv_fullscreen));
        // saving drops the scenes and the silent join: the video with music stays
        host.view(R.id.tv_transition_save).performClick();
        run(500);
        assertTrue(host.shown(R.id.tv_start_shooting));
        assertVideoWithMusic(added(before), "fasttransition_music.m4a");
    }

    @Test
    public void surroundTurnsTheGimbalToItsStartThenSweepsWhileRecording() throws Exception {
        List<String> before = host.library();
        host.pickTemplate(4);
        host.view(R.id.tv_start_shooting).performClick();
        await("the slide preview", () -> host.shown(R.id.slide_preview));
        // The shoot button must be clickable with no countdown showing before it is pressed.
        await("the shoot button armed", () -> host.view(R.id.iv_shoot).isClickable() && !host.shown(R.id.tv_count_down));
        // The gimbal must hold a single point at yaw -800 before recording. Recording then sends
        // 1000 and 0, the first with an index 2 value of 150.
        await("the gimbal sent to the start", () -> yaws().equals(Arrays.asList(-800)));
        host.view(R.id.iv_shoot).performClick();
        await("the recording", () -> host.shown(R.id.timeView));
        await("the sweep and the way back", () -> yaws().equals(Arrays.asList(1000, 0)));
        assertEquals(150, host.link.gimbal.points().get(0)[2]);
        await("the composed video", () -> host.shown(R.id.tv_save_video));
        String video = added(before);
        assertVideoWithMusic(video, "surround_music.m4a");
        // leaving from its page keeps the video
        host.view(R.id.iv_close).performClick();
        run(500);
        // Closing from the result page removes the fragment, yet the video stays in the library.
        assertNull(host.fragment());
        assertEquals(video, added(before));
    }

    @Test
    public void cancellingMidShotDropsTheTakeAndTurnsTheGimbalBack() {
        List<String> before = host.library();
        host.pickTemplate(0);
        // the gimbal's record key shoots the chosen template
        host.link.gimbal.pressKeys(GimbalStandIn.KEY_RECORD);
        // Recording starts without any on-screen click.
        await("the recording", () -> host.shown(R.id.timeView));
        host.view(R.id.iv_return).performClick();
        // Returning mid-recording asks first. The left button keeps recording, still running 1000
        // ms later, and the right button discards the take.
        assertTrue(host.shown(R.id.dbd_video_lost));
        host.view(R.id.dialog_left_btn).performClick();
        run(1000);
        assertFalse(host.shown(R.id.dbd_video_lost));
        assertTrue("still recording", host.shown(R.id.timeView));
        host.view(R.id.iv_return).performClick();
        host.view(R.id.dialog_right_btn).performClick();
        await("the second page", () -> host.shown(R.id.tv_start_shooting));
        assertFalse(host.shown(R.id.timeView));
        // the roll's points dropped, the gimbal told to roll back to 0
        await("the gimbal back", () -> host.link.gimbal.points().size() == 1);
        assertEquals(0, host.link.gimbal.points().get(0)[5]);
        // Five more seconds pass, and still nothing may be written to the library.
        run(5000);
        assertEquals(before, host.library());
    }

    @Test
    public void leavingVlogModeGivesTheCameraBack() {
        host.pickTemplate(0);
        host.view(R.id.tv_start_shooting).performClick();
        // Template shooting puts the gimbal in work mode 1. Closing clears vlogMode, shows
        // ll_control again, and must bring the mode back to 0.
        await("the special work mode", () -> host.link.gimbal.appWorkMode() == 1);
        host.view(R.id.iv_close).performClick();
        run(500);
        assertNull(host.fragment());
        assertFalse(CameraActivity.vlogMode);
        assertTrue(host.activity.findViewById(R.id.ll_control).isShown());
        await("the normal work mode", () -> host.link.gimbal.appWorkMode() == 0);
    }

    @Test
    public void theFastTransitionCardShowsItsTitleAndItsLengthAsMinutesAndSeconds() {
        // A duration of 8000 ms is 8 seconds, which is 0 minutes and 8 seconds, shown as "00:08".
        ShadowMediaMetadataRetriever.addMetadata(raw(R.raw.fasttransition), MediaMetadataRetriever.METADATA_KEY_DURATION, "8000");
        host.pickTemplate(2);
        RecyclerView cards = host.view(R.id.rv_preview_detail_portrait);
        View card = cards.getLayoutManager().findViewByPosition(2);
        assertEquals(host.app.getString(R.string.fast_transition), ((TextView) card.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("00:08", ((TextView) card.findViewById(R.id.tv_time)).getText().toString());
    }
}
