package com.alnovel.android.smoothcam.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.standin.CameraStandIn;
import com.ixnono.magicfilter.camera.CameraEngine;
import com.ixnono.magicfilter.encoder.video.TextureMovieEncoder;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The camera screen as the program opens it (the intent of CameraActivity.startActivity, the
 * stand-in camera behind it), with taps on its views and on the rows of its lists. The app's timers
 * (RxJava) run on a test clock that {@link #pass} moves on; the media folder is a fresh one. The
 * modes and the lens the app keeps across visits are put back on close.
 */
class CameraScreen {
    final Application app = RuntimeEnvironment.getApplication();
    final TestScheduler clock = new TestScheduler();
    final File media = new File(Environment.getExternalStorageDirectory(), "Stabilizer");
    ActivityController<CameraActivity> controller;
    CameraActivity activity;
    private final int mode = CameraActivity.mode, cameraMode = CameraActivity.cameraMode, videoMode = CameraActivity.videoMode,
            lens = CameraEngine.cameraID;

    CameraScreen() {
        CameraStandIn.install();
        TextureMovieEncoder.default_path = media.getPath();
    }

    CameraScreen open() {
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        CameraActivity.startActivity(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(CameraActivity.class, intent).setup();
        activity = controller.get();
        idle();
        return this;
    }

    void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
        idle();
        RxJavaPlugins.reset();
        CameraActivity.mode = mode;
        CameraActivity.cameraMode = cameraMode;
        CameraActivity.videoMode = videoMode;
        CameraEngine.cameraID = lens;
    }

    void idle() {
        clock.triggerActions();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the app's timers on by the given time, delivering what they post. */
    void pass(long millis) {
        for (long t = 0; t < millis; t += 100) {
            clock.advanceTimeBy(100, TimeUnit.MILLISECONDS);
            idle();
        }
    }

    /**
     * Waits (up to 5 s) for work the app hands to other threads (Glide's decoding, the gimbal's
     * answers); the app's timers keep pace.
     */
    void waitFor(BooleanSupplier done, String what) {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            clock.advanceTimeBy(20, TimeUnit.MILLISECONDS);
            idle();
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError(what);
        }
    }

    <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    void click(int id) {
        View v = view(id);
        if (!v.isShown()) {
            throw new AssertionError(activity.getResources().getResourceEntryName(id) + " is not on screen");
        }
        v.performClick();
        idle();
    }

    /** Taps the row of a list shown on screen. */
    void clickRow(int listId, int position) {
        RecyclerView list = view(listId);
        if (!list.isShown()) {
            throw new AssertionError(activity.getResources().getResourceEntryName(listId) + " is not on screen");
        }
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        idle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        View inner = row.findViewById(R.id.item_layout);
        (inner != null ? inner : row).performClick();
        idle();
    }

    /** The files of the media folder with this ending. */
    File[] files(String ending) {
        File[] found = media.listFiles((dir, name) -> name.endsWith(ending));
        return found == null ? new File[0] : found;
    }
}
