/*
 * Drives a video editing screen that previews one or more clips with optional looping background
 * music, a colour filter and a GIF or text overlay limited to the first 5000 units of the
 * timeline, and writes the edited result when the confirm button is pressed. Fragments on a
 * non-swiping pager call the public setters (music, volume, effects, text, added clips), and most
 * of these rebuild preview state through setEditorRestart. Saving is a chain of asynchronous
 * stages (merge clips, mix music, apply the filter, then re-encode). Each stage's callback starts
 * the next one, deletes the intermediate file it no longer needs and advances currentPosition, so
 * setPosition can map per-stage progress onto one dialog percentage. Two RxTimerUtil instances are
 * used: rxTimer polls playback position for the seek bar, and timerUtil polls the hasFinish flag
 * set by the filter step.
 */
package com.alnovel.android.smoothcam.activity;

import VideoHandle.EpEditor;
import VideoHandle.EpVideo;
import VideoHandle.OnEditorListener;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alnovel.android.smoothcam.GimbalApplication;
import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.config.CameraConstants;
import com.alnovel.android.smoothcam.editor.adapter.FragmentAdapter;
import com.alnovel.android.smoothcam.editor.bean.VideoPlayStatus;
import com.alnovel.android.smoothcam.editor.fragment.EditorEffectsFragment;
import com.alnovel.android.smoothcam.editor.fragment.EditorMusicFragment;
import com.alnovel.android.smoothcam.editor.fragment.EditorVideoFragment;
import com.alnovel.android.smoothcam.editor.utils.ProgressAlertDialog;
import com.alnovel.android.smoothcam.editor.utils.RxTimerUtil;
import com.alnovel.android.smoothcam.editor.utils.VideoUtils;
import com.alnovel.android.smoothcam.editor.view.GifLayout;
import com.alnovel.android.smoothcam.editor.view.SignSeekBar;
import com.alnovel.android.smoothcam.view.NoScrollViewPager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import utils.sys.ToastUtil;
import utils.video.gpufilter.helper.MagicFilterType;
import utils.video.media.MediaPlayerWrapper;
import utils.video.media.VideoInfo;
import utils.video.mediacodec.VideoClipper;
import utils.video.widget.VideoPreviewView;

/**
 * 视频主界面
 */
