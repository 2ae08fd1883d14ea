/*
 * Checks the splash screen's three outcomes. On the first run a paged guide appears and its last
 * page opens MainActivity. On later runs MainActivity opens straight after the splash. Pressing
 * back during the splash opens nothing. Each test starts WelcomeActivity through controller, which
 * finish destroys afterwards. Each also reads or presets the app's default shared preferences,
 * where the splash records that it has run and which recording folder was chosen. Time moves
 * forward by idling the main looper, and the guide is worked by raw touch events at fractions of
 * its size.
 */
package com.alnovel.android.smoothcam.activity;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.standin.DisplayStandIn;
import com.ixnono.magicfilter.encoder.video.TextureMovieEncoder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The splash: its GIF, the guide on the first run only, the recording folder, then the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WelcomeActivityTest {
    /**
     * These are the default preferences the splash reads, so values committed here are seen when
     * it starts.
     */
    private final SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private ActivityController<WelcomeActivity> controller;

    /** Starts the splash on the display and lets its GIF play (three frames, then 1.5 s). */
    private WelcomeActivity splash() {
        controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity welcome = controller.get();
        new DisplayStandIn(welcome);
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.gifview).getVisibility());
        ShadowLooper.idleMainLooper(1600, MILLISECONDS);
        return welcome;
    }

    @After
    public void finish() {
        // Every test must have set controller before this runs.
        controller.pause().stop().destroy();
    }

    @Test
    public void theFirstRunShowsTheGuideWhoseLastPageEntersTheMainScreen() {
        WelcomeActivity welcome = splash();
        View guide = welcome.findViewById(R.id.welcome_picture_roll);
        assertEquals(View.GONE, welcome.findViewById(R.id.gifview).getVisibility());
        assertEquals(View.VISIBLE, guide.getVisibility());
        // The first run writes the flag that later runs check.
        assertEquals("notfirst", preference.getString("first_entre", null));
        // With no folder chosen, the encoder's static default path is the system one.
        assertEquals(WelcomeActivity.system_path, TextureMovieEncoder.default_path);

        // Tapping where the enter button sits on the last page does nothing while the first page
        // shows.
        tap(guide, 0.5f, 0.84f);
        assertNull("the enter button is on the last page only", shadowOf(welcome).getNextStartedActivity());
        // Two right-to-left swipes, from 0.8 to 0.2 of the width, move the guide from the first
        // page to the third.
        for (int page = 1; page < 3; page++) {
            touch(guide, MotionEvent.ACTION_DOWN, 0.8f);
            touch(guide, MotionEvent.ACTION_MOVE, 0.2f);
            touch(guide, MotionEvent.ACTION_UP, 0.2f);
            ShadowLooper.idleMainLooper(300, MILLISECONDS);
        }
        tap(guide, 0.5f, 0.84f);
        ShadowLooper.idleMainLooper();
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void laterRunsGoFromTheSplashStraightToTheMainScreenWithTheChosenFolder() {
        // commit writes at once, so the preset values are in place before the splash is built.
        preference.edit().putString("first_entre", "notfirst")
                .putString(WelcomeActivity.DEFAULT_FILE_PATH, WelcomeActivity.customPath).commit();
        WelcomeActivity welcome = splash();
        assertEquals(View.GONE, welcome.findViewById(R.id.welcome_picture_roll).getVisibility());
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        // The stored folder is copied into the encoder's static default path.
        assertEquals(WelcomeActivity.customPath, TextureMovieEncoder.default_path);
    }

    /** Back during the splash leaves the app: the main screen doesn't open after all. */
    @Test
    public void backDuringTheSplashOpensNoMainScreen() {
        preference.edit().putString("first_entre", "notfirst").commit();
        controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity welcome = controller.get();
        new DisplayStandIn(welcome);
        welcome.onBackPressed();
        // Idling 3 s runs any delayed step of the splash, and none of them may start the main
        // screen after back.
        ShadowLooper.idleMainLooper(3000, MILLISECONDS);
        assertTrue(welcome.isFinishing());
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    /**
     * Down and up at the same instant and place, with x and y as fractions of the view's size.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() * x, view.getHeight() * y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, view.getWidth() * x, view.getHeight() * y, 0));
    }

    /**
     * A single touch at x, a fraction of the width, halfway down the view.
     */
    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() * x, view.getHeight() / 2f, 0));
    }
}
