/*
 * Robolectric tests of the general settings screen and of renaming the gimbal. Setup connects a
 * gimbal through ConnectedGimbal and opens SettingGeneralActivity from the intent the hub starts
 * for its general row. rename() opens SettingNameActivity from the intent the general screen
 * started for a result. It checks the name the page shows, types a new one into the rename dialog
 * and confirms it. The tests check that a name reaches the gimbal, that an empty name is refused,
 * and that the firmware and name pages refuse to open once the link is lost.
 */
package com.alnovel.android.smoothcam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.standin.GimbalStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The general settings and the gimbal's name, opened while the stand-in gimbal is connected. */
@RunWith(RobolectricTestRunner.class)
public class SettingNameActivityTest {
    private ConnectedGimbal connected;
    private GimbalStandIn gimbal;
    private ActivityController<SettingGeneralActivity> general;
    /**
     * Null until rename() builds the name page; only the firmware test leaves it unset.
     */
    private ActivityController<SettingNameActivity> name;

    @Before
    public void openTheGeneralSettingsFromTheHub() {
        connected = new ConnectedGimbal();
        gimbal = connected.link.gimbal;
        ActivityController<SettingNewActivity> hub = Robolectric.buildActivity(SettingNewActivity.class).setup();
        hub.get().findViewById(R.id.ll_general).performClick();
        Intent intent = shadowOf(hub.get()).getNextStartedActivity();
        hub.pause().stop().destroy();
        general = Robolectric.buildActivity(SettingGeneralActivity.class, intent).setup();
    }

    @After
    public void close() {
        // Pages are torn down child first, then the connection is closed.
        if (name != null)
            name.pause().stop().destroy();
        general.pause().stop().destroy();
        connected.close();
    }

    /** Opens the name page from the general settings and types a name into its rename dialog. */
    private Dialog rename(String newName) {
        general.get().findViewById(R.id.ll_device_name).performClick();
        // The name page is started for a result, so its intent comes wrapped with the request and
        // is unwrapped through .intent.
        Intent intent = shadowOf(general.get()).getNextStartedActivityForResult().intent;
        name = Robolectric.buildActivity(SettingNameActivity.class, intent).setup();
        TextView shown = name.get().findViewById(R.id.tv_name);
        // "JCROBOT-SI" is the name the gimbal starts with; anEmptyNameIsRefused checks the same
        // value afterwards to show nothing was sent.
        assertEquals("JCROBOT-SI", shown.getText().toString());
        shown.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_name)).setText(newName);
        dialog.findViewById(R.id.tv_confirm).performClick();
        // The dialog is returned so the caller can check whether confirming closed it.
        return dialog;
    }

    @Test
    public void aNewNameIsSentToTheGimbal() {
        Dialog dialog = rename("Desk cam");
        assertEquals("Desk cam", gimbal.name());
        // A successful rename also shows the reconnect_to_reset toast.
        assertEquals(name.get().getString(R.string.reconnect_to_reset), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anEmptyNameIsRefused() {
        rename("");
        // An empty name leaves the gimbal's name as it was and raises the not_null toast instead.
        assertEquals("JCROBOT-SI", gimbal.name());
        assertEquals(name.get().getString(R.string.not_null), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFirmwarePageOpensAndNeitherPageOpensWithoutTheGimbal() {
        general.get().findViewById(R.id.ll_device_version).performClick();
        assertEquals(UpgradeActivity.class.getName(),
                shadowOf(general.get()).getNextStartedActivity().getComponent().getClassName());

        connected.link.loseLink();
        // Idling lets the general screen handle the lost link before its rows are clicked.
        ShadowLooper.idleMainLooper();
        general.get().findViewById(R.id.ll_device_version).performClick();
        general.get().findViewById(R.id.ll_device_name).performClick();
        assertNull(shadowOf(general.get()).getNextStartedActivity());
        assertEquals(general.get().getString(R.string.device_not_connect), ShadowToast.getTextOfLatestToast());
    }
}
