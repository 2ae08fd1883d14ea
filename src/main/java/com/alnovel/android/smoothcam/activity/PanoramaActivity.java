/*
 * Shows stitching progress for a panorama while HandlerService, started in onCreate and stopped in
 * onDestroy, does the work. A ProgressEvent moves the progress bar. A StitchEvent hides the bar
 * and the tip, then either opens the stitched image in PlaySlidePictureActivity or just closes.
 * Back posts a TimerDelayEvent that this same screen receives; it deletes the temporary panorama
 * files and posts a failed StitchEvent, which ends the screen.
 */
package com.alnovel.android.smoothcam.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.config.CameraConstants;
import com.alnovel.android.smoothcam.event.ProgressEvent;
import com.alnovel.android.smoothcam.event.StitchEvent;
import com.alnovel.android.smoothcam.event.TimerDelayEvent;
import com.alnovel.android.smoothcam.services.HandlerService;
import com.alnovel.android.smoothcam.view.PhotoView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PanoramaActivity extends BaseActivity {
    private Intent intentService;
    private PhotoView imageView;
    private TextView textView;
    private ProgressBar progressBar;

    private void initView() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        textView = (TextView) findViewById(R.id.tv_tip);
        imageView = (PhotoView) findViewById(R.id.imageView);
        imageView.enable();
        imageView.enableRotate();
        imageView.setMaxScale(4.0f);
    }

    /**
     * Passes the stitched file's path to PlaySlidePictureActivity under the path key;
     * showStitchPic finishes this screen right after.
     */
    private void showPic(String path) {
        Intent intent = new Intent(this, PlaySlidePictureActivity.class);
        intent.putExtra("path", path);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleStitch(ProgressEvent event) {
        progressBar.setProgress(event.getProgress());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            // On API 21 and up, content is laid out under the status and navigation bars and both
            // bars are drawn transparent. The FLAG_FULLSCREEN that follows also hides the status
            // bar.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_panorama);
        // Registration comes before HandlerService is started, so progress and stitch events it
        // posts find this screen listening.
        EventBus.getDefault().register(this);
        initView();
        intentService = new Intent(this, HandlerService.class);
        startService(intentService);
    }

    @Override
    protected void onDestroy() {
        // Stopping the service here keeps it from running on after the screen is gone.
        stopService(intentService);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Back gives the panorama up, through the mode-7 event below.
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so Back never closes the screen directly; closing
        // waits for onTimerDelay.
        EventBus.getDefault().post(new TimerDelayEvent(TimerDelayEvent.STITCH_PANO));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimerDelay(TimerDelayEvent event) {
        if (event.getMode() == TimerDelayEvent.STITCH_PANO) {
            // Temporary files are deleted first, then StitchEvent(false) tells showStitchPic and
            // any other subscriber that the panorama was abandoned.
            CameraConstants.deletePanoTempFiles(this, CameraConstants.getPanoTempFiles());
            EventBus.getDefault().post(new StitchEvent(false));
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showStitchPic(StitchEvent event) {
        progressBar.setVisibility(View.INVISIBLE);
        textView.setVisibility(View.INVISIBLE);
        // Both branches finish, but only a successful stitch opens the viewer first.
        if (event.isStitch()) {
            showPic(event.getPath());
            finish();
        } else {
            finish();
        }
    }
}
