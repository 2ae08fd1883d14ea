/*
 * Opens a video from the library in PlayVideoActivity and drives its controls: play, the seek bar,
 * pause, full screen, share, info and delete. setUp seeds one red photo and one video and opens
 * MainActivity on its second tab. It taps item 1 of the first page, keeps the intent started for a
 * result, and stops the main screen as if the player covered it, then builds the player from that
 * intent. MediaStandIn.Screen is installed as a shadow, and MediaStandIn.showSurface is called on
 * the VideoView after each play click. The delete test hands the player's result back to the
 * stopped MainActivity to check the library. tearDown destroys the player, then main, then clears
 * Library.
 */
package com.alnovel.android.smoothcam.activity;

import static com.alnovel.android.smoothcam.fragment.media.Library.page;
import static com.alnovel.android.smoothcam.fragment.media.Library.shown;
import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.fragment.media.Library;
import com.alnovel.android.smoothcam.standin.MediaStandIn;

import java.io.File;
import java.io.InputStream;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A video tapped in the library plays in PlayVideoActivity, which also shares, describes and deletes it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = MediaStandIn.Screen.class)
public class PlayVideoActivityTest {
    /**
     * V and P are the names of the seeded video and photo, reused when assertions check names the
     * screens show.
     */
    private static final String V = "20240106_111010_abcdef3.mp4", P = "20240105_101010_abcdef1.jpg";
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> main;
    private ActivityController<PlayVideoActivity> player;
    /**
     * open is the request intent, kept so the delete test can return the player's result to
     * MainActivity against the same request.
     */
    private Intent open;
    /**
     * video is the path Library.video wrote, used for the file-size, existence and result-extra
     * checks.
     */
    private String video;

    @Before
    public void setUp() throws Exception {
        Library.setUp();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Library.photo(P, Color.RED);
        video = Library.video(V);
        main = Library.main();
        Library.click(main.get(), R.id.id_indicator_two);
        Library.tap(page(main.get(), 0), 1);
        open = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        // MainActivity is paused and stopped here so that the delete test can take it through
        // restart and resume as when the player closes.
        main.pause().stop();
        player = Robolectric.buildActivity(PlayVideoActivity.class, open).setup();
    }

    @After
    public void tearDown() {
        player.pause().stop().destroy();
        main.destroy();
        Library.tearDown();
    }

    /**
     * view looks up ids in the current player activity, so lookups after the configuration change
     * still go to whatever activity the controller holds.
     */
    private View view(int id) {
        return player.get().findViewById(id);
    }

