/*
 * Plays the video named by the "VideoPath" extra, lets the user trim it to a millisecond range and
 * lay a line of coloured text over it, then exports the result and returns the new file path under
 * the same extra. onCreate runs initUI, which reads the video's info and builds the seek bars,
 * then initData and initRecycler for the tool strip (none, trim, text), then setVideoView, which
 * starts playback once the player is prepared. startTime and endTime are shared by the range bar,
 * progress bar, polling timer and save, and progress is shown relative to startTime.
 * videoPlayStatus is set in initUI and then changed by startEditor, pauseEditor and the timer, and
 * save hands the clip and text overlay to EpEditor, whose callbacks finish or show a toast on the
 * UI thread.
 */
package com.alnovel.android.smoothcam.activity;

import VideoHandle.EpDraw;
import VideoHandle.EpEditor;
import VideoHandle.EpVideo;
import VideoHandle.OnEditorListener;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.config.CameraConstants;
import com.alnovel.android.smoothcam.editor.bean.VideoPlayStatus;
import com.alnovel.android.smoothcam.editor.utils.ProgressAlertDialog;
import com.alnovel.android.smoothcam.editor.utils.RxTimerUtil;
import com.alnovel.android.smoothcam.editor.utils.TextToPng;
import com.alnovel.android.smoothcam.editor.utils.VideoUtils;
import com.alnovel.android.smoothcam.editor.view.ColorSeekBar;
import com.alnovel.android.smoothcam.editor.view.DoubleSeekBar;
import com.alnovel.android.smoothcam.editor.view.GifLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import utils.video.media.MediaPlayerWrapper;
import utils.video.media.VideoInfo;
import utils.video.widget.VideoPreviewView;

/**
 * 视频编辑页面
 */

public class VideoEditorActivity extends BaseActivity implements View.OnClickListener {
    private static final int EDITOR_SEEKBAR = 2341;
    private static final String TAG = "VideoEditorActivity";
    /**
     * Source video path from the intent; used for playback info, the range bar background and as
     * export input.
     */
    private String imgSrc;
    /**
     * Bit rate, frame rate, size and rotation of the source, reused as export settings and to
     * centre the text.
     */
    private VideoInfo editorVideo;
    private VideoPlayStatus videoPlayStatus;
    private VideoPreviewView editor;
    private ProgressAlertDialog dialog;
    /**
     * Currently chosen tool entry; the strip highlights the item matching it, and initClick
     * switches on its icon id.
     */
    private VideoInfo editorType;
    private List<VideoInfo> list;
    /**
     * Index 0 is the trim panel and index 1 the text panel, matching the order built in initUI;
     * setVis shows one by index.
     */
    private LinearLayout[] layouts;//视频编辑区域
    private ImageView ivStart;//视频播放暂停
    public TextView tvSchedule;//视频进度
    private RxTimerUtil rxTimer;
    private GifLayout gifLayout;//文字编辑区域
    private SeekBar progressBar;
    private DoubleSeekBar doubleSeekBar;
    private ColorSeekBar colorSeekBar;//文字颜色选择
    /**
     * Start of the kept range in milliseconds of the source video; together with endTime it starts
     * at 0 and the full duration, and in that case save does no clipping.
     */
    private int startTime;
    private int endTime;
    /**
     * True while a text overlay is active; it makes save draw the text and makes the timer toggle
     * the text view.
     */
    private boolean isHasText = false;
    /**
     * Export target path, read again in onSuccess to return it.
     */
    private String outPut;
    private String textColor = "#FFFFFF";
    /**
     * Temporary PNG of the text, deleted after a successful export.
     */
    private String textPath = "";

