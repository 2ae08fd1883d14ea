/*
 * Shows the media list from MediaFiles in a swipeable pager: photos as zoomable PhotoViews, videos
 * as a still frame that a play button swaps for a VideoView with a SeekBar and an elapsed-time
 * label. A Timer ticks every 100 ms and posts to progressHandler, which runs on the main thread
 * and updates the bar and label from the VideoView. currentPath and currentIndex follow the
 * selected page and drive the share, delete and info actions. onCreate must call initViews, then
 * loadMediaList, then initListeners, because the listeners use both the views and the list.
 */
package com.alnovel.android.smoothcam.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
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

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.github.chrisbanes.photoview.PhotoView;
import com.alnovel.android.smoothcam.ImageLoader;
import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.media.MediaFiles;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import utils.file.FileDeleter;

public class PlayMediaActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Message code the timer posts to progressHandler on each refresh tick.
     */
    private static final int CODE_FRESH = 100;
    private VideoView videoView;
    private TextView countDownText;
    private Button playButton;
    private ImageView deleteItem, shareItem, infoItem;
    private SeekBar progressBar;
    private RelativeLayout videoTimeLayout;
    private LinearLayout settingLayout;
    private ViewPager viewPager;

    private PagerAdapter pagerAdapter;
    private List<String> mediaPaths;
    private String currentPath;

    /**
     * Non-null while progress refresh is running; pausing, completion, touching the bar and
     * destroy each cancel it.
     */
    private Timer timer;
    /**
     * When true, the next start resets the time label and bar and installs the prepare and
     * completion listeners; only the completion listener sets it back to true.
     */
    private boolean needsReset = true;
    /**
     * Whole seconds, rounded half up from milliseconds by progressHandler, so 1499 ms gives 1 and
     * 1500 ms gives 2.
     */
    private int durationSeconds;
    private int positionSeconds;
    /**
     * Page passed to setCurrentItem when the pager is first set up.
     */
    private int startIndex;
    /**
     * Index of the selected page, set in onPageSelected and read after a delete to pick the next
     * path.
     */
    private int currentIndex;

    /**
     * Must run before initListeners, which dereferences every view found here.
     */
    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.vp_preview);
        videoView = (VideoView) findViewById(R.id.video_show);
        deleteItem = (ImageView) findViewById(R.id.delete_item);
        shareItem = (ImageView) findViewById(R.id.share_item);
        infoItem = (ImageView) findViewById(R.id.info_item);
        progressBar = (SeekBar) findViewById(R.id.progressBar_loading);
        videoTimeLayout = (RelativeLayout) findViewById(R.id.rl_video_time);
        settingLayout = (LinearLayout) findViewById(R.id.ll_setting);
        countDownText = (TextView) findViewById(R.id.textView_count_down);
        playButton = (Button) findViewById(R.id.button_play);
    }

    /**
     * Shows the video overlay, then pauses if playing, or else starts or resumes playback. Pausing
     * cancels the timer and brings back the play button and action bar. Starting runs the
     * first-start setup when needsReset is set, and in both start cases restarts the refresh
     * timer.
     */
    private void togglePlayback() {
        playButton.setVisibility(View.GONE);
        settingLayout.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        videoTimeLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        if (videoView.isPlaying()) {
            videoView.pause();
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            playButton.setBackground(getResources().getDrawable(R.drawable.review_video_play));
            playButton.setVisibility(View.VISIBLE);
            settingLayout.setVisibility(View.VISIBLE);
        } else {
            // First start after a load or a completion: the label and bar go back to zero before
            // the listeners are installed.
            if (needsReset) {
                countDownText.setText("00:00");
                progressBar.setProgress(0);
                videoView.start();

                videoView.requestFocus();
                // Starting inside onPrepared covers the case where start() was called before the
                // video was ready; looping is off so that the completion listener fires.
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.start(); //开始播放
                        mediaPlayer.setLooping(false);
                    }
                });
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        if (!videoView.isPlaying()) {
                            settingLayout.setVisibility(View.VISIBLE);
                            videoView.setVisibility(View.GONE);
                            videoTimeLayout.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            playButton.setBackground(getResources().getDrawable(R.drawable.review_video_play));
                            playButton.setVisibility(View.VISIBLE);
                            // Fills the bar. The label below shows the full length from the last
                            // tick's durationSeconds, so 75 s appears as "01:15".
                            progressBar.setProgress(videoView.getDuration());
                            needsReset = true;

                            countDownText.setText(String.format(Locale.CHINA, "%02d:%02d", durationSeconds / 60, durationSeconds % 60));
                            // Stopping the timer here means no further tick overwrites the end
                            // state just shown.
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                        }
                    }
                });
                needsReset = false;
                positionSeconds = 0;
            } else {
                videoView.start();
            }
            // Restarting the timer in both branches keeps exactly one Timer running after a
            // resume.
            startProgressTimer();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CODE_FRESH:
                    // Rounds the duration half up, so 61500 ms becomes 62 s.
                    durationSeconds = new BigDecimal(videoView.getDuration() / 1000.0).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                    positionSeconds = new BigDecimal(videoView.getCurrentPosition() / 1000.0).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                    // Bar range and progress are in milliseconds, the same unit seekTo takes in
                    // the seek listener.
                    progressBar.setMax(videoView.getDuration());
                    progressBar.setProgress(videoView.getCurrentPosition());
                    // Minutes and seconds are each padded to two digits, so 7 shows as "00:07"
                    // and 75 as "01:15".
                    countDownText.setText(String.format(Locale.CHINA, "%02d:%02d", positionSeconds / 60, positionSeconds % 60));

                    // After playback has stopped and a duration is known, the bar is pinned full
                    // and the timer cancelled.
                    if (!videoView.isPlaying()) {
                        if (durationSeconds > 0) {
                            progressBar.setProgress(videoView.getDuration());
                            if (timer != null) {
                                timer.cancel();
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Cancels any running timer first so ticks never come from two timers at once. The first tick
     * fires at once and then one every 100 ms; the task only posts a message and does no view work
     * itself.
     */
    private void startProgressTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                progressHandler.sendEmptyMessage(CODE_FRESH);
            }
        }, 0, 100);
    }

    /**
     * Share path for non-mp4 items: opens the share SDK's dialog with fixed title, text and site
     * fields and currentPath as the local image.
     */
    private void showOneKeyShare() {
        OnekeyShare onekeyShare = new OnekeyShare();
        onekeyShare.disableSSOWhenAuthorize();

        // 标题
        onekeyShare.setTitle("SAMPLECAM");
        // 标题链接
        onekeyShare.setTitleUrl("http://www.samplecam.example");
        // 分享文本
        onekeyShare.setText("SAMPLECAM: make your life more wonderful!");
        // 图片的本地路径
        onekeyShare.setImagePath(currentPath);
        // 链接
        onekeyShare.setUrl("http://www.samplecam.example");
        // 分享此内容的网站名称
        onekeyShare.setSite("SAMPLECAM");
        // 分享此内容的网站地址
        onekeyShare.setSiteUrl("http://www.samplecam.example");
        // 启动分享GUI
        onekeyShare.show(this);
    }

    private void shareVideoFile() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        File file = new File(currentPath);
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= 24) {
            fileUri = FileProvider.getUriForFile(PlayMediaActivity.this, "com.alnovel.android.smoothcam.fileProvider", file);
        } else {
            fileUri = Uri.fromFile(file);
        }
        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        intent.setType("video/*");
        Intent chooser = Intent.createChooser(intent, "samplecam");

        // The chooser is started only when some app can handle the send intent; otherwise nothing
        // happens.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(chooser);
        }

    }

    /**
     * Wires the buttons, the seek bar, the pager adapter and the page listener, then sets up the
     * first item. It needs mediaPaths and currentPath from loadMediaList.
     */
    public void initListeners() {
        playButton.setOnClickListener(this);
        deleteItem.setOnClickListener(this);
        shareItem.setOnClickListener(this);
        infoItem.setOnClickListener(this);

        countDownText.setText("00:00");
        //拖动进度条
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int i, boolean fromUser) {
                // While stopped or paused, every progress change, including ones set by code,
                // seeks and refreshes the label at once, since no timer tick will do it.
                if (!videoView.isPlaying()) {
                    videoView.seekTo(i);
                    positionSeconds = new BigDecimal(videoView.getCurrentPosition() / 1000.0).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                    countDownText.setText(String.format(Locale.CHINA, "%02d:%02d", positionSeconds / 60, positionSeconds % 60));
                    return;
                }
                // During playback a change made by the user seeks to its value. Touching the bar
                // stops the refresh timer so ticks don't move the bar back; lifting the finger
                // restarts it.
                if (fromUser) {
                    videoView.seekTo(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Touching the bar cancels the timer.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Restarts the timer only when playback is running; a paused video keeps no timer.
                if (videoView.isPlaying()) {
                    startProgressTimer();
                }
            }
        });

        // Builds a new view for each page. Paths ending in "jpg" get a PhotoView with zoom levels
        // 1x, 3x and 10x, loaded through ImageLoader with a placeholder. Any other path gets a
        // plain ImageView holding a frame read from the file.
        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return mediaPaths.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return (view == object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView;
                if (mediaPaths.get(position).endsWith("jpg")) {
                    imageView = new PhotoView(PlayMediaActivity.this);
                    ((PhotoView) imageView).setScale(1.0f);
                    ((PhotoView) imageView).setScaleType(ImageView.ScaleType.FIT_CENTER);
                    ((PhotoView) imageView).setScaleLevels(1.0f, 3.0f, 10.0f);

                    ImageLoader.with(PlayMediaActivity.this)
                        .load(mediaPaths.get(position))
                        .placeholder(R.drawable.bg_media)
                        .into(imageView);

                } else {
                    imageView = new ImageView(PlayMediaActivity.this);
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    // If the file can't be read the exception is printed and the page stays blank;
                    // release runs in finally either way.
                    try {
                        mmr.setDataSource(mediaPaths.get(position));
                        imageView.setImageBitmap(mmr.getFrameAtTime());
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            mmr.release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                container.addView(imageView);
                return imageView;
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so
                // after a delete the removed item's page goes away.
                return POSITION_NONE;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };

        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Runs on each scroll callback, so any swipe stops the video and goes back to the
                // still-frame view with the action bar shown.
                videoView.stopPlayback();
                playButton.setBackground(getResources().getDrawable(R.drawable.review_video_play));
                settingLayout.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.GONE);
                videoTimeLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentIndex and currentPath on the selected page. For an mp4 it loads the
                // video and sizes the VideoView; for anything else it hides the play button and
                // the video.
                currentIndex = position;
                currentPath = mediaPaths.get(position);
                if (currentPath.endsWith("mp4")) {
                    videoView.setVideoPath(mediaPaths.get(position));
                    playButton.setVisibility(View.VISIBLE);
                    adjustVideoLayout();
                } else {
                    playButton.setVisibility(View.GONE);
                    videoView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // onPageSelected is not delivered for the page already showing, so the first item's video
        // path and layout are set up here.
        videoView.setVideoPath(currentPath);
        viewPager.setCurrentItem(startIndex);
        if (currentPath.endsWith("mp4")) {
            adjustVideoLayout();
        } else {
            playButton.setVisibility(View.GONE);
        }
    }

    /**
     * The first path becomes current; an empty list makes get(0) throw.
     */
    public void loadMediaList() {
        mediaPaths = MediaFiles.getMediaPaths();
        currentPath = mediaPaths.get(0);
    }

    /**
     * Sizes the VideoView from the file's metadata. An unrotated landscape video, e.g. 1920x1080
     * with rotation 0, fills the width with wrapped height. Any other case, such as the same size
     * with rotation 90, fills the height with wrapped width; both are centered.
     */
    public void adjustVideoLayout() {
        //视频的Mate数据（Metadata）检索类似于专辑或流派信息等
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(currentPath);
            String height = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String width = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String orientation = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // Missing dimensions leave the layout as it is; the finally block still releases the
            // retriever.
            if ((width == null || height == null)) {
                return;
            }
            RelativeLayout.LayoutParams layoutParams;
            // A missing rotation value makes Integer.valueOf throw, which the catch below absorbs
            // without changing the layout.
            if (Integer.valueOf(height) < Integer.valueOf(width)
                        && Integer.valueOf(orientation) == 0) {
                layoutParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                videoView.setLayoutParams(layoutParams);
            } else {
                layoutParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                videoView.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_play:
                togglePlayback();
                break;
            case R.id.share_item:
                // Files ending in "mp4" go to the system chooser; every other file goes to the
                // share SDK.
                if (currentPath.endsWith("mp4")) {
                    shareVideoFile();
                } else {
                    showOneKeyShare();
                }
                break;
            case R.id.delete_item:
                new AlertDialog.Builder(this).setMessage(R.string.delete_this_file)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // After confirmation the file is deleted only if it exists, but its
                            // list entry is removed either way. Because currentIndex is unchanged,
                            // with five items and index 1 deleted it now names the item that
                            // followed.
                            File file = new File(currentPath);
                            if (file.exists()) {
                                FileDeleter.getInstance(PlayMediaActivity.this).delete(currentPath);
                                Toast.makeText(PlayMediaActivity.this, R.string.delete_success, Toast.LENGTH_SHORT).show();
                            }

                            mediaPaths.remove(viewPager.getCurrentItem());
                            pagerAdapter.notifyDataSetChanged();
                            if (mediaPaths.size() > 0) {
                                currentPath = mediaPaths.get(currentIndex);
                                if (currentPath.endsWith("mp4")) {
                                    // This reloads the video from currentPath. When the list
                                    // becomes empty the activity closes, since the pager has
                                    // nothing left to show.
                                    videoView.setVideoPath(currentPath);
                                    playButton.setVisibility(View.VISIBLE);
                                } else {
                                    playButton.setVisibility(View.GONE);
                                }
                            } else {
                                finish();
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                break;
            case R.id.info_item:
                // Opens the info screen for the current file, passing its path as the "path"
                // extra.
                Intent intent = new Intent(this,MediaInfoActivity.class);
                intent.putExtra("path",currentPath);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are set before setContentView so that the layout is laid out edge to edge
        // under transparent system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //透明状态栏
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                                  | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                  | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            //设置导航栏颜色
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_play_video);

        // This order matters: views first, then the list, then listeners that use both.
        initViews();
        loadMediaList();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        // Stops the timer and drops queued ticks so no refresh reaches views after the activity is
        // destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        progressHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
