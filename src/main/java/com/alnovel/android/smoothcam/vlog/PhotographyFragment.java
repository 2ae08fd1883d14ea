/*
 * Runs a set of guided shooting modes inside one fragment, each built from the same four stages: a
 * two-column grid of looping sample clips, a swipeable carousel of mode cards, a per-mode shooting
 * stage, and a playback page for the finished clip. currentPosition records which stage is
 * showing, and the mode flags decide which branch back(), onClick, stopRecord and the timers take.
 * For the timed modes a shoot goes startShooting, then the mode's setup, startCountDown, takeVideo
 * on the activity's executor, videoTimer ticks, finishRecord and compositeMusic; UI work from
 * other threads is posted back through handler. isShooting and isTakingVideo are read and written
 * from both the main thread and recorder callbacks. rotate() relies on the root size captured by
 * the first global layout in initEvent.
 */
package com.alnovel.android.smoothcam.vlog;

import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.google.android.exoplayer2.util.Util;
import com.alnovel.android.smoothcam.GimbalApplication;
import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.CameraActivity;
import com.alnovel.android.smoothcam.config.CameraConstants;
import com.alnovel.android.smoothcam.config.VideoManager;
import com.alnovel.android.smoothcam.connection.HeartBeatConnection;
import com.alnovel.android.smoothcam.editor.fragment.EditorMusicFragment;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;
import com.alnovel.android.smoothcam.rxpermissions2.ContextUtils;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.alnovel.android.smoothcam.util.GlideCacheUtil;
import com.alnovel.android.smoothcam.util.TimeTools;
import com.alnovel.android.smoothcam.vlog.adapter.DetailedPreviewAdapter;
import com.alnovel.android.smoothcam.vlog.adapter.DetailedPreviewLandAdapter;
import com.alnovel.android.smoothcam.vlog.adapter.SimplePreviewAdapter;
import com.alnovel.android.smoothcam.vlog.bean.VideoBean;
import com.alnovel.android.smoothcam.vlog.bean.VlogPreviewBean;
import com.alnovel.android.smoothcam.vlog.callback.ShootCountDownCallback;
import com.alnovel.android.smoothcam.vlog.callback.VlogFragmentCallback;
import com.alnovel.android.smoothcam.vlog.exoplayer.PlayUtil;
import com.alnovel.android.smoothcam.vlog.mode.Inception;
import com.alnovel.android.smoothcam.vlog.mode.RoundVideo;
import com.alnovel.android.smoothcam.vlog.presenter.SmartFollowPresenter;
import com.alnovel.android.smoothcam.vlog.presenter.iview.ISmartFollowView;
import com.alnovel.android.smoothcam.vlog.widget.DetailedLandVlogView;
import com.alnovel.android.smoothcam.vlog.widget.DoubleButtonDialog;
import com.alnovel.android.smoothcam.vlog.widget.FastTransitionProgressBar;
import com.alnovel.android.smoothcam.vlog.widget.HitchcockSettingView;
import com.alnovel.android.smoothcam.vlog.widget.LoadingView;
import com.alnovel.android.smoothcam.vlog.widget.OneButtonDialog;
import com.alnovel.android.smoothcam.vlog.widget.ScaleLayoutManager;
import com.alnovel.android.smoothcam.vlog.widget.SimpleVlogView;
import com.alnovel.android.smoothcam.vlog.widget.SlidePreview;
import com.alnovel.android.smoothcam.vlog.widget.TextureVideoView;
import com.alnovel.android.smoothcam.vlog.widget.TimeView;
import com.alnovel.android.smoothcam.vlog.widget.ViewPagerLayoutManager;
import com.alnovel.objecttracking.ObjectTracking;
import com.ixnono.magicfilter.camera.CameraEngine;
import com.ixnono.magicfilter.encoder.video.TextureMovieEncoder;
import com.ixnono.magicfilter.transition.TransitionVideoRender;
import com.ixnono.magicfilter.utils.Size;
import com.ixnono.magicfilter.widget.MagicCameraView;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;

import utils.io.FileUtil;
import utils.io.SDCardUtil;
import utils.sys.DensityUtil;

/**
 * 电影镜模式
 * <p>
 * 四个页面
 * 1. 第一个预览页，简单预览列表,@{@link #showPreview1()}
 * 2. 第二个预览页，多元化预览列表。@{@link #showPreview2()}
 * 3. 第三个拍摄页，开始显示拍摄按钮，为简单预览或者进度条。@{@link #startInception()} ...
 * 4. 第四个页，合成后的预览页
 * <p>
 * 具体哪个方式参与了拍摄用下面几个变量标识
 * {@link #isHitchcock}
 * {@link #isInception}
 * {@link #isFastTransition}
 * {@link #isSurroundVideo}
 * {@link #isSmartFollow}
 */
public class PhotographyFragment extends Fragment implements View.OnClickListener, SimplePreviewAdapter.SimpleItemClickListener, ISmartFollowView {
    private static final String TAG = "PhotographyFragment";

    private static final int SMART_FOLLOW_MODE = 3;//三脚架智能跟随模式

    /**
     * Page ids stored in currentPosition. onPause treats any value above POSITION_SECOND_PREVIEW
     * as a page where recording may be live and stops it, so new pages must keep this ordering.
     */
    public static final int POSITION_FIRST_PREVIEW = 1;
    public static final int POSITION_SECOND_PREVIEW = 2;
    public static final int POSITION_THIRD = 3;
    public static final int POSITION_FULL_PREVIEW = 4;
    public static final int POSITION_COMPOSITING = 5;

    private View root;
    private RecyclerView rvSimplePreview, rvDetailedPreview;
    private ScaleLayoutManager scaleLayoutManager;
    private TextView tvStartShooting, tvCountDown, tvReshootDelete, tvSaveVideo;
    private TextureVideoView tvvSmall;
    private Group bluetoothDialogGroup, simpleGroup, saveVideoGroup, videoLostGroup, transitionButtonGroup;
    private OneButtonDialog oneButtonDialog;
    private TimeView timeView;
    private ConstraintLayout clRoot;
    private SlidePreview slidePreview;
    private HitchcockSettingView hitchcockSettingView;
    private ProgressBar hitchcockProgress, previewProgressBar;
    private Group hitchcockProgressGroup;
    private FastTransitionProgressBar fastTransitionProgressBar;
    private ImageView ivShoot, ivReturn, ivPlayback;
    //智能跟随拍摄后的预览图
    private ImageView mSmartFollowPreIv;
    // 预览
    private TextureVideoView tvvFullScreen;
    private Guideline previewGuideline;
    private TextView tvReshoot, tvShootNext, tvToast, tvTransitionSave;
    private LoadingView loadingView;
    private final SmartFollowPresenter mSmartShootPresenter;
    private GLSurfaceView mGlSurfaceViewPre;
    private VlogFragmentCallback mVlogFragmentCallback;

    private final Context mContext;
    private int currentRotation = 0;
    private int startDegree, rootWidth, rootHeight;
    /**
     * Milliseconds left on the recording clock. videoTimer subtracts 1000 per tick and finishes at
     * 0. startVideoTimer overwrites this value (13000, or (duration + 1) * 1000 for Hitchcock)
     * before each run, so the 16000 set here only matters before the first recording.
     */
    public long time = (15 + 1) * 1000;

    private ArrayList<VlogPreviewBean> detailedPreviewList = new ArrayList<>();
    private ArrayDeque<VideoBean> videoBeans = new ArrayDeque<>();
    private ArrayList<VlogPreviewBean> simpleList = new ArrayList<>();
    private DetailedPreviewAdapter detailedPortraitAdapter;
    private DetailedPreviewLandAdapter detailedLandAdapter;
    // 是否正在录制
    public volatile boolean isShooting = false;
    //电影镜功能
    private boolean isHitchcock = false;
    //盗梦空间功能
    private boolean isInception = false;
    //字母转场功能
    private boolean isFastTransition = false;
    //环绕全景功能
    private boolean isSurroundVideo = false;
    //智能跟随模式
    private boolean isSmartFollow;
    //字母转场background music
    private boolean isFastTransitionBgmPlayed = false;

    private DataSource.Factory dataSourceFactory;

    private CameraActivity cameraActivity;

    private Handler handler;

    // 合成后的视频文件
    private File finalVideo;

    /**
     * Polls the full-preview player every 200 ms and maps its position to a percent. For example,
     * 3000 ms into a 12000 ms clip gives 3000 * 100 / 12000 = 25. It stops reposting itself once
     * the bar is hidden or the player has been released.
     */
    private Runnable previewProgressRunnable = new Runnable() {
        @Override
        public void run() {
            if (previewProgressBar.getVisibility() == View.VISIBLE && fullPreviewPlayer != null) {
                previewProgressBar.setProgress((int) (fullPreviewPlayer.getCurrentPosition() * 1.0f * 100 / fullPreviewPlayer.getDuration()));
                handler.postDelayed(previewProgressRunnable, 200);
            } else {
                handler.removeCallbacks(this);
            }
        }
    };

