/*
 * Each test drives the smart follow template through a VlogHost that opens the vlog page before
 * the test and closes it after. The first test feeds a face frame to the camera view's preview
 * callback until each picture is taken. It steps through five shots, then saves and checks that
 * the media library gains exactly one video with the template's music. The other tests build a
 * TransitionVideoRender directly, over pictures written into the smartFollow folder, and check its
 * total length or that its completion callback stays quiet. The field turned is shared between
 * holdStill, which raises it, and the first test, which reads it.
 */
package com.alnovel.android.smoothcam.vlog.presenter;

import static com.alnovel.android.smoothcam.vlog.VlogHost.assertVideoWithMusic;
import static com.alnovel.android.smoothcam.vlog.VlogHost.await;
import static com.alnovel.android.smoothcam.vlog.VlogHost.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.widget.TextView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.CameraActivity;
import com.alnovel.android.smoothcam.standin.CameraStandIn;
import com.alnovel.android.smoothcam.vlog.VlogHost;
import com.ixnono.magicfilter.encoder.video.TextureMovieEncoder;
import com.ixnono.magicfilter.transition.IDrawer;
import com.ixnono.magicfilter.transition.TransitionVideoRender;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * The smart follow template on the camera screen: the gimbal follows a face; each time the face
 * holds still, a count-down takes a picture; five pictures play as a slide show and are encoded
 * into a video with the template's music.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SmartFollowPresenterTest {
    /**
     * A new host per test instance, so every test gets its own recording folder and gimbal link.
     */
    private final VlogHost host = new VlogHost();
    /** The largest yaw speed the gimbal was told while the face was in view. */
    private int turned;

    @Before
    public void open() {
        // Leaves the vlog page's template grid shown; pickTemplate and view depend on that.
        host.open();
    }

    @After
    public void close() {
        // Puts TextureMovieEncoder.default_path back to its earlier value, so the folder this test
        // wrote into does not leak into later tests.
        host.close();
    }

    /** A preview frame (NV21) of a dark face left of the middle of a light wall. */
    private static byte[] face() {
        // NV21 keeps w*h luma bytes first, followed by w*h/2 interleaved chroma bytes, which gives
        // the 3/2 size.
        int w = CameraStandIn.FRAME_WIDTH, h = CameraStandIn.FRAME_HEIGHT;
        byte[] frame = new byte[w * h * 3 / 2];
        // A pixel is dark (40) only when it lies within 59 columns of w/3 and 79 rows of h/2,
        // which makes a dark box of 119 by 159 pixels on a light (220) ground.
        for (int j = 0; j < h; j++)
            for (int i = 0; i < w; i++)
                frame[j * w + i] = (byte) (Math.abs(i - w / 3) < 60 && Math.abs(j - h / 2) < 80 ? 40 : 220);
        // Every chroma byte is 128, so the frame has no colour.
        Arrays.fill(frame, w * h, frame.length, (byte) 128);
        return frame;
    }

    /** The camera sees the face, still, until the picture is taken and shown. */
    private void holdStill(byte[] face) throws InterruptedException {
        // The loop stops once tv_next shows; 300 frames at 100 ms of looper time each gives 30 s
        // before the test fails.
        for (int frames = 0; !host.shown(R.id.tv_next); frames++) {
            if (frames == 300)
                fail("no picture taken");
            // The same array goes in every time, so the face never moves between frames.
            host.activity.cameraView.onPreviewFrame(face, null);
            run(100);
            // Takes the absolute value so that a turn in either direction counts.
            turned = Math.max(turned, Math.abs(host.link.gimbal.speeds()[0]));
            // Real time for the gimbal link's thread to take in the new speeds.
            Thread.sleep(10);
        }
    }

    @Test
    public void fiveShotsOfTheStillFaceBecomeAVideoWithItsMusic() throws Exception {
        byte[] face = face();
        // Picks the grid card at adapter position 3.
        host.pickTemplate(3);
        host.view(R.id.tv_start_shooting).performClick();
        run(500);
        assertEquals(host.app.getString(R.string.wait_face), ((TextView) host.view(R.id.tv_toast)).getText().toString());
        // Library snapshot taken before any shot, so the saved video can be found afterwards by
        // difference.
        List<String> before = host.library();
        for (int shot = 0; shot < 5; shot++) {
            holdStill(face);
            assertTrue(host.shown(R.id.tv_reshoot));
            // Shots 0 to 3 expect the shoot_next_pic label; the fifth shot (shot 4) expects
            // preview.
            assertEquals(host.app.getString(shot < 4 ? R.string.shoot_next_pic : R.string.preview),
                    ((TextView) host.view(R.id.tv_next)).getText().toString());
            host.view(R.id.tv_next).performClick();
            run(500);
        }
        assertTrue("the gimbal turned toward the face", turned > 0);
        assertTrue(host.shown(R.id.gl_surface_pre));
        File pictures = new File(TextureMovieEncoder.default_path, "smartFollow");
        // Pictures are kept as separate files until the video is saved.
        assertEquals(5, pictures.list().length);
        host.view(R.id.tv_transition_save).performClick();
        await("the video saved", () -> host.shown(R.id.tv_toast));
        assertEquals(host.app.getString(R.string.already_save), ((TextView) host.view(R.id.tv_toast)).getText().toString());
        List<String> now = host.library();
        // After removing the earlier paths, only files added by this run remain; on failure the
        // message prints them.
        now.removeAll(before);
        assertEquals(now.toString(), 1, now.size());
        assertVideoWithMusic(now.get(0), "smart_shoot_music.m4a");
        assertFalse("the pictures are dropped", pictures.exists());
    }

    @Test
    public void picturesThatFailToDecodeAreLeftOutOfTheVideo() throws Exception {
        File folder = new File(TextureMovieEncoder.default_path, "smartFollow");
        folder.mkdirs();
        String[] paths = new String[5];
        for (int i = 0; i < paths.length; i++) {
            File file = new File(folder, "shot" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Files 1 and 2 get a single byte, which is no image; the others are 64x48 JPEGs.
                if (i == 1 || i == 2) {
                    out.write(1);
                } else {
                    Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
            }
            CameraActivity.notifySystemToScan(file.getPath());
            paths[i] = file.getPath();
        }
        // Gives the main looper time to run whatever the scan requests queued.
        run(100);
        TransitionVideoRender render = new TransitionVideoRender(host.app, null);
        render.setEncoderData(paths);
        // three pictures of 3 s and the two transitions between them of 1 s
        assertEquals(11 * IDrawer.ONE_BILLION, render.getTotalDuration());
    }

    @Test
    public void aPictureIsReadFromItsOwnFolderThoughAnotherHoldsOneOfTheSameName() throws Exception {
        File elsewhere = new File(TextureMovieEncoder.default_path, "other/shot.jpg");
        File shot = new File(TextureMovieEncoder.default_path, "smartFollow/shot.jpg");
        elsewhere.getParentFile().mkdirs();
        shot.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(elsewhere)) {
            out.write(1);
        }
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        CameraActivity.notifySystemToScan(elsewhere.getPath());
        CameraActivity.notifySystemToScan(shot.getPath());
        run(100);
        TransitionVideoRender render = new TransitionVideoRender(host.app, null);
        render.setEncoderData(new String[]{shot.getPath()});
        // Only the readable smartFollow file is passed in; a length of one picture (3 s, no
        // transition) shows that the unreadable file with the same name in the other folder was
        // not used.
        assertEquals(3 * IDrawer.ONE_BILLION, render.getTotalDuration());
    }

    @Test
    public void theSlideShowDoesNotEndWhileItsPicturesAreLoading() {
        // An array so the lambda can increment the count.
        int[] completed = {0};
        TransitionVideoRender render = new TransitionVideoRender(host.app, R.raw.smart_shoot_music, () -> completed[0]++, 0);
        render.start();
        // Ten frames are drawn right after start, while the pictures are still being read; a count
        // of 0 means the show did not report an end early.
        for (int frame = 0; frame < 10; frame++) {
            render.onDrawFrame(null);
        }
        assertEquals(0, completed[0]);
        render.release();
    }
}
