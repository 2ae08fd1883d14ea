/*
 * Drives LanguageActivity in Robolectric. choose() taps a language row and catches the System.exit
 * the screen triggers by installing a temporary SecurityManager. It then checks that the process
 * was killed and that WelcomeActivity was started as a fresh task, and opens a new
 * LanguageActivity so the tests read the chosen language from its title and ticked row. The tests
 * chain several choices, each returning a new controller. Choosing changes the JVM's default
 * Locale, so the locale seen when the test was built is put back after each test.
 */
package com.alnovel.android.smoothcam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Process;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnovel.android.smoothcam.R;

import java.security.Permission;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

/** Choosing the app's language: saved, the app restarted, and the restarted screens in that language. */
@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {
    /**
     * Captured when the test instance is built, before any choice changes the default.
     */
    private final Locale systemLocale = Locale.getDefault();

    /** The process end the screen asks for, caught so the test's JVM goes on. */
    private static class ExitCaught extends SecurityException {
    }

    @After
    public void putTheSystemLocaleBack() {
        Locale.setDefault(systemLocale);
    }

    /**
     * Only attached children are searched, and the title must match exactly, so a row that is
     * scrolled out of view counts as not listed.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(R.id.item_title_view)).getText().toString().equals(name))
                return list.getChildViewHolder(list.getChildAt(i));
        throw new AssertionError(name + " not listed");
    }

    /** Picks the row of that name; the screen saves it and restarts the app, whose end is caught here. */
    @SuppressWarnings("removal")
    private static ActivityController<LanguageActivity> choose(ActivityController<LanguageActivity> screen, String name) {
        // Allows every check except exit, so only the screen's process end becomes ExitCaught; the
        // empty checkPermission also lets the finally block set the manager back to null.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitCaught();
            }
        });
        try {
            row(screen.get().findViewById(R.id.rl_language_view), name).itemView.performClick();
            fail("the app goes on");
        } catch (ExitCaught e) {
            // the process ends here on a phone
        } finally {
            System.setSecurityManager(null);
        }
        // Besides exiting, the screen kills its own process, which ShadowProcess records instead
        // of ending the JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        screen.pause().stop().destroy();

        Intent restart = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), restart.getComponent().getClassName());
        // The flags must equal NEW_TASK | CLEAR_TASK exactly; any extra flag fails the check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        // the restarted app: the welcome screen, then the list opens again with the saved language ticked
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class, restart).create();
        welcome.destroy();
        screen = Robolectric.buildActivity(LanguageActivity.class).setup();
        // Runs the main looper's pending tasks before the caller reads the new list.
        ShadowLooper.idleMainLooper();
        return screen;
    }

    private static String title(ActivityController<LanguageActivity> screen) {
        return ((TextView) screen.get().findViewById(R.id.center_title)).getText().toString();
    }

    @Test
    public void theChosenLanguageShowsOnTheScreensAfterTheRestart() {
        ActivityController<LanguageActivity> screen = Robolectric.buildActivity(LanguageActivity.class).setup();
        RecyclerView list = screen.get().findViewById(R.id.rl_language_view);
        assertTrue(((CheckBox) row(list, "Follow system").itemView.findViewById(R.id.cb_check)).isChecked());
        assertEquals("Language", title(screen));

        screen = choose(screen, "Deutsch");
        // The resources' first locale is Locale.GERMANY, country included, not only the German
        // language.
        assertEquals(Locale.GERMANY, screen.get().getResources().getConfiguration().getLocales().get(0));
        assertEquals("Sprache", title(screen));
        list = screen.get().findViewById(R.id.rl_language_view);
        assertTrue(((CheckBox) row(list, "Deutsch").itemView.findViewById(R.id.cb_check)).isChecked());

        // Each row is matched by its name in its own script, so the Japanese row is found while
        // the screen is in German.
        screen = choose(screen, "日本語");
        assertEquals("言語", title(screen));

        // The follow-system label is read from the current resources because, after Japanese, it
        // is translated and a fixed English string would not match.
        screen = choose(screen, screen.get().getString(R.string.followsystem));
        assertEquals("Language", title(screen));
        list = screen.get().findViewById(R.id.rl_language_view);
        assertTrue(((CheckBox) row(list, "Follow system").itemView.findViewById(R.id.cb_check)).isChecked());
        screen.pause().stop().destroy();
    }

    @Test
    public void followingTheSystemAgainPutsBackTheSystemLocale() {
        ActivityController<LanguageActivity> screen = Robolectric.buildActivity(LanguageActivity.class).setup();
        screen = choose(screen, "Deutsch");
        assertEquals(Locale.GERMANY, Locale.getDefault());

        screen = choose(screen, screen.get().getString(R.string.followsystem));
        // Following the system again makes the default the system configuration's first locale,
        // replacing the German set by the earlier choice.
        assertEquals(Resources.getSystem().getConfiguration().getLocales().get(0), Locale.getDefault());
        screen.pause().stop().destroy();
    }
}
