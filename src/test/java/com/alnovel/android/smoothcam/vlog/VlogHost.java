package com.alnovel.android.smoothcam.vlog;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.CameraActivity;
import com.alnovel.android.smoothcam.activity.ConnectedGimbal;
import com.alnovel.android.smoothcam.activity.EditorClips;
import com.alnovel.android.smoothcam.bean.AlbumPhotoBean;
import com.alnovel.android.smoothcam.config.CameraConstants;
import com.alnovel.android.smoothcam.standin.CameraStandIn;
import com.alnovel.android.smoothcam.standin.GimbalOnShadows;
import com.alnovel.android.smoothcam.standin.MediaStandIn;
import com.ixnono.magicfilter.encoder.video.TextureMovieEncoder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import utils.io.FileUtil;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The camera screen as the app builds it, with the stand-in camera and the stand-in gimbal
 * connected, opened in vlog mode through its mode list; photos and videos go to a fresh recording
 * folder. Media the players open play for 3 s (Robolectric's MediaPlayer
 * plays nothing unless told the media's length); each source opened is kept in {@link #opened}.
 * The camera screen tests' CameraScreen doesn't serve here: the vlog's count-downs and timers run
 * on the main looper's clock while the gimbal's moves and the recorder run on other threads.
 */
public class VlogHost {
    public final Application app = RuntimeEnvironment.getApplication();
    public final List<DataSource> opened = new CopyOnWriteArrayList<>();
    public GimbalOnShadows link;
    public CameraActivity activity;
    private ActivityController<CameraActivity> controller;
    private ConnectedGimbal gimbal;
    private final String recordingFolder = TextureMovieEncoder.default_path;

    public void open() {
        CameraStandIn.install();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            opened.add(source);
            return new ShadowMediaPlayer.MediaInfo(3000, 0);
        });
        MediaStandIn.install();
        TextureMovieEncoder.default_path = new File(Environment.getExternalStorageDirectory(), "Stabilizer").getPath();
        gimbal = new ConnectedGimbal();
        link = gimbal.link;
        controller = Robolectric.buildActivity(CameraActivity.class).setup();
        activity = controller.get();
        run(500);
        activity.findViewById(R.id.rl_camera_mode).performClick();
        run(100);
        RecyclerView modes = activity.findViewById(R.id.rv_mode);
        modes.getChildAt(2).performClick();
        await("the vlog page", () -> fragment() != null && view(R.id.rv_preview_list_portrait).isShown());
    }

    public void close() {
        if (fragment() != null) {
            view(R.id.iv_close).performClick();
            run(100);
        }
        controller.pause().stop().destroy();
        gimbal.close();
        TextureMovieEncoder.default_path = recordingFolder;
    }

    /** The media store lists a video of this file name. */
    public boolean inMediaStore(String path) {
        return FileUtil.getQueryMediaUri(app, new File(path).getName()) != null;
    }

    /** The vlog page, null when the camera screen doesn't show it. */
    public PhotographyFragment fragment() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof PhotographyFragment)
                return (PhotographyFragment) f;
        return null;
    }

    public <T extends View> T view(int id) {
        return fragment().getView().findViewById(id);
    }

    public boolean shown(int id) {
        return view(id).isShown();
    }

    /** A card of the first page (the grid). */
    public void pickTemplate(int position) {
        RecyclerView grid = view(R.id.rv_preview_list_portrait);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.svv).performClick();
        await("the second page", () -> shown(R.id.tv_start_shooting));
        run(1000);
    }

    /**
     * Runs the main looper for ms of its time as a phone's main thread runs: each task takes a
     * millisecond (so a count-down's first tick comes a moment after its start), and between tasks
     * the app's other threads (gimbal link, recorder, editor, encoder) get real time.
     */
    public static void run(long ms) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + ms;
        while (SystemClock.uptimeMillis() < end) {
            Duration next = main.getNextScheduledTaskTime();
            if (!next.isZero() && next.toMillis() <= SystemClock.uptimeMillis() + 10) {
                main.runOneTask();
                ShadowSystemClock.advanceBy(Duration.ofMillis(1));
            } else {
                ShadowSystemClock.advanceBy(Duration.ofMillis(10));
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    /** Runs the looper until the condition holds, for at most two minutes of its time. */
    public static void await(String what, BooleanSupplier condition) {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 1200)
                fail("timed out waiting for " + what);
            run(100);
        }
    }

    /** The paths of the media library's photos and videos. */
    public List<String> library() {
        List<String> paths = new ArrayList<>();
        for (AlbumPhotoBean bean : CameraConstants.getAllMediaFiles(app))
            paths.add(bean.getFilePath());
        return paths;
    }

    /** Asserts the file is a video whose sound is the raw music resource (at volume 2 from the editor, 1 from smart follow's encoder). */
    public static void assertVideoWithMusic(String path, String rawMusic) throws Exception {
        assertTrue(path + " missing", new File(path).isFile());
        assertTrue(path + ": no picture", EditorClips.frame(path, 0).length > 0);
        double share = EditorClips.share(EditorClips.sound(path), EditorClips.sound("src/main/res/raw/" + rawMusic));
        assertTrue(path + ": not the template's music (" + share + ")", share > 0.8);
    }
}
