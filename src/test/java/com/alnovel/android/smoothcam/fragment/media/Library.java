package com.alnovel.android.smoothcam.fragment.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Environment;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.CameraActivity;
import com.alnovel.android.smoothcam.activity.MainActivity;
import com.alnovel.android.smoothcam.bean.AlbumPhotoBean;
import com.alnovel.android.smoothcam.language.SPUtil;
import com.alnovel.android.smoothcam.standin.MediaStandIn;
import com.ixnono.magicfilter.encoder.video.TextureMovieEncoder;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * For the media tests: the media folder as the camera leaves it (files named as CameraConstants
 * names them, indexed by the phone's media scanner) and the main screen's library tab as the user
 * opens it. The pages load on the calling thread (Rx's io scheduler runs in place) so a test reads
 * them once the main looper is idle.
 */
public class Library {
    private static String savedPath;

    /** An empty media folder where the app looks (WelcomeActivity points there at the start). */
    public static void setUp() {
        MediaStandIn.install();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        savedPath = ownFolder();
        Application app = RuntimeEnvironment.getApplication();
        SPUtil.getInstance(app).notFirstUsrApp();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.BLUETOOTH_CONNECT);
    }

    /**
     * Points the app's recording folder (a static, set once per process by the app) at this test's own
     * storage, so no other test's media is in it; returns the folder it was.
     */
    public static String ownFolder() {
        String saved = TextureMovieEncoder.default_path;
        TextureMovieEncoder.default_path = new File(Environment.getExternalStorageDirectory(), "Stabilizer").getPath();
        new File(TextureMovieEncoder.default_path).mkdirs();
        return saved;
    }

    public static void tearDown() {
        TextureMovieEncoder.default_path = savedPath;
        RxJavaPlugins.reset();
    }

    /** A photo of one colour, as the camera saves and indexes it. */
    public static String photo(String name, int color) throws IOException {
        File file = new File(TextureMovieEncoder.default_path, name);
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return scanned(file);
    }

    /** A 2 s video (160x90), as the camera saves and indexes it. */
    public static String video(String name) throws IOException {
        File file = new File(TextureMovieEncoder.default_path, name);
        Files.copy(Paths.get("src/main/res/raw/fasttransition.mp4"), file.toPath());
        return scanned(file);
    }

    private static String scanned(File file) {
        CameraActivity.notifySystemToScan(file.getPath());
        ShadowLooper.idleMainLooper();
        return file.getPath();
    }

    /** The main screen, started from the launcher's path (agreement accepted). */
    public static ActivityController<MainActivity> main() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return main;
    }

    public static void click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Page 0 (all), 1 (photos) or 2 (videos) of the library tab. */
    public static MediaFragment page(MainActivity main, int index) {
        ViewPager pager = main.findViewById(R.id.view_pager_view_pager);
        return (MediaFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    /** The grid of a page in order: a date header shows its date, a photo or video its file name. */
    public static List<String> shown(MediaFragment page) {
        List<String> shown = new ArrayList<>();
        RecyclerView grid = page.getView().findViewById(R.id.rv_album_grid);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            AlbumPhotoBean bean = page.mAlbumPhotoBeanList.get(i);
            shown.add(bean.getItemType() == 1 ? bean.getFormatDate() : bean.getFileName());
        }
        return shown;
    }

    /** Taps a cell of a page's grid. */
    public static void tap(MediaFragment page, int position) {
        RecyclerView grid = page.getView().findViewById(R.id.rv_album_grid);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_item_pic_view).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until work the app does on its own threads shows the expected value. */
    public static void waitFor(Object expected, Supplier<Object> actual) throws InterruptedException {
        for (int i = 0; i < 300 && !expected.equals(actual.get()); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(expected, actual.get());
    }
}
