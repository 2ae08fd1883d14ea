package com.alnovel.android.smoothcam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.fragment.media.Library;
import com.alnovel.android.smoothcam.bean.AlbumPhotoBean;
import com.alnovel.android.smoothcam.config.CameraConstants;
import com.ixnono.magicfilter.encoder.video.TextureMovieEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import utils.video.media.VideoInfo;

/** The video editor (job 37): opened from the player, its clip strip, music, filters and save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoMainActivityTest {
    private static int clips;
    private final Application app = RuntimeEnvironment.getApplication();
    private List<File> before;
    private String savedFolder;
    private String clip;
    private ActivityController<VideoMainActivity> main;

    @Before
    public void setUp() throws Exception {
        savedFolder = Library.ownFolder();
        before = EditorClips.folder();
        clip = EditorClips.copy(EditorClips.CLIP, "20240101_120000_a1b2c3d.mp4");
    }

    @After
    public void tearDown() {
        if (main != null) main.pause().stop().destroy();
        for (File file : EditorClips.folder()) {
            if (!before.contains(file)) file.delete();
        }
        TextureMovieEncoder.default_path = savedFolder;
    }

    @Test
    public void clipStripAddsReordersAndRemovesClips() throws Exception {
        open(clip);
        String second = EditorClips.copy(EditorClips.CLIP, newerName());
        addClip(second);
        assertEquals(Arrays.asList(clip, second), paths());
        assertEquals(4000, main.get().videoView.getVideoDuration());

        drag(0, 1);
        assertEquals(Arrays.asList(second, clip), paths());

        clipView(1).findViewById(R.id.iv_top).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList(second), paths());
        assertEquals(2000, main.get().videoView.getVideoDuration());

        // the last clip is not removed: the editor asks whether to leave instead
        clipView(0).findViewById(R.id.iv_top).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(second), paths());
        // leaving keeps the library's clips
        main.get().findViewById(R.id.image_back).performClick();
        assertTrue(main.get().isFinishing());
        assertEquals(Arrays.asList(second, clip), library());
    }

    @Test
    public void savesTheClipsJoinedIntoTheLibrary() throws Exception {
        open(clip);
        addClip(EditorClips.copy(EditorClips.CLIP, newerName()));
        File saved = saveVideo();
        // as long as its longest track (the sound runs a little past the picture)
        assertEquals(4000, EditorClips.describe(saved.getPath()), 100);
    }

    @Test
    public void builtInMusicAtHalfVolumeWithoutTheOriginalSound() throws Exception {
        // the built-in tracks are played from the raw resource, then from their copy in the app's files
        ShadowMediaPlayer.MediaInfo music = new ShadowMediaPlayer.MediaInfo(2000, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.m1), music);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(app.getFilesDir(), "m1").getPath()), music);
        open(clip);
        tap(R.id.radio_music, R.id.recycler_music, 2, R.id.icon_music);
        ((SeekBar) main.get().findViewById(R.id.seek_bar)).setProgress(50);
        CheckBox original = main.get().findViewById(R.id.checkbox);
        original.performClick();
        original.performClick();
        assertFalse(original.isChecked());

        String saved = saveVideo().getPath();
        assertEquals(Arrays.asList("vide", "soun"), tracks(saved));
        assertEquals(0.5, EditorClips.share(EditorClips.sound(saved), EditorClips.sound("src/main/res/raw/m1.m4a")), 0.1);
    }

    /** Two clips and a song of the device (an MP3), mixed with their own sound: one sound, the length shown in the library. */
    @Test
    public void aDeviceSongMixedWithTheOriginalSoundOfTwoClips() throws Exception {
        open(clip);
        addClip(EditorClips.copy(EditorClips.CLIP, newerName()));
        File song = deviceSong();
        // a second of a 1 kHz tone (the clips' own sound is a lower one)
        EditorClips.ffmpeg("-f", "lavfi", "-i", "sine=frequency=1000:duration=1", "-ar", "8000", "-c:a", "libmp3lame", "-y", song.getPath());
        pickDeviceSong(song);
        ((SeekBar) main.get().findViewById(R.id.seek_bar)).setProgress(50);
        main.get().<CheckBox>findViewById(R.id.checkbox).performClick();

        String saved = saveVideo().getPath();
        assertEquals(Arrays.asList("vide", "soun"), tracks(saved));
        short[] sound = EditorClips.sound(saved);
        assertEquals(0.5, EditorClips.share(sound, EditorClips.sound(song.getPath())), 0.1);
        assertEquals(1, EditorClips.share(sound, EditorClips.sound(clip)), 0.15);
        for (AlbumPhotoBean bean : CameraConstants.getAllMediaFiles(app)) {
            if (bean.getFilePath().equals(saved)) assertEquals("00:04", bean.getVideoDuration());
        }
    }

    /** A device song that can't be read: saving fails, the code says so, and no file is left. */
    @Test
    public void anUnreadableDeviceSongFailsToSave() throws Exception {
        open(clip);
        File song = deviceSong();
        Files.write(song.toPath(), new byte[1000]);
        pickDeviceSong(song);
        List<File> old = EditorClips.folder();

        main.get().findViewById(R.id.iv_sure).performClick();
        idleUntil(() -> main.get().isFinishing());
        assertEquals(app.getString(R.string.video_save_failure), ShadowToast.getTextOfLatestToast());
        assertEquals(old, EditorClips.folder());
        assertEquals(Arrays.asList(clip), library());
    }

    @Test
    public void savesWithAFilter() throws Exception {
        open(clip);
        View antique = tap(R.id.radio_effects, R.id.recycler_effects, 1, R.id.ll_main);
        assertEquals(View.VISIBLE, antique.findViewById(R.id.view_background).getVisibility());
        File saved = saveVideo();
        assertEquals(2000, EditorClips.describe(saved.getPath()), 100);
    }

    /** A clip the player reads but the filter's clipper can't (not an MP4 file): the editor says so and closes. */
    @Test
    public void aClipTheClipperCantReadIsRefused() throws Exception {
        File webm = new File(CameraConstants.MediaFolder(1)[0], "20240101_120200_c3d4e5f.mp4");
        Files.write(webm.toPath(), new byte[]{0x1a, 0x45, (byte) 0xdf, (byte) 0xa3, 0, 0, 0, 0});
        EditorClips.describe(webm.getPath(), 2000, 96, 64);
        open(webm.getPath());
        tap(R.id.radio_effects, R.id.recycler_effects, 1, R.id.ll_main);
        main.get().findViewById(R.id.iv_sure).performClick();
        assertTrue(main.get().isFinishing());
        assertEquals(app.getString(R.string.format_not_supported), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(webm.getPath(), clip), library());
    }

    /** A second clip the player reads but the joiner can't: saving fails, the code says so, and no file is left. */
    @Test
    public void twoClipsThatCantBeJoinedFailToSave() throws Exception {
        open(clip);
        File broken = new File(CameraConstants.MediaFolder(1)[0], newerName());
        Files.write(broken.toPath(), new byte[1000]);
        EditorClips.describe(broken.getPath(), 2000, 96, 64);
        addClip(broken.getPath());
        List<File> old = EditorClips.folder();

        main.get().findViewById(R.id.iv_sure).performClick();
        idleUntil(() -> main.get().isFinishing());
        assertEquals(app.getString(R.string.video_save_failure), ShadowToast.getTextOfLatestToast());
        assertEquals(old, EditorClips.folder());
    }

    /** The player's edit button opens the editor on the clip. */
    private void open(String path) {
        ActivityController<PlayVideoActivity> play = Robolectric.buildActivity(PlayVideoActivity.class,
                new Intent().putExtra("path", path)).setup();
        play.get().findViewById(R.id.editor_item).performClick();
        assertTrue(play.get().isFinishing());
        main = Robolectric.buildActivity(VideoMainActivity.class, shadowOf(play.get()).getNextStartedActivity()).setup();
        play.pause().stop().destroy();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /**
     * A name for a clip newer than the first, each time another: the library keeps what it knows
     * of a file (its entry, ticked or not) by its path, as long as the app runs.
     */
    private static String newerName() {
        return String.format("20240101_12%04d_b2c3d4e.mp4", ++clips);
    }

    /** Shows a tab of the editor and taps a view of an item of its list; the item. */
    private View tap(int tab, int list, int position, int view) {
        main.get().findViewById(tab).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        RecyclerView items = main.get().findViewById(list);
        items.findViewHolderForAdapterPosition(position).itemView.findViewById(view).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return items.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picks the clip in VideoChooseActivity, opened by the strip's add button (on its last clip). */
    private void addClip(String path) throws Exception {
        clipView(paths().size() - 1).findViewById(R.id.iv_right).performClick();
        Intent request = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        ActivityController<VideoChooseActivity> choose = Robolectric.buildActivity(VideoChooseActivity.class, request).setup();
        RecyclerView grid = choose.get().findViewById(R.id.rl_video);
        // the library is read on a thread: a date title, then the clips, newest first
        idleUntil(() -> grid.getAdapter().getItemCount() == 3);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_item_pic_view).performClick();
        choose.get().findViewById(R.id.iv_sure).performClick();
        assertEquals(path, shadowOf(choose.get()).getResultIntent().getStringExtra("VideoPath"));
        shadowOf(main.get()).receiveResult(request, shadowOf(choose.get()).getResultCode(), shadowOf(choose.get()).getResultIntent());
        choose.pause().stop().destroy();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** A song in the device's media store (Robolectric's), which gives it a file; its file, to be written. */
    private File deviceSong() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, "Singer-Song.mp3");
        values.put(MediaStore.Audio.Media.ARTIST, "Singer");
        values.put(MediaStore.Audio.Media.DURATION, 1000);
        // a song's size (the list shows only songs over 800 kB), not this short file's
        values.put(MediaStore.Audio.Media.SIZE, 3_000_000);
        Uri uri = app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        try (Cursor row = app.getContentResolver().query(uri, new String[]{MediaStore.Audio.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            File song = new File(row.getString(0));
            song.getParentFile().mkdirs();
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
            return song;
        }
    }

    /** Music → local music: picks the device's song in VideoMusicActivity. */
    private void pickDeviceSong(File song) {
        tap(R.id.radio_music, R.id.recycler_music, 0, R.id.icon_music);
        Intent request = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        ActivityController<VideoMusicActivity> pick = Robolectric.buildActivity(VideoMusicActivity.class, request).setup();
        RecyclerView songs = pick.get().findViewById(R.id.recyclerView);
        assertEquals(1, songs.getAdapter().getItemCount());
        songs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_picture).performClick();
        pick.get().findViewById(R.id.iv_sure).performClick();
        shadowOf(main.get()).receiveResult(request, shadowOf(pick.get()).getResultCode(), shadowOf(pick.get()).getResultIntent());
        pick.pause().stop().destroy();
    }

    /** The kinds of the tracks of an MP4 file. */
    private static List<String> tracks(String path) throws Exception {
        List<String> kinds = new ArrayList<>();
        for (Track track : MovieCreator.build(path).getTracks()) kinds.add(track.getHandler());
        return kinds;
    }

    /** Drags a clip of the strip onto another's place: a long press, then a move over the other. */
    private void drag(int from, int to) {
        RecyclerView strip = main.get().findViewById(R.id.recycler_video);
        View a = clipView(from), b = clipView(to);
        float y = a.getTop() + a.getHeight() / 2f, x = a.getLeft() + a.getWidth() / 2f;
        float step = (b.getRight() - a.getRight() + 10) / 4f;
        long down = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        for (int i = 1; i <= 4; i++) {
            strip.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + i * step, y, 0));
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        strip.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + 4 * step, y, 0));
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
    }

    private View clipView(int position) {
        RecyclerView strip = main.get().findViewById(R.id.recycler_video);
        return strip.findViewHolderForAdapterPosition(position).itemView;
    }

    private List<String> paths() {
        List<String> paths = new ArrayList<>();
        for (VideoInfo info : main.get().infoList) paths.add(info.path);
        return paths;
    }

    /** Taps save; the one file it leaves in the recording folder, which the library lists. */
    private File saveVideo() throws Exception {
        List<File> old = EditorClips.folder();
        main.get().findViewById(R.id.iv_sure).performClick();
        idleUntil(() -> main.get().isFinishing());
        List<File> added = EditorClips.folder();
        added.removeAll(old);
        assertEquals(1, added.size());
        assertEquals(app.getString(R.string.video_save_success), ShadowToast.getTextOfLatestToast());
        // the device's media reader learns the new file
        EditorClips.describe(added.get(0).getPath());
        assertTrue(library().contains(added.get(0).getPath()));
        return added.get(0);
    }

    /** The videos the library lists. */
    private List<String> library() throws Exception {
        List<String> paths = new ArrayList<>();
        for (AlbumPhotoBean bean : CameraConstants.getAllMediaFiles(app)) paths.add(bean.getFilePath());
        return paths;
    }

    /** Runs the main looper until done (the editor's jobs run on threads of their own), for at most 20 s. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
    }
}