    /**
     * Creates only the last directory level if it is missing, and returns the path unchanged
     * whether or not creation succeeded.
     */
    private String createTempDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return path;
    }

    /**
     * 初始化点击事件
     */
    private void initClick() {
        // The icon resource id is what tells the three entries apart. Text mode pauses and rewinds
        // to startTime so the overlay is edited from the start of the range.
        switch (editorType.location) {
            case R.drawable.icon_bianji_caijian://剪辑片段
                setVis(0);
                break;
            case R.drawable.icon_zhuangchang_wu://装饰 无
                setNull();
                break;
            case R.drawable.icon_bianji_wenzi://文字
                setVis(1);
                pauseEditor();
                editor.seekTo(startTime);
                isHasText = true;
                gifLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void initData() {
        list = new ArrayList<>();
        // The "none" entry is both the first item and the initial editorType, so it starts
        // highlighted.
        editorType = new VideoInfo(getResources().getString(R.string.video_editor_null), R.drawable.icon_zhuangchang_wu);
        list.add(editorType);
        list.add(new VideoInfo(getResources().getString(R.string.video_editor_jianji), R.drawable.icon_bianji_caijian));
        list.add(new VideoInfo(getResources().getString(R.string.video_editor_wenzi), R.drawable.icon_bianji_wenzi));
    }

    private void initRecycler() {
        final RecyclerView recyclerView = findViewById(R.id.recycler);
        BaseQuickAdapter adapter = new BaseQuickAdapter<VideoInfo, BaseViewHolder>
                (R.layout.item_editor_choose, list) {


            @Override
            protected void convert(BaseViewHolder helper, final VideoInfo item) {
                helper.setBackgroundRes(R.id.iv_picture, item.location);
                helper.setText(R.id.tv_name, item.name);
                // editorType is assigned the clicked item itself, so the chosen entry's name is
                // the same object and only that entry gets the chosen background.
                if (item.name == editorType.name) {
                    helper.setBackgroundRes(R.id.ll_main, R.drawable.background_editor_choose);
                } else {
                    helper.setBackgroundRes(R.id.ll_main, R.drawable.background_editor_unchoose);
                }
                helper.getView(R.id.ll_main).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        editorType = item;
                        initClick();
                        // Redraws all entries so the highlight moves to the new choice.
                        notifyDataSetChanged();
                    }
                });

            }
        };
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 暂停视频
     */
    private void pauseEditor() {
        // Stops the poll timer before pausing so it no longer moves the progress bar or rewinds
        // the player.
        stopTimer();
        editor.pause();
        ivStart.setImageResource(R.drawable.icon_jianji_zanting);
        videoPlayStatus = VideoPlayStatus.editorPausing;
    }

    private void save() {
        // Pauses and shows the progress dialog before export, so the preview is frozen while
        // encoding runs.
        dialog = new ProgressAlertDialog(this);
        pauseEditor();
        dialog.show();
        final EpVideo epVideo = new EpVideo(imgSrc);
        outPut = CameraConstants.getNewOutputMediaFile(2);
        EpEditor.OutputOption outputOption = new EpEditor.OutputOption(outPut);
        outputOption.bitRate = editorVideo.bitRate;
        outputOption.frameRate = editorVideo.frameRate;
        // Clipping is skipped when the range is still the whole video.
        if (!(startTime == 0 && endTime == editor.getVideoDuration())) {
            // Times are in milliseconds while clip takes a start and a length in whole seconds, so
            // integer division drops the fraction. A 4500 to 12800 ms range is clipped as 8 s from 4.
            epVideo.clip(startTime / 1000, (endTime - startTime) / 1000);
        }
        if (isHasText) {
            textPath = createTempDir(getFilesDir().getPath() + File.separator + "temp") + File.separator + System.currentTimeMillis() + ".png";
            String text = gifLayout.getText();
            TextToPng textToPng = new TextToPng();
            TextToPng.saveBitmap(textToPng.createTextImage(text, textColor), textPath);
            int x, y;
            // The text is centred on the frame, and with rotation 90 the stored width and height
            // are swapped. For 1920x1080 rotated 90 and a 400x100 image, x = 540 - 200 = 340 and y
            // = 960 - 50 = 910.
            if (editorVideo.rotation == 90) {
                x = editorVideo.height / 2 - textToPng.getWidth() / 2;
                y = editorVideo.width / 2 - textToPng.getHeight() / 2;
            } else {
                x = editorVideo.width / 2 - textToPng.getWidth() / 2;
                y = editorVideo.height / 2 - textToPng.getHeight() / 2;
            }
            epVideo.addDraw(new EpDraw(textPath, x, y, textToPng.getWidth(), textToPng.getHeight(), false, 0, 5));
        }
        EpEditor.exec(epVideo, outputOption, new OnEditorListener() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        if (isHasText) {
                            File file = new File(textPath);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                        // Reuses the incoming intent as the result, replacing its "VideoPath"
                        // extra with the exported file.
                        Intent intent = getIntent();
                        intent.putExtra("VideoPath", outPut);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }

            @Override
            public void onFailure() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        Toast.makeText(VideoEditorActivity.this, R.string.video_save_failure, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onProgress(final float progress) {
                // Treats progress as a fraction, so 0.42 shows as 42.
                dialog.setProgress((int) (progress * 100));
            }
        });
    }

    private void setDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.video_has_more5);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.video_editor_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Puts the range bar back to the last accepted startTime and endTime, undoing the
                // too-short selection.
                doubleSeekBar.setProgress(startTime, endTime);
            }
        });
        builder.show();
    }

    private void setNull() {
        // An index equal to the array length matches no panel, so both panels are hidden; the text
        // is dropped, the full range restored and playback restarted from 0.
        setVis(layouts.length);
        isHasText = false;
        gifLayout.setVisibility(View.GONE);
        startTime = 0;
        endTime = editor.getVideoDuration();
        editor.seekTo(0);
        progressBar.setMax(endTime - startTime);
        tvSchedule.setText("00:00/" + VideoUtils.parseTime(endTime - startTime));
        startEditor();
    }

    /**
     * 设置时间范围
     */
    private void setSeekBar() {
        colorSeekBar = findViewById(R.id.color_seekbar);
        colorSeekBar.setOnChooseListener(new ColorSeekBar.ChooseListener() {
            @Override
            public void choose(String color) {
                gifLayout.setTextColor(Color.parseColor(color));
                textColor = color;
            }
        });
        tvSchedule.setText("00:00/" + VideoUtils.parseTime(editor.getVideoDuration()));
        progressBar = findViewById(R.id.seek_bar);
        doubleSeekBar = findViewById(R.id.double_seek_bar);
        doubleSeekBar.setMaxValue(editor.getVideoDuration());
        // The range bar's background bitmap is produced from the video on a separate thread rather
        // than during onCreate.
        new Thread() {
            @Override
            public void run() {
                super.run();
                doubleSeekBar.setBackgroundBitmap(VideoUtils.videoToBitmap(imgSrc));
            }
        }.start();
        doubleSeekBar.setOnChangeListener(new DoubleSeekBar.OnChangeListener() {
            @Override
            public void onStart() {
                pauseEditor();
            }

            @Override
            public void onRange(float leftRange, float rightRange) {

            }

            @Override
            public void onStop(float leftRange, float rightRange) {
                Log.i("loooog", "low" + leftRange + "big" + rightRange);
                // Ranges of 3000 ms or less are refused with a dialog: 2000 to 4500 (2500 ms) is
                // refused, while 1000 to 9000 is kept, making the progress bar max 8000 and
                // playback restart at 1000.
                if (rightRange - leftRange <= 3000) {
                    setDialog();
                } else {
                    startTime = (int) leftRange;
                    endTime = (int) rightRange;
                    editor.seekTo((int) leftRange);
                    progressBar.setMax(endTime - startTime);
                    tvSchedule.setText("00:00/" + VideoUtils.parseTime(endTime - startTime));
                    startEditor();
                }
            }
        });
        // The progress bar counts milliseconds from startTime, so its max is the range length.
        startTime = 0;
        endTime = editor.getVideoDuration();
        progressBar.setMax(editor.getVideoDuration());
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                pauseEditor();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Converts the bar offset back to a source position: with startTime 1000 and
                // progress 2500 it seeks to 3500.
                editor.seekTo(startTime + seekBar.getProgress());
                startEditor();
            }
        });
    }

    /**
     * 添加视频播放监听
     */
    private void setVideoView() {

        editor.setIMediaCallback(new MediaPlayerWrapper.IMediaCallback() {
            @Override
            public void onVideoPrepare() {
                // Posted to the UI thread because startEditor touches views and starts the timer.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startEditor();
                    }
                });
            }

            @Override
            public void onVideoStart() {

            }

            @Override
            public void onVideoChanged(VideoInfo videoInfo) {

            }

            @Override
            public void onVideoSizeChange(int width, int height) {

            }

            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {

            }

            @Override
            public void onVideoPause() {

            }
        });
    }

    /**
     * 设置编辑页面背景框是否可见
     */
    private void setVis(int location) {
        for (int i = 0; i < layouts.length; i++) {
            // Any index outside 0 to length - 1 hides every panel.
            if (i == location) {
                layouts[i].setVisibility(View.VISIBLE);
            } else {
                layouts[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * 视频开始播放
     */
    private void startEditor() {
        if (isHasText) {
            gifLayout.setSoftKeyBoard();
        }
        // Starts the timer before the player so position polling covers the whole play.
        startTimer();
        editor.start();
        ivStart.setImageResource(R.drawable.icon_jianji_bofang);
        videoPlayStatus = VideoPlayStatus.editorPlaying;
    }

    /**
     * 视频计时器
     */
    private void startTimer() {
        rxTimer.interval(new RxTimerUtil.RxAction() {
            @Override
            public void action(long number) {
                // Once the position passes endTime - 400 ms the player is rewound to startTime,
                // paused and marked editorSeek; with endTime 10000, a position of 9700 ends the
                // pass.
                if (editor.getCurrentDuration() > endTime - 400) {
                    editor.seekTo(startTime);
                    editor.pause();
                    progressBar.setProgress(0);
                    ivStart.setImageResource(R.drawable.icon_jianji_zanting);
                    videoPlayStatus = VideoPlayStatus.editorSeek;
                    tvSchedule.setText("00:00/" + VideoUtils.parseTime(endTime - startTime));
                } else {
                    progressBar.setProgress(editor.getCurrentDuration() - startTime);
                    tvSchedule.setText(VideoUtils.parseTime(editor.getCurrentDuration() - startTime) + "/"
                            + VideoUtils.parseTime(endTime - startTime));
                    if (isHasText) {
                        // Text is shown only during the first 5000 ms of the range: with startTime
                        // 2000, a position of 7500 is 5500 ms in, so the text is hidden.
                        if (editor.getCurrentDuration() - startTime > 5000) {
                            gifLayout.setVisibility(View.GONE);
                        } else {
                            gifLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }

            }
        });
    }

    /**
     * 停止视频计时器
     */
    private void stopTimer() {
        rxTimer.cancel();
    }


    public void initUI() {
        // This order fixes the setVis indexes: ll_double is 0 and ll_text is 1.
        int[] locationLayouts = {R.id.ll_double, R.id.ll_text};
        layouts = new LinearLayout[locationLayouts.length];
        for (int i = 0; i < locationLayouts.length; i++) {
            layouts[i] = findViewById(locationLayouts[i]);
        }
        rxTimer = new RxTimerUtil();
        editor = findViewById(R.id.videoView);
        gifLayout = findViewById(R.id.giflayout);
        videoPlayStatus = VideoPlayStatus.editorPausing;
        tvSchedule = findViewById(R.id.tv_schedule);
        ivStart = findViewById(R.id.iv_start);
        ivStart.setOnClickListener(this);
        findViewById(R.id.image_back).setOnClickListener(this);
        findViewById(R.id.image_xx).setOnClickListener(this);
        findViewById(R.id.image_sure).setOnClickListener(this);
        imgSrc = getIntent().getStringExtra("VideoPath");
        gifLayout.chooseText(true);
        // Video info must be read before setVideoPath, and setSeekBar needs the editor's duration
        // and tvSchedule, both set above.
        editorVideo = VideoUtils.getVideoInfo(imgSrc);
        editor.setVideoPath(editorVideo);
        setSeekBar();
        gifLayout.setOnEditTextClickListener(new GifLayout.OnEditTextClickListener() {
            @Override
            public void onClick() {
                pauseEditor();
            }

            @Override
            public void onDelete() {
                // Clearing isHasText means save no longer draws text and the timer stops toggling
                // the view.
                gifLayout.setVisibility(View.GONE);
                isHasText = false;
            }

            @Override
            public void onSure() {
                startEditor();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.image_sure:
                // With the full range and no text there is nothing to export, so the page closes
                // without a result; any trim or text leads to save.
                if (startTime == 0 && endTime == editor.getVideoDuration()) {
                    if (isHasText) {
                        save();
                    } else {
                        finish();
                    }
                } else {
                    save();
                }
                break;
            case R.id.image_xx:
                finish();
                break;
            case R.id.iv_start:
                if (videoPlayStatus == VideoPlayStatus.editorPausing) {
                    startEditor();
                } else if (videoPlayStatus == VideoPlayStatus.editorPlaying) {
                    pauseEditor();
                } else if (videoPlayStatus == VideoPlayStatus.editorSeek) {
                    editor.seekTo(startTime);
                    startEditor();
                }
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_editor);
        initUI();
        initData();
        initRecycler();
        setVideoView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes destruction on to the preview view after the activity's own teardown.
        editor.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing also stops the timer, so nothing polls the player while the page is hidden.
        pauseEditor();
    }

    /**
     * Multiplies by the font scale and adds 0.5 before truncating, rounding to the nearest pixel:
     * 14 sp at scale 2.75 gives 38.5 + 0.5 = 39.
     */
    public int spToPx(float spValue) {
        final float fontScale = getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
}
