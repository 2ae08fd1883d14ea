/*
 * Checks the live tracking panel of CameraActivity and the help screen it opens. Each test
 * prepares the package manager before clicking: an installed launcher activity, the capture
 * consent screen, or only an app-details settings screen. It then reads the intents ShadowActivity
 * recorded, the toast text, or the spans in the help text. Every activity a test builds is paused,
 * stopped and destroyed at its end.
 */
package com.alnovel.android.smoothcam.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.CameraActivity;
import com.alnovel.android.smoothcam.activity.LiveTrackingHelpActivity;
import com.alnovel.android.smoothcam.databinding.ActivityCameraBinding;
import com.alnovel.android.smoothcam.standin.CameraStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * The live tracking panel of the camera screen: its buttons open the streaming app that is
 * installed (by package name), say which is not, go to the home screen or to the help; a refused
 * screen capture starts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveTrackingDialogTest {

    @Test
    public void theButtonsOpenTheStreamingAppsOrTheHelpAndARefusedCaptureStartsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // Only this streaming package is installed, so its button launches it while the
        // iv_kuai_shou button finds nothing.
        install("com.ss.android.ugc.aweme.lite");
        CameraStandIn.install();
        ActivityController<CameraActivity> camera = Robolectric.buildActivity(CameraActivity.class).setup();
        ShadowActivity shadow = shadowOf(camera.get());
        ActivityCameraBinding screen = ReflectionHelpers.getField(camera.get(), "binding");
        LiveTrackingDialog panel = screen.liveTrackingDialog;
        // Made visible directly, without going through the gimbal settings list.
        panel.setVisibility(View.VISIBLE);

        panel.findViewById(R.id.iv_tik_tok).performClick();
        // The intent started must point into the installed package, whose launcher activity
        // install() registered.
        assertEquals("com.ss.android.ugc.aweme.lite", shadow.getNextStartedActivity().getComponent().getPackageName());
        panel.findViewById(R.id.iv_kuai_shou).performClick();
        // No activity is started; the not-installed toast is shown instead.
        assertNull(shadow.getNextStartedActivity());
        assertEquals(app.getString(R.string.app_not_installed), screen.tvToast.getText().toString());
        panel.findViewById(R.id.iv_others).performClick();
        // iv_others starts an intent with the home category.
        assertTrue(shadow.getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        panel.findViewById(R.id.iv_help).performClick();
        Intent help = shadow.getNextStartedActivity();
        assertEquals(LiveTrackingHelpActivity.class.getName(), help.getComponent().getClassName());
        // The help screen is built from the exact intent the panel started.
        ActivityController<LiveTrackingHelpActivity> helpScreen = Robolectric.buildActivity(LiveTrackingHelpActivity.class, help).setup();
        // the quoted button name stands out
        Spanned text = (Spanned) ((TextView) helpScreen.get().findViewById(R.id.tv_0)).getText();
        // tv_0 must carry exactly one RoundBackgroundColorSpan.
        assertEquals(1, text.getSpans(0, text.length(), RoundBackgroundColorSpan.class).length);
        helpScreen.pause().stop().destroy();

        // Registers the consent activity so that the switch's startActivityForResult resolves.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(
                app.getSystemService(MediaProjectionManager.class).createScreenCaptureIntent().getComponent());
        panel.findViewById(R.id.tv_switch).performClick();
        // A refusal comes back as RESULT_CANCELED with null data. The result is the cancel toast,
        // and no started service's class name ends in RecordService.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.cancel_shooting), screen.tvToast.getText().toString());
        assertTrue(shadowOf(app).getAllStartedServices().stream()
                .noneMatch(service -> service.getComponent().getClassName().endsWith("RecordService")));
        camera.pause().stop().destroy();
    }

    @Test
    public void withNotificationsOffAndNoNotificationSettingsTheSwitchOpensTheAppsDetails() {
        Application app = RuntimeEnvironment.getApplication();
        // With notifications off, the switch goes to settings instead of asking for capture.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        // a system whose settings show app details but have no notification settings screen
        ComponentName details = new ComponentName("com.android.settings", "com.android.settings.AppDetails");
        // The filter matches the details intent: its action, the DEFAULT category that implicit
        // activity starts need, and the package scheme.
        IntentFilter filter = new IntentFilter("android.settings.APPLICATION_DETAILS_SETTINGS");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("package");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(details);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(details, filter);
        CameraStandIn.install();
        ActivityController<CameraActivity> camera = Robolectric.buildActivity(CameraActivity.class).setup();
        ActivityCameraBinding screen = ReflectionHelpers.getField(camera.get(), "binding");
        LiveTrackingDialog panel = screen.liveTrackingDialog;
        panel.setVisibility(View.VISIBLE);
        // From here, starting an intent with no matching activity throws. The switch must
        // therefore pick the details screen, the only settings screen registered.
        shadowOf(app).checkActivities(true);

        panel.findViewById(R.id.tv_switch).performClick();
        Intent opened = shadowOf(camera.get()).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", opened.getAction());
        // The data must be package:<this app's package>, with no fragment.
        assertEquals(Uri.fromParts("package", app.getPackageName(), null), opened.getData());
        camera.pause().stop().destroy();
    }

    /** An app with a launcher screen. */
    private static void install(String packageName) {
        // The package is installed, and <package>.Main is registered with a MAIN/LAUNCHER filter,
        // so a launcher query for the package resolves to it.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    @Test
    @Config(qualifiers = "ko")
    public void theKoreanHelpHighlightsTheQuotedButtonNameWithoutItsQuotes() {
        // The ko qualifier selects Korean resources; the screen is built without an intent.
        ActivityController<LiveTrackingHelpActivity> helpScreen = Robolectric.buildActivity(LiveTrackingHelpActivity.class).setup();
        Spanned text = (Spanned) ((TextView) helpScreen.get().findViewById(R.id.tv_0)).getText();
        RoundBackgroundColorSpan span = text.getSpans(0, text.length(), RoundBackgroundColorSpan.class)[0];
        // split("'")[1] is the text between the first two apostrophes. For a text like a 'B' c,
        // that is B, and the span must cover exactly B, with the quotes outside it.
        assertEquals(text.toString().split("'")[1], text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        helpScreen.pause().stop().destroy();
    }
}