public class VideoMainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private static final String TAG = "VideoMainActivity";
    public ImageView iv_sure, iv_start, image_back;
    public LinearLayout ll_spinner;
    private RadioGroup radioGroup;
    private List<Fragment> fragmentList;
    private ImageView image_spinner;
    private NoScrollViewPager viewPager;
    private RxTimerUtil rxTimer;
    /**
     * info is the clip opened from the launching intent; its bit rate, frame rate and rotation are
     * reused for every encoded output and for preview rotation, even after more clips are added to
     * infoList.
     */
    public VideoPreviewView videoView;
    public GifLayout gifLayout;
    public VideoInfo info;
    /**
     * Every clip in timeline order; the first element is info, and addVideoPath appends after it.
     */
    public List<VideoInfo> infoList = new ArrayList<>();
    // 视频播放状态
    private VideoPlayStatus playStatus;
    private PopupWindow popupWindow;
    /**
     * Background music level, applied to the preview player by setVolume and passed to
     * EpEditor.music as the music track's level when saving.
     */
    private float volume = 1.0f;
    /**
     * Level of the clip's own audio in the music mix; openSOLO switches it between 0 and 1 and
     * sets the preview volume to match.
     */
    private float soloVolume = 0.0f;
    /**
     * Created or rebuilt only in setEditorRestart; code that touches it while isHasMusic is true
     * relies on that method having run after the flag was set.
     */
    private MediaPlayer musicPlayer = null;
    // 配乐
    private String musicPath;
    /**
     * Raw resource id used when isRaw is true; otherwise the player reads musicPath as a file.
     */
    private int rawMusic;
    private boolean isRaw = true;
    // 是否有特效
    private boolean isHasGif = false;
    private boolean isHasMusic = false;
    /**
     * Set by setEffects; when true, saving adds both the filter pass and the following setMirror
     * pass.
     */
    private boolean isHasEffects = false;
    private boolean isHasText = false;
    /**
     * Separate from rxTimer: this one only polls hasFinish during the filter stage of a save.
     */
    private RxTimerUtil timerUtil;
    private ProgressAlertDialog dialog;
    /**
     * saveProgress, allPosition and currentPosition drive the save dialog: allPosition is the
     * number of stages, currentPosition the stages already finished, and saveProgress the highest
     * percentage shown so far, so the bar never moves backwards.
     */
    private int saveProgress = 0;
    private int allPosition = 0;
    private int currentPosition = 0;
    /**
     * Intermediate outputs: output1 is the merged clip, output2 the music mix, output3 the
     * filtered clip; each is deleted once a later stage has consumed it or the save fails.
     */
    private String output1 = "";
    private String output2 = "";
    private String output3 = "";
    /**
     * Created in onCreate on the main thread, so Runnables posted from the clipper's error
     * callback run there.
     */
    private Handler handler;
    /**
     * Set by the clipper's finish callback and read by each timerUtil tick; it stays true
     * afterwards.
     */
    private boolean hasFinish = false;
    MagicFilterType filterType;
    /**
     * Sum of all clip durations: the seek bar maximum, the end time in the label, and the value
     * compared with 5000 before overlays are allowed.
     */
    private float length;
    /**
     * Cumulative end positions of every clip but the last, drawn as clip boundaries on the seek
     * bar.
     */
    private float[] nulls;
    private SignSeekBar signSeekBar;
    private TextView tvSchedule;
    /**
     * Public path not assigned in this class apart from its empty start value; several save
     * endings delete the file it names.
     */
    public String output4 = "";

    /**
     * Walks every codec the platform lists and returns true at the first encoder whose name
     * contains the lowercase substring hevc; decoders are skipped and the match is case-sensitive.
     */
    public static boolean isH265EncoderSupport() {
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

            String name = codecInfo.getName();
            if (codecInfo.isEncoder()) {
                if (name.contains("hevc")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Starts a repeating tick that waits for the filter stage. Once hasFinish is true it counts
     * the stage as done, deletes the merge, music and output4 files, stops itself and hands
     * output3 to setMirror, so setMirror runs from the timer callback rather than from
     * VideoClipper's listener.
     */
    private void progressTimer() {
        timerUtil = new RxTimerUtil();
        timerUtil.interval(new RxTimerUtil.RxAction() {
            @Override
            public void action(long number) {
                if (hasFinish) {
                    currentPosition++;
                    File file1 = new File(output1);
                    if (file1.exists()) {
                        file1.delete();
                    }
                    File file2 = new File(output2);
                    if (file2.exists()) {
                        file2.delete();
                    }
                    File file4 = new File(output4);
                    if (file4.exists()) {
                        file4.delete();
                    }
                    // Cancelling before setMirror matters because hasFinish stays true; another
                    // tick would otherwise start a second encode.
                    timerUtil.cancel();
                    setMirror();
                }
            }
        });
    }

    /**
     * Filter stage: VideoClipper renders path with filterType into a new output3. Completion is
     * reported only through hasFinish, which progressTimer polls, so the timer is started before
     * clipping begins.
     */
    private void saveFilter(String path) {
        progressTimer();
        output3 = CameraConstants.getNewOutputMediaFile(2);
        VideoClipper cutter = new VideoClipper();
        cutter.setInputVideoPath(path);
        cutter.setFilterType(filterType);
        cutter.setOutputVideoPath(output3);
        cutter.setOnVideoCutFinishListener(new VideoClipper.OnVideoCutFinishListener() {

            @Override
            public void onError() {
                // onError may arrive off the main thread, so the dialog and toast are posted
                // through handler.
                timerUtil.cancel();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        ToastUtil.show(getApplicationContext(), R.string.video_resolution_too_high);
                    }
                });
            }

            @Override
            public void onFinish() {
                VideoMainActivity.this.hasFinish = true;
            }
        });
        try {
            // Clips from 0 to the total length scaled by 1000. A false return ends the activity
            // with a format message, while an IOException only dismisses the dialog and leaves the
            // editor open.
            boolean startMediacodec = cutter.clipVideo(0, ((long) length) * 1000);
            if (!startMediacodec) {
                timerUtil.cancel();
                dialog.dismiss();
                ToastUtil.show(this, getString(R.string.format_not_supported));
                finish();
            }
        } catch (IOException e) {
            e.printStackTrace();
            timerUtil.cancel();
            dialog.dismiss();
            Toast.makeText(VideoMainActivity.this, R.string.video_save_failure, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Music stage: EpEditor.music mixes path's own audio at soloVolume with musicPath at volume
     * into output2. On success the stage counter advances and the chain either continues into
     * saveFilter with output2 or, with no filter, keeps output2 as the final file. On failure
     * every intermediate is removed and the activity closes.
     */
    private void saveMusic(String path) {
        output2 = CameraConstants.getBgmVideoOutputPath(path);
        EpEditor.music(path, musicPath, output2, soloVolume, volume, new OnEditorListener() {
            @Override
            public void onSuccess() {
                VideoMainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        currentPosition++;
                        if (isHasEffects) {
                            saveFilter(output2);
                        } else {
                            File file1 = new File(output1);
                            if (file1.exists()) {
                                file1.delete();
                            }
                            File file4 = new File(output4);
                            if (file4.exists()) {
                                file4.delete();
                            }
                            dialog.dismiss();
                            // Asks the media scanner to index the finished file so it appears in
                            // galleries.
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intent.setData(Uri.fromFile(new File(output2)));
                            Context mContext = GimbalApplication.getApplication().getApplicationContext();
                            if (mContext != null) {
                                Log.d("sendBroadcast", "VideoMainActivity ACTION_MEDIA_SCANNER_SCAN_FILE,path = " + output2);
                                mContext.sendBroadcast(intent);
                            }
                            Toast.makeText(VideoMainActivity.this, R.string.video_save_success, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                });
            }

            @Override
            public void onFailure() {
                VideoMainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        File file1 = new File(output1);
                        if (file1.exists()) {
                            file1.delete();
                        }
                        File file2 = new File(output2);
                        if (file2.exists()) {
                            file2.delete();
                        }
                        File file4 = new File(output4);
                        if (file4.exists()) {
                            file4.delete();
                        }
                        dialog.dismiss();
                        Toast.makeText(VideoMainActivity.this, R.string.video_save_failure, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }

            @Override
            public void onProgress(float progress) {
                Log.d(TAG, "onProgress: " + progress);
                // EpEditor's progress for this stage feeds the shared dialog through setPosition.
                setPosition(progress);
            }
        });
    }

    /**
     * Entry point of saving, called by the confirm button. It pauses preview, resets the counters
     * and counts stages: one for merging when there is more than one clip, one for music, and two
     * for effects because the filter pass is followed by setMirror. Example: two clips, music and
     * a filter give allPosition 4. With one clip and no music or effects nothing is written and
     * the screen just closes.
     */
    private void saveVideo() {
        dialog = new ProgressAlertDialog(VideoMainActivity.this);
        dialog.show();
        // Pausing first stops rxTimer, the music player and the GIF, so preview does not run
        // during encoding.
        setEditorPasuing();
        allPosition = 0;
        currentPosition = 0;
        saveProgress = 0;
        if (infoList.size() > 1) {
            allPosition++;
        }
        if (isHasMusic) {
            allPosition++;
        }
        if (isHasEffects) {
            allPosition++;
            allPosition++;
        }
        if (infoList.size() > 1) {
            // Merge stage: clips are joined into output1 in infoList order, with bit rate and
            // frame rate taken from the first clip.
            output1 = CameraConstants.getNewOutputMediaFile(2);
            ArrayList<EpVideo> epVideos = new ArrayList<>();
            for (VideoInfo info : infoList) {
                epVideos.add(new EpVideo(info.path));
            }
            EpEditor.OutputOption outputOption = new EpEditor.OutputOption(output1);
            outputOption.bitRate = info.bitRate;
            outputOption.frameRate = info.frameRate;
            EpEditor.merge(epVideos, outputOption, new OnEditorListener() {
                @Override
                public void onSuccess() {
                    VideoMainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The merge counts as one finished stage; the next step follows the
                            // same flag order used when counting stages.
                            currentPosition++;
                            if (isHasMusic) {
                                saveMusic(output1);
                            } else if (isHasEffects) {
                                saveFilter(output1);
                            } else {
                                File file4 = new File(output4);
                                if (file4.exists()) {
                                    file4.delete();
                                }
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                intent.setData(Uri.fromFile(new File(output1)));

                                Context mContext = GimbalApplication.getApplication().getApplicationContext();
                                if (mContext != null) {
                                    Log.d("sendBroadcast", "ACTION_MEDIA_SCANNER_SCAN_FILE,path = " + output1);
                                    mContext.sendBroadcast(intent);
                                }

                                dialog.dismiss();
                                Toast.makeText(VideoMainActivity.this, R.string.video_save_success, Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }
                    });
                }

                @Override
                public void onFailure() {
                    VideoMainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only output1 is removed on merge failure; the source clips are left
                            // in place.
                            File file1 = new File(output1);
                            if (file1.exists()) {
                                file1.delete();
                            }
                            dialog.dismiss();
                            Toast.makeText(VideoMainActivity.this, R.string.video_save_failure, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                }

                @Override
                public void onProgress(float progress) {
                    setPosition(progress);
                }
            });
        } else {
            // Single clip: the source file is the first stage's input directly, so no merge file
            // is produced.
            if (isHasMusic) {
                saveMusic(info.path);
            } else if (isHasEffects) {
                saveFilter(info.path);
            } else {
                dialog.dismiss();
                finish();
            }
        }
    }

    /**
     * 视频暂停
     */
    private void setEditorPasuing() {
        videoView.pause();
        iv_start.setImageResource(R.drawable.icon_jianji_zanting);
        playStatus = VideoPlayStatus.editorPausing;
        // Stopping rxTimer freezes the seek bar and time label at the paused position.
        stopTimer();
        // Music and the GIF are paused together with the video so they stay in step when playback
        // resumes.
        if (isHasMusic) {
            musicPlayer.pause();
        }
        if (isHasGif) {
            gifLayout.gifPause();
        }
    }

    /**
     * 视频播放
     */
    private void setEditorPlaying() {
        iv_start.setImageResource(R.drawable.icon_jianji_bofang);
        // Mirrors setEditorPasuing; the overlay is made visible for both GIF and text, and
        // startTimer hides it again once playback passes 5000.
        videoView.start();
        playStatus = VideoPlayStatus.editorPlaying;
        startTimer();
        if (isHasMusic) {
            musicPlayer.start();
        }
        if (isHasGif) {
            gifLayout.setVisibility(View.VISIBLE);
            gifLayout.gifStart();
        }
        if (isHasText) {
            gifLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 重新开始视频
     */
    private void setEditorRestart() {
        // Rewinds everything to zero and rebuilds per-edit state before playing, which is why
        // setEffects, setLocalMusic and the other setters call it after changing a field.
        videoView.seekTo(0);
        stopTimer();
        if (isHasEffects) {
            // Reapplies the chosen filter to the preview surface.
            videoView.setFilter(filterType);
        }
        if (isHasMusic) {
            try {
                // Releases any previous player before building a new one, so switching tracks does
                // not leave two players running.
                if (musicPlayer != null) {
                    musicPlayer.stop();
                    musicPlayer.release();
                    musicPlayer = null;
                }
                if (isRaw) {
                    // MediaPlayer.create returns an already prepared player for the resource; a
                    // file path needs setDataSource followed by a synchronous prepare.
                    musicPlayer = MediaPlayer.create(this, rawMusic);
                } else {
                    musicPlayer = new MediaPlayer();
                    musicPlayer.setDataSource(musicPath);
                    musicPlayer.prepare();
                }
                // Looping keeps a track shorter than the video playing; setSeekUp's modulo seek
                // depends on this.
                musicPlayer.setLooping(true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (isHasGif) {
            gifLayout.setVisibility(View.VISIBLE);
            gifLayout.gifRestart();
        }
        if (isHasText) {
            gifLayout.setVisibility(View.VISIBLE);
        }
        setEditorPlaying();
    }

    /**
     * Last stage after the filter: EpEditor.exec re-encodes output3 into a fresh file with the
     * first clip's bit rate and frame rate, with no further options set on the EpVideo here.
     * Success and failure both delete output3; on success the new file is scanned and the activity
     * closes.
     */
    private void setMirror() {
        EpVideo epVideo = new EpVideo(output3);
        final String output = CameraConstants.getNewOutputMediaFile(2);
        EpEditor.OutputOption outputOption = new EpEditor.OutputOption(output);
        outputOption.bitRate = info.bitRate;
        outputOption.frameRate = info.frameRate;
        Log.d("VideoMainActivity", "setMirror: ");
        EpEditor.exec(epVideo, outputOption, new OnEditorListener() {
            @Override
            public void onSuccess() {
                VideoMainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        File file3 = new File(output3);
                        if (file3.exists()) {
                            file3.delete();
                        }
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(new File(output)));
                        Context mContext = GimbalApplication.getApplication().getApplicationContext();
                        if (mContext != null) {
                            Log.d("sendBroadcast", "VideoMainActivity ACTION_MEDIA_SCANNER_SCAN_FILE,path = " + output);
                            mContext.sendBroadcast(intent);
                        }
                        dialog.dismiss();
                        Toast.makeText(VideoMainActivity.this, R.string.video_save_success, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }

            @Override
            public void onFailure() {
                Log.d("VideoMainActivity", "onFailure: ");
                VideoMainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        File file3 = new File(output3);
                        if (file3.exists()) {
                            file3.delete();
                        }
                        dialog.dismiss();
                        Toast.makeText(VideoMainActivity.this, R.string.video_save_failure, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }

            @Override
            public void onProgress(float progress) {
                Log.d("VideoMainActivity", "onProgress: " + progress);
                setPosition(progress);
            }
        });
    }

    /**
     * Rebuilds the timeline from infoList: length is the running sum of durations, and nulls
     * records that sum after each clip except the last. Example: durations 3000, 4000 and 2000
     * give length 9000 and nulls {3000, 7000}. infoList must hold at least one clip, since the
     * array is one shorter than the list.
     */
    private void setSeekBar() {
        length = 0;
        nulls = new float[infoList.size() - 1];
        for (int i = 0; i < infoList.size(); i++) {
            length += infoList.get(i).duration;
            if (i < infoList.size() - 1) {
                nulls[i] = length;
            }
        }
        // Replaces the maximum that addVideoPath and changeVideo set from the preview's own
        // duration.
        signSeekBar.setMax(length);
        signSeekBar.setNulls(nulls);
        String startTime = "00:00";
        String endTime = VideoUtils.parseTime((int) length);
        tvSchedule.setText(startTime + "/" + endTime);
        // Touch down pauses everything; touch up seeks to the released position and resumes.
        signSeekBar.setOnSignTouchListener(new SignSeekBar.OnSignTouchListener() {

            @Override
            public void onUp(float progress) {
                setSeekUp(progress);
            }

            @Override
            public void onDown() {
                setSeekDown();
            }
        });
    }

    /**
     * Resumes after a drag. The video seeks to the progress value, and the music seeks to progress
     * modulo its own duration, so with a 60000 track a seek to 70000 lands at 10000. Overlays
     * appear only below 5000, and a GIF is moved to the same position.
     */
    private void setSeekUp(float progress) {
        iv_start.setImageResource(R.drawable.icon_jianji_bofang);
        videoView.seekTo((int) progress);
        videoView.start();
        startTimer();
        if (isHasMusic) {
            musicPlayer.seekTo(((int) progress) % musicPlayer.getDuration());
            musicPlayer.start();
        }
        if (isHasGif) {
            if (progress >= 5000) {
                gifLayout.setVisibility(View.GONE);
                gifLayout.gifPause();
            } else {
                gifLayout.setVisibility(View.VISIBLE);
                gifLayout.gifSeekTo(((int) progress));
                gifLayout.gifStart();
            }
        }
        if (isHasText) {
            if (progress >= 5000) {
                gifLayout.setVisibility(View.GONE);
            } else {
                gifLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Called on touch down; it pauses without touching playStatus, so the play button keeps its
     * previous state until setSeekUp runs.
     */
    private void setSeekDown() {
        videoView.pause();
        iv_start.setImageResource(R.drawable.icon_jianji_zanting);
        stopTimer();
        if (isHasMusic) {
            musicPlayer.pause();
        }

        if (isHasGif) {
            gifLayout.gifPause();
        }
    }

    private void setVideoView() {
        // Once the clip is prepared, playback starts automatically. On completion the editor
        // pauses and is marked editorRestart, so the next press of the play button goes through
        // setEditorRestart and rewinds. Both callbacks move to the UI thread because they change
        // views.
        videoView.setIMediaCallback(new MediaPlayerWrapper.IMediaCallback() {


            @Override
            public void onVideoChanged(VideoInfo videoInfo) {
            }

            @Override
            public void onVideoPrepare() {
                VideoMainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setEditorPlaying();
                    }
                });

            }

            @Override
            public void onVideoStart() {

            }

            @Override
            public void onVideoPause() {

            }

            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                VideoMainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setEditorPasuing();
                        playStatus = VideoPlayStatus.editorRestart;
                    }
                });

            }

            @Override
            public void onVideoSizeChange(int width, int height) {
            }

        });
    }

    /**
     * Shows the aspect choice below view; both options send their clicks back to onClick, and the
     * window is created focusable.
     */
    private void showPopupWindow(View view) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.item_proportion_choose, null);
        ImageView iv916 = contentView.findViewById(R.id.iv_916);
        ImageView iv11 = contentView.findViewById(R.id.iv_11);
        iv916.setOnClickListener(this);
        iv11.setOnClickListener(this);
        popupWindow = new PopupWindow(contentView,
                ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                return false;
            }
        });
        popupWindow.showAsDropDown(view);
    }

    /**
     * Polls the preview on each tick to move the seek bar and refresh the current/total label.
     * Past 5000 the overlay is hidden and a GIF paused, matching the 5000 limit used in setSeekUp.
     */
    private void startTimer() {
        rxTimer.interval(new RxTimerUtil.RxAction() {
            @Override
            public void action(long number) {
                signSeekBar.setProgress(videoView.getCurrentDuration());
                if (videoView.getCurrentDuration() > 5000) {
                    if (isHasGif) {
                        gifLayout.gifPause();
                    }
                    gifLayout.setVisibility(View.GONE);
                }
                String startTime = VideoUtils.parseTime(videoView.getCurrentDuration());
                String endTime = VideoUtils.parseTime((int) length);
                tvSchedule.setText(startTime + "/" + endTime);
            }
        });
    }

    private void stopTimer() {
        rxTimer.cancel();
    }

    /**
     * 添加视频进来
     *
     * @param path 视频路径
     */
    public void addVideoPath(String path) {
        // Appends the clip, reloads the preview with the whole list, then recalculates the
        // timeline; the summed length from setSeekBar replaces the maximum set just before it.
        infoList.add(VideoUtils.getVideoInfo(path));
        videoView.changeVideo(infoList);
        signSeekBar.setMax(videoView.getVideoDuration());
        setSeekBar();
    }

    public void changeVideo() {
        // Reloads the preview and timeline from the current infoList, for callers that edit the
        // list directly.
        videoView.changeVideo(infoList);
        signSeekBar.setMax(videoView.getVideoDuration());
        setSeekBar();
    }

    /**
     * Binds views, loads the clip named by the videoPath intent extra as the first entry of
     * infoList, and sets up the timeline and preview callbacks before the pager. Fragment order
     * here must match the indexes in onCheckedChanged: video 0, music 1, effects 2.
     */
    public void initUI() {
        tvSchedule = findViewById(R.id.tv_schedule);
        playStatus = VideoPlayStatus.editorPausing;
        iv_sure = findViewById(R.id.iv_sure);
        iv_sure.setOnClickListener(this);
        ll_spinner = findViewById(R.id.ll_spinner);
        videoView = findViewById(R.id.videoView);
        ll_spinner.setOnClickListener(this);
        iv_start = findViewById(R.id.iv_start);
        signSeekBar = findViewById(R.id.sign_seekbar);
        gifLayout = findViewById(R.id.giflayout);
        iv_start.setOnClickListener(this);
        image_back = findViewById(R.id.image_back);
        image_back.setOnClickListener(this);
        rxTimer = new RxTimerUtil();
        // The extra is required; info is used later for encoding settings and preview rotation.
        info = VideoUtils.getVideoInfo(getIntent().getStringExtra("videoPath"));
        infoList.add(info);
        videoView.setVideoPath(info);
        setSeekBar();
        setVideoView();

        radioGroup = findViewById(R.id.radio);
        image_spinner = findViewById(R.id.image_spinner);
        viewPager = findViewById(R.id.viewPager);
        // Swiping is disabled, so pages change only through the radio buttons.
        viewPager.setNoScroll(true);
        radioGroup.setOnCheckedChangeListener(this);
        fragmentList = new ArrayList<>();
        fragmentList.add(new EditorVideoFragment());
        fragmentList.add(new EditorMusicFragment());
        fragmentList.add(new EditorEffectsFragment());
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragmentList));
        viewPager.setCurrentItem(0);
        RadioButton radioButton = findViewById(R.id.radio_video);
        radioButton.setChecked(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radio_video:
                viewPager.setCurrentItem(0);
                break;
            case R.id.radio_music:
                viewPager.setCurrentItem(1);
                break;
            case R.id.radio_effects:
                viewPager.setCurrentItem(2);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_spinner:
                // Opening the popup sets the icon to the 16:9 image; choosing 9:16 or 1:1 only
                // changes the icon and closes the popup.
                image_spinner.setImageResource(R.drawable.icon_169);
                showPopupWindow(ll_spinner);
                break;
            case R.id.iv_916:
                image_spinner.setImageResource(R.drawable.icon_916);
                popupWindow.dismiss();
                break;
            case R.id.iv_11:
                image_spinner.setImageResource(R.drawable.icon_11);
                popupWindow.dismiss();
                break;
            case R.id.iv_start:
                // Three-state play button: playing pauses, paused resumes, and after completion it
                // restarts from zero.
                if (playStatus == VideoPlayStatus.editorPlaying) {
                    setEditorPasuing();

                } else if (playStatus == VideoPlayStatus.editorPausing) {
                    setEditorPlaying();

                } else if (playStatus == VideoPlayStatus.editorRestart) {
                    setEditorRestart();

                }
                break;
            case R.id.iv_sure:
                saveVideo();
                break;
            case R.id.image_back:
                ((EditorVideoFragment) fragmentList.get(0)).deleteEditedVideo();
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); //隐藏状态栏(全屏)
        setContentView(R.layout.activity_video_mian);
        handler = new Handler();
        initUI();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The music player is released only under isHasMusic, the same flag that guards its
        // creation in setEditorRestart.
        videoView.onDestroy();
        if (isHasMusic) {
            musicPlayer.stop();
            musicPlayer.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing only while playing keeps an editorRestart state intact, so the play button still
        // rewinds after completion.
        if (videoView.isPlaying()) {
            setEditorPasuing();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the first clip's rotation to the preview each time the screen returns.
        videoView.setDrawerRotation(info.rotation);
    }

    /**
     * true keeps the clip's own audio at full volume in both preview and the saved mix; false
     * mutes it in both.
     */
    public void openSOLO(boolean solo) {
        if (solo) {
            soloVolume = 1.0f;
            videoView.setVolume(1);
        } else {
            soloVolume = 0.0f;
            videoView.setVolume(0);
        }
    }

    /**
     * Drops the track without restarting playback; with isHasMusic now false, saving skips the
     * music stage.
     */
    public void removeMusic() {
        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer.release();
            musicPlayer = null;
        }
        isHasMusic = false;
    }

    /**
     * Stores the filter and restarts so it shows from the start; it also makes saving add the
     * filter and mirror stages.
     */
    public void setEffects(MagicFilterType filterType) {
        this.filterType = filterType;
        isHasEffects = true;
        setEditorRestart();
    }

    /**
     * Switches to a file track and restarts, so a new player is built and playback begins at zero.
     */
    public void setLocalMusic(String musicPath) {
        isHasMusic = true;
        isRaw = false;
        this.musicPath = musicPath;
        setEditorRestart();
    }

    /**
     * Maps one stage's progress onto the whole save. The first term spreads position across one
     * stage, and the second adds a full share for each finished stage, using integer division.
     * Example: allPosition 4, currentPosition 1 and position 0.5 give 12.5 + 25, shown as 37. With
     * allPosition 3 each share is 33. The value is shown only when it rises and is at most 100.
     */
    public void setPosition(float position) {
        int newProgress;
        newProgress = (int) ((position * 100 / allPosition) + (currentPosition * (100 / allPosition)));
        if (saveProgress < newProgress) {
            saveProgress = newProgress;
            if (newProgress <= 100) {
                dialog.setProgress(newProgress);
            }
        }
    }

    /**
     * Sets up a bundled track and restarts with it, then calls setLocalMusic with name. That sets
     * isRaw back to false and restarts again, reading name as a file path, and the saved mix also
     * reads from name.
     */
    public void setRawMusic(int rawId, String name) {
        isHasMusic = true;
        isRaw = true;
        rawMusic = rawId;
        setEditorRestart();
        setLocalMusic(name);
    }

    /**
     * Overlays need a total length above 5000; otherwise a toast is shown and nothing changes. id
     * 0 selects text and leaves the preview paused after the restart; any other id selects the GIF
     * and plays it.
     */
    public void setTextEffects(int id) {
        if (length > 5000) {
            if (id == 0) {
                isHasGif = false;
                isHasText = true;
                gifLayout.chooseText(true);
                gifLayout.setVisibility(View.VISIBLE);
                setEditorRestart();
                setEditorPasuing();
            } else {
                gifLayout.chooseText(false);
                gifLayout.setVisibility(View.VISIBLE);
                isHasGif = true;
                isHasText = false;
                setEditorRestart();
            }
        } else {
            Toast.makeText(VideoMainActivity.this, R.string.video_has_more5, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Takes effect only while a track is present; the stored level is then used when saving.
     */
    public void setVolume(float volume) {
        if (isHasMusic) {
            musicPlayer.setVolume(volume, volume);
            this.volume = volume;
        }
    }
}
