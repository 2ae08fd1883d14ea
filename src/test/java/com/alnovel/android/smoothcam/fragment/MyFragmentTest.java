/*
 * Checks the four rows of the Me tab, which is opened by tapping the fourth indicator of
 * MainActivity once the agreement is marked accepted. Setup first writes a 1500-byte file into the
 * cache directory, so the cache row has a nonzero size to show and then clear. Rows are reached by
 * index in the RecyclerView (0 about, 1 language, 2 cache, 3 default path). Each tap idles the
 * main looper so the click's work and any started activity are recorded before the checks. The
 * last test opens and closes the settings panel through the toolbar menu across a recreate.
 */
package com.alnovel.android.smoothcam.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.alnovel.android.smoothcam.BuildConfig;
import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.LanguageActivity;
import com.alnovel.android.smoothcam.activity.MainActivity;
import com.alnovel.android.smoothcam.activity.PrivacyPolicyActivity;
import com.alnovel.android.smoothcam.activity.ProtocolActivity;
import com.alnovel.android.smoothcam.activity.UserPermissionActivity;
import com.alnovel.android.smoothcam.activity.WelcomeActivity;
import com.alnovel.android.smoothcam.language.SPUtil;
import com.ixnono.magicfilter.encoder.video.TextureMovieEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The Me tab of the main screen and its four rows. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The clear-cache test checks that this file is gone afterwards.
     */
    private final File cached = new File(app.getCacheDir(), "thumbs/1.jpg");
    private ActivityController<MainActivity> main;
    private RecyclerView rows;

    @Before
    public void openTheMeTab() throws IOException {
        // The thumbs subfolder may not exist yet, so it is created before writing.
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[1500]);
        }
        // the user agreement was accepted on an earlier start
        SPUtil.getInstance(app).notFirstUsrApp();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // The fourth indicator selects the Me tab; idling lets the fragment lay out its rows
        // before they are looked up.
        main.get().findViewById(R.id.id_indicator_four).performClick();
        ShadowLooper.idleMainLooper();
        rows = main.get().findViewById(R.id.rl_my);
    }

    @After
    public void close() {
        main.pause().stop().destroy();
    }

    /**
     * Uses getChildAt, a child index rather than an adapter position, which matches the row number
     * only while all four rows are laid out.
     */
    private void tap(int row) {
        rows.getChildAt(row).findViewById(R.id.ll_my_item).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The tv_cache_size view holds each row's value text: the language choice on row 1, the cache
     * size on row 2.
     */
    private String value(int row) {
        return ((TextView) rows.getChildAt(row).findViewById(R.id.tv_cache_size)).getText().toString();
    }

    /**
     * Each call consumes one recorded start, so calls must follow the order of the taps.
     */
    private String started() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheAgreementAndThePrivacyPolicy() {
        tap(0);
        Intent about = shadowOf(app).getNextStartedActivity();
        assertEquals(UserPermissionActivity.class.getName(), about.getComponent().getClassName());
        // The about page is built from the intent the tap recorded, so its version label and its
        // two links can be checked.
        ActivityController<UserPermissionActivity> page = Robolectric.buildActivity(UserPermissionActivity.class, about).setup();
        assertEquals(BuildConfig.VERSION_NAME, ((TextView) page.get().findViewById(R.id.tv_version_number)).getText().toString());
        page.get().findViewById(R.id.rl_user_protocol).performClick();
        assertEquals(ProtocolActivity.class.getName(), started());
        page.get().findViewById(R.id.rl_privacy).performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(), started());
        page.pause().stop().destroy();
    }

    @Test
    public void languageShowsTheChoiceAndOpensTheLanguageList() {
        // With no language stored, row 1 shows followsystem.
        assertEquals(app.getString(R.string.followsystem), value(1));
        tap(1);
        assertEquals(LanguageActivity.class.getName(), started());
    }

    @Test
    public void clearCacheEmptiesTheCacheAndShowsItsSizeBeforeAndAfter() {
        // Before clearing, the 1500-byte file keeps the size above "0B"; after clearing, the file
        // is gone and the row reads exactly "0B".
        assertNotEquals("0B", value(2));
        tap(2);
        assertFalse(cached.exists());
        assertEquals("0B", value(2));
        assertEquals(app.getString(R.string.cache_clear), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void defaultPathStoresTheCameraFolderForTheNextStart() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Starting from customPath makes the dialog's choice visible as a change to system_path.
        prefs.edit().putString(WelcomeActivity.DEFAULT_FILE_PATH, WelcomeActivity.customPath).commit();
        tap(3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv).performClick();
        assertEquals(WelcomeActivity.system_path, prefs.getString(WelcomeActivity.DEFAULT_FILE_PATH, null));
        assertFalse(dialog.isShowing());

        // WelcomeActivity sets the static default_path from the stored preference when created, so
        // the old value is saved here and put back to keep other tests unaffected.
        String recording = TextureMovieEncoder.default_path;
        ActivityController<WelcomeActivity> next = Robolectric.buildActivity(WelcomeActivity.class).create();
        assertEquals(WelcomeActivity.system_path, TextureMovieEncoder.default_path);
        next.destroy();
        TextureMovieEncoder.default_path = recording;
    }

    @Test
    public void closeAfterARotationTakesTheSettingsPanelAway() {
        // The panel is opened, the activity is recreated as on a rotation, and the panel is closed
        // through the new instance's menu; setting_container must end empty.
        menu().performIdentifierAction(R.id.setting, 0);
        ShadowLooper.idleMainLooper();
        main.recreate();
        ShadowLooper.idleMainLooper();
        menu().performIdentifierAction(R.id.close, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(0, ((ViewGroup) main.get().findViewById(R.id.setting_container)).getChildCount());
    }

    private Menu menu() {
        // Looked up on each call because recreate replaces the activity and its toolbar.
        return ((Toolbar) main.get().findViewById(R.id.toolbar)).getMenu();
    }
}
