/*
 * Drives the trim and text tools end to end. The main editor screen opens VideoEditorActivity for
 * a result, and the test trims an eight-second clip, adds red text, confirms, and then feeds the
 * result back to the main screen. setUp records the recording folder's files and the encoder's
 * default path. tearDown deletes only the files that appeared since and restores that static path,
 * so one test leaves nothing behind for the next. The helpers tool and slide tap a tool item or
 * drag across a view, then idle the main looper so posted UI work has run before the next
 * assertion.
 */
package com.alnovel.android.smoothcam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.fragment.media.Library;
import com.ixnono.magicfilter.encoder.video.TextureMovieEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Trimming a clip of the editor and putting text on it (job 38). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoEditorActivityTest {
    private List<File> before;
    private String savedFolder;
    private ActivityController<VideoMainActivity> main;
    private ActivityController<VideoEditorActivity> editor;

    @Before
    public void setUp() {
        savedFolder = Library.ownFolder();
        before = EditorClips.folder();
    }

    @After
    public void tearDown() {
        // The editor is destroyed before the main screen that started it.
        if (editor != null) editor.pause().stop().destroy();
        if (main != null) main.pause().stop().destroy();
        for (File file : EditorClips.folder()) {
            if (!before.contains(file)) file.delete();
        }
        // default_path is a static field, so it outlives the test unless it is put back.
        TextureMovieEncoder.default_path = savedFolder;
    }

    @Test
    public void theTrimmedClipWithTextComesBackToTheEditor() throws Exception {
        // eight seconds, a key frame each second
        String clip = EditorClips.copy("src/test/resources/editor/eight_seconds.mp4", "20240101_130000_d4e5f6a.mp4");
        main = Robolectric.buildActivity(VideoMainActivity.class, new Intent().putExtra("videoPath", clip)).setup();
        main.get().findViewById(R.id.tv_editor).performClick();
        // The editor is started for a result, and this same intent goes back with the result later
        // so the request code matches.
        Intent request = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        editor = Robolectric.buildActivity(VideoEditorActivity.class, request).setup();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Activity screen = editor.get();

        tool(1);
        View bar = screen.findViewById(R.id.double_seek_bar);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_double).getVisibility());
        // 3 s or less is refused: the handles go back
        slide(bar, 0, 0.7f);
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button closes the refusal, and idling runs what it posts before the next
        // slide.
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // from between 2 and 3 s to the end: the clip keeps 5 whole seconds from 2 s
        slide(bar, 0, 0.35f);

        tool(2);
        EditText text = screen.findViewById(R.id.text);
        text.setText("Hello");
        View colours = screen.findViewById(R.id.color_seekbar);
        // Down and up at 3.5/9 of the width, which is the middle of the fourth of nine equal
        // parts; the text colour there must be red.
        slide(colours, 3.5f / 9, 3.5f / 9);
        assertEquals(Color.RED, text.getCurrentTextColor());

        screen.findViewById(R.id.image_sure).performClick();
        // Saving runs off the main thread, so the looper is pumped until the editor is finishing,
        // for up to 20 s.
        VideoMainActivityTest.idleUntil(screen::isFinishing);
        Intent result = shadowOf(screen).getResultIntent();
        String trimmed = result.getStringExtra("VideoPath");
        // The length is in milliseconds and must be within 100 of 5000.
        assertEquals(5000, EditorClips.describe(trimmed), 100);
        // the text is drawn in red over the middle of the picture: pixels red where the clip's own (at 3 s) aren't
        byte[] drawn = EditorClips.frame(trimmed, 1), own = EditorClips.frame(clip, 3);
        int red = 0;
        // Only pixels that are red in the edited frame but not in the source count, so red already
        // in the picture is ignored.
        for (int i = 0; i < drawn.length; i += 3) {
            if (red(drawn, i) && !red(own, i)) red++;
        }
        assertTrue("red pixels: " + red, red > 30);
        // The editor's temp folder under the app's files must be left empty after saving.
        assertEquals(0, new File(screen.getFilesDir(), "temp").list().length);

        // Hands the editor's result code and intent to the main screen as if the editor had
        // returned, using the original request.
        shadowOf(main.get()).receiveResult(request, shadowOf(screen).getResultCode(), result);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The trimmed clip replaces the original, so there is one entry and it is also the clip
        // shown.
        assertEquals(1, main.get().infoList.size());
        assertEquals(trimmed, main.get().infoList.get(0).path);
        assertEquals(trimmed, main.get().info.path);
    }

    /**
     * Bytes i, i+1 and i+2 are red, green and blue; & 255 turns Java's signed bytes into 0–255
     * before comparing.
     */
    private static boolean red(byte[] rgb, int i) {
        return (rgb[i] & 255) > 160 && (rgb[i + 1] & 255) < 100 && (rgb[i + 2] & 255) < 100;
    }

    /** Taps a tool of the editor's list: 0 none, 1 trim, 2 text. */
    private void tool(int position) {
        RecyclerView tools = editor.get().findViewById(R.id.recycler);
        // findViewHolderForAdapterPosition finds only laid-out items, so setup and the idling must
        // already have laid out the list.
        tools.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ll_main).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** A finger down at a part of the view's width, moved to another, and up. */
    private static void slide(View view, float from, float to) {
        // Touches run along the middle of the view's height, and x is a fraction of its width, so
        // 0 is the left edge.
        float y = view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // A single move between down and up, with events 100 ms apart, carries the touch from one
        // point to the other.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from * view.getWidth(), y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, to * view.getWidth(), y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, to * view.getWidth(), y, 0));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }
}
