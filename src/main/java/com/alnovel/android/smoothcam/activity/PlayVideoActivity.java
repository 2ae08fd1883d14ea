/*
 * Plays back one recorded video whose file path arrives in the launching intent's "path" extra,
 * with tap-to-toggle controls, a seek bar, sharing, an info dialog, deletion and a hand-off to the
 * editor screen. Two java.util.Timer instances drive the UI: timerSeconds posts a PLAY_PROGRESS
 * message every 100 ms so the handler refreshes the seek bar and time labels, and timerVisible
 * hides the controls five seconds after they were last shown. The hasFinished, startMove and
 * currentTime fields are shared by playVideo, the seek bar listener and the lifecycle callbacks.
 * onCreate must call setContentView, then initView, then initData, because initData and
 * adjustVideoSize use views that initView looks up.
 */
package com.alnovel.android.smoothcam.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.adapter.MediaInfoAdapter;

import java.io.File;
import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

import utils.io.MediaScanner;
import utils.sys.DateUtil;
import utils.sys.ScreenUtil;

public class PlayVideoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set by adjustVideoSize from the screen's height-to-width ratio; it decides whether
     * missdistance is computed or left at zero.
     */
    private boolean isFullScreen;
    private ImageView ivPreview; // 画面截屏
    private VideoView videoViewShow; // 播放控件
    private ImageView imageDelete, imageShare, imageSize, imageInfo, imageEditor, imageBack, imageState; // 控制控件
    private LinearLayout llSetting, llBack;
    private String path; // 视频文件路径
    private Button buttonPlay; // 播放按钮
    private SeekBar progressVideo; // 视频播放进度条
    private TextView textViewCountDown, textViewTotal; // 显示视频当前时间和视频总时间
    private RelativeLayout rlTimeProgress; // 包含时间和进度条的背景
    /**
     * Seek bar position in milliseconds captured while the user drags; onStopTrackingTouch seeks
     * the video to it.
     */
    private int currentProgress; // 进度条当前进度
    private int screenHeight,screenWidth; // 屏幕高宽
    /**
     * Half the gap between the screen's long side and the short side scaled to 16:9, so the video
     * can be inset equally on both ends.
     */
    private int missdistance;  // 顶部UI距离顶端距离
    /**
     * True before the first play and after the completion listener fires; playVideo uses it to
     * choose between resuming and restarting from zero.
     */
    private boolean hasFinished = true; // 视频流是否播放完成
    private static final int PLAY_PROGRESS = 100;
    /**
     * Whole seconds, rounded half up from the player position; onResume turns it back into
     * milliseconds for seekTo.
     */
    private int currentTime; // 视频当前播放时间数值
    private int time; // 视频总共时间数值
    private Timer timerSeconds, timerVisible;
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch, so the handler does not
     * fight the user's drag by resetting the progress.
     */
    private boolean startMove; // 进度条挪动控制标志位
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PLAY_PROGRESS) {
                // Converts milliseconds to rounded seconds for the labels, for example a duration
                // of 61500 ms gives 61.5 and then 62, while the seek bar itself keeps working in
                // milliseconds.
                time = new BigDecimal(videoViewShow.getDuration() / 1000.0).setScale(0,
                    BigDecimal.ROUND_HALF_UP).intValue(); // 设置总时间
                currentTime = new BigDecimal(videoViewShow.getCurrentPosition() / 1000.0).setScale(0,
                    BigDecimal.ROUND_HALF_UP).intValue();
                progressVideo.setMax(videoViewShow.getDuration()); // 设置进度条变化时间长度
                // While the user drags, only the labels refresh, so the thumb stays where the
                // finger left it.
                if (!startMove) {
                    progressVideo.setProgress(videoViewShow.getCurrentPosition());
                }
                textViewCountDown.setText(DateUtil.secondsToMin(currentTime));
                textViewTotal.setText(DateUtil.secondsToMin(time));
            }
        }
    };

    /**
     * 获取文件类型
     * @param filePath 文件路径
     * @return 文件的MIME类型
     */
    public static String getMimeType(String filePath) {
        // Reads the MIME type from the file's metadata; a null path or a setDataSource failure
        // leaves the "text/plain" default, and the retriever is released whatever happened.
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        String mime = "text/plain";
        if (filePath != null) {
            try {
                retr.setDataSource(filePath);
                mime = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            } catch (RuntimeException ex) {
            }
        }
        try { retr.release(); } catch (Exception ex) { }
        return mime;
    }

    /**
     * 播放控制：暂停、继续播放或从头开始播放
     */
    private void playVideo() {
        Log.i("videoControl","video control");
        // Three cases: playing means pause, stopped mid-video means resume, and finished or never
        // started means start over from zero with a completion listener.
        if (videoViewShow.isPlaying()) {
            videoViewShow.pause();
            // Stopping the progress timer while paused keeps the handler from posting updates for
            // a position that is not moving.
            if (timerSeconds != null) {
                timerSeconds.cancel();
                timerSeconds = null;
            }
            buttonPlay.setBackground(getResources().getDrawable(R.drawable.review_video_play));
            imageState.setImageResource(R.drawable.icon_zanting);
            buttonPlay.setVisibility(View.VISIBLE);
            rlTimeProgress.setVisibility(View.VISIBLE);
            // After pausing, all controls are shown and then scheduled to hide again after five
            // seconds.
            switchUIVisible(true);
            setGone(); // 隐藏UI
        } else {
            // 条件成立说明之前停止播放现在要继续播放
            if(!hasFinished) {
                Log.i("videoControl","continue play");
                videoViewShow.start();
                buttonPlay.setBackground(getResources().getDrawable(R.drawable.review_video_pause));
                imageState.setImageResource(R.drawable.icon_bofang);
                buttonPlay.setVisibility(View.VISIBLE);
                setTime(); // 设置定时器
                setGone(); // 隐藏UI
            } else {
                // 条件成立说明是从头开始播放
                Log.i("videoControl","start play");
                // Starting from scratch hides the play button and the top bars so the video plays
                // without chrome; the preview image is covered by making the VideoView visible.
                buttonPlay.setVisibility(View.INVISIBLE);
                videoViewShow.setVisibility(View.VISIBLE);
                switchUIVisible(false);
                textViewCountDown.setText("00:00");
                progressVideo.setProgress(0);
                videoViewShow.start();
                videoViewShow.requestFocus();
                // 设置监听事件，视频播放完成时触发
                videoViewShow.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Cancels the pending auto-hide so it cannot hide the play button the
                        // completion handler is about to show.
                        if (timerVisible != null) {
                            timerVisible.cancel();
                        }
                        // On completion the view is hidden again so the preview image shows, the
                        // seek bar is reset and hasFinished lets the next tap restart from zero.
                        if (!videoViewShow.isPlaying()) {
                            videoViewShow.setVisibility(View.INVISIBLE);
                            rlTimeProgress.setVisibility(View.INVISIBLE);
                            progressVideo.setProgress(0);
                            buttonPlay.setBackground(getResources().getDrawable(R.drawable.review_video_play));
                            imageState.setImageResource(R.drawable.icon_zanting);
                            buttonPlay.setVisibility(View.VISIBLE);
                            hasFinished = true;
                            if (timerSeconds != null) {
                                timerSeconds.cancel();
                                timerSeconds = null;
                            }
                        }
                    }
                });
                // Cleared before the timer starts so later taps resume rather than restart, and
                // currentTime is zeroed so a following onResume seeks to the start.
                hasFinished = false;
                currentTime = 0;
                setTime();
            }
        }
    }

    /**
     * 判断某时间隐藏界面UI
     */
    private void setGone() {
        // Cancelling the old timer first means only the most recent call counts, so each
        // interaction restarts the five-second countdown.
        if (timerVisible != null) {
            timerVisible.cancel();
            timerVisible = null;
        }
        timerVisible = new Timer();
        timerVisible.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on a background thread, so the view changes are posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Hides only if the top bar is still shown, so controls the user already
                        // hid are not touched again.
                        if (llBack.getVisibility() == View.VISIBLE) {
                            buttonPlay.setVisibility(View.INVISIBLE);
                            rlTimeProgress.setVisibility(View.INVISIBLE);
                            switchUIVisible(false);
                        }
                    }
                });
            }
        }, 5000);
    }

    /**
     * 定时更新播放进度条和播放当前时间
     */
    private void setTime() {
        // Replacing any running timer keeps exactly one 100 ms ticker active after repeated play
        // or seek actions.
        if (timerSeconds != null) {
            timerSeconds.cancel();
            timerSeconds = null;
        }
        timerSeconds = new Timer();
        timerSeconds.schedule(new TimerTask() {
            @Override
            public void run() {
                // 每100ms向handler发送更新进度界面消息
                handler.sendEmptyMessage(PLAY_PROGRESS);
            }
        }, 0, 100);
    }

    /**
     * 分享该视频文件功能
     */
    private void shareFile() {
        // The chooser is only started if the file exists and some app can take ACTION_SEND with
        // that type; otherwise the tap does nothing.
        String mimeType = getMimeType(path);
        Intent mainIntent = new Intent(Intent.ACTION_SEND);
        File mFile = new File(path);
        if (mFile.exists()) {
            // The authority string must match a FileProvider declared for this app, or
            // getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(this, "com.alnovel.android.smoothcam.fileProvider", mFile);
            mainIntent.putExtra(Intent.EXTRA_STREAM, uri);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The read grant lets the receiving app open the content URI without storage
            // permission.
            mainIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mainIntent.setType(mimeType);
            Intent chooserIntent = Intent.createChooser(mainIntent, "vidshare");
            if (mainIntent.resolveActivity(getPackageManager()) != null) {// 有应用可处理分享时弹出选择框
                startActivity(chooserIntent);
            }
        }
    }

    /**
     * 显示视频参数信息对话框
     */
    private void showDialog() {
        View view = getLayoutInflater().inflate(R.layout.activity_media_info, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setView(view);
        // The dialog is shown before its window attributes are changed so that the window exists
        // and the new size and background apply.
        dialog.show();
        // 设置Dialog宽高
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.dimAmount = 0.0f;
        // The dialog is a square three quarters of the shorter screen side, for example 810 by 810
        // on a 1080 by 2340 screen, so it fits in either orientation.
        int width = ScreenUtil.getScreenWidth();
        int height = ScreenUtil.getScreenHeight();
        if (width > height ) {
            layoutParams.width = layoutParams.height = height * 3 / 4;
        } else {
            layoutParams.width = layoutParams.height = width * 3 / 4;
        }
        window.setAttributes(layoutParams);
        window.setAttributes(layoutParams);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // 显示信息列表流
        RecyclerView rvInfo = (RecyclerView) view.findViewById(R.id.rv_info);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvInfo.setLayoutManager(layoutManager);
        // The adapter receives the file path and fills the list from it.
        MediaInfoAdapter adapter = new MediaInfoAdapter(this, path);
        rvInfo.setAdapter(adapter);
        rvInfo.setNestedScrollingEnabled(false);
        TextView textView = (TextView) view.findViewById(R.id.textView);
        // The same dialog layout serves photos, so a path ending in "jpg" gets the photo title and
        // anything else the video title.
        if (path.endsWith("jpg")) {
            textView.setText(R.string.photo_info);
        } else {
            textView.setText(R.string.video_info);
        }
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 视频播放时UI显示和消除
     * @param status true：显示UI界面；false：消除UI界面
     */
    private void switchUIVisible(boolean status) {
        // Only the top back bar and the settings bar are toggled here; the play button and time
        // bar are handled by the callers.
        if (!status) {
            llBack.setVisibility(View.INVISIBLE);
            llSetting.setVisibility(View.INVISIBLE);
        } else  {
            llBack.setVisibility(View.VISIBLE);
            llSetting.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 视频适配屏幕布局，全屏播放
     */
    public void adjustVideoSize() {
        // Recomputes the screen size on every call, so it can run again on a configuration change
        // and fit the new orientation.
        screenWidth = ScreenUtil.getScreenWidth();
        screenHeight = ScreenUtil.getScreenHeight();
        /*
         * 全面屏需加上虚拟导航栏高度
         * 屏幕高度不能被10整除则视为全面屏
         */
        if (ScreenUtil.navigationBarExist2(this)) {
            int navBarHeight = ScreenUtil.getNavBarHeight(this);
            // A screen height not divisible by ten is taken as an edge-to-edge screen whose
            // reported height excludes the navigation bar, so that bar's height is added back.
            if (screenHeight % 10 != 0) {
                screenHeight += navBarHeight;
            }
        }
        float scale = screenHeight / screenWidth;
        isFullScreen = scale == 16.0f / 9.0f ? false : true;
        // 16:9正常比例宽度自适应，高度距离顶部上下相等值
        missdistance = isFullScreen ? ( (screenHeight > screenWidth ?
                screenHeight - screenWidth * 16 / 9 : screenWidth - screenHeight * 16 / 9)/2 ) : 0;
        Log.i("screenInfo",screenWidth + "  " + screenHeight + "  " + isFullScreen + "  " + missdistance);
        // Reads the video's width, height and rotation to choose the layout; any exception is only
        // printed, the current layout parameters stay, and the retriever is always released.
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            retr.setDataSource(path);
            String mVideoWidth = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH); // 得到视频宽度
            String mVideoHeight = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);// 得到视频高度
            String orientation = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            Log.i("screenInfo",String.valueOf("orientation:" + orientation));
            if (mVideoWidth != null && mVideoHeight != null) {
                // A wider-than-tall video with no rotation spans the full width on a portrait
                // screen, or the width less both insets on a landscape screen, with height
                // following the content.
                if (Integer.valueOf(mVideoHeight) < Integer.valueOf(mVideoWidth)
                        && Integer.valueOf(orientation) == 0) {
                    RelativeLayout.LayoutParams params;
                    if (screenWidth < screenHeight ) {
                        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        Log.i("screenInfo","width:" + screenWidth);
                    } else {
                        params = new RelativeLayout.LayoutParams(screenWidth - missdistance * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
                        Log.i("screenInfo","width:" + (screenWidth - missdistance * 2));
                    }
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);//设置全屏显示
                    videoViewShow.setLayoutParams(params);
                } else {
                    // Taller or rotated videos instead take the screen height less both insets on
                    // a portrait screen, or the full height on a landscape screen.
                    RelativeLayout.LayoutParams params;
                    if (screenWidth < screenHeight ) {
                        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight - missdistance * 2);
                        Log.i("screenInfo","height:" + (screenHeight - missdistance * 2));
                    } else {
                        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        Log.i("screenInfo","height:" + screenHeight);
                    }
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);//设置全屏显示

                    videoViewShow.setLayoutParams(params);
                }
            }
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try { retr.release(); } catch (Exception e) { }
        }
    }

    public void initData() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // A missing "path" extra gives an empty string, but with no extras at all path stays
            // null.
            path = intent.getExtras().getString("path", "");
        }
        // The preview ImageView is filled from the file before playback starts, and
        // adjustVideoSize must run after path is set because it reads the file's metadata.
        Glide.with(this).load(path).into(ivPreview);
        videoViewShow.setVideoPath(path);
        adjustVideoSize();
    }

    public void initView() {
        ivPreview = (ImageView) findViewById(R.id.iv_preview);
        videoViewShow = (VideoView) findViewById(R.id.video_show);
        imageDelete = (ImageView) findViewById(R.id.delete_item);
        imageShare = (ImageView) findViewById(R.id.share_item);
        imageSize = (ImageView) findViewById(R.id.iv_resize);
        imageInfo = (ImageView) findViewById(R.id.info_item);
        imageEditor = (ImageView) findViewById(R.id.editor_item);
        imageBack = (ImageView) findViewById(R.id.iv_back);
        imageState = (ImageView) findViewById(R.id.iv_state);
        llSetting = (LinearLayout) findViewById(R.id.ll_setting);
        llBack = (LinearLayout) findViewById(R.id.ll_back);
        buttonPlay = (Button) findViewById(R.id.button_play);
        textViewCountDown = (TextView) findViewById(R.id.textView_count_down);
        textViewTotal = (TextView) findViewById(R.id.textView_total);
        rlTimeProgress = (RelativeLayout) findViewById(R.id.rl_video_time);
        progressVideo = (SeekBar) findViewById(R.id.progressBar_loading);
        buttonPlay.setOnClickListener(this);
        imageDelete.setOnClickListener(this);
        imageShare.setOnClickListener(this);
        imageSize.setOnClickListener(this);
        imageInfo.setOnClickListener(this);
        imageEditor.setOnClickListener(this);
        imageBack.setOnClickListener(this);
        videoViewShow.setOnClickListener(this);
        ivPreview.setOnClickListener(this);
        textViewCountDown.setText("00:00");
        // 设置进度条控制监听事件
        progressVideo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (startMove) {
                    // Dragging cancels the auto-hide so the controls stay on screen while the user
                    // seeks.
                    if (timerVisible != null) {
                        timerVisible.cancel();
                        timerVisible = null;
                    }
                    currentProgress = i;
                    // While playing, the handler keeps refreshing the time label from the real
                    // position, so the label follows the finger only when paused.
                    if (!videoViewShow.isPlaying()) {
                        currentTime = new BigDecimal(i / 1000.0).setScale(0,
                                BigDecimal.ROUND_HALF_UP).intValue();
                        textViewCountDown.setText(DateUtil.secondsToMin(currentTime));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.i("videoControl","start");
                currentProgress = seekBar.getProgress();
                startMove = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.i("videoControl","stop");
                startMove = false;
                // The seek happens once on release rather than on every change; the timers restart
                // afterwards, so progress updates resume and the controls hide five seconds later.
                videoViewShow.seekTo(currentProgress);
                setTime();
                setGone();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_item:
                showDialog(new File(path));
                break;
            case R.id.share_item:
                // Pausing first stops playback while the share sheet covers the screen.
                if (videoViewShow.isPlaying()) {
                    playVideo();
                }
                shareFile();
                break;
            case R.id.iv_resize:
                // Only the requested orientation is changed here; the video is refitted when
                // onConfigurationChanged calls adjustVideoSize.
                if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    imageSize.setImageResource(R.drawable.icon_quanping_suoxiao);
                }
                else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    imageSize.setImageResource(R.drawable.icon_quanping);

                }
                break;
            case R.id.info_item:
                showDialog();
                break;
            case R.id.editor_item:
                // Hands the same file to the editor under the "videoPath" key and closes this
                // screen so back does not return to it.
                Intent intent2 = new Intent(this, VideoMainActivity.class);
                intent2.putExtra("videoPath", path);
                startActivity(intent2);
                finish();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.button_play:
                playVideo();
                break;
            // A tap on the preview or on the video toggles the top bars; the play button and time
            // bar follow only while playback is in progress, which hasFinished tracks.
            case R.id.iv_preview: {
                boolean uiShown = llBack.getVisibility() == View.VISIBLE;
                switchUIVisible(!uiShown); // 开关控制界面可视
                // Showing the controls also schedules them to hide after five seconds; the pause
                // icon is set only if the video is actually playing.
                if (!uiShown && !hasFinished) {
                    if (videoViewShow.isPlaying()) {
                        buttonPlay.setBackground(getResources().getDrawable(R.drawable.review_video_pause));
                        imageState.setImageResource(R.drawable.icon_bofang);
                    }
                    buttonPlay.setVisibility(View.VISIBLE); // 调取播放暂停按钮显示
                    rlTimeProgress.setVisibility(View.VISIBLE);
                    setGone();
                } else if (uiShown && !hasFinished) {
                    buttonPlay.setVisibility(View.INVISIBLE);
                    rlTimeProgress.setVisibility(View.INVISIBLE);
                }
                break;
            }
            case R.id.video_show: {
                boolean uiShown = llBack.getVisibility() == View.VISIBLE;
                switchUIVisible(!uiShown); // 开关控制UI界面可视
                if (!uiShown && !hasFinished) {
                    if (videoViewShow.isPlaying()) {
                        buttonPlay.setBackground(getResources().getDrawable(R.drawable.review_video_pause));
                        imageState.setImageResource(R.drawable.icon_bofang);
                    }
                    buttonPlay.setVisibility(View.VISIBLE); // 调取播放暂停按钮显示
                    rlTimeProgress.setVisibility(View.VISIBLE);
                    setGone();
                } else if (uiShown && !hasFinished){
                    buttonPlay.setVisibility(View.INVISIBLE);
                    rlTimeProgress.setVisibility(View.INVISIBLE);
                }
                break;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs only when the activity handles the configuration change itself; otherwise the
        // activity is recreated and onCreate fits the video again.
        adjustVideoSize();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From Lollipop on, the bars are drawn transparent over a layout that extends under them,
        // so the video can use the whole screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(//设置背景全屏
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);//设置状态栏的颜色
            window.setNavigationBarColor(Color.TRANSPARENT);//设置导航栏的颜色
        }
        // 设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout must be set before initView looks up views, and initView must run before
        // initData uses them.
        setContentView(R.layout.activity_play_video);
        initView();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 若该界面进入Pause状态，取消播放视频并恢复播放界面
        if (timerSeconds != null) {
            timerSeconds.cancel();
            timerSeconds = null;
        }
        if (timerVisible != null) {
            timerVisible.cancel();
            timerVisible = null;
        }
        buttonPlay.setBackground(getResources().getDrawable(R.drawable.review_video_play));
        imageState.setImageResource(R.drawable.icon_zanting);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 重新初始化时的播放界面
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            imageSize.setImageResource(R.drawable.icon_quanping);
        }
        else {
            imageSize.setImageResource(R.drawable.icon_quanping_suoxiao);
        }
        // Seeks back to the last rounded second, for example 12 seconds gives 12000 ms, while the
        // seek bar and label are reset until the handler refreshes them.
        videoViewShow.seekTo(currentTime * 1000);
        progressVideo.setProgress(0);
        // On the first resume time is still zero, so the maximum stays zero until the handler sets
        // the real duration.
        progressVideo.setMax(time * 1000);
        textViewCountDown.setText("00:00");
        Log.i("videoControl",""+currentTime);
    }

    /**
     * 显示删除视频文件对话框
     * @param file 视频文件
     */
    private void showDialog(final File file) {
        View view = getLayoutInflater().inflate(R.layout.layout_delete_tip, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setView(view);
        dialog.show();
        // 设置Dialog宽高
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The delete prompt sits at the bottom of the screen with a transparent window background
        // so the layout's own shape shows.
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        TextView textOK = view.findViewById(R.id.tv_confirm);
        TextView textCancel = view.findViewById(R.id.tv_cancel);
        // 点击删除按钮时删除该文件并更新界面
        textOK.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onClick(View v) {
                // 判断文件是否存在，并删除该文件和媒体时刻
                if (file.exists()) {
                    MediaScanner.getInstance(PlayVideoActivity.this).deleteFile(path);
                    Toast.makeText(PlayVideoActivity.this, R.string.delete_success, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.putExtra("curItemPath", path);
                    // 回到前一个页面，传递值curItemPath，并更新前一个页面的数据
                    setResult(2, intent);
                }
                dialog.dismiss();
                finish();
            }
        });
        textCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