    @Test
    public void playsSeeksPausesAndTurnsToFullScreen() throws Exception {
        VideoView screen = (VideoView) view(R.id.video_show);
        SeekBar progress = (SeekBar) view(R.id.progressBar_loading);
        view(R.id.button_play).performClick();
        MediaStandIn.showSurface(screen);
        // The 800 ms of main-looper time lets playback start before isPlaying is checked.
        ShadowLooper.idleMainLooper(800, MILLISECONDS);
        assertTrue(screen.isPlaying());
        Library.waitFor("00:01 / 00:02", () -> ((TextView) view(R.id.textView_count_down)).getText() + " / "
                + ((TextView) view(R.id.textView_total)).getText());
        // The seek bar's maximum is 2000, matching the two-second length the time labels show as
        // 00:02.
        assertEquals(2000, progress.getMax());

        // drag the seek bar's thumb to three quarters
        long t = SystemClock.uptimeMillis();
        // The thumb is pressed at the left padding, where the track starts, then dragged to three
        // quarters of the full width. With padding, that lands somewhat below 1500 of 2000.
        float y = progress.getHeight() / 2f, x = progress.getWidth() * 3 / 4f;
        progress.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, progress.getPaddingLeft(), y, 0));
        progress.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        progress.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
        // Over 1000 means the drag got past the middle of the 2000 range.
        assertTrue(progress.getProgress() > 1000);
        // The player's position must follow the seek bar to within 100 ms.
        assertEquals(progress.getProgress(), screen.getCurrentPosition(), 100);

        // the controls come back on a tap; pause holds the position
        screen.performClick();
        view(R.id.button_play).performClick();
        // The position is read right after the pause click, and must still be the same after 300
        // ms more of looper time.
        int paused = screen.getCurrentPosition();
        ShadowLooper.idleMainLooper(300, MILLISECONDS);
        assertFalse(screen.isPlaying());
        assertEquals(paused, screen.getCurrentPosition());

        // full screen: the phone turns, the same screen plays on across the width
        view(R.id.button_play).performClick();
        view(R.id.iv_resize).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.get().getRequestedOrientation());
        PlayVideoActivity before = player.get();
        // Adding the land qualifier and calling configurationChange rotate the simulated phone.
        // assertSame then requires the same activity instance to survive, so the VideoView keeps
        // playing without being rebuilt.
        RuntimeEnvironment.setQualifiers("+land");
        player.configurationChange();
        assertSame(before, player.get());
        assertTrue(screen.isPlaying());
        // In landscape the VideoView's layout width must equal the full display width in pixels.
        assertEquals(player.get().getResources().getDisplayMetrics().widthPixels, screen.getLayoutParams().width);
    }

    @Test
    public void shareOffersTheVideoToOtherAppsThroughTheFileProvider() throws Exception {
        ComponentName chat = new ComponentName("org.example.chat", "org.example.chat.Send");
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("video/*");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(chat);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(chat, send);

        view(R.id.share_item).performClick();
        // Share goes through a chooser, and the actual send intent is carried in its EXTRA_INTENT.
        Intent chooser = shadowOf(player.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", shared.getType());
        Uri stream = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.alnovel.android.smoothcam.fileProvider", stream.getAuthority());
        // Reading the shared uri through the content resolver must yield as many bytes as the
        // video file holds, which proves the provider serves that file.
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            assertEquals(new File(video).length(), in.readAllBytes().length);
        }
    }

    @Test
    public void infoShowsTheVideosNameAndSize() {
        view(R.id.info_item).performClick();
        // Idling lets the dialog's RecyclerView lay out its rows. Only laid-out children are read
        // below, each as its label and value joined by a space.
        ShadowLooper.idleMainLooper();
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.rv_info);
        List<String> info = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            info.add(((TextView) row.findViewById(R.id.tv_name)).getText() + " " + ((TextView) row.findViewById(R.id.tv_value)).getText());
        }
        // The failure message prints every row read. The resolution row must read 160x90, the size
        // of the video Library generated.
        assertTrue(info.toString(), info.containsAll(asList(app.getString(R.string.file_name) + " " + V,
                app.getString(R.string.videos_resolution) + " 160x90")));
    }

    @Test
    public void deletingFromThePlayerTakesItOutOfTheLibrary() throws Exception {
        view(R.id.delete_item).performClick();
        // Confirming in the dialog deletes the file, sets result code 2 with the path under
        // curItemPath, and finishes the player.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(player.get().isFinishing());
        assertFalse(new File(video).exists());
        assertEquals(2, shadowOf(player.get()).getResultCode());
        Intent result = shadowOf(player.get()).getResultIntent();
        assertEquals(video, result.getStringExtra("curItemPath"));

        // The order restart, receiveResult, resume matches how Android returns a result to an
        // activity coming back from stopped.
        main.restart();
        shadowOf(main.get()).receiveResult(open, 2, result);
        main.resume();
        // Afterwards the first page lists only the date header and the photo P.
        Library.waitFor(asList("2024-01-05", P), () -> shown(page(main.get(), 0)));
        // Page 2 must be empty, with its rl_tip view shown.
        assertEquals(emptyList(), shown(page(main.get(), 2)));
        assertEquals(View.VISIBLE, page(main.get(), 2).getView().findViewById(R.id.rl_tip).getVisibility());
    }

    /** Plays the video until its time shows 00:01, then pauses it there. */
    private VideoView playOneSecondAndPause() throws Exception {
        VideoView screen = (VideoView) view(R.id.video_show);
        view(R.id.button_play).performClick();
        MediaStandIn.showSurface(screen);
        ShadowLooper.idleMainLooper(800, MILLISECONDS);
        // Waits until the count-down label reads 00:01, so about one second has played, then
        // clicks play again to pause.
        Library.waitFor("00:01", () -> ((TextView) view(R.id.textView_count_down)).getText().toString());
        view(R.id.button_play).performClick();
        assertFalse(screen.isPlaying());
        return screen;
    }

    @Test
    public void whilePausedTheTimeFollowsTheDraggedThumb() throws Exception {
        playOneSecondAndPause();
        SeekBar progress = (SeekBar) view(R.id.progressBar_loading);
        float y = progress.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down at the track start and a move to the full width, with no up yet, puts the thumb at
        // the maximum. While paused, the time label must already read 00:02 before the finger
        // lifts.
        progress.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, progress.getPaddingLeft(), y, 0));
        progress.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, progress.getWidth(), y, 0));
        assertEquals(progress.getMax(), progress.getProgress());
        assertEquals("00:02", ((TextView) view(R.id.textView_count_down)).getText().toString());
        // The up event finishes the drag so the seek bar is not left mid-gesture.
        progress.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, progress.getWidth(), y, 0));
    }

    @Test
    public void aVideoPausedMidwayGoesOnFromThereWhenTheScreenComesBack() throws Exception {
        VideoView screen = playOneSecondAndPause();
        int paused = screen.getCurrentPosition();
        // At least 500 ms must have played, so keeping the position is distinguishable from
        // restarting at zero.
        assertTrue(paused >= 500);
        // The player goes through a full background and return. Its position afterwards must be
        // within 500 ms of where it was paused.
        player.pause().stop().restart().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(paused, screen.getCurrentPosition(), 500);
    }
}