    /**
     * simplePlayer plays the sample clips on both preview pages and also carries the background
     * music while recording. fullPreviewPlayer plays recorded output and is released and nulled
     * whenever the result page is hidden.
     */
    private SimpleExoPlayer simplePlayer, fullPreviewPlayer;
    /**
     * Recording clock. The huge total duration keeps the platform timer from finishing by itself,
     * so the length is set by the time field and onTick calls onFinish by hand when time reaches
     * 0. stopVideoTimer cancels it.
     */
    private CountDownTimer videoTimer = new CountDownTimer(Integer.MAX_VALUE, 1000) {

        // Locks the return button while the loading overlay covers composition. compositeMusic's
        // success and failure callbacks unlock it again.
        private void showLoading() {
            disableReturn();
            loadingView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFinish() {
            // Acts only while a shoot is live. finishRecord clears isShooting at once, so a second
            // call from a late tick does nothing.
            if (isShooting) {
                finishRecord(false);
                // Surround mode also resets the shoot button to idle and hides it, on the main
                // thread through handler.
                if (isSurroundVideo) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            finishShooting();
                            ivShoot.setVisibility(View.GONE);
                        }
                    });
                }
                handler.post(() -> showLoading());
                // The music mix is started from here only while the fragment is at least STARTED.
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    compositeMusic();
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Runs once per second, and the platform timer fires its first tick as soon as it
            // starts. With the default 13000 ms the first tick leaves 12000, and the thirteenth
            // tick reaches 0, clamps the value and triggers onFinish.
            if ((time -= 1000) <= 0) {
                time = 0;
                onFinish();
            }
            // Drops the first three characters of the formatted time before showing it, and
            // refreshes the storage label on every tick.
            String s = TimeTools.getCountTimeByLong(time).substring(3);
            timeView.setTime(s);
            timeView.setStorage(SDCardUtil.getSDCardAllSize() + "GB");
            if (isHitchcock) {
                // Hitchcock progress is the elapsed fraction of the chosen duration. With duration
                // 15, time starts at 16000 and the first tick leaves 15000, so v = (15 - 15) / 15
                // = 0. At time 0, v = 15 / 15 = 1, which is shown as 100.
                float v = (hitchcockSettingView.duration - time / 1000f) / (hitchcockSettingView.duration * 1f);
                hitchcockProgress.setProgress((int) (v * 100));
            }
        }

    };
    /**
     * Kept so startSimplePlay can remove the previous listener before adding a new one. Without
     * that, each restart would stack another STATE_ENDED handler and advance several clips at
     * once.
     */
    private Player.EventListener simpleListener;
    /**
     * Playback position saved by rotate(). The first STATE_READY after startSimplePlay re-applies
     * it (guarded by simpleVideoFirstReady), so a clip resumes where it was after the layout
     * turns. It is reset to 0 when a clip ends.
     */
    private long simplePosBeforeRotate = 0;
    private boolean simpleVideoFirstReady = true;
    /**
     * Index of the sample clip playing on the first page. rotate() restarts playback from it.
     */
    private int currentSimpleVideoIndex = 0;
    // 录制中被停止（如切到后台），恢复时回到第二预览页
    private boolean isTakingVideoWhenStop = false;
    /**
     * The pre-shoot countdown currently running, if any. It is kept so closeSmartFollow,
     * bluetoothDisconnect, finishRecord and the scene listener can cancel it.
     */
    private CountDownTimer startShootingTimer;

    /**
     * Which page is showing, as one of the POSITION_ constants. back(), canShoot, canStopShooting,
     * rotate and several delayed runnables branch on it. The delayed callbacks recheck it because
     * it may have changed by the time they run.
     */
    private int currentPosition = POSITION_FIRST_PREVIEW;
    /**
     * 标记是否正在录制视频
     */
    private volatile boolean isTakingVideo = false;

    /**
     * Keeps the context and starting rotation and builds the smart-follow presenter at once, with
     * this fragment as its view. The presenter therefore exists before any view is bound in
     * onCreateView.
     */
    public PhotographyFragment(Context mContext, int currentRotation) {
        this.mContext = mContext;
        this.currentRotation = currentRotation;
        mSmartShootPresenter = new SmartFollowPresenter(mContext, this, currentRotation);
    }

    /**
     * Handles the on-screen return arrow according to the current page. The first page and the
     * composition stage ignore it.
     */
    private void back() {
        switch (currentPosition) {
            case POSITION_FIRST_PREVIEW:
            case POSITION_COMPOSITING:
                //ignore
                break;
            case POSITION_SECOND_PREVIEW:
                showPreview1();
                break;
            case POSITION_THIRD:
                // On the shooting page, Hitchcock while shooting and inception (the last branch)
                // show the video-lost dialog, whose confirm button calls stopRecord(true). Fast
                // transition, surround and smart follow discard their state and leave directly.
                if (isHitchcock) {
                    if (isShooting) {
                        videoLostGroup.setVisibility(View.VISIBLE);
                    }
                } else if (isFastTransition) {
                    backFastTransition();
                } else if (isSurroundVideo) {
                    showPreview2();
                } else if (isSmartFollow) {
                    //当前页面上有已拍摄的预览图时，先删除
                    mSmartShootPresenter.unSaveCurVideo();
                    //退出智能跟随模式
                    closeSmartFollow();
                } else {
                    videoLostGroup.setVisibility(View.VISIBLE);
                }
                break;
            case POSITION_FULL_PREVIEW:
                if (isFastTransition) {
                    backFastTransition();
                } else {
                    // Leaving the result page discards the composed file. On Q and later it is
                    // removed through the media store by file name; on earlier versions the file
                    // is deleted directly.
                    if (finalVideo != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            FileUtil.deleteMedia(mContext, finalVideo.getName());
                        } else {
                            finalVideo.delete();
                        }
                    }
                    loadingView.setVisibility(View.GONE);
                    showPreview2();
                }
                break;
        }
    }

    /**
     * Deletes every recorded scene and leaves fast-transition mode. rotate is called after
     * hideFastTransition because rotate() returns early while isFastTransition is set, so the
     * layout may be stale from the shoot.
     */
    private void backFastTransition() {
        fastTransitionProgressBar.deleteAllVideos();
        hideFastTransition();
        rotate(cameraActivity.currentAngle);
        showPreview2();
    }

    /**
     * Called from the countdown when two seconds remain. This gives the fast-transition scene and
     * surround recording their executor-side preparation before takeVideo runs.
     */
    private void beforeTakeVideo() {
        if (isFastTransition) {
            fastTransitionProgressBar.startScenePre(cameraActivity.executorService);
        }
        if (isSurroundVideo) {
            RoundVideo.prepare(cameraActivity.executorService);
        }
    }

    /**
     * The sliding phone animation is shown only for surround video and only above SDK M.
     */
    private boolean canShowSlidePreview() {
        return isSurroundVideo && Build.VERSION.SDK_INT > Build.VERSION_CODES.M;
    }

    /**
     * Returns true when a device is connected. Otherwise it shows the disconnected dialog and
     * returns false.
     */
    private boolean checkBluetoothConnect() {
        if (DeviceManageService.isConnected()) {
            return true;
        } else {
            bluetoothDialogGroup.setVisibility(View.VISIBLE);
            return false;
        }
    }

    /**
     * Probes whether a raw resource can be opened as media by pointing a MediaMetadataRetriever at
     * its android.resource URI. Any exception from setDataSource counts as not ready. The
     * retriever is released on both paths.
     */
    private boolean checkUriValid(int resId) {
        Uri uri = Uri.parse("android.resource://" + ContextUtils.getPackageName() + "/" + resId);
        MediaMetadataRetriever metaRet = new MediaMetadataRetriever();
        try {
            metaRet.setDataSource(getContext(), uri);
        } catch (Exception e) {
            e.printStackTrace();
            try { metaRet.release(); } catch (java.io.IOException ignored) { }
            return false;
        }
        try { metaRet.release(); } catch (java.io.IOException ignored) { }
        return true;
    }

    /**
     * 关闭智能跟随模式
     */
    private void closeSmartFollow() {
        // Clears both flags first so pending countdown ticks and face callbacks see the mode as
        // off. It then restores the shoot button, cancels the countdown, resets the presenter and
        // the activity side, and hides every smart-follow and scene view before returning to the
        // carousel.
        isSmartFollow = false;
        isShooting = false;
        clRoot.setBackgroundColor(cameraActivity.getResources().getColor(R.color.black_cc000000));
        onCountDownEnd();
        if (startShootingTimer != null) {
            startShootingTimer.cancel();
        }
        mSmartShootPresenter.resetSmartFollowMode();
        mVlogFragmentCallback.closeSmartFollow();
        mSmartFollowPreIv.setVisibility(View.GONE);
        fastTransitionProgressBar.setVisibility(View.GONE);
        fastTransitionProgressBar.setBar5Visibility(false);
        ivPlayback.setVisibility(View.GONE);
        tvvFullScreen.setVisibility(View.GONE);
        tvTransitionSave.setVisibility(View.GONE);
        tvToast.setVisibility(View.GONE);
        transitionButtonGroup.setVisibility(View.INVISIBLE);
        showPreview2();
        if (null != mGlSurfaceViewPre) {
            mGlSurfaceViewPre.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the captured-frame preview and its reshoot and next buttons without leaving smart
     * follow.
     */
    private void closeSmartFollowImgPre() {
        mSmartFollowPreIv.setVisibility(View.GONE);
        transitionButtonGroup.setVisibility(View.INVISIBLE);
    }

    /**
     * Shared entry to the shooting page. It records POSITION_THIRD, hides the carousel and places
     * the time view (plus the slide preview for surround). It then makes the background
     * transparent so the camera shows through and stops sample playback.
     */
    private void commonEnter3() {
        currentPosition = POSITION_THIRD;
        hidePreview2();
        Rotate.adjustTimeView(getContext(), currentRotation, isSurroundVideo, timeView);
        if (canShowSlidePreview()) {
            Rotate.adjustTimeView(getContext(), currentRotation, isSurroundVideo, slidePreview);
        }
        clRoot.setBackgroundColor(cameraActivity.getResources().getColor(R.color.transparent));
        if (simplePlayer != null) {
            simplePlayer.stop();
        }
    }

    /**
     * 给录制的视频合成背景音乐
     */
    private void compositeMusic(final String videoPath, String musicPath, final String outputPath) {
        // Mixes the bundled music into the recording with EpEditor; its callbacks post UI work
        // through handler to the main thread. On failure, the unmixed recording becomes finalVideo
        // and the page counts as the result page, but no player is started. On success, the mixed
        // file is played, the raw recording is deleted and the media scanner is told about the new
        // file.
        try {
            EpEditor.music(videoPath, musicPath, outputPath, 0, 2, new OnEditorListener() {

                private void hideLoading() {
                    loadingView.setVisibility(View.GONE);
                }

                @Override
                public void onFailure() {
                    Log.e(TAG, "onFailure: compositeMusic failure");
                    handler.post(() -> {
                        hideLoading();
                        currentPosition = POSITION_FULL_PREVIEW;
                        enableReturn();
                    });
                    finalVideo = new File(videoPath);
                }

                @Override
                public void onProgress(float progress) {
                    Log.d(TAG, "onProgress: " + progress);
                }

                @Override
                public void onSuccess() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The mix can finish after the fragment has been detached; with no
                            // context the result is not shown.
                            if (getContext() == null) {
                                return;
                            }
                            currentPosition = POSITION_FULL_PREVIEW;
                            loadingView.setVisibility(View.GONE);
                            clRoot.setBackgroundColor(cameraActivity.getResources().getColor(R.color.black_cc000000));
                            videoLostGroup.setVisibility(View.GONE);
                            // The result player is created lazily here. releaseFullPreviewPlayer
                            // nulls it whenever the result page is hidden, so a new one is built
                            // each time.
                            if (fullPreviewPlayer == null) {
                                fullPreviewPlayer = new SimpleExoPlayer.Builder(getContext()).build();
                            }
                            // The preview view's layout depends on the clip's real size, so it is
                            // adjusted once the player reports dimensions. Surround clips also get
                            // the progress bar, polled from then on by previewProgressRunnable.
                            tvvSmall.setOnVideoSizeChangeListener(new TextureVideoView.OnVideoSizeChangeListener() {
                                @Override
                                public void onVideoSizeChange(float width, float height) {
                                    Rotate.adjustFullPreview(getContext(), currentRotation, startDegree, tvvSmall);
                                    if (isSurroundVideo) {
                                        previewProgressBar.setVisibility(View.VISIBLE);
                                        handler.postDelayed(previewProgressRunnable, 0);
                                    }
                                }
                            });
                            tvvSmall.setVisibility(View.VISIBLE);
                            PlayUtil.playVideoCrop(fullPreviewPlayer, tvvSmall, dataSourceFactory, 2, outputPath, true);
                            // 设置预览
                            saveVideoGroup.setVisibility(View.VISIBLE);
                            enableReturn();
                            finalVideo = new File(outputPath);
                            // The raw recording is removed only after the mixed file has been
                            // handed to the player, leaving a single copy on disk.
                            FileUtil.deleteFile(videoPath);

                            // 通知媒体库扫描新文件
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri uri = Uri.fromFile(finalVideo);
                            intent.setData(uri);
                            Context c = GimbalApplication.getApplication().getApplicationContext();
                            if (null != c) {
                                Log.d("sendBroadcast", "PhotographyFragment ACTION_MEDIA_SCANNER_SCAN_FILE,path = " + finalVideo.getPath());
                                c.sendBroadcast(intent);
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "EpEditor.music error!");
        }
    }

    /**
     * A dimmed, non-clickable view is the disabled look for both the shoot and return buttons. The
     * matching enable methods restore alpha 1.
     */
    private void disableIvShoot() {
        ivShoot.setClickable(false);
        ivShoot.setAlpha(0.6f);
    }

    private void disableReturn() {
        ivReturn.setAlpha(0.6f);
        ivReturn.setClickable(false);
    }

    private void enableIvShoot() {
        ivShoot.setClickable(true);
        ivShoot.setAlpha(1.0f);
    }

    private void enableReturn() {
        ivReturn.setAlpha(1.0f);
        ivReturn.setClickable(true);
    }

    /**
     * Ends the shooting state in two parts. isShooting is cleared on the calling thread at once,
     * so countdown ticks stop; timer cancellation and the countdown label are posted to the main
     * thread. The recorder is stopped only if a recording actually started, so finishing during
     * the countdown just cancels it.
     */
    private void finishRecord(boolean delete) {
        isShooting = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (startShootingTimer != null) {
                    startShootingTimer.cancel();
                }
                stopVideoTimer();
                tvCountDown.setVisibility(View.GONE);
            }
        });
        if (isTakingVideo) {
            stopRecordInternal(delete);
        }
    }

    /**
     * Resets the shoot button to its idle icon, pauses the music on simplePlayer and re-enables
     * return. It does not stop the recorder.
     */
    private void finishShooting() {
        isShooting = false;
        if (simplePlayer != null) {
            simplePlayer.setPlayWhenReady(false);
        }
        ivShoot.setImageResource(R.drawable.video_camerakey);
        enableReturn();
    }

    /**
     * Copies a raw music resource into dir under fileName on first use and reuses the copy
     * afterwards, because compositeMusic hands the mixer a file path. An existing file is not
     * rewritten.
     */
    private File getMusic(File dir, String fileName, int id) {
        File music = new File(dir, fileName);
        if (!music.exists()) {
            EditorMusicFragment.copy(music, cameraActivity.getResources().openRawResource(id));
        }
        return music;
    }

    /**
     * {@link #isFastTransition}
     */
    private void hideFastTransition() {
        // Clears the flag, hides the scene bar and the shoot button, and hides both the
        // single-scene preview and the merged preview. Scene files are not touched here; callers
        // delete them first.
        isFastTransition = false;
        fastTransitionProgressBar.setVisibility(View.GONE);
        ivShoot.setVisibility(View.GONE);
        hideTransitionSimplePreview();
        hideTransitionPreview();
    }

    /**
     * Hides the result page and releases its player, so the next result preview builds a fresh
     * one.
     */
    private void hideFullPreview() {
        simpleGroup.setVisibility(View.GONE);
        saveVideoGroup.setVisibility(View.GONE);
        tvvSmall.setVisibility(View.GONE);
        releaseFullPreviewPlayer();
    }

    private void hidePreview2() {
        rvDetailedPreview.setVisibility(View.GONE);
        tvStartShooting.setVisibility(View.GONE);
    }

    /**
     * {@link #isFastTransition}
     */
    private void hideTransitionPreview() {
        // Hides the merged preview and its save button and re-enables the scene bar, undoing
        // showTransitionPreview.
        tvvFullScreen.setVisibility(View.GONE);
        ivPlayback.setVisibility(View.GONE);
        tvTransitionSave.setVisibility(View.GONE);
        fastTransitionProgressBar.enable();
    }

    /**
     * {@link #isFastTransition}
     */
    private void hideTransitionSimplePreview() {
        // Hides the single-scene preview and its reshoot and next buttons, and makes the
        // background transparent again so the camera is visible for the next scene.
        clRoot.setBackgroundColor(cameraActivity.getResources().getColor(R.color.transparent));
        transitionButtonGroup.setVisibility(View.INVISIBLE);
        tvvSmall.setVisibility(View.GONE);
        previewProgressBar.setVisibility(View.GONE);
    }

    private void initDetailedPreview(View view) {
        // Runs once per view hierarchy: the RecyclerView reference doubles as the initialized
        // marker.
        if (rvDetailedPreview != null) {
            return;
        }
        rvDetailedPreview = view.findViewById(R.id.rv_preview_detail_portrait);
        scaleLayoutManager = new ScaleLayoutManager(getContext(), DensityUtil.dp2px(view.getContext(), 0));
        scaleLayoutManager.setMinAlpha(0.6f);
        scaleLayoutManager.setMaxAlpha(1.0f);
        scaleLayoutManager.setMinScale(0.6f);
        // After a programmatic smooth scroll settles on a card, that card is played 300 ms later.
        // The page is rechecked first because it may have changed within those 300 ms.
        scaleLayoutManager.setOnSmoothScrollListener(new ViewPagerLayoutManager.OnSmoothScrollListener() {
            @Override
            public void onSmoothScroll(int position) {
                currentDetailPos = position;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (currentPosition == POSITION_SECOND_PREVIEW) {
                            playDetail(position, true);
                        }
                    }
                }, 300);
            }
        });
        rvDetailedPreview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Every scroll-state change hides all card surfaces, so only the card that
                // playDetail starts becomes visible again. Dragging pauses sample playback, and
                // settling plays the centered card.
                for (int i = 0; i < detailedPreviewList.size(); i++) {
                    View itemView = rvDetailedPreview.getLayoutManager().findViewByPosition(i);
                    if (itemView != null) {
                        TextureView textureView = itemView.findViewById(R.id.textureView);
                        textureView.setVisibility(View.INVISIBLE);
                    }
                }
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (simplePlayer != null) {
                        simplePlayer.setPlayWhenReady(false);
                    }
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (currentPosition == POSITION_SECOND_PREVIEW) {
                        currentDetailPos = scaleLayoutManager.getCurrentPosition();
                        playDetail(currentDetailPos, false);
                    }
                }
                Log.d(TAG, "onScrollStateChanged: " + newState);
            }
        });
        detailedPortraitAdapter = new DetailedPreviewAdapter(detailedPreviewList, dataSourceFactory);
        rvDetailedPreview.setAdapter(detailedPortraitAdapter);
        // Landscape cards carry their own start button wired to startShooting. rotate0 and
        // rotate90 swap between this adapter and the portrait one; both share detailedPreviewList.
        detailedLandAdapter = new DetailedPreviewLandAdapter(detailedPreviewList, dataSourceFactory, new DetailedLandVlogView.StartClickListener() {
            @Override
            public void onStartClick() {
                startShooting();
            }
        });
        // The snap helper centers one card after a fling, so the layout manager's current position
        // matches the card the user sees.
        new LinearSnapHelper().attachToRecyclerView(rvDetailedPreview);
        rvDetailedPreview.setLayoutManager(scaleLayoutManager);
    }

    /**
     * The disconnected dialog's button closes the whole feature. The first global layout records
     * the root size and then removes its listener, because rotate() swaps these stored width and
     * height values for landscape. Rotation is applied and the first page shown only after that.
     */
    private void initEvent() {
        oneButtonDialog.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bluetoothDialogGroup.setVisibility(View.GONE);
                cameraActivity.hidePhotographyFragment();
            }
        });
        // 监听view宽高
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootWidth = root.getWidth();
                rootHeight = root.getHeight();
                root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                PhotographyFragment.this.rotate(cameraActivity.currentAngle);
                showPreview1();
            }
        });
    }

    /**
     * Builds the two-column sample grid. Smart follow is offered only above SDK M, the same
     * condition used for the carousel list in onAttach.
     */
    private void initSimplePreview(View view) {
        rvSimplePreview = view.findViewById(R.id.rv_preview_list_portrait);
        GridLayoutManager layoutManager = new GridLayoutManager(view.getContext(), 2, GridLayoutManager.VERTICAL, false);
        rvSimplePreview.setLayoutManager(layoutManager);
        simpleList.clear();
        simpleList.add(new VlogPreviewBean(R.string.vlog_inception, R.raw.inception, true));
        simpleList.add(new VlogPreviewBean(R.string.vlog_hitchcock, R.raw.hitchcock, true));
        simpleList.add(new VlogPreviewBean(R.string.fast_transition, R.raw.fasttransition, true));
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            simpleList.add(new VlogPreviewBean(R.string.smart_follow, R.raw.smart_shoot, true));
        }
        simpleList.add(new VlogPreviewBean(R.string.surround_video, R.raw.surround_video, true));
        // The last entry has no title id (-1). onSimpleItemClick ignores taps on it, and the
        // surface-hiding loop in startSimplePlay leaves it out.
        simpleList.add(new VlogPreviewBean(-1, R.raw.inception, true));
        // 等待 raw 资源可读，最多等待 3 秒
        long l = System.currentTimeMillis();
        // Polls back to back until the fast-transition raw clip can be opened as media, or until
        // 3000 ms have passed since l. The adapter is attached either way.
        while (!checkUriValid(R.raw.fasttransition)) {
            if (System.currentTimeMillis() - l >= 3000) {
                break;
            }
        }
        SimplePreviewAdapter simplePreviewAdapter = new SimplePreviewAdapter(simpleList, dataSourceFactory);
        simplePreviewAdapter.setItemClickListener(this);
        rvSimplePreview.setAdapter(simplePreviewAdapter);
    }

    /**
     * 视频丢失的提示弹窗
     */
    private void initVideoLostDialog() {
        // 丢失视频提示框
        DoubleButtonDialog videoLostDialog = root.findViewById(R.id.dbd_video_lost);
        // The left button only closes the dialog. The right one confirms and discards the
        // recording through stopRecord(true), which also returns to the carousel.
        videoLostDialog.setBtnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoLostGroup.setVisibility(View.GONE);
            }
        });
        videoLostDialog.setTitle(R.string.tips);
        videoLostDialog.setMessage(R.string.video_will_be_lost);
        videoLostDialog.setBtnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRecord(true);
            }
        });
    }

    /**
     * Binds every view and click target from root. This must run after onAttach, which creates the
     * dataSourceFactory and handler that the preview lists use.
     */
    private void initView() {
        // 预览
        ivReturn = root.findViewById(R.id.iv_return);
        ivReturn.setOnClickListener(this);
        root.findViewById(R.id.iv_close).setOnClickListener(this);
        tvStartShooting = root.findViewById(R.id.tv_start_shooting);
        tvStartShooting.setOnClickListener(this);
        tvReshootDelete = root.findViewById(R.id.tv_reshoot_and_delete);
        tvReshootDelete.setOnClickListener(this);
        tvSaveVideo = root.findViewById(R.id.tv_save_video);
        tvSaveVideo.setOnClickListener(this);
        tvvSmall = root.findViewById(R.id.tvv_small);
        loadingView = root.findViewById(R.id.loadingView);
        clRoot = root.findViewById(R.id.cl_root);
        tvCountDown = root.findViewById(R.id.tv_count_down);
        bluetoothDialogGroup = root.findViewById(R.id.group_bluetooth_disconnected);
        oneButtonDialog = root.findViewById(R.id.dialog_bluetooth_not_connected);
        //预览页面组件
        simpleGroup = root.findViewById(R.id.group_simple_preview);
        saveVideoGroup = root.findViewById(R.id.group_save_video);
        videoLostGroup = root.findViewById(R.id.group_video_lost);
        timeView = root.findViewById(R.id.timeView);
        slidePreview = root.findViewById(R.id.slide_preview);
        hitchcockSettingView = root.findViewById(R.id.hsv);
        hitchcockProgress = root.findViewById(R.id.hitchcock_progressbar);
        hitchcockProgressGroup = root.findViewById(R.id.hitchcock_progress_group);
        fastTransitionProgressBar = root.findViewById(R.id.fast_transition_progress_bar);
        fastTransitionProgressBar.setOnSceneListener(onSceneListener);
        ivShoot = root.findViewById(R.id.iv_shoot);
        mSmartFollowPreIv = root.findViewById(R.id.iv_smart_follow_pre);
        ivShoot.setOnClickListener(this);
        transitionButtonGroup = root.findViewById(R.id.group_transition_button);
        tvReshoot = root.findViewById(R.id.tv_reshoot);
        tvReshoot.setOnClickListener(this);
        tvShootNext = root.findViewById(R.id.tv_next);
        tvShootNext.setOnClickListener(this);
        previewProgressBar = root.findViewById(R.id.preview_progress_bar);
        tvvFullScreen = root.findViewById(R.id.tvv_fullscreen);
        tvTransitionSave = root.findViewById(R.id.tv_transition_save);
        ivPlayback = root.findViewById(R.id.iv_playback);
        tvvFullScreen.setOnClickListener(this);
        tvTransitionSave.setOnClickListener(this);
        ivPlayback.setOnClickListener(this);
        previewGuideline = root.findViewById(R.id.guideline);
        tvToast = root.findViewById(R.id.tv_toast);

        initSimplePreview(root);
        initDetailedPreview(root);
        initVideoLostDialog();
    }

    /**
     * Hides the countdown digits. If the shoot button is showing, it re-enables the button with
     * the icon set here.
     */
    private void onCountDownEnd() {
        tvCountDown.setVisibility(View.GONE);
        if (ivShoot.getVisibility() == View.VISIBLE) {
            enableIvShoot();
            ivShoot.setImageResource(R.drawable.ic_leftbar_video_release);
        }
    }

    /**
     * Shows the countdown starting at 3 and locks the scene bar in fast transition and smart
     * follow so another slot cannot be picked. It disables shoot and return while the shoot button
     * is visible, and starts the phone-sweep animation for surround.
     */
    private void onCountDownStart() {
        tvCountDown.setVisibility(View.VISIBLE);
        tvCountDown.setText("3");
        if (isFastTransition || isSmartFollow) {
            fastTransitionProgressBar.setClickable(false);
        }
        if (ivShoot.getVisibility() == View.VISIBLE) {
            disableIvShoot();
            disableReturn();
        }
        if (canShowSlidePreview()) {
            slidePreview.startPhoneAnimation(cameraActivity.cameraView, currentRotation);
        }
    }

    /**
     * {@link #currentDetailPos}
     *
     * @param loop true=用当前播放器循环播放，false=通过 PlayUtil 重新播放该项视频
     */
    private void playDetail(int pos, boolean loop) {
        // Plays the carousel card at pos on the shared simplePlayer. It returns when detached,
        // since building a player needs a context.
        if (getContext() == null) {
            return;
        }
        if (simplePlayer == null) {
            simplePlayer = new SimpleExoPlayer.Builder(getContext()).build();
        }
        // The player is paused and unbound from its old surface first, so only one card's surface
        // receives frames.
        simplePlayer.setPlayWhenReady(false);
        simplePlayer.clearVideoSurface();
        View viewp = rvDetailedPreview.getLayoutManager().findViewByPosition(pos);
        // Cards that are not laid out yet, or that have no clip (-1), are only logged.
        if (viewp != null && detailedPreviewList.get(pos).videoRawId != -1) {
            final TextureView textureView = viewp.findViewById(R.id.textureView);
            // With loop set, the player keeps the media it already has and only gets the new
            // surface and repeat mode. Otherwise PlayUtil prepares this card's raw clip again.
            if (loop) {
                simplePlayer.setVideoTextureView(textureView);
                simplePlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
                simplePlayer.setVideoListener(new SimpleExoPlayer.VideoListener() {
                    @Override
                    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                        ((TextureVideoView) textureView).setWH(width, height);
                    }

                    @Override
                    public void onSurfaceSizeChanged(int width, int height) {

                    }

                    @Override
                    public void onRenderedFirstFrame() {

                    }
                });
                simplePlayer.setPlayWhenReady(true);
            } else {
                PlayUtil.playVideo(simplePlayer, textureView, dataSourceFactory, 2, detailedPreviewList.get(pos).videoRawId, true);
            }
            textureView.setVisibility(View.VISIBLE);
        } else {
            Log.d(TAG, "playDetail:view==null?" + rvDetailedPreview.getLayoutManager().getChildCount() + " pos=" + pos);
        }
    }

    private void releaseAllPlayer() {
        releaseFullPreviewPlayer();
        releaseSimplePlayer();
    }

    /**
     * Release, then null, so later code can test for null and build a fresh player. The same
     * pattern is used for simplePlayer below.
     */
    private void releaseFullPreviewPlayer() {
        if (fullPreviewPlayer != null) {
            fullPreviewPlayer.release();
            fullPreviewPlayer = null;
        }
    }

    private void releaseSimplePlayer() {
        if (simplePlayer != null) {
            simplePlayer.release();
            simplePlayer = null;
        }
    }

    /**
     * 竖屏监听回调
     */
    private void rotate0() {
        // In portrait, the carousel's start button is shown again if that page is active, and the
        // cards use the portrait adapter with a minimum scale of 0.7.
        if (currentPosition == POSITION_SECOND_PREVIEW) {
            tvStartShooting.setVisibility(View.VISIBLE);
        }
        Rotate.rotateSimplePreview0(getContext(), rvSimplePreview);
        rvDetailedPreview.setAdapter(detailedPortraitAdapter);

        Rotate.rotateGuideline0(getContext(), previewGuideline);
        scaleLayoutManager.setMinScale(0.7f);
    }

    /**
     * 横屏监听回调
     */
    private void rotate90() {
        // In landscape, the carousel's start button is hidden because the landscape cards carry
        // one, and the minimum card scale drops to 0.6.
        if (currentPosition == POSITION_SECOND_PREVIEW) {
            tvStartShooting.setVisibility(View.GONE);
        }
        Rotate.rotateSimplePreview90(getContext(), rvSimplePreview);
        rvDetailedPreview.setAdapter(detailedLandAdapter);

        Rotate.rotateGuideline90(previewGuideline);
        scaleLayoutManager.setMinScale(0.6f);
    }

    /**
     * Ignored while a merge is running.
     */
    private void shootFastTransitionNext() {
        if (loadingView.getVisibility() == View.VISIBLE) {
            return;
        }
        // While scenes are still empty, moves the bar to the next scene and brings the shoot
        // button back. Once all scenes are filled, it merges them and plays the merged file
        // output1 full screen.
        if (!fastTransitionProgressBar.isFinished()) {
            fastTransitionProgressBar.moveToNext(fastTransitionProgressBar.currentSelectPosition);
            hideTransitionSimplePreview();
            Rotate.adjustIvShoot(getContext(), currentRotation, ivShoot);
            ivShoot.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.VISIBLE);
            fastTransitionProgressBar.mergeVideos(new OnEditorListener() {
                @Override
                public void onFailure() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.setVisibility(View.GONE);
                        }
                    });
                }

                @Override
                public void onProgress(float progress) {
                    Log.d(TAG, "onProgress: ");
                }

                @Override
                public void onSuccess() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.setVisibility(View.GONE);
                            hideTransitionSimplePreview();
                            showTransitionPreview();
                            tvShootNext.setClickable(true);
                            PlayUtil.playVideoCrop(fullPreviewPlayer, tvvFullScreen, dataSourceFactory, 2, fastTransitionProgressBar.output1, true);
                        }
                    });
                }
            });
        }
    }

    /**
     * 智能跟随模式（短视频）——点击下一张
     */
    private void shootSmartFollowNext() {
        // Once every slot holds a picture, clears the selection and asks the presenter to build
        // the result preview. Otherwise it hides the current picture and moves on to shoot the
        // next slot.
        if (fastTransitionProgressBar.isFinished()) {
            fastTransitionProgressBar.updateItemSelected(-1);
            mSmartShootPresenter.shootAfterPreview();
        } else {
            mSmartFollowPreIv.setVisibility(View.GONE);
            transitionButtonGroup.setVisibility(View.INVISIBLE);
            fastTransitionProgressBar.moveToNext(fastTransitionProgressBar.currentSelectPosition);
            mSmartShootPresenter.shootNext();
        }
    }

    private void showFastTransition() {
        // Resets inception state before entering, then marks fast transition and shows the scene
        // bar without the fifth slot, plus an enabled shoot button. Nothing records until that
        // button is pressed.
        Inception.reset(cameraActivity.executorService);
        commonEnter3();
        isFastTransition = true;
        Rotate.rotateTransitionProgressBar(getContext(), fastTransitionProgressBar, currentRotation);
        fastTransitionProgressBar.setVisibility(View.VISIBLE);
        fastTransitionProgressBar.setBar5Visibility(false);
        Rotate.adjustIvShoot(getContext(), currentRotation, ivShoot);
        ivShoot.setVisibility(View.VISIBLE);
        enableIvShoot();
    }

    private void showHitchcockWindow() {
        commonEnter3();
        isHitchcock = true;
        // Return stays disabled while the Hitchcock settings panel is open; the panel's close
        // button goes back to the carousel. Start sets isShooting, turns on the camera view's
        // static Hitchcock flag, starts the zoom and the countdown, and re-enables return so
        // back() can offer the video-lost dialog.
        disableReturn();
        hitchcockSettingView.setVisibility(View.VISIBLE);
        hitchcockSettingView.initState();
        hitchcockSettingView.setOnStartClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hitchcockSettingView.setVisibility(View.INVISIBLE);
                isShooting = true;
                MagicCameraView.enableHitchcock = true;
                hitchcockSettingView.startZoom();
                startCountDown();
                enableReturn();
            }
        });
        hitchcockSettingView.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPreview2();
            }
        });
    }

    /**
     * {@link #currentPosition} =1
     */
    private void showPreview1() {
        // A fresh sample player is built each time (the old one is released). Playback starts from
        // the first clip 100 ms later, giving the grid time to lay out; startSimplePlay retries if
        // it has not.
        currentPosition = POSITION_FIRST_PREVIEW;
        if (simplePlayer != null) {
            simplePlayer.release();
        }
        simplePlayer = new SimpleExoPlayer.Builder(getContext()).build();
        startSimplePlay(0);
        simpleGroup.setVisibility(View.VISIBLE);
        ivReturn.setVisibility(View.GONE);
        hidePreview2();
        rvSimplePreview.getAdapter().notifyDataSetChanged();

        saveVideoGroup.setVisibility(View.GONE);
        tvvSmall.setVisibility(View.GONE);
        releaseFullPreviewPlayer();
    }

    private void showPreview2() {
        // The carousel is the landing point after any mode ends. It hides the result page, clears
        // the Hitchcock, inception and surround flags, stops object tracking and tells the
        // activity that smart follow is closed. isFastTransition and isSmartFollow are not cleared
        // here; callers do that first.
        currentPosition = POSITION_SECOND_PREVIEW;
        hideFullPreview();
        ivReturn.setVisibility(View.VISIBLE);
        isHitchcock = false;
        isInception = false;
        hitchcockSettingView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        ivShoot.setVisibility(View.GONE);
        isSurroundVideo = false;
        previewProgressBar.setVisibility(View.GONE);
        if (null != mVlogFragmentCallback) {
            mVlogFragmentCallback.closeSmartFollow();
        }
        isFastTransitionBgmPlayed = false;
        MagicCameraView.enableObjectTracking = false;//跟踪拍摄
        clRoot.setBackgroundColor(cameraActivity.getResources().getColor(R.color.black_cc000000));
        // Portrait shows the carousel's start button; in landscape the cards provide their own.
        if (currentRotation == 0) {
            tvStartShooting.setVisibility(View.VISIBLE);
        } else {
            tvStartShooting.setVisibility(View.GONE);
        }
        // Restores the last chosen card and starts its clip after the next layout, once, and only
        // if the fragment is resumed at that moment.
        rvDetailedPreview.scrollToPosition(currentDetailPos);
        rvDetailedPreview.setVisibility(View.VISIBLE);
        rvDetailedPreview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    playDetail(currentDetailPos, false);
                }
                rvDetailedPreview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        enableReturn();
        // Inception state is reset on every return to the carousel.
        Inception.reset(cameraActivity.executorService);
    }

    /**
     * Shows the saved notice for 2 seconds.
     */
    private void showSaveToast() {
        tvToast.setText(R.string.already_save);
        tvToast.setVisibility(View.VISIBLE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tvToast.setVisibility(View.GONE);
            }
        }, 2000);
    }

    /**
     * Enters smart follow without commonEnter3. The background goes transparent, the scene bar
     * shows with the fifth slot, and the presenter starts face tracking. Capturing begins when the
     * presenter calls startShoot.
     */
    private void showSmartFollow() {
        isFastTransition = false;
        isSmartFollow = true;
        currentPosition = POSITION_THIRD;
        Rotate.rotateTransitionProgressBar(cameraActivity, fastTransitionProgressBar, currentRotation);
        clRoot.setBackgroundColor(cameraActivity.getResources().getColor(R.color.transparent));
        fastTransitionProgressBar.setVisibility(View.VISIBLE);
        fastTransitionProgressBar.setBar5Visibility(true);
        hidePreview2();
        //进入跟随拍摄模式
        mSmartShootPresenter.startTrackFaceShoot();
    }

    /**
     * Shows a captured smart-follow frame. It ends the shooting state, marks the current slot
     * full, shows the reshoot and next buttons, and labels next as preview once every slot is
     * filled.
     */
    private void showSmartFollowItemPreview(String path) {
        isShooting = false;
        enableReturn();
        clRoot.setBackgroundColor(mContext.getResources().getColor(R.color.black_cc000000));
        Rotate.adjustSmartShootPreIv(mContext, mSmartFollowPreIv, currentRotation);
        mSmartFollowPreIv.setVisibility(View.VISIBLE);
        fastTransitionProgressBar.setClickable(true);
        fastTransitionProgressBar.setCurrentProgress(100);
        transitionButtonGroup.setVisibility(View.VISIBLE);
        if (fastTransitionProgressBar.isFinished()) {
            tvShootNext.setText(R.string.preview);
        } else {
            tvShootNext.setText(R.string.shoot_next_pic);
        }
        DrawableCrossFadeFactory factory;
        factory =
                new DrawableCrossFadeFactory.Builder()
                        .setCrossFadeEnabled(true)
                        .build();
        // Glide caches are cleared and skipped, so the image is read from storage each time, even
        // if the same path was shown before.
        GlideCacheUtil.getInstance().clearImageAllCache(cameraActivity);
        // On Q and later the image is found through the media store by file name; on earlier
        // versions it is loaded from the path directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Uri queryMediaUri = FileUtil.getQueryMediaUri(mContext, path.substring(path.lastIndexOf("/") + 1));
            Glide.with(mContext)
                    .load(queryMediaUri)
                    .apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                    .transition(DrawableTransitionOptions.withCrossFade(factory))
                    .into(mSmartFollowPreIv);
        } else {
            Glide.with(mContext)
                    .load(path)
                    .apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                    .transition(DrawableTransitionOptions.withCrossFade(factory))
                    .into(mSmartFollowPreIv);
        }
    }

    /**
     * Surround enters the shooting page and starts the countdown at once. When the countdown ends,
     * surroundVideoReady only enables the shoot button; recording starts when the user presses it
     * (takeVideoWithoutCount).
     */
    private void showSurroundVideo() {
        Inception.reset(cameraActivity.executorService);
        previewProgressBar.setVisibility(View.GONE);
        isSurroundVideo = true;
        commonEnter3();
        Rotate.adjustIvShoot(getContext(), currentRotation, ivShoot);
        ivShoot.setVisibility(View.VISIBLE);
        isShooting = true;
        startCountDown();
    }

    /**
     * {@link #isFastTransition}
     */
    private void showTransitionPreview() {
        // Merged fast-transition preview. The full-screen view is sized for the rotation and
        // startDegree of the shoot, the save button is shown, and the scene bar stays disabled
        // until hideTransitionPreview.
        clRoot.setBackgroundColor(cameraActivity.getResources().getColor(R.color.black_cc000000));
        Rotate.adjustFullScreen(currentRotation, startDegree, tvvFullScreen);
        tvvFullScreen.setVisibility(View.VISIBLE);
        tvTransitionSave.setVisibility(View.VISIBLE);
        fastTransitionProgressBar.disable();
    }

    /**
     * {@link #isFastTransition}
     */
    private void showTransitionSceneFinish() {
        // One scene is done: the shoot button goes idle, return is enabled, and the scene bar is
        // clickable again so another scene can be picked.
        finishShooting();
        fastTransitionProgressBar.setClickable(true);
    }

    /**
     * {@link #isFastTransition}
     */
    private void showTransitionSimplePreview(String path) {
        // Plays one recorded scene in the small view with the reshoot and next buttons; next reads
        // preview once every scene is filled. The progress runnable starts 200 ms later.
        showTransitionSceneFinish();
        ivShoot.setVisibility(View.GONE);
        clRoot.setBackgroundColor(cameraActivity.getResources().getColor(R.color.black_cc000000));
        tvvSmall.setVisibility(View.VISIBLE);
        Rotate.adjustFullPreview(getContext(), currentRotation, startDegree, tvvSmall);
        if (fullPreviewPlayer == null) {
            fullPreviewPlayer = new SimpleExoPlayer.Builder(getContext()).build();
        }
        if (fastTransitionProgressBar.isFinished()) {
            tvShootNext.setText(R.string.preview);
        } else {
            tvShootNext.setText(R.string.shoot_next);
        }
        previewProgressBar.setVisibility(View.VISIBLE);
        transitionButtonGroup.setVisibility(View.VISIBLE);
        PlayUtil.playVideoCrop(fullPreviewPlayer, tvvSmall, dataSourceFactory, 2, path, true);
        handler.postDelayed(previewProgressRunnable, 200);
    }

    /**
     * {@link #isFastTransition}
     */
    private void showTransitionStart() {
        // Music plays only while a scene records. The first scene prepares the track, and later
        // scenes resume the same player where finishShooting paused it. showPreview2 clears
        // isFastTransitionBgmPlayed, so a new session starts the track over.
        isShooting = true;
        fastTransitionProgressBar.setClickable(false);
        if (isFastTransitionBgmPlayed) {
            simplePlayer.setPlayWhenReady(true);
        } else {
            PlayUtil.playAudio(simplePlayer, dataSourceFactory, 2, R.raw.fasttransition_music, true);
            isFastTransitionBgmPlayed = true;
        }
    }

    /**
     * Default countdown for the recording modes. With two seconds left it prepares the recorders.
     * At the end it records only if isShooting is still set, because a stop during the countdown
     * clears it. Surround ends in surroundVideoReady instead.
     */
    private void startCountDown() {
        startCountDown(new ShootCountDownCallback() {
            @Override
            public void atCountDown(long sec) {
                if (sec == 2) {
                    beforeTakeVideo();
                }
            }

            @Override
            public void onCountDownFinish() {
                if (!isSurroundVideo) {
                    if (!isShooting) {
                        return;
                    }
                    takeVideo();
                    onCountDownEnd();
                } else {
                    surroundVideoReady();
                }
            }
        });
    }

    /**
     * {@link #isFastTransition}
     */
    private void startFastTransition() {
        // Device-button path for fast transition. If the shoot button is up and enabled, it starts
        // a scene; if the scene preview is up, it acts as the next button.
        if (ivShoot.getVisibility() == View.VISIBLE) {
            if (ivShoot.isClickable()) {
                showTransitionStart();
                startCountDown();
            }
        } else if (tvShootNext.getVisibility() == View.VISIBLE) {
            tvShootNext.performClick();
        }
    }

    /**
     * 开始盗梦空间功能
     */
    private void startInception() {
        // Sets the device work mode, enters the shooting page and marks inception and isShooting.
        // The countdown begins only when Inception reports its start point acknowledgement.
        HeartBeatConnection.getInstance().setCurAppWorkMode(1);
        commonEnter3();
        isInception = true;
        isShooting = true;
        Inception.start(cameraActivity.executorService, new Inception.CallBack() {
            @Override
            public void onStartPoint(CommProtocolCmd.RotatePointAck ack) {
                startCountDown();
            }
        });
    }

    /**
     * {@link #currentPosition}=1
     */
    private void startSimplePlay(SimpleExoPlayer player, int index) {
        // Records the index and arms the one-time seek before the null check, so the STATE_READY
        // handler and rotate() see the current clip.
        simpleVideoFirstReady = true;
        currentSimpleVideoIndex = index;
        if (player == null) {
            return;
        }
        player.stop();
        // If the cell is not laid out yet, retries from the first clip in 100 ms. If the cell's
        // mask is showing, it jumps to the first clip at once.
        View view = rvSimplePreview.getLayoutManager().findViewByPosition(index);
        if (view == null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startSimplePlay(player, 0);
                }
            }, 100);
            return;
        }
        final SimpleVlogView simpleVlogView = view.findViewById(R.id.svv);
        if (simpleVlogView.isMaskVisible) {
            startSimplePlay(player, 0);
            return;
        }
        final TextureView textureView = (TextureView) simpleVlogView.findViewById(R.id.textureView);
        // Hides every other cell's surface except the last item, so only this clip's frames are
        // visible.
        for (int i = 0; i < simpleList.size() - 1; i++) {
            View itemView = rvSimplePreview.getLayoutManager().findViewByPosition(i);
            if (i != index && itemView != null) {
                TextureView t = itemView.findViewById(R.id.textureView);
                t.setVisibility(View.INVISIBLE);
            }
        }
        textureView.setVisibility(View.VISIBLE);
        player.setVideoTextureView(textureView);
        player.setVideoListener(new SimpleExoPlayer.VideoListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                ((TextureVideoView) textureView).setWH(width, height);
            }

            @Override
            public void onSurfaceSizeChanged(int width, int height) {

            }

            @Override
            public void onRenderedFirstFrame() {

            }
        });
        // Only one listener is kept: the previous one is removed before this one is added and
        // stored.
        player.removeListener(simpleListener);
        player.addListener(simpleListener = new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                switch (playbackState) {
                    case Player.STATE_IDLE:
                        break;
                    case Player.STATE_BUFFERING:
                        break;
                    case Player.STATE_READY:
                        // The first READY seeks to the position saved by rotate(); later READY
                        // states are ignored.
                        if (simpleVideoFirstReady) {
                            player.seekTo(simplePosBeforeRotate);
                            simpleVideoFirstReady = false;
                        }
                        break;
                    case Player.STATE_ENDED:
                        // When a clip ends, the saved position is cleared and the next cell's clip
                        // starts on the same player.
                        simplePosBeforeRotate = 0;
                        startSimplePlay(player, index + 1);
                        break;
                }
            }
        });
        // Repeat is off so that STATE_ENDED fires and the grid cycles through the clips.
        Uri uri = RawResourceDataSource.buildRawResourceUri(simpleList.get(index).videoRawId);
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.setRepeatMode(Player.REPEAT_MODE_OFF);
    }

    /**
     * Delays 100 ms so the grid can lay out first. simplePlayer is read when the runnable runs, so
     * it picks up the player that showPreview1 just built.
     */
    private void startSimplePlay(int index) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startSimplePlay(simplePlayer, index);
            }
        }, 100);

    }

    /**
     * Stops the recorder that takeVideo started: Hitchcock through the activity's separation API,
     * the other modes through VideoManager. With delete, the file is removed from VideoManager's
     * path for fast transition and inception, and from the encoder's path otherwise. isTakingVideo
     * is cleared and the exposure/focus lock is released on every call.
     */
    private void stopRecordInternal(boolean delete) {
        Log.d(TAG, "盗梦空间拍摄完毕3333");
        Inception.reset(cameraActivity.executorService);
        if (isHitchcock) {
            cameraActivity.separationAPI.stopRecord();
        } else {
            VideoManager.getInstance().stopRecording(!CameraActivity.vlogMode);
        }
        if (delete) {
            FileUtil.deleteFile(isFastTransition || isInception ? VideoManager.getInstance().path : TextureMovieEncoder.path);
        }
        isTakingVideo = false;
        cameraActivity.separationAPI.cancelLock();
    }

    /**
     * {@link #isSurroundVideo}
     */
    private void surroundVideoReady() {
        // End of the surround countdown: the shooting state goes off and the shoot button is
        // enabled. No recording starts here.
        Log.d(TAG, "surroundVideoReady: ");
        isShooting = false;
        tvCountDown.setVisibility(View.GONE);
        if (ivShoot.getVisibility() == View.VISIBLE) {
            enableIvShoot();
        }
        enableReturn();
    }

    private void takeVideo() {
        final Size size;
        // Picks the capture size. Hitchcock and fast transition use the second size, except on a
        // fixed list of device models that get the largest. Other modes use the largest.
        if (isHitchcock || isFastTransition) {
            String deviceModel = Build.MODEL;
            // 以下机型用最大尺寸，其他用第二尺寸
            if (deviceModel.equalsIgnoreCase("V1813A")
                    || deviceModel.equalsIgnoreCase("RTE-AL00")
                    || deviceModel.equalsIgnoreCase("TFY-AN40")
                    || deviceModel.equalsIgnoreCase("ABR-AL60")
                    || deviceModel.equalsIgnoreCase("NAM-AL00")
                    || deviceModel.equalsIgnoreCase("NTN-AN20")
                    || deviceModel.equalsIgnoreCase("NTH-AN00")
                    || deviceModel.equalsIgnoreCase("OCE-AN50")
                    || deviceModel.equalsIgnoreCase("FNE-AN00")
                    || deviceModel.equalsIgnoreCase("Mi 11 Lite")
                    || deviceModel.equalsIgnoreCase("HEBE-BD00")
                    || deviceModel.equalsIgnoreCase("LGE-AN00")
                    || deviceModel.equalsIgnoreCase("LGE-AN10")
                    || deviceModel.equalsIgnoreCase("GLA-AL00")
                    || deviceModel.equalsIgnoreCase("NCO-AL00")
                    || deviceModel.equalsIgnoreCase("PGT-AN00")
            ) {
                size = CameraEngine.getMaxVideoSize();
            } else {
                size = CameraEngine.getSecondVideoSize();
            }
        } else {
            size = CameraEngine.getMaxVideoSize();
        }
        Log.d("takeVideo", "w = " + size.getWidth() + " h = " + size.getHeight());
        // startDegree is the orientation passed to the recorders and later used to lay out
        // previews. The front camera uses 270 in portrait and 0 in landscape; the rear camera uses
        // 90 and 0, with one model mapped to 270 and 180.
        if (cameraActivity.isFront()) {
            startDegree = currentRotation == 0 ? 270 : 0;
        } else {
            if (Build.MODEL.equalsIgnoreCase("Nexus 5X")) {
                startDegree = currentRotation == 0 ? 270 : 180;
            } else {
                startDegree = currentRotation == 0 ? 90 : 0;
            }
        }
        // Exposure and focus are locked before recording. stopRecordInternal and stopVideoTimer
        // release the lock.
        cameraActivity.separationAPI.setAEAFLock();
        cameraActivity.executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Recording starts on the activity's executor. isTakingVideo is set there before
                // the recorder starts, so a stop that arrives in between still goes through
                // stopRecordInternal.
                isTakingVideo = true;
                if (isHitchcock) {
                    cameraActivity.separationAPI.startRecordSaveInternal(size.getWidth(),
                            size.getHeight(), currentRotation, 3,
                            0f, startDegree);
                } else if (isFastTransition) {
                    fastTransitionProgressBar.startScene(cameraActivity.executorService,
                            size.getWidth(), size.getHeight(), startDegree);

                } else {
                    VideoManager.getInstance().start(size.getWidth(),
                            size.getHeight(), startDegree, false);
                    if (isSurroundVideo) {
                        RoundVideo.start(cameraActivity.executorService);
                    }
                }
                // Fast-transition scenes end through onSceneFinished and use no clock. The other
                // modes start the clock 200 ms later on the main thread, if the shoot is still
                // active by then.
                if (!isFastTransition) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isShooting || isTakingVideo) {
                                startVideoTimer();
                            }
                        }
                    }, 200);
                }
            }
        });
    }

    /**
     * {@link #isSurroundVideo}
     */
    private void takeVideoWithoutCount() {
        // Surround's manual start: no countdown, return locked, and recording begins at once.
        isShooting = true;
        onCountDownEnd();
        disableReturn();
        takeVideo();
    }

    /**
     * 智能拍摄模式开启拍摄倒计时
     */
    private void startSmartFollowCountDown() {
        // Smart-follow capture: stops face tracking, locks return, allows rotation and counts
        // down. The flashlight is triggered for each non-zero second, and a picture is taken at
        // the end if smart follow is still active.
        isShooting = true;
        tvToast.setVisibility(View.GONE);
        mVlogFragmentCallback.stopFaceTrack();
        disableReturn();
        mVlogFragmentCallback.setIsAllowRotateFragment(true);
        startCountDown(new ShootCountDownCallback() {
            @Override
            public void atCountDown(long sec) {
                if (sec != 0) {
                    mSmartShootPresenter.startFlashLight();//开始倒计时，不为0时开启闪光灯
                }
            }

            @Override
            public void onCountDownFinish() {
                if (isSmartFollow) {
                    mVlogFragmentCallback.takePicture();
                    onCountDownEnd();
                }
            }
        });
    }

    /**
     * Presenter callback with a tracked face. The hint is hidden on the UI thread and the
     * rectangle is passed to the activity.
     */
    @Override
    public void availableFaceTrack(ObjectTracking.TrackingRect rect) {
        cameraActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvToast.setVisibility(View.GONE);
            }
        });
        mVlogFragmentCallback.availableTrackFace(rect);
    }

    /**
     * Shows the disconnected dialog and, in smart follow, cancels any countdown and leaves the
     * mode.
     */
    public void bluetoothDisconnect() {
        bluetoothDialogGroup.setVisibility(View.VISIBLE);
        //关闭智能跟随模式
        if (isSmartFollow) {
            if (null != startShootingTimer) {
                startShootingTimer.cancel();
            }
            closeSmartFollow();
        }
    }

    /**
     * The device button may start a shoot from the carousel, or from the shooting page in fast
     * transition and surround. It never does so while shooting, on the result page or during
     * loading.
     */
    public boolean canShoot() {
        return (currentPosition == POSITION_SECOND_PREVIEW || isFastTransition || isSurroundVideo) && !isShooting && currentPosition != POSITION_FULL_PREVIEW && loadingView.getVisibility() != View.VISIBLE;
    }

    /**
     * Stopping needs the shooting page and an active shoot. Fast transition and surround require
     * isTakingVideo, because their shooting page is shown before recording starts. The other modes
     * accept isShooting, which is also true during the countdown.
     */
    public boolean canStopShooting() {
        return currentPosition == POSITION_THIRD && (isFastTransition ? isTakingVideo : isSurroundVideo ? isTakingVideo : isShooting);
    }

    /**
     * The presenter reported a failed smart-follow composition. The fragment leaves the mode and
     * hides the overlays on the UI thread.
     */
    @Override
    public void compositionFailed() {
        cameraActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeSmartFollow();
                mSmartFollowPreIv.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * When the device goes to sleep, any recording is stopped and discarded.
     */
    public void deviceEnterSleep() {
        stopRecord(true);
    }

    /**
     * Releases both players before handing control back to the activity.
     */
    public void exit() {
        releaseAllPlayer();
        cameraActivity.hidePhotographyFragment();
    }

    /**
     * Physical shoot button. In smart follow it leaves the mode unless a capture is in progress;
     * otherwise it starts or stops shooting according to canShoot and canStopShooting.
     */
    public void handleDeviceShootPressPush() {
        if (isSmartFollow) {
            if (isShooting) {
                return;
            }
            //跟随模式，点击录制键直接退出跟随模式
            closeSmartFollow();
        } else if (canShoot()) {
            startShooting();
        } else if (canStopShooting()) {
            stopRecord(true);
        }
    }

    /**
     * The presenter finished saving the smart-follow output. The fragment hides loading and the
     * preview surface, leaves the mode and shows the saved notice.
     */
    @Override
    public void makeVideoCompleted() {
        cameraActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(View.GONE);
                closeSmartFollow();
                tvTransitionSave.setVisibility(View.GONE);
                mGlSurfaceViewPre.setVisibility(View.GONE);
                tvToast.setText(R.string.already_save);
                showSaveToast();
            }
        });
    }

    /**
     * Shows the waiting-for-face hint only in smart follow and only when no capture countdown is
     * running.
     */
    @Override
    public void noFoundFace() {
        if (isSmartFollow && !isShooting) {
            cameraActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvToast.setText(R.string.wait_face);
                    tvToast.setVisibility(View.VISIBLE);
                    mVlogFragmentCallback.smartShootFaceLost();
                }
            });
        }
    }

    /**
     * Caches the host activity and creates the data source factory and the main-thread handler
     * used by every posted runnable. It then builds the carousel list, whose order must match
     * startShooting's switch: 0 inception, 1 Hitchcock, 2 fast transition, 3 smart follow (above
     * SDK M only), then surround.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        cameraActivity = (CameraActivity) getActivity();
        dataSourceFactory = new DefaultDataSourceFactory(context,
                Util.getUserAgent(context, "gimbalpro"));
        handler = new Handler();

        detailedPreviewList.clear();
        detailedPreviewList.add(new VlogPreviewBean(R.string.vlog_inception, R.string.vlog_inception_hint, R.raw.inception, true));
        detailedPreviewList.add(new VlogPreviewBean(R.string.vlog_hitchcock, R.string.vlog_hitchcock_hint, R.raw.hitchcock, true));
        detailedPreviewList.add(new VlogPreviewBean(R.string.fast_transition, R.string.vlog_hitchcock_hint, R.raw.fasttransition, true));
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            detailedPreviewList.add(new VlogPreviewBean(R.string.smart_follow, R.string.vlog_smart_follow_hint, R.raw.smart_shoot, true));
        }
        detailedPreviewList.add(new VlogPreviewBean(R.string.surround_video, R.string.surround_video_hint, R.raw.surround_video, true));
    }

    @Override
    public void onClick(View v) {
        // Every tap is ignored while the loading overlay is visible, so no action can start during
        // a merge or a mix.
        if (loadingView.getVisibility() == View.VISIBLE) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_shoot:
                // The shoot button toggles. When not recording, surround records at once and the
                // other modes count down first; when recording, the shoot is stopped and
                // discarded.
                if (!isTakingVideo) {
                    if (isSurroundVideo) {
                        takeVideoWithoutCount();
                    } else {
                        isShooting = true;
                        startCountDown();
                    }
                } else {
                    stopRecord(true);
                }
                break;
            case R.id.tv_next:
                if (isFastTransition) {
                    shootFastTransitionNext();
                } else if (isSmartFollow) {
                    shootSmartFollowNext();
                }
                break;
            case R.id.tv_reshoot:
                // Reshoot clears the selected scene's file. It then either restarts smart-follow
                // capture for that slot or returns to the camera with the shoot button.
                fastTransitionProgressBar.resetCurrentPath();
                if (isSmartFollow) {
                    clRoot.setBackgroundColor(cameraActivity.getResources().getColor(R.color.transparent));
                    closeSmartFollowImgPre();
                    fastTransitionProgressBar.setVisibility(View.VISIBLE);
                    mSmartShootPresenter.reShoot(fastTransitionProgressBar.currentSelectPosition);
                } else {
                    hideTransitionSimplePreview();
                    Rotate.adjustIvShoot(getContext(), currentRotation, ivShoot);
                    ivShoot.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_start_shooting:
                startShooting();
                break;
            case R.id.tvv_fullscreen:
                // 点击画面时短暂显示播放键
                if (ivPlayback.getVisibility() != View.VISIBLE) {
                    // Shows the play/pause button for 2 seconds. Removing any pending hide first
                    // keeps an older hide from cutting the new period short.
                    handler.removeCallbacks(hidePlaybackRunnable);
                    ivPlayback.setVisibility(View.VISIBLE);
                    handler.postDelayed(hidePlaybackRunnable, 2000);
                }
                break;
            case R.id.iv_playback:
                // In smart follow the presenter owns playback, and the icon set here reflects the
                // state after toggling. Otherwise fullPreviewPlayer is toggled directly.
                if (isSmartFollow) {
                    if (mSmartShootPresenter.isPlayingVideo()) {
                        ivPlayback.setImageResource(R.drawable.review_video_play);
                        mSmartShootPresenter.changePlayState();
                    } else {
                        ivPlayback.setImageResource(R.drawable.review_video_pause);
                        mSmartShootPresenter.changePlayState();
                    }
                    ivPlayback.setVisibility(View.GONE);
                } else {
                    if (fullPreviewPlayer.isPlaying()) {
                        ivPlayback.setImageResource(R.drawable.review_video_play);
                        fullPreviewPlayer.setPlayWhenReady(false);
                    } else {
                        ivPlayback.setImageResource(R.drawable.review_video_pause);
                        fullPreviewPlayer.setPlayWhenReady(true);
                    }
                }
                break;
            case R.id.tv_transition_save:
                //保存到本地
                if (isSmartFollow) {
                    //单视频保存（智能跟随模式）
                    mSmartShootPresenter.saveVideo();
                } else {
                    // Saving in fast transition keeps the merged file and deletes only the
                    // temporary scene files before leaving the mode.
                    fastTransitionProgressBar.deleteTempVideos();
                    hideFastTransition();
                    rotate(cameraActivity.currentAngle);
                    showSaveToast();
                    showPreview2();
                }
                break;
            case R.id.tv_reshoot_and_delete:
                // Reshooting from the result page deletes the composed file the same way back()
                // does.
                if (finalVideo != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        FileUtil.deleteMedia(mContext, finalVideo.getName());
                    } else {
                        finalVideo.delete();
                    }
                }
                showPreview2();
                break;
            case R.id.tv_save_video:
                showPreview2();
                showSaveToast();
                break;
            case R.id.iv_close:
                exit();
                break;
            case R.id.iv_return:
                back();
                break;
        }
    }

    /**
     * Hides the play/pause button. It is posted with a 2000 ms delay from a tap on the full-screen
     * view.
     */
    private Runnable hidePlaybackRunnable = new Runnable() {
        @Override
        public void run() {
            ivPlayback.setVisibility(View.GONE);
        }
    };


    /**
     * Inflates the layout, binds the views, then registers the first-layout hook that shows the
     * first page.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_photography, container, false);
        initView();
        initEvent();
        return root;
    }

    /**
     * Releases both players and lets the presenter free its own resources.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseAllPlayer();
        mSmartShootPresenter.onDestroy();
    }

    /**
     * Leaving the foreground ends smart follow and object tracking. On any page after the carousel
     * it also stops and discards the recording, and fast-transition mode is exited too.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (isSmartFollow) {
            closeSmartFollow();
        }
        MagicCameraView.enableObjectTracking = false;
        if (currentPosition > 2) {
            stopRecord(true);
            if (!isSurroundVideo) {
                if (isFastTransition) {
                    hideFastTransition();
                }
            }
        }
    }

    /**
     * The player that was playing when the fragment stopped; onResume restarts it.
     */
    private SimpleExoPlayer currentPlayer;

    @Override
    public void onResume() {
        super.onResume();
        if (currentPlayer != null) {
            currentPlayer.setPlayWhenReady(true);
        }
        // stopRecord sets this flag for a recording that was stopped, and compositeMusic clears
        // it. When it is still set, the shooting flags are reset and the carousel is shown.
        if (isTakingVideoWhenStop) {
            isTakingVideo = false;
            isShooting = false;
            isTakingVideoWhenStop = false;
            showPreview2();
        }
    }

    // 简单类型预览列表点击了其中一个则直接跳转详细列表页面
    private int currentDetailPos;

    @Override
    public void onSimpleItemClick(int position) {
        // The last grid cell is not a mode, so taps on it are ignored. Otherwise the tapped index
        // becomes the carousel position, since both lists hold the modes in the same order.
        if (position >= simpleList.size() - 1) {
            return;
        }
        currentDetailPos = position;
        showPreview2();
    }

    /**
     * Pauses whichever player exists, preferring the sample player, and remembers it for onResume.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (simplePlayer != null) {
            currentPlayer = simplePlayer;
            simplePlayer.setPlayWhenReady(false);
        } else if (fullPreviewPlayer != null) {
            currentPlayer = fullPreviewPlayer;
            fullPreviewPlayer.setPlayWhenReady(false);
        } else {
            currentPlayer = null;
        }
    }

    /**
     * Presenter callback after a capture: locks rotation, stores the file in the slot at index and
     * shows it.
     */
    @Override
    public void previewAfterShoot(String path, int index) {
        mVlogFragmentCallback.setIsAllowRotateFragment(false);
        fastTransitionProgressBar.setPath(path, index);
        fastTransitionProgressBar.updateItemSelected(index);
        showSmartFollowItemPreview(path);
    }

    /**
     * The presenter finished playing the preview, so the button switches back to the play icon.
     */
    @Override
    public void renderPlayCompleted() {
        cameraActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ivPlayback.setImageResource(R.drawable.review_video_play);
            }
        });
    }

    /**
     * Applies a device rotation of 0 or 90 by rotating the root view and swapping its size. It is
     * ignored during fast transition, so the scene layout stays fixed until that mode ends.
     */
    public void rotate(int angle) {
        if (isFastTransition) {
            return;
        }
        if (scaleLayoutManager != null && rvDetailedPreview.getVisibility() == View.VISIBLE) {
            currentDetailPos = scaleLayoutManager.getCurrentPosition();
        }
        // The carousel position and the sample playback position are saved before the layout
        // change and restored afterwards.
        if (simplePlayer != null && (currentPosition == POSITION_FIRST_PREVIEW || currentPosition == POSITION_SECOND_PREVIEW)) {
            simplePosBeforeRotate = simplePlayer.getContentPosition();
            simplePlayer.setPlayWhenReady(false);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            currentRotation = angle;
            ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
            // For 90, the root is turned and given the stored height as its width. For example, a
            // 1080 x 2000 root becomes 2000 x 1080, so it fills the screen once turned. The
            // rotation and size change happen only above SDK M.
            if (angle == 90) {
                root.setRotation(angle);
                layoutParams.width = rootHeight;
                layoutParams.height = rootWidth;
                root.setLayoutParams(layoutParams);
                rotate90();
            } else {
                root.setRotation(angle);
                layoutParams.width = rootWidth;
                layoutParams.height = rootHeight;
                root.setLayoutParams(layoutParams);
                rotate0();
            }
            // 环绕视频页面adjust手机
            if (isSurroundVideo) {
                Rotate.adjustTimeView(getContext(), currentRotation, isSurroundVideo, slidePreview);
            }
        }
        // 简单预览页面
        if (currentPosition == POSITION_FIRST_PREVIEW) {
            startSimplePlay(currentSimpleVideoIndex);
        }
        // After rotation the carousel scrolls back to the saved card, and the smooth-scroll
        // listener then plays it.
        if (currentPosition == POSITION_SECOND_PREVIEW) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rvDetailedPreview.smoothScrollToPosition(currentDetailPos);
                }
            }, 300);
        }
        Rotate.adjustTimeView(getContext(), currentRotation, isSurroundVideo, timeView);
        if (fastTransitionProgressBar.getVisibility() == View.VISIBLE) {
            Rotate.rotateTransitionProgressBar(getContext(), fastTransitionProgressBar, currentRotation);
        }
        if (ivShoot.getVisibility() == View.VISIBLE) {
            Rotate.adjustIvShoot(getContext(), currentRotation, ivShoot);
        }
        // The remaining visible elements are repositioned for the new rotation. The smart-follow
        // presenter is also told, so it can resize its surface.
        Rotate.adjustFullPreview(getContext(), currentRotation, startDegree, tvvSmall);
        if (tvvFullScreen.getVisibility() == View.VISIBLE) {
            Rotate.adjustFullScreen(currentRotation, startDegree, tvvFullScreen);
        }
        if (null != mGlSurfaceViewPre) {
            if (currentRotation == 90) {
                mGlSurfaceViewPre.setTranslationX(-50);
            } else {
                mGlSurfaceViewPre.setTranslationX(0);
            }
        }
        // 智能跟随——根据手机方向更改Surface的宽高
        if (mSmartShootPresenter != null) {
            mSmartShootPresenter.orientationChanged(currentRotation);
        }
    }

    /**
     * Activity callback used by smart follow and face tracking. Several paths call it without a
     * null check, so it must be set before smart follow is used.
     */
    public void setPhotographyFrgCallback(VlogFragmentCallback callback) {
        mVlogFragmentCallback = callback;
    }

    /**
     * The presenter is about to shoot the next slot, so the camera shows through again.
     */
    @Override
    public void shootNext() {
        clRoot.setBackgroundColor(cameraActivity.getResources().getColor(R.color.transparent));
    }

    /**
     * The activity delivers a captured picture. It is forwarded to the presenter with the selected
     * slot, and only while in smart follow.
     */
    public void smartPicPreview(String path) {
        if (isSmartFollow) {
            mSmartShootPresenter.previewAfterShoot(fastTransitionProgressBar.currentSelectPosition, path);
        }
    }

    /**
     * The presenter started encoding the smart-follow result. The loading overlay blocks clicks
     * until makeVideoCompleted or compositionFailed hides it.
     */
    @Override
    public void startEncoderVideo() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void startPreviewAfterShoot(TransitionVideoRender render) {
        Log.i(TAG, "startPreviewAfterShoot");
        closeSmartFollowImgPre();
        fastTransitionProgressBar.setClickable(false);
        // The GL surface is set up once, because a GLSurfaceView accepts a renderer only a single
        // time. Later previews therefore keep the first renderer passed in.
        if (null == mGlSurfaceViewPre) {
            mGlSurfaceViewPre = clRoot.findViewById(R.id.gl_surface_pre);
            mGlSurfaceViewPre.setEGLContextClientVersion(2);
            mGlSurfaceViewPre.setRenderer(render);
        }
        mGlSurfaceViewPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivPlayback.setVisibility(View.VISIBLE);
            }
        });
        mGlSurfaceViewPre.setVisibility(View.VISIBLE);
        tvTransitionSave.setVisibility(View.VISIBLE);
        ivReturn.setVisibility(View.VISIBLE);
    }

    /**
     * The presenter asks to start a capture; the countdown has to be started on the UI thread.
     */
    @Override
    public void startShoot() {
        cameraActivity.runOnUiThread(() -> startSmartFollowCountDown());
    }

    /**
     * Starts a shoot from the carousel or from the device button. Fast transition and surround,
     * already on their shooting page, continue there; otherwise the centered card picks the mode.
     */
    public void startShooting() {
        // 一键拍摄
        if (isFastTransition) {
            startFastTransition();
        } else {
            if (isSurroundVideo) {
                takeVideoWithoutCount();
            } else {
                if (simplePlayer != null) {
                    simplePlayer.setPlayWhenReady(false);
                }
                int currentPos = 0;
                if (scaleLayoutManager != null) {
                    currentPos = scaleLayoutManager.getCurrentPosition();
                }
                switch (currentPos) {
                    case 0:
                        startInception();
                        break;
                    case 1:
                        showHitchcockWindow();
                        break;
                    case 2:
                        showFastTransition();
                        break;
                    case 3:
                        // On SDK M and older the smart-follow card is absent, so index 3 falls
                        // through to surround video, which is the fourth card there.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                            showSmartFollow();
                            break;
                        }
                    case 4:
                        showSurroundVideo();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The presenter began looking for a face. The hint is shown through noFoundFace, and the
     * activity is told to open smart follow.
     */
    @Override
    public void startTrackFace() {
        noFoundFace();
        mVlogFragmentCallback.openSmartFollow();
    }

    /**
     * Starts the recording clock and its music. The default length is 13000 ms. Hitchcock uses the
     * chosen seconds plus one, so 10 s gives 11000 ms and the first, immediate tick still shows
     * 10. The music track is chosen per mode and played on simplePlayer.
     */
    public void startVideoTimer() {
        boolean b = isSurroundVideo;
        time = 13000;
        if (isHitchcock) {
            time = (hitchcockSettingView.duration + 1) * 1000;
            hitchcockProgressGroup.setVisibility(View.VISIBLE);
        }
        PlayUtil.playAudio(simplePlayer, dataSourceFactory, 2, isHitchcock ? R.raw.hitchcock_15 : isSurroundVideo ? R.raw.surround_music : R.raw.inception_music, true);
        timeView.setVisibility(View.VISIBLE);
        videoTimer.start();
    }

    /**
     * Stops a shoot on a user or device request. A fast-transition stop only resets the current
     * scene. Otherwise the mode's state is reset, the recording is finished, and the page returns
     * to the carousel unless music mixing has begun; surround stays on its shooting page.
     */
    public void stopRecord(boolean delete) {
        if (isTakingVideo) {
            // Remembers the interruption, so onResume returns to the carousel if this happened on
            // the way to the background.
            isTakingVideoWhenStop = true;
            if (isFastTransition) {
                fastTransitionProgressBar.resetCurrent();
                showTransitionSceneFinish();
                stopRecordInternal(delete);
                return;
            }
        }
        // Surround re-prepares its sweep and deletes its own file when asked; inception resets its
        // rotation state.
        if (!isHitchcock) {
            if (isSurroundVideo) {
                RoundVideo.prepare(cameraActivity.executorService);
                if (delete) {
                    FileUtil.deleteFile(VideoManager.getInstance().path);
                }
            } else {
                Inception.reset(cameraActivity.executorService);
            }
        }
        finishRecord(delete);
        if (isSurroundVideo) {
            finishShooting();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (currentPosition != POSITION_COMPOSITING) {
                        showPreview2();
                    }
                }
            });
        }
        videoLostGroup.setVisibility(View.GONE);
    }

    /**
     * Stops the Hitchcock zoom, releases the exposure/focus lock, hides the clock, cancels the
     * timer and stops the music player.
     */
    public void stopVideoTimer() {
        if (isHitchcock) {
            hitchcockSettingView.resetZoom();
            hitchcockProgressGroup.setVisibility(View.GONE);
        }
        cameraActivity.separationAPI.cancelLock();
        timeView.setVisibility(View.INVISIBLE);
        videoTimer.cancel();
        if (simplePlayer != null) {
            simplePlayer.stop();
        }
    }

    /**
     * Runs the numbered countdown on the main thread, but only if isShooting is set when it is
     * called. Each tick cancels everything if isShooting has since been cleared.
     */
    private void startCountDown(ShootCountDownCallback callback) {
        if (this.isShooting) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onCountDownStart();
                    // A 4000 ms timer with 1000 ms ticks. respond is the whole number of seconds
                    // left, so 2999 ms gives 2.
                    startShootingTimer = new CountDownTimer(4 * 1000, 1000) {
                        @Override
                        public void onFinish() {
                            onCountDownEnd();
                            cancel();
                        }

                        @Override
                        public void onTick(long millisUntilFinished) {
                            if (!isShooting) {
                                tvCountDown.setVisibility(View.GONE);
                                cancel();
                                return;
                            }
                            long respond = millisUntilFinished / 1000;
                            tvCountDown.setText("" + respond);
                            // On SDK M and older, the callback gets one less than the shown digit,
                            // and the finish callback runs 1000 ms after the tick that shows 1. On
                            // newer SDKs the callback gets the shown digit and finishes from a
                            // tick that computes 0. The timer's own onFinish only restores the
                            // buttons.
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                                if (respond == 1) {
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onCountDownFinish();
                                            cancel();
                                        }
                                    }, 1000);
                                }
                                callback.atCountDown(respond - 1);
                            } else {
                                callback.atCountDown(respond);
                                if (respond == 0) {
                                    callback.onCountDownFinish();
                                    cancel();
                                }
                            }
                        }
                    };
                    startShootingTimer.start();
                }
            });
        }

    }

    /**
     * Starts music mixing after a timed recording. It marks the composition page so delayed page
     * changes skip showPreview2, picks the recording and the music per mode, and runs the mix 4000
     * ms later. It returns early if either path is null.
     */
    private void compositeMusic() {
        currentPosition = POSITION_COMPOSITING;
        String videoPath;
        if (isHitchcock) {
            videoPath = TextureMovieEncoder.path;
        } else {
            videoPath = VideoManager.getInstance().path;
        }
        if (videoPath == null) {
            Log.e(TAG, "compositeMusic: video path is null");
            return;
        }
        File filesDir = cameraActivity.getFilesDir();
        File music;
        if (isHitchcock) {
            music = getMusic(filesDir, "music_hitchcock", R.raw.hitchcock_15);
        } else if (isSurroundVideo) {
            music = getMusic(filesDir, "music_surround", R.raw.surround_music);
        } else {
            music = getMusic(filesDir, "music_inception", R.raw.inception_music);
        }
        final String outputPath = CameraConstants.getBgmVideoOutputPath(videoPath);
        if (outputPath == null) {
            Log.e(TAG, "compositeMusic: output path is null");
            return;
        }
        // A recording that reaches mixing is no longer treated by onResume as interrupted.
        isTakingVideoWhenStop = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                compositeMusic(videoPath, music.getPath(), outputPath);
            }
        }, 4000);

    }

    /**
     * Scene bar callbacks, shared by fast transition and smart follow.
     */
    private FastTransitionProgressBar.OnSceneListener onSceneListener = new FastTransitionProgressBar.OnSceneListener() {
        @Override
        public void onSceneStart(int position) {
            showTransitionStart();
        }

        @Override
        public void onSceneClick(String inputPath) {
            // A null path means the tapped slot is empty. The fragment prepares to shoot it: face
            // tracking restarts in smart follow, and the shoot button appears otherwise. A filled
            // slot shows its content instead, and in smart follow this also stops tracking and any
            // countdown.
            if (null == inputPath) {
                hideTransitionSimplePreview();
                Rotate.adjustIvShoot(getContext(), currentRotation, ivShoot);
                if (isSmartFollow) {
                    mSmartFollowPreIv.setVisibility(View.GONE);
                    transitionButtonGroup.setVisibility(View.INVISIBLE);
                    //开始新的拍摄
                    mSmartShootPresenter.startTrackFaceShoot();
                } else {
                    ivShoot.setVisibility(View.VISIBLE);
                }
            } else {//当前选定的进度条中已经存在已拍摄的内容
                if (isSmartFollow) {//智能跟随模式显示预览图
                    mVlogFragmentCallback.stopFaceTrack();
                    if (null != startShootingTimer) {
                        startShootingTimer.cancel();
                    }
                    showSmartFollowItemPreview(inputPath);
                    tvToast.setVisibility(View.GONE);
                } else {
                    showTransitionSimplePreview(inputPath);
                }
            }
        }

        @Override
        public void onSceneFinished(String videoPath) {
            // A finished scene is shown only if shooting was not cancelled. isTakingVideo is
            // cleared here because scenes end here rather than through stopRecordInternal.
            if (isShooting) {
                showTransitionSimplePreview(videoPath);
                showTransitionSceneFinish();
                isTakingVideo = false;
            }
        }
    };
}
