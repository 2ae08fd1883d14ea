/*
 * Tests the library tab with media that Library writes into this test's own recording folder;
 * Library.setUp also makes Rx io work run in place, and tearDown undoes both after the activity is
 * destroyed. Each page groups files under date headers, newest first: page 0 shows everything,
 * page 1 photos only and page 2 videos only. Storage permission is either asked through the dialog
 * and answered with receiveResult, or granted before the screen opens. Deletes finish on the app's
 * own threads, so their results are polled with Library.waitFor.
 */
package com.alnovel.android.smoothcam.fragment.media;

import static com.alnovel.android.smoothcam.fragment.media.Library.click;
import static com.alnovel.android.smoothcam.fragment.media.Library.page;
import static com.alnovel.android.smoothcam.fragment.media.Library.shown;
import static com.alnovel.android.smoothcam.fragment.media.Library.tap;
import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.CameraActivity;
import com.alnovel.android.smoothcam.activity.MainActivity;
import com.alnovel.android.smoothcam.view.dialog.RequestPermissionDialog;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The library tab: its three pages of the camera's photos and videos, and deleting a selection. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaFragmentTest {
    /**
     * Two photos on different days, and a video on the later day timed after P2; the expected
     * headers follow the dates in these names.
     */
    private static final String P1 = "20240105_101010_abcdef1.jpg", P2 = "20240106_101010_abcdef2.jpg",
            V = "20240106_111010_abcdef3.mp4";
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        Library.setUp();
    }

    @After
    public void tearDown() {
        // The activity is destroyed before Library resets the folder and the Rx scheduler.
        main.pause().stop().destroy();
        Library.tearDown();
    }

    @Test
    public void theTabAsksForStorageThenShowsPhotosAndVideosUnderTheirDates() throws Exception {
        Library.photo(P1, Color.RED);
        Library.photo(P2, Color.BLUE);
        Library.video(V);
        main = Library.main();
        MainActivity a = main.get();
        // Without storage permission the tap shows the permission dialog, and the pager stays on
        // page 0.
        click(a, R.id.id_indicator_two);
        ViewPager tabs = a.findViewById(R.id.view_container);
        assertEquals(0, tabs.getCurrentItem());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RequestPermissionDialog);
        // The right button launches the system request; granting in the shadow and returning
        // PERMISSION_GRANTED lets the tab switch to page 1 and load.
        dialog.findViewById(R.id.dialog_right_btn).performClick();
        ShadowLooper.idleMainLooper();
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(app).grantPermissions(storage);
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", storage)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED}));
        ShadowLooper.idleMainLooper();

        assertEquals(1, tabs.getCurrentItem());
        // Page 0 reads header 2024-01-06, V (11:10) before P2 (10:10), then header 2024-01-05 and
        // P1; page 1 drops V; page 2 keeps only the later header and V.
        assertEquals(asList("2024-01-06", V, P2, "2024-01-05", P1), shown(page(a, 0)));
        assertEquals(asList("2024-01-06", P2, "2024-01-05", P1), shown(page(a, 1)));
        assertEquals(asList("2024-01-06", V), shown(page(a, 2)));
        RecyclerView videos = page(a, 2).getView().findViewById(R.id.rv_album_grid);
        // Position 1 on the video page is V, right under its header; the 2 s file shows as 00:02.
        TextView duration = videos.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_item_video_duration);
        assertEquals("00:02", duration.getText().toString());
    }

    @Test
    public void anEmptyFolderShowsTheEmptyTipOnEachPage() {
        // With permission granted beforehand no dialog appears, and the tab opens directly on page
        // 1.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = Library.main();
        click(main.get(), R.id.id_indicator_two);
        assertEquals(1, ((ViewPager) main.get().findViewById(R.id.view_container)).getCurrentItem());
        for (int i = 0; i < 3; i++) {
            assertEquals(emptyList(), shown(page(main.get(), i)));
            assertEquals(View.VISIBLE, page(main.get(), i).getView().findViewById(R.id.rl_tip).getVisibility());
        }
    }

    @Test
    public void onlyTheSelectionConfirmedIsDeleted() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String p1 = Library.photo(P1, Color.RED), p2 = Library.photo(P2, Color.BLUE), v = Library.video(V);
        main = Library.main();
        MainActivity a = main.get();
        click(a, R.id.id_indicator_two);
        MediaFragment all = page(a, 0);
        TextView manage = a.findViewById(R.id.tv_manager);

        // select two, then cancel in the confirm dialog
        click(a, R.id.tv_manager);
        // Manage mode shows the delete icon; on page 0, position 0 is a header, so 1 and 2 select
        // V and P2.
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_delete).getVisibility());
        tap(all, 1);
        tap(all, 2);
        click(a, R.id.iv_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        ShadowLooper.idleMainLooper();
        // Cancelling in the confirm dialog also leaves selection mode; the final checks show both
        // files are still there.
        assertEquals(a.getString(R.string.manager), manage.getText().toString());
        // select one, then leave selection with the Cancel button
        click(a, R.id.tv_manager);
        tap(all, 2);
        // While selecting, tv_manager reads cancel, and clicking it again leaves the mode.
        assertEquals(a.getString(R.string.cancel), manage.getText().toString());
        click(a, R.id.tv_manager);
        // select the oldest photo and confirm
        click(a, R.id.tv_manager);
        // Position 4 is P1, after the 2024-01-05 header at position 3.
        tap(all, 4);
        click(a, R.id.iv_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();

        // Removing P1 empties its date group, so that header disappears too.
        Library.waitFor(asList("2024-01-06", V, P2), () -> shown(all));
        assertEquals(asList("2024-01-06", P2), shown(page(a, 1)));
        assertFalse(new File(p1).exists());
        assertTrue(new File(p2).exists() && new File(v).exists());
        assertEquals(a.getString(R.string.manager), manage.getText().toString());
    }

    @Test
    public void deletingAPhotoLeavesTheFileOfTheSameNameInAnotherFolder() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A file with P1's name in DCIM, indexed by the scanner, gives two media entries the same
        // file name.
        File elsewhere = new File(Environment.getExternalStorageDirectory(), "DCIM/" + P1);
        elsewhere.getParentFile().mkdirs();
        Files.write(elsewhere.toPath(), new byte[]{1});
        CameraActivity.notifySystemToScan(elsewhere.getPath());
        String p1 = Library.photo(P1, Color.RED);
        main = Library.main();
        MainActivity a = main.get();
        click(a, R.id.id_indicator_two);
        MediaFragment all = page(a, 0);

        click(a, R.id.tv_manager);
        tap(all, 1);
        click(a, R.id.iv_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();

        // The DCIM copy is not listed, and it must survive the delete, so the delete must tell
        // files apart by more than their name.
        Library.waitFor(emptyList(), () -> shown(all));
        assertFalse(new File(p1).exists());
        assertTrue(elsewhere.exists());
    }
}
