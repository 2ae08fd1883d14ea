package com.alnovel.android.smoothcam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
    private final Locale systemLocale = Locale.getDefault();

    /** The process end the screen asks for, caught so the test's JVM goes on. */
    private static class ExitCaught extends SecurityException {
    }

    @After
    public void putTheSystemLocaleBack() {
        Locale.setDefault(systemLocale);
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(R.id.item_title_view)).getText().toString().equals(name))
                return list.getChildViewHolder(list.getChildAt(i));
        throw new AssertionError(name + " not listed");
    }

    @Test
    @SuppressWarnings("removal")
    public void theChosenLanguageIsTheAppsConfigurationAfterTheRestart() {
        ActivityController<LanguageActivity> screen = Robolectric.buildActivity(LanguageActivity.class).setup();
        RecyclerView list = screen.get().findViewById(R.id.rl_language_view);
        assertTrue(((CheckBox) row(list, screen.get().getString(R.string.followsystem)).itemView.findViewById(R.id.cb_check)).isChecked());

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
            row(list, "Deutsch").itemView.performClick();
            fail("the app goes on");
        } catch (ExitCaught e) {
            // the process ends here on a phone
        } finally {
            System.setSecurityManager(null);
        }
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        screen.pause().stop().destroy();

        Intent restart = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class, restart).create();
        assertEquals(Locale.GERMANY, welcome.get().getResources().getConfiguration().getLocales().get(0));
        welcome.destroy();

        // the list opens again with the saved language ticked
        screen = Robolectric.buildActivity(LanguageActivity.class).setup();
        ShadowLooper.idleMainLooper();
        list = screen.get().findViewById(R.id.rl_language_view);
        assertTrue(((CheckBox) row(list, "Deutsch").itemView.findViewById(R.id.cb_check)).isChecked());
        screen.pause().stop().destroy();
    }
}
