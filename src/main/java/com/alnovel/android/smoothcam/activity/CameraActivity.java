/*
 * Runs the gimbal camera screen by coordinating a Camera1 preview behind separationAPI and
 * cameraView with the gimbal link behind DeviceControl and DeviceManageService. Slow motion hands
 * the camera to a Camera2 fragment while isSlowMotion is set. Input arrives on the main thread as
 * EventBus events from the setting and mode adapters, RxTimerUtil ticks, the preview view and the
 * gimbal's appPush frames, plus view clicks. These inputs are routed into shutter, setMode,
 * setVideoMode and the panel methods, which share the static mode fields with the rest of the app.
 * Blocking gimbal commands go one at a time on executorService, and their results come back
 * through runOnUiThread or the handlers. onCreate must build the binding, lists and moveTip before
 * anything else, onResume opens the camera, and onDestroy unregisters and shuts everything down.
 */
package com.alnovel.android.smoothcam.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alnovel.android.smoothcam.GimbalApplication;
import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.adapter.CameraAdapter;
import com.alnovel.android.smoothcam.adapter.FilterAdapter;
import com.alnovel.android.smoothcam.adapter.ModeAdapter;
import com.alnovel.android.smoothcam.adapter.ModeItemAdapter;
import com.alnovel.android.smoothcam.adapter.MoveTimeLapseAddAdapter;
import com.alnovel.android.smoothcam.adapter.MoveTimeLapseTimeAndSpeedAdapter;
import com.alnovel.android.smoothcam.bean.Communication;
import com.alnovel.android.smoothcam.bean.MoveTimeLapseInfo;
import com.alnovel.android.smoothcam.bean.MyItem;
import com.alnovel.android.smoothcam.bean.Title;
import com.alnovel.android.smoothcam.cameraapichange.Camera1_api;
import com.alnovel.android.smoothcam.cameraapichange.SeparationAPI;
import com.alnovel.android.smoothcam.config.CameraConstants;
import com.alnovel.android.smoothcam.connection.DeviceControl;
import com.alnovel.android.smoothcam.connection.HeartBeatConnection;
import com.alnovel.android.smoothcam.connection.MobileTimeDelayConnection;
import com.alnovel.android.smoothcam.connection.MobileTimeDelayMessige;
import com.alnovel.android.smoothcam.connection.PreviewStream;
import com.alnovel.android.smoothcam.connection.RemoteConnection;
import com.alnovel.android.smoothcam.databinding.ActivityCameraBinding;
import com.alnovel.android.smoothcam.databinding.LayoutMovetimelapseTipBinding;
import com.alnovel.android.smoothcam.databinding.MoveTimePlasePageBinding;
import com.alnovel.android.smoothcam.event.BeautyEvent;
import com.alnovel.android.smoothcam.event.CalibrationEvent;
import com.alnovel.android.smoothcam.event.CameraItemEvent;
import com.alnovel.android.smoothcam.event.CameraModeEvent;
import com.alnovel.android.smoothcam.event.DataClientEvent;
import com.alnovel.android.smoothcam.event.FlashEvent;
import com.alnovel.android.smoothcam.event.SelectEvent;
import com.alnovel.android.smoothcam.event.SettingCameraEvent;
import com.alnovel.android.smoothcam.event.SettingEvent;
import com.alnovel.android.smoothcam.event.SettingGimbalEvent;
import com.alnovel.android.smoothcam.event.TimerDelayEvent;
import com.alnovel.android.smoothcam.event.TimerIntervalEvent;
import com.alnovel.android.smoothcam.fragment.GimbalSleepFragment;
import com.alnovel.android.smoothcam.fragment.camera.Camera2VideoFragment;
import com.alnovel.android.smoothcam.protocol.CameraTool;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.alnovel.android.smoothcam.thread.Mobile_Time_Lapse_Photography;
import com.alnovel.android.smoothcam.util.BackgroundFaceDetect;
import com.alnovel.android.smoothcam.util.ColorFilterChooser;
import com.alnovel.android.smoothcam.util.RxTimerUtil;
import com.alnovel.android.smoothcam.util.TrackingUtil;
import com.alnovel.android.smoothcam.view.CarouselPicker;
import com.alnovel.android.smoothcam.view.FocusView;
import com.alnovel.android.smoothcam.view.GriddingView;
import com.alnovel.android.smoothcam.view.ModDetectIntroduceDialog;
import com.alnovel.android.smoothcam.view.TrackingView;
import com.alnovel.android.smoothcam.vlog.PhotographyFragment;
import com.alnovel.android.smoothcam.vlog.callback.VlogFragmentCallback;
import com.alnovel.objecttracking.ObjectTracking;
import com.alnovel.objecttracking.ObjectTrackingManager;
import com.bumptech.glide.Glide;
import com.ixnono.magicfilter.camera.CameraEngine;
import com.ixnono.magicfilter.encoder.video.TextureMovieEncoder;
import com.ixnono.magicfilter.event.MagicViewEvent;
import com.ixnono.magicfilter.utils.Size;
import com.ixnono.magicfilter.widget.MagicCameraView;
import com.jaygoo.widget.RangeSeekBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.IntConsumer;

/**
 * The camera screen (layout activity_camera, the one with every control): preview, photos (single
 * or after 2/5/10 s, panorama with the gimbal), videos (normal, slow motion through
 * Camera2VideoFragment, time lapse), the camera and gimbal setting panels, face/object tracking,
 * the vlog templates, and the gimbal's own buttons, which push appPush frames.
 */
public class CameraActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "CameraActivity";
    /** 1 photo, 2 video. */
    public static int mode = 1;
    /** Photo modes: 0 single shot, 1 panorama. */
    public static int cameraMode = 0;
    /** Video modes: 0 normal, 1 slow motion, 2 time lapse, 3 moving time lapse. */
    public static int videoMode = 0;
    /**
     * Static so other classes can read it; set by showVlog, cleared by hidePhotographyFragment,
     * and reset to false in onCreate so a new screen never starts in vlog mode.
     */
    public static boolean vlogMode = false;
    /**
     * True while the Camera2 fragment owns the camera; onResume, onPause and switchCamera then
     * leave the Camera1 camera alone.
     */
    public static boolean isSlowMotion = false;
    /**
     * Filled from Camera1_api.getSupport4k() each time initCamera runs; false until the camera
     * permission is granted.
     */
    public static boolean supports_force_video_4k = false;
    /** The gimbal's answer to the last rotate-point command, see deviceCallBack. */
    public static Communication communication = new Communication();
    /** The moving time-lapse thread waiting for a rotate-point answer. */
    public static Thread walk;

    /**
     * The GL preview; PreviewStream, the tracker's frame listener and the filter all work on this
     * one view.
     */
    public MagicCameraView cameraView;
    private PreviewStream previewStream;
    /**
     * Null until the camera permission is granted, so every path that uses it checks for null or
     * runs only after initCamera.
     */
    public SeparationAPI separationAPI;
    /**
     * One thread, so gimbal commands such as panorama moves, reset and the route stop run in the
     * order they were submitted, off the main thread. After shutdown in onDestroy, the standard
     * executor rejects new tasks but still runs the queued ones.
     */
    public final ExecutorService executorService = Executors.newSingleThreadExecutor();
    /** 0 while the gimbal holds the phone upright, 90 in landscape. */
    public int currentAngle = 0;
    /**
     * Toggled by rlSpeed; the moving time-lapse layout binds to it through moveTip.setView(this).
     */
    public final ObservableBoolean moveTimeLapseSpeedSetting = new ObservableBoolean();
    /**
     * Toggled by rlTime, bound the same way as the speed flag.
     */
    public final ObservableBoolean moveTimeLapseTimeSetting = new ObservableBoolean();
    /**
     * False shows the key-frame step and true shows the interval step; tvNext sets it only when at
     * least two key frames exist, and tvPrevious and a new key frame set it back.
     */
    public final ObservableBoolean moveTimeLapseUIShow = new ObservableBoolean();

    /** Seconds before the shot for the single-shot entries of the mode items. */
    private static final int[] DELAYS = {0, 2, 5, 10};
    /** White balance values in the order of the panel (and of "white balance index"). */
    private static final String[] WHITE_BALANCES = {"auto", "daylight", "cloudy-daylight", "incandescent", "fluorescent"};
    /**
     * Eleven icons indexed by battery_level / 10, capped at 10. For example, level 57 gives index
     * 5 (icon_battery_50), level 100 gives 10, and level 3 gives index 0 (icon_battery_3).
     */
    private static final int[] BATTERY_ICONS = {R.mipmap.icon_battery_3, R.mipmap.icon_battery_10, R.mipmap.icon_battery_20,
            R.mipmap.icon_battery_30, R.mipmap.icon_battery_40, R.mipmap.icon_battery_50, R.mipmap.icon_battery_60,
            R.mipmap.icon_battery_70, R.mipmap.icon_battery_80, R.mipmap.icon_battery_90, R.mipmap.icon_battery_100};
    /**
     * Frame rate asked of startSlowMotion; if that call fails, recording does not start.
     */
    private static final int SLOW_MOTION_FPS = 120;
    /**
     * Speed factor handed to startRecord for the plain time lapse (videoMode 2). Normal video
     * passes 1 and the moving time lapse passes 30 times its interval.
     */
    private static final float TIME_LAPSE_SPEED = 15f;
    /**
     * Speed given to each panorama move, the return to zero after it, and the reset of the
     * return-home button.
     */
    private static final int GIMBAL_SPEED = 600;
    /**
     * Wait after the gimbal confirms a panorama move and before the picture, through the TAKE_PANO
     * timer.
     */
    private static final int PANO_SETTLE_MS = 800;
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSIONS = 1;

    private ActivityCameraBinding binding;
    private SharedPreferences preference;
    private CameraAdapter cameraAdapter, gimbalAdapter;
    private ModeAdapter modeAdapter;
    private ModeItemAdapter modeItemAdapter;
    private List<MyItem> modeItems;
    private GriddingView griddingView;
    private FocusView focusView;
    private TrackingView trackingView;
    private PhotographyFragment photographyFragment;
    /**
     * The previous push. Each button acts only when its flag is on now and was off here, which is
     * a rising edge, and showCalibration reads modAdjustType from it.
     */
    private CommProtocolCmd.appPush lastPush;
    /**
     * Main-thread handler for the toast timeout and the 200 ms shutter flash.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** rvMode shows photo / video / vlog instead of the modes of the current kind. */
    private boolean topModeList;
    /**
     * photoItem indexes DELAYS (0 to 3) and panoItem picks the panorama tables (0 is 180°, 1 is
     * 330°, anything else is the grid).
     */
    private int photoItem = 0, panoItem = 0;
    /** The gimbal's follow mode as its pushes tell: 2 all, 1 pan only, 0 locked. */
    private int workingMode = 2;
    /**
     * paused has meaning only while recording is true, and both are cleared by stopRecording.
     */
    private boolean recording, paused;
    /**
     * Seconds of the running count-down; above zero only while one runs, and a second shutter
     * press then cancels it.
     */
    private int countDown;
    /**
     * Tick value of the first count-down tick, or -1 before it, so the time left is measured from
     * ticks rather than from the timer's own start.
     */
    private long countDownStart = -1;
    /** Index of the panorama shot being taken, -1 when no panorama runs. */
    private int panoShot = -1;
    /**
     * panoPitch stays null for the single-row panoramas, and movePano then uses pitch 0; panoYaw's
     * length decides how many shots are taken.
     */
    private int[] panoYaw, panoPitch;
    private float touchX, touchY;
    /**
     * Set once a move passes 20 px while the focus box shows, so the release saves the exposure
     * instead of moving the focus box.
     */
    private boolean dragging;
    /** Seconds between the pictures of a moving time lapse. */
    private static final int[] INTERVALS = {1, 2, 3, 5, 10};
    private LayoutMovetimelapseTipBinding moveTip;
    /**
     * The same list object is given to keyFrameAdapter and to separationAPI.addpreviewimages, so
     * additions appear in the strip. MobileTimeDelayMessige keeps a parallel list that setKeyFrame
     * and openMoveTimeLapse keep in step with it.
     */
    private final List<MoveTimeLapseInfo> keyFrames = new ArrayList<>();
    private MoveTimeLapseAddAdapter keyFrameAdapter;
    /**
     * Index into INTERVALS, picked in rvInterval; it is 0 (1 s) until a pick is made.
     */
    private int interval;
    /**
     * Set by the second step's confirm and cleared by openMoveTimeLapse; while false, a shutter
     * press adds a key frame instead of running the route.
     */
    private boolean routeReady;
    /** The route of a moving time lapse: 0 none, 1 going to the first key frame, 2 recording. */
    private int routeState;
    /**
     * Non-null exactly while the sleep page is shown; onAppPush compares this with isSleepState to
     * decide whether to call showSleep.
     */
    private GimbalSleepFragment sleepFragment;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, CameraActivity.class);
        // A start from a non-activity context, such as a service or the application, needs a new
        // task on Android.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static boolean isPanoMode() {
        return mode == 1 && cameraMode == 1;
    }

    /** Asks the media scanner to index a new photo or video (or a folder). */
    public static void notifySystemToScan(String path) {
        // A null path sends nothing.
        if (path == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path)));
        // Uses the application context, so this works from static callers without an activity.
        GimbalApplication.getApplication().sendBroadcast(intent);
    }

    /**
     * Answers of rotate-point commands (panorama, vlog moves, moving time lapse) land in
     * communication; a late success wakes the moving time-lapse thread waiting for it.
     */
    private final DeviceControl.Device_Call_Back deviceCallBack = new DeviceControl.Device_Call_Back() {
        @Override
        public void result(CommProtocolCmd.RotatePointAck info, int status, CommProtocolCmd.INDEX_NUMBER number) {
            Communication c = communication;
            c.setStatus(status);
            // A missing ack or index is stored as -1, so readers can tell it from a real value.
            c.setCmd(info == null ? -1 : info.cmd);
            c.setIndex(number == null ? -1 : number.getValue());
            // Success (1) needs both the transport status 1 and the ack's own status 0; anything
            // else is stored as 0.
            c.setResult(status == 1 && info != null && info.status == 0 ? 1 : 0);
            // walk is read once so the check and the interrupt act on the same thread, even if the
            // field is reassigned meanwhile.
            Thread waiting = walk;
            // Only a thread in a timed wait is interrupted, which cuts its wait short so it sees
            // the result; a thread that is running or blocked is left alone.
            if (c.getResult() == 1 && waiting != null && waiting.getState() == Thread.State.TIMED_WAITING) {
                waiting.interrupt();
            }
        }
    };

    /**
     * One shared instance, so showText can remove it and restart the 2 s timeout with each new
     * message.
     */
    private final Runnable hideToast = new Runnable() {
        @Override
        public void run() {
            binding.rlToast.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The sleep page, vlog and slow-motion fragments follow the gimbal and the modes, which
        // start afresh below, so none is restored from a saved state (the sleep page and the vlog
        // fragment take the activity in their constructors and can't be rebuilt without it).
        super.onCreate(null);
        // Keeps the display on while the preview runs, since gimbal use involves no touches for
        // long stretches.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_camera);
        // Gives the layout this activity as its variable, then executes the bindings at once so
        // the views and their bound listeners are in place before the setup below.
        binding.setCameraActivity(this);
        binding.executePendingBindings();
        preference = PreferenceManager.getDefaultSharedPreferences(this);
        cameraView = binding.glsurfaceviewCamera;
        // These statics outlive the activity; they are reset here because the vlog and slow-motion
        // fragments are not restored, so video mode 1 falls back to normal. Other mode choices
        // carry over from the last visit.
        vlogMode = false;
        isSlowMotion = false;
        if (videoMode == 1) {
            videoMode = 0;
        }
        // The kept filter goes into both statics the filter list and the color chooser read;
        // openCamera then applies it to the view.
        FilterAdapter.selectPosition = preference.getInt(CameraConstants.FILTER_INDEX, 0);
        ColorFilterChooser.currentFilterPosition = FilterAdapter.selectPosition;
        binding.rlBack.setOnClickListener(this);
        binding.ivAdd.setOnClickListener(this);
        binding.ivReduce.setOnClickListener(this);
        binding.hv.setOnClickListener(v -> binding.hv.setVisibility(View.GONE));
        // The switch is checked for video; setMode may refuse the change while recording and then
        // sets the switch back.
        binding.swCameraMode.setOnClickListener(v -> setMode(binding.swCameraMode.isChecked() ? 2 : 1));
        binding.modDetectintroduceDialog.setOnClickListener((ModDetectIntroduceDialog.OnClickListener) this::showCalibration);
        binding.liveTrackingDialog.setLiveTrackingCallback(() -> binding.liveTrackingDialog.setVisibility(View.GONE));
        // Overlays are added in this order, so the tracking box draws above the focus box, which
        // draws above the grid.
        griddingView = new GriddingView(this);
        focusView = new FocusView(this);
        ViewGroup.LayoutParams full = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        binding.rlContainer.addView(griddingView, full);
        binding.rlContainer.addView(focusView, new RelativeLayout.LayoutParams(full));
        trackingView = new TrackingView(this);
        trackingView.setVisibility(View.GONE);
        binding.rlContainer.addView(trackingView, new RelativeLayout.LayoutParams(full));
        // The listener returns true to take taps and drags, except during object tracking (see
        // onPreviewTouch).
        cameraView.setOnTouchListener(this::onPreviewTouch);
        binding.sbZoom.setSeekBarMode(RangeSeekBar.SEEKBAR_MODE_SINGLE);
        binding.sbZoom.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // Only user drags zoom the camera; setProgress from zoom() and openCamera would
                // otherwise feed back into setZoom.
                if (isFromUser && separationAPI != null) {
                    separationAPI.setZoom(Math.round(leftValue));
                }
            }
        });
        // Both must run before updateModeViews at the end, which uses the adapters and moveTip.
        initLists();
        initMoveTimeLapse();
        // the tracker serves the face/object tracking, the vlog's smart follow and the live-stream service
        ObjectTrackingManager.getManager().init(getApplicationContext());
        // A static slot: rotate-point answers from any sender land in deviceCallBack while this is
        // the registered callback.
        DeviceControl.setDeviceCallBack(deviceCallBack);
        EventBus.getDefault().register(this);
        // a remote phone (RemoteControlActivity) can find and steer this one, and see its picture, while it is open
        RemoteConnection.getInstance().clientReceiver();
        previewStream = new PreviewStream(cameraView);
        previewStream.start();
        // The mad-dog status needs a round trip to the gimbal, so it runs on executorService, and
        // only when a gimbal is linked.
        if (DeviceManageService.isConnected()) {
            executorService.execute(() -> DeviceControl.isMadDog = DeviceControl.getMadDogStatus() == 1);
        }
        // Without the camera permission, separationAPI stays null, the error shows and the request
        // goes out. onRequestPermissionsResult finishes the setup, while opening the camera is
        // left to onResume.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            initCamera();
        } else {
            showError(R.string.request_camera_permission);
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);
        }
        updateModeViews();
        // Handles the launch intent the same way onNewIntent handles later ones.
        handleIntent(getIntent());
    }

    private void initLists() {
        binding.rvCamera.setLayoutManager(new LinearLayoutManager(this));
        binding.rvCameraItem.setLayoutManager(new LinearLayoutManager(this));
        binding.rvGimbal.setLayoutManager(new LinearLayoutManager(this));
        binding.rvGimbalItem.setLayoutManager(new LinearLayoutManager(this));
        binding.rvMode.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        binding.rvModeItem.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Camera and gimbal lists use the same adapter class with different item sets;
        // refreshSettings rebuilds both.
        cameraAdapter = new CameraAdapter(this, CameraConstants.getCameraSettings(this));
        gimbalAdapter = new CameraAdapter(this, CameraConstants.getGimbalItemSettings(this));
        binding.rvCamera.setAdapter(cameraAdapter);
        binding.rvGimbal.setAdapter(gimbalAdapter);
        // The mode list starts with the photo modes (0), and showModes swaps its items each time
        // it opens.
        modeAdapter = new ModeAdapter(this, CameraConstants.getCameraModes(this, 0));
        modeItems = CameraConstants.getCameraItems(this, 0);
        modeItemAdapter = new ModeItemAdapter(this, modeItems);
        binding.rvMode.setAdapter(modeAdapter);
        binding.rvModeItem.setAdapter(modeItemAdapter);
    }

    private void initCamera() {
        binding.tvErrorParent.setVisibility(View.GONE);
        binding.tvError.setVisibility(View.GONE);
        // The Camera1 wrapper is built on the preview view; the camera is only opened later, by
        // openCamera.
        separationAPI = new Camera1_api(this, cameraView);
        supports_force_video_4k = Camera1_api.getSupport4k();
    }

    private void showError(int text) {
        binding.tvError.setText(text);
        binding.tvError.setVisibility(View.VISIBLE);
        binding.tvErrorParent.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Acts only on the first grant (separationAPI still null). The camera is opened here only
        // when the screen is already resumed, since that earlier onResume found no camera to open.
        if (requestCode == REQUEST_PERMISSIONS && separationAPI == null
                && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            initCamera();
            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                openCamera();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Slow motion keeps its Camera2 fragment; opening Camera1 as well would fight it for the
        // device.
        if (separationAPI != null && !isSlowMotion) {
            openCamera();
        }
        refreshSettings();
        updateStatus();
        updateImageView(binding.ivAlbumPreview);
        binding.liveTrackingDialog.onResume();
    }

    @Override
    protected void onPause() {
        // A running video is ended before the camera is released, and the count-down is cancelled
        // so takePhoto never fires on a released camera.
        if (recording) {
            stopRecording();
        }
        cancelCountDown();
        binding.liveTrackingDialog.shouldChange();
        if (separationAPI != null && !isSlowMotion) {
            separationAPI.releaseCamera(false);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first means no event reaches the views and handlers being torn down below.
        EventBus.getDefault().unregister(this);
        RemoteConnection.getInstance().clientClose();
        previewStream.stop();
        RxTimerUtil.cancelInterval();
        if (MagicCameraView.enableFaceDetect || MagicCameraView.enableObjectTracking) {
            stopTracking();
        }
        // Route messages would otherwise still reach routeHandler; the queued ones are then
        // dropped as well.
        if (routeState != 0) {
            MobileTimeDelayConnection.getInstance().removeHandler();
        }
        routeHandler.removeCallbacksAndMessages(null);
        executorService.shutdown();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the intent so later getIntent() calls see this one.
        setIntent(intent);
        handleIntent(intent);
    }

    /** The gimbal settings send horizontal_adjust for the level trim; the tracking service warns of a lost gimbal. */
    private void handleIntent(Intent intent) {
        if (intent.getBooleanExtra("horizontal_adjust", false)) {
            showCalibration();
        }
        // ACTION_BLE_DISCONNECTED is set by the tracking service when it reopens this screen after
        // losing the gimbal.
        if (BackgroundFaceDetect.RecordService.ACTION_BLE_DISCONNECTED.equals(intent.getAction())) {
            binding.liveTrackingDialog.blueToothDisconnected(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the background face-detect request is passed to the live-tracking dialog.
        if (requestCode == BackgroundFaceDetect.REQUEST_CODE) {
            binding.liveTrackingDialog.onActivityResult(resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open panel first and leaves the screen only when none is open.
        if (binding.rlDeviceSetting.getVisibility() == View.VISIBLE || binding.rlModeSetting.getVisibility() == View.VISIBLE) {
            hidePanels();
        } else {
            super.onBackPressed();
        }
    }

    // ------------------------------------------------------------------ camera

    /** Opens the camera, applies the kept settings of the lens and starts the preview. */
    private void openCamera() {
        // On failure, the error view shows the camera-permission text and no setting is applied.
        if (!CameraEngine.openCamera()) {
            Log.e(TAG, "openCamera: the camera does not open");
            showError(R.string.request_camera_permission);
            return;
        }
        // Front and back lenses keep separate settings; only the back one gets the kept flash
        // index.
        if (separationAPI.isFront()) {
            separationAPI.cameraFrontSetting(preference);
        } else {
            separationAPI.cameraBackSetting(preference.getInt(CameraConstants.FLASH_INDEX, 0), preference);
        }
        // Size, white balance, scene, beauty and filter are set before startPreview, so the first
        // frame already uses them.
        separationAPI.setPreviewSize(separationAPI.choosePreviewSize(), false);
        separationAPI.loadWhiteBalance(WHITE_BALANCES[preference.getInt(CameraConstants.WHITE_BALANCE_INDEX, 0)]);
        separationAPI.loadHDR(preference.getString(CameraConstants.KEY_PREF_SCENE_MODE, "auto"));
        separationAPI.setBeautyLevel("on".equals(preference.getString(CameraConstants.KEY_PREF_FACE_BEAUTY, "off")) ? 1 : 0);
        cameraView.setFilter(CameraConstants.types[FilterAdapter.selectPosition]);
        CameraEngine.startPreview();
        // The range is at least 0 to 1, so a camera with no zoom (max 0) still gets a valid bar.
        binding.sbZoom.setRange(0, Math.max(1, CameraEngine.getParameters().getMaxZoom()));
        binding.sbZoom.setProgress(CameraEngine.getParameters().getZoom());
    }

    private boolean storageReady() {
        File dir = new File(TextureMovieEncoder.default_path);
        // The media folder must exist, or be created now, and be writable; otherwise the storage
        // message shows and no capture starts.
        if ((dir.isDirectory() || dir.mkdirs()) && dir.canWrite()) {
            return true;
        }
        showText(getString(R.string.request_storage_permission));
        return false;
    }

    public boolean isFront() {
        return separationAPI != null && separationAPI.isFront();
    }

    /** The shutter: a photo (now, after the chosen delay, or a panorama) or start/stop of a video. */
    private void shutter() {
        if (separationAPI == null) {
            showText(getString(R.string.request_camera_permission));
            return;
        }
        if (!storageReady()) {
            return;
        }
        hidePanels();
        // Branch order matters: the moving time lapse owns the shutter in its mode, a video
        // toggles, a panorama starts or stops, and a running count-down is cancelled before a new
        // photo is considered. For example, photoItem 2 gives DELAYS 5, so a 5 s count-down
        // starts.
        if (mode == 2 && videoMode == 3) {
            moveTimeLapseShutter();
        } else if (mode == 2) {
            if (recording) {
                stopRecording();
            } else {
                startRecording();
            }
        } else if (isPanoMode()) {
            startPanorama();
        } else if (countDown > 0) {
            cancelCountDown();
        } else if (DELAYS[photoItem] == 0) {
            takePhoto();
        } else {
            countDown = DELAYS[photoItem];
            countDownStart = -1;
            binding.tvCountDown.setText(String.valueOf(countDown));
            binding.tvCountDown.setVisibility(View.VISIBLE);
            // One tick per second; onTimerInterval counts down and takes the photo at zero.
            RxTimerUtil.interval(1000, TimerIntervalEvent.COUNT_DOWN);
        }
    }

    private void cancelCountDown() {
        countDown = 0;
        RxTimerUtil.cancelInterval(TimerIntervalEvent.COUNT_DOWN);
        binding.tvCountDown.setVisibility(View.GONE);
    }

    private void takePhoto() {
        Size size = CameraConstants.loadSize(1, this, isFront());
        // The scene mode is re-read for each shot, so an HDR change in the panel takes effect
        // without reopening the camera.
        separationAPI.loadHDR(preference.getString(CameraConstants.KEY_PREF_SCENE_MODE, "auto"));
        binding.ivShutter.setVisibility(View.VISIBLE);
        handler.postDelayed(() -> binding.ivShutter.setVisibility(View.GONE), 200);
        separationAPI.savePicture(size.getWidth(), size.getHeight(), CameraConstants.MODE_PIC);
    }

    /** The rotation the player applies to a MediaRecorder video of the camera. */
    private int videoDegree() {
        if (isFront()) {
            // Front lens upright gives 270, back lens upright gives 90, and landscape
            // (currentAngle 90) gives 0 for both.
            return currentAngle == 0 ? 270 : 0;
        }
        return currentAngle == 0 ? 90 : 0;
    }

    private void startRecording() {
        // A moving time lapse follows gimbal key frames, so it cannot start without a linked
        // gimbal.
        if (videoMode == 3 && !DeviceManageService.isConnected()) {
            showText(getString(R.string.device_not_connect));
            return;
        }
        if (isSlowMotion) {
            if (!separationAPI.startSlowMotion(SLOW_MOTION_FPS)) {
                showText(getString(R.string.video_save_failure));
                return;
            }
        } else {
            Size size = CameraConstants.loadSize(2, this, isFront());
            // The last float is the speed factor: 1 for normal, 15 for time lapse, and 30 ×
            // interval seconds for the moving time lapse. For example, interval index 2 (3 s)
            // gives 90.
            separationAPI.startRecord(size.getWidth(), size.getHeight(), currentAngle, videoMode,
                    videoMode == 0 ? 1f : videoMode == 3 ? 30f * INTERVALS[interval] : TIME_LAPSE_SPEED, videoDegree());
        }
        recording = true;
        paused = false;
        binding.hv.setVisibility(View.GONE);
        binding.tvShotTime.setText(formatTime(0));
        binding.rlShot.setVisibility(View.VISIBLE);
        binding.ivRecordPause.setImageResource(R.drawable.icon_zanting);
        // Pause and the in-recording photo are hidden for slow motion, which pauseOrResume and the
        // photo click do not handle.
        binding.ivRecordPause.setVisibility(isSlowMotion ? View.GONE : View.VISIBLE);
        binding.ivCatchFear.setVisibility(isSlowMotion ? View.GONE : View.VISIBLE);
        // Starts the elapsed-time ticks that onTimerInterval shows as hh:mm:ss.
        RxTimerUtil.interval(1000, TimerIntervalEvent.VIDEO_TIME);
        updateModeViews();
    }

    private void stopRecording() {
        if (isSlowMotion) {
            separationAPI.stopSlowMotion();
        } else {
            separationAPI.stopRecord();
            if (videoMode != 0) {
                // Only the non-normal video modes are sent to the media scanner from here, using
                // the encoder's last path.
                notifySystemToScan(TextureMovieEncoder.path);
            }
        }
        recording = false;
        paused = false;
        RxTimerUtil.cancelInterval();
        binding.rlShot.setVisibility(View.GONE);
        binding.ivRecordPause.setVisibility(View.GONE);
        binding.ivCatchFear.setVisibility(View.GONE);
        updateModeViews();
        updateImageView(binding.ivAlbumPreview);
    }

    private void pauseOrResume() {
        // Without a recording, or in slow motion, the press does nothing.
        if (!recording || isSlowMotion) {
            return;
        }
        if (paused) {
            separationAPI.resumeRecord();
            RxTimerUtil.interval(1000, TimerIntervalEvent.VIDEO_TIME);
        } else {
            separationAPI.pauseRecord();
            // The time ticks are paused with the recorder and restarted on resume, so the shown
            // time matches the recording.
            RxTimerUtil.pauseInterval(TimerIntervalEvent.VIDEO_TIME);
        }
        paused = !paused;
        binding.ivRecordPause.setImageResource(paused ? R.drawable.review_video_play : R.drawable.icon_zanting);
    }

    private static String formatTime(long seconds) {
        // For example, 3725 s gives 3725 / 3600 = 1, 3725 / 60 % 60 = 2, and 3725 % 60 = 5, so the
        // text is "01:02:05".
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    private void switchCamera() {
        if (recording) {
            showText(getString(R.string.recording_tip));
            return;
        }
        if (separationAPI == null || isSlowMotion) {
            return;
        }
        // After the switch, openCamera applies the new lens's own settings, and refreshSettings
        // updates lists that depend on the lens.
        separationAPI.switchCamera();
        openCamera();
        refreshSettings();
    }

    /** One zoom step, shown on the zoom bar. */
    private void zoom(boolean in) {
        // Parameters are null until a camera is open, so zooming before that does nothing.
        if (separationAPI != null && CameraEngine.getParameters() != null) {
            separationAPI.handleZoom(in);
            binding.sbZoom.setProgress(CameraEngine.getParameters().getZoom());
        }
    }

    /** Taps show the focus box, drags up or down beside it change the exposure. */
    private boolean onPreviewTouch(View v, MotionEvent event) {
        // With object tracking on, it returns false so the view's own touch handling gets the
        // event and can draw the box for TRACKING_START.
        if (MagicCameraView.enableObjectTracking || separationAPI == null) {
            return false;
        }
        boolean upright = currentAngle == 0;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                touchY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags run along the long screen edge: vertical when upright, horizontal in
                // landscape. A move of more than 20 px only counts while the focus box shows.
                int differ = (int) (upright ? event.getY() - touchY : event.getX() - touchX);
                if (Math.abs(differ) > 20 && focusView.getVisibility() == View.VISIBLE) {
                    dragging = true;
                    focusView.updateExpo(differ, upright, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    focusView.saveExpo();
                    focusView.setAlpha();
                } else {
                    focusView.setVisibility(View.VISIBLE);
                    focusView.updatePos(event.getX(), event.getY(), upright);
                    // The focus box hides 4800 ms after the tap, through onTimerDelay.
                    RxTimerUtil.timer(4800, TimerDelayEvent.FOCUS_TIME);
                }
                break;
        }
        return true;
    }

    // ------------------------------------------------------------------ modes

    /** 1 photo, 2 video. */
    private void setMode(int newMode) {
        // While recording, the change is refused, but the switch is still reset below to the real
        // mode.
        if (newMode != mode && recording) {
            showText(getString(R.string.recording_tip));
        } else if (newMode != mode) {
            mode = newMode;
            // Leaving video drops the Camera2 fragment; returning to video with slow motion chosen
            // brings it back.
            if (mode == 1 && isSlowMotion) {
                leaveSlowMotion();
            } else if (mode == 2 && videoMode == 1) {
                enterSlowMotion();
            }
            binding.hv.setVisibility(mode == 2 && videoMode == 2 ? View.VISIBLE : View.GONE);
            refreshSettings();
        }
        // Runs on every call, so the switch always matches mode, including after a refused change.
        binding.swCameraMode.setChecked(mode == 2);
        updateModeViews();
    }

    private void setVideoMode(int newMode) {
        videoMode = newMode;
        // Slow motion is entered or left only when the flag disagrees with the new mode, so
        // choosing it twice does nothing the second time.
        if (newMode == 1 && !isSlowMotion) {
            enterSlowMotion();
        } else if (newMode != 1 && isSlowMotion) {
            leaveSlowMotion();
        }
        binding.hv.setVisibility(newMode == 2 ? View.VISIBLE : View.GONE);
        // Choosing the moving time lapse always starts a fresh, empty set of key frames.
        if (newMode == 3) {
            openMoveTimeLapse();
        }
        refreshSettings();
        updateModeViews();
    }

    /** Slow motion runs on Camera2: the Camera1 preview gives the camera up to the fragment. */
    private void enterSlowMotion() {
        if (separationAPI == null) {
            return;
        }
        isSlowMotion = true;
        // Camera1 is released and hidden before the fragment is added, and commitNow makes the
        // fragment exist on return. Its HDR and white balance come from the same preferences
        // openCamera uses.
        separationAPI.releaseCamera(false);
        separationAPI.setVisibility(View.GONE);
        Camera2VideoFragment fragment = Camera2VideoFragment.newInstance();
        fragment.setHdr("hdr".equals(preference.getString(CameraConstants.KEY_PREF_SCENE_MODE, "auto")));
        fragment.setWhiteBalance(WHITE_BALANCES[preference.getInt(CameraConstants.WHITE_BALANCE_INDEX, 0)]);
        binding.camera2Container.setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction().replace(R.id.camera2_container, fragment).commitNow();
    }

    private void leaveSlowMotion() {
        isSlowMotion = false;
        // The fragment is looked up in its container rather than kept in a field, so it is found
        // even if added by an earlier call.
        Fragment slowMotionFragment = getSupportFragmentManager().findFragmentById(R.id.camera2_container);
        if (slowMotionFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(slowMotionFragment).commitNow();
        }
        binding.camera2Container.setVisibility(View.GONE);
        separationAPI.setVisibility(View.VISIBLE);
        openCamera();
    }

    /** The icons of the current mode and of the shutter, and the resolution shown. */
    private void updateModeViews() {
        if (mode == 1) {
            // Panorama icons sit at 10 plus panoItem in the same table as the single-shot delays;
            // for example, the 330° panorama (1) uses 11.
            binding.ivPictureMode.setImageResource(CameraConstants.getCameraPic(cameraMode == 0 ? photoItem : 10 + panoItem));
            binding.ivTakePicture.setImageResource(R.drawable.button_take_photo);
            binding.tvReso.setText("");
        } else {
            binding.ivPictureMode.setImageResource(CameraConstants.getVideoPic(videoMode));
            binding.ivTakePicture.setImageResource(recording ? R.drawable.review_video_pause : R.drawable.video_camerakey);
            binding.tvReso.setText(isSlowMotion ? CameraConstants.loadSlowSize() : CameraConstants.loadSize(this, isFront()));
        }
        binding.ivModeCamera.setSelected(mode == 1);
        binding.ivModeVideo.setSelected(mode == 2);
        // The key-frame overlay is hidden in every mode except the moving time lapse.
        if (mode != 2 || videoMode != 3) {
            moveTip.getRoot().setVisibility(View.GONE);
        }
    }

    /** rvMode: photo / video / vlog (top), or the modes of the current kind with their items. */
    private void showModes(boolean top) {
        if (recording) {
            showText(getString(R.string.recording_tip));
            return;
        }
        // A second tap on the button that opened the list closes it, while a tap on the other
        // button switches the list.
        boolean open = binding.rlModeSetting.getVisibility() == View.VISIBLE && topModeList == top;
        hidePanels();
        if (open) {
            return;
        }
        topModeList = top;
        binding.rvModeItem.setVisibility(View.GONE);
        if (top) {
            modeAdapter.setMyItems(CameraConstants.getCameraModes(this, -1));
            // The top list is ordered photo, video, vlog, so mode 1 selects position 0.
            modeAdapter.setSelect(mode - 1);
        } else if (mode == 1) {
            modeAdapter.setPhotoItems(CameraConstants.getCameraModes(this, 0));
            modeAdapter.setSelect(cameraMode);
            showModeItems();
        } else {
            modeAdapter.setMyItems(CameraConstants.getCameraModes(this, 1));
            modeAdapter.setSelect(videoMode);
        }
        binding.rlModeSetting.setVisibility(View.VISIBLE);
    }

    private void showModeItems() {
        // The items depend on the photo mode: delays for single shot, panorama kinds otherwise.
        // The selection is the one kept for that mode.
        modeItems = CameraConstants.getCameraItems(this, cameraMode);
        modeItemAdapter.setMyItems(modeItems);
        modeItemAdapter.setSelect(cameraMode == 0 ? photoItem : panoItem);
        binding.rvModeItem.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCameraModeEvent(CameraModeEvent event) {
        // Photo-mode picks stay in the open list and show its items. Top-list picks close the
        // panel: position 2 opens the vlog, and 0 or 1 become modes 1 or 2. Any other pick is a
        // video mode.
        int position = event.getPosition();
        if (event.isPhotography()) {
            cameraMode = position;
            showModeItems();
            refreshSettings();
            updateModeViews();
        } else if (topModeList) {
            hidePanels();
            if (position == 2) {
                showVlog();
            } else {
                setMode(position + 1);
            }
        } else {
            setVideoMode(position);
        }
    }

    /**
     * A command of the remote phone: action0 switches the lens, action1 and action2 are the shutter
     * in photo and in video mode, action_camera_api_check and the position in its mode list (photo,
     * video) sets the mode. A photo taken and a video started or stopped are sent back as they came,
     * the remote's sign that it happened.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataClientEvent(DataClientEvent event) {
        // The bytes are decoded with the platform charset.
        String command = new String(event.getData());
        boolean wasRecording = recording;
        if (command.equals("action0")) {
            switchCamera();
        } else if (command.equals("action1") || command.equals("action2")) {
            int wanted = command.equals("action1") ? 1 : 2;
            setMode(wanted);
            // setMode may refuse while recording, and then nothing is shot. A photo is always
            // echoed; a video command is echoed only if the recording state actually flipped, so a
            // shutter refused by storage or permission sends nothing back.
            if (mode == wanted) {
                shutter();
                if (mode == 1 || recording != wasRecording) {
                    RemoteConnection.getInstance().clientSend(event.getData());
                }
            }
        } else if (command.startsWith("action_camera_api_check")) {
            // For example, "action_camera_api_check1" gives 1 + 1, which is video; a suffix that
            // is not a number makes parseInt throw.
            setMode(Integer.parseInt(command.substring("action_camera_api_check".length())) + 1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCameraItemEvent(CameraItemEvent event) {
        // Items without an icon are not selectable and are ignored.
        if (modeItems.get(event.getPosition()).getDrawable() == null) {
            return;
        }
        if (cameraMode == 0) {
            photoItem = event.getPosition();
        } else {
            panoItem = event.getPosition();
        }
        updateModeViews();
    }

    private void showVlog() {
        if (separationAPI == null) {
            return;
        }
        vlogMode = true;
        // The vlog fragment covers the container and the normal controls are hidden until
        // hidePhotographyFragment restores them.
        photographyFragment = new PhotographyFragment(this, currentAngle);
        photographyFragment.setPhotographyFrgCallback(vlogCallback);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, photographyFragment).commitAllowingStateLoss();
        binding.llControl.setVisibility(View.GONE);
        binding.llSetting.setVisibility(View.GONE);
    }

    public void hidePhotographyFragment() {
        if (photographyFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(photographyFragment).commitAllowingStateLoss();
            photographyFragment = null;
        }
        vlogMode = false;
        // Called from outside as well; it also tells the heartbeat link that the app is back in
        // normal work mode.
        HeartBeatConnection.getInstance().setCurAppWorkMode(HeartBeatConnection.APP_WORK_NORMAL_MODE);
        binding.llControl.setVisibility(View.VISIBLE);
        binding.llSetting.setVisibility(View.VISIBLE);
    }

    /** The vlog's smart follow: the face it finds turns the gimbal, its count-down takes the pictures. */
    private final VlogFragmentCallback vlogCallback = new VlogFragmentCallback() {
        @Override
        public void availableTrackFace(ObjectTracking.TrackingRect rect) {
            // Faces from the vlog go through the same offset maths as the tracking buttons, with
            // orientation 0.
            onTracking(rect, 0);
        }

        @Override
        public void openSmartFollow() {
            // Only the frame feed is connected here; the results come back through
            // availableTrackFace.
            cameraView.setOnTrackingFrameListener(ObjectTrackingManager.getManager()::frameUpdate);
        }

        @Override
        public void closeSmartFollow() {
            stopFaceTrack();
        }

        @Override
        public void smartShootFaceLost() {
            // Zero offsets tell the gimbal there is nothing off centre, so it stops turning.
            DeviceControl.gimbalTracking(0f, 0f);
        }

        @Override
        public void stopFaceTrack() {
            MagicCameraView.enableFaceDetect = false;
            DeviceControl.gimbalTracking(0f, 0f);
        }

        @Override
        public void takePicture() {
            Size size = CameraConstants.loadSize(1, CameraActivity.this, isFront());
            separationAPI.savePicture(size.getWidth(), size.getHeight(), CameraConstants.MODE_SMART_FOLLOW);
        }
    };

    // ------------------------------------------------------------------ panorama

    /** The gimbal turns to each point of the chosen panorama, a picture is taken at each one. */
    private void startPanorama() {
        if (!DeviceManageService.isConnected()) {
            showText(getString(R.string.device_not_connect));
            return;
        }
        if (panoShot >= 0) {
            // a second press gives the panorama being shot up
            endPanorama(false);
            return;
        }
        // panoItem 0 gives the 180° row, 1 the 330° row, and any other value the grid with its
        // pitch table. Old temporary shots are deleted before the first move.
        panoYaw = panoItem == 0 ? CameraConstants.PANO_ROTATE_180_DEGREE
                : panoItem == 1 ? CameraConstants.PANO_ROTATE_330_DEGREE : CameraConstants.PANO_ROTATE_GRID_YAW_DEGREE;
        panoPitch = panoItem == 2 ? CameraConstants.PANO_ROTATE_GRID_PITCH_DEGREE : null;
        CameraConstants.deletePanoTempFiles(this, CameraConstants.getPanoTempFiles());
        binding.panoDialog.setVisibility(View.VISIBLE);
        panoShot = 0;
        movePano();
    }

    private void movePano() {
        // The angles are read on the main thread before the hop, because panoShot changes there
        // while the command runs.
        final int pitch = panoPitch == null ? 0 : panoPitch[panoShot];
        final int yaw = panoYaw[panoShot];
        executorService.execute(() -> {
            final boolean moved = DeviceControl.panoramaStart(pitch, yaw, GIMBAL_SPEED) != null;
            runOnUiThread(() -> {
                // After a confirmed move, the shot waits PANO_SETTLE_MS. A failed move ends the
                // panorama only if it still runs, since a second shutter press may already have
                // ended it.
                if (moved) {
                    RxTimerUtil.timer(PANO_SETTLE_MS, TimerDelayEvent.TAKE_PANO);
                } else if (panoShot >= 0) {
                    endPanorama(false);
                    showText(getString(R.string.fail));
                }
            });
        });
    }

    private void endPanorama(boolean done) {
        panoShot = -1;
        binding.panoDialog.setVisibility(View.GONE);
        // The gimbal is sent back to pitch 0 and yaw 0 in both cases; only a finished run opens
        // PanoramaActivity and keeps the shots.
        executorService.execute(() -> DeviceControl.panoramaStart(0, 0, GIMBAL_SPEED));
        if (done) {
            startActivity(new Intent(this, PanoramaActivity.class));
        } else {
            CameraConstants.deletePanoTempFiles(this, CameraConstants.getPanoTempFiles());
        }
    }

    // ------------------------------------------------------------------ moving time lapse

    /**
     * The two steps of layout_movetimelapse_tip, over the top of the preview: the key frames (each
     * shutter press adds one where the gimbal stands, with a thumbnail of the preview) with the stop
     * time and speed of the chosen one, then the interval between the pictures with the shooting time
     * and the length of the video. After the confirm the shutter runs the route; the recording starts
     * when the gimbal reaches the first key frame and stops when it reports the route done.
     */
    private void initMoveTimeLapse() {
        moveTip = LayoutMovetimelapseTipBinding.inflate(getLayoutInflater(), binding.rlRoot, false);
        binding.rlRoot.addView(moveTip.getRoot(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        moveTip.getRoot().setVisibility(View.GONE);
        moveTip.setView(this);
        // A tap on a key frame shows its stored stop time and speed in the two pickers.
        keyFrameAdapter = new MoveTimeLapseAddAdapter(keyFrames, (position, location) -> {
            moveTip.rvStopTime.setCurrentItem(location.getTime());
            moveTip.rvAngle.setCurrentItem(location.getSpeed());
        });
        moveTip.rvAddPhoto.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        moveTip.rvAddPhoto.setAdapter(keyFrameAdapter);
        // Both pickers hand over the page index, not the text, so key frames store indexes into
        // stop_time and angle_num.
        initPicker(moveTip.rvStopTime, MobileTimeDelayMessige.stop_time, "s", value -> setKeyFrame(true, value));
        initPicker(moveTip.rvAngle, MobileTimeDelayMessige.angle_num, "", value -> setKeyFrame(false, value));
        List<String> intervals = new ArrayList<>();
        for (int seconds : INTERVALS) {
            intervals.add(seconds + "s");
        }
        MoveTimeLapseTimeAndSpeedAdapter intervalAdapter = new MoveTimeLapseTimeAndSpeedAdapter(intervals);
        // A new interval updates the shooting time and video length at once.
        intervalAdapter.setOnItemClickListener((adapter, view, position) -> {
            interval = position;
            showDurations();
        });
        moveTip.rvInterval.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        moveTip.rvInterval.setAdapter(intervalAdapter);
        moveTip.rlTime.setOnClickListener(v -> {
            moveTimeLapseTimeSetting.set(!moveTimeLapseTimeSetting.get());
            if (chosenKeyFrame() >= 0) {
                moveTip.rvStopTime.setCurrentItem(keyFrames.get(chosenKeyFrame()).getTime());
            }
        });
        moveTip.rlSpeed.setOnClickListener(v -> {
            moveTimeLapseSpeedSetting.set(!moveTimeLapseSpeedSetting.get());
            if (chosenKeyFrame() >= 0) {
                moveTip.rvAngle.setCurrentItem(keyFrames.get(chosenKeyFrame()).getSpeed());
            }
        });
        moveTip.tvClose.setOnClickListener(v -> moveTip.getRoot().setVisibility(View.GONE));
        moveTip.tvClose2.setOnClickListener(v -> moveTip.getRoot().setVisibility(View.GONE));
        moveTip.tvNext.setOnClickListener(v -> {
            // A route needs at least two key frames before the interval step opens.
            if (keyFrames.size() < 2) {
                showText(getString(R.string.move_time_lapse_two_frames));
            } else {
                moveTimeLapseUIShow.set(true);
                showDurations();
            }
        });
        moveTip.tvPrevious.setOnClickListener(v -> moveTimeLapseUIShow.set(false));
        moveTip.tvConfirm2.setOnClickListener(v -> {
            // Only the confirm arms the route; closing the overlay leaves routeReady as it was.
            routeReady = true;
            moveTip.getRoot().setVisibility(View.GONE);
        });
    }

    /** The pages of a picker, one move_time_plase_page per value; a tap on a page picks it. */
    private void initPicker(CarouselPicker picker, List<String> values, String unit, IntConsumer picked) {
        picker.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return values.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the page's root view as its key, so identity is the
                // match.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                MoveTimePlasePageBinding page = MoveTimePlasePageBinding.inflate(getLayoutInflater(), container, false);
                page.setPicker(picker);
                page.setView(CameraActivity.this);
                page.tv.setText(values.get(position) + unit);
                // A tap on a page selects it, which fires onPageSelected only if the page was not
                // already selected.
                page.getRoot().setOnClickListener(v -> picker.setCurrentItem(position));
                container.addView(page.getRoot());
                return page.getRoot();
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        picker.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                picked.accept(position);
            }
        });
    }

    /** A new set of key frames: the first step, empty. */
    private void openMoveTimeLapse() {
        // Both lists are cleared together, since the route and the durations read
        // MobileTimeDelayMessige's list and the strip reads keyFrames.
        keyFrames.clear();
        keyFrameAdapter.setNewData(keyFrames);
        MobileTimeDelayMessige.getInstance().resetlist();
        routeReady = false;
        moveTimeLapseUIShow.set(false);
        moveTip.getRoot().setVisibility(View.VISIBLE);
    }

    /** The chosen key frame, the last one when none is chosen, -1 when there is none. */
    private int chosenKeyFrame() {
        // For example, three frames with none selected give 2, and an empty list gives -1.
        for (int i = 0; i < keyFrames.size(); i++) {
            if (keyFrames.get(i).getSelect()) {
                return i;
            }
        }
        return keyFrames.size() - 1;
    }

    /** The stop time (or speed) picked, for the chosen key frame. */
    private void setKeyFrame(boolean time, int value) {
        int index = chosenKeyFrame();
        // The label follows the picker even with no key frame; only the stored value needs one.
        if (time) {
            moveTip.tvIntervalUnit.setText(MobileTimeDelayMessige.stop_time.get(value) + "s");
        } else {
            moveTip.tvTimeUnit.setText(MobileTimeDelayMessige.angle_num.get(value));
        }
        if (index < 0) {
            return;
        }
        if (time) {
            keyFrames.get(index).setTime(value);
            MobileTimeDelayMessige.getInstance().setTime(index, value);
        } else {
            keyFrames.get(index).setSpeed(value);
            MobileTimeDelayMessige.getInstance().setSpeed(index, value);
        }
    }

    private void showDurations() {
        // Video length is total / (30 × interval seconds), the same 30 as the speed factor in
        // startRecording. For example, a total of 600 at a 2 s interval gives 10.
        int total = CameraTool.getTotleTime(MobileTimeDelayMessige.getInstance().getList());
        moveTip.tvIntervalUnit2.setText(INTERVALS[interval] + "s");
        moveTip.tvSustainTime.setText(getString(R.string.move_time_lapse_shoot, CameraTool.getTimeTex(total)));
        moveTip.tvUltimatelyTime.setText(getString(R.string.move_time_lapse_video,
                CameraTool.getTimeTex(total / (30.0 * INTERVALS[interval]))));
    }

    /** Adds a key frame, runs the confirmed route, or stops the one running. */
    private void moveTimeLapseShutter() {
        if (!DeviceManageService.isConnected()) {
            showText(getString(R.string.device_not_connect));
        } else if (routeState != 0) {
            stopRoute();
        } else if (!routeReady) {
            if (moveTip.getRoot().getVisibility() != View.VISIBLE) {
                openMoveTimeLapse();
            }
            moveTimeLapseUIShow.set(false);
            separationAPI.addpreviewimages(keyFrameAdapter, keyFrames);
        } else {
            // routeState is 1 before either start, so a report that comes back at once is already
            // handled by routeHandler.
            routeState = 1;
            MobileTimeDelayConnection.getInstance().start(routeHandler);
            new Mobile_Time_Lapse_Photography(MobileTimeDelayMessige.getInstance().getList(), routeHandler).start();
        }
    }

    private void stopRoute() {
        routeState = 0;
        // Queued reports are dropped, and with routeState 0 any later 0 or 1 from the thread does
        // nothing. The stop command goes through the executor because it talks to the gimbal.
        routeHandler.removeCallbacksAndMessages(null);
        MobileTimeDelayConnection.getInstance().removeHandler();
        executorService.execute(() -> DeviceControl.setDeviceStatus(CommProtocolCmd.CMD_TO_DEVICE.CMD_ROTATE_POINTS_STOP,
                CommProtocolCmd.INDEX_NUMBER.INDEX_ONE));
        if (recording) {
            stopRecording();
        }
    }

    /**
     * Reports of the route: from Mobile_Time_Lapse_Photography 1 failed, 6 started, 0 (later) at
     * the first key frame; from MobileTimeDelayConnection (the gimbal's cmd 23 push) 2 done, and 3
     * after it when stopped before its end.
     */
    private final Handler routeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1:
                    // A failure counts only while a route runs, so one after a manual stop shows
                    // no second message.
                    if (routeState != 0) {
                        routeState = 0;
                        MobileTimeDelayConnection.getInstance().removeHandler();
                        showText(getString(R.string.fail));
                    }
                    break;
                case 0:
                    // Recording starts only on the first arrival at the first key frame, moving
                    // the state from 1 to 2.
                    if (routeState == 1) {
                        routeState = 2;
                        startRecording();
                    }
                    break;
                case 2:
                    // A done report during the approach (state 1) only resets the state, since
                    // nothing was recorded yet.
                    if (recording && routeState == 2) {
                        stopRecording();
                    }
                    routeState = 0;
                    break;
                case 3:
                    showText(getString(R.string.fail));
                    break;
            }
        }
    };

    // ------------------------------------------------------------------ gimbal sleep

    /** The sleep page over the whole screen while the gimbal sleeps; its button wakes the gimbal. */
    private void showSleep(boolean sleeping) {
        if (sleeping) {
            sleepFragment = new GimbalSleepFragment(this);
            getSupportFragmentManager().beginTransaction().add(R.id.rl_root, sleepFragment).commitAllowingStateLoss();
        } else {
            // Reached only when sleepFragment is non-null, because onAppPush calls this only when
            // the flag and the fragment disagree.
            getSupportFragmentManager().beginTransaction().remove(sleepFragment).commitAllowingStateLoss();
            sleepFragment = null;
        }
    }

    // ------------------------------------------------------------------ settings panels

    private void hidePanels() {
        // Closes the settings frame with all four of its lists, the mode list and the tracking
        // choice.
        binding.rlDeviceSetting.setVisibility(View.GONE);
        binding.rvCamera.setVisibility(View.GONE);
        binding.rvCameraItem.setVisibility(View.GONE);
        binding.rvGimbal.setVisibility(View.GONE);
        binding.rvGimbalItem.setVisibility(View.GONE);
        binding.rlModeSetting.setVisibility(View.GONE);
        binding.rlTrack.setVisibility(View.GONE);
    }

    private void showSettings(RecyclerView list) {
        // A second tap on the same setting button closes it, while a tap on the other one switches
        // lists.
        boolean open = binding.rlDeviceSetting.getVisibility() == View.VISIBLE && list.getVisibility() == View.VISIBLE;
        hidePanels();
        if (open) {
            return;
        }
        refreshSettings();
        binding.tvSettingTitle.setText(R.string.setting);
        list.setVisibility(View.VISIBLE);
        binding.rlDeviceSetting.setVisibility(View.VISIBLE);
    }

    private void showDetail(RecyclerView main, RecyclerView detail) {
        // Used in both directions: into a detail list and back out of it.
        main.setVisibility(View.GONE);
        detail.setVisibility(View.VISIBLE);
    }

    private void backInPanel() {
        // Back from a detail list returns to its main list, while back from a main list closes the
        // panel.
        if (binding.rvCameraItem.getVisibility() == View.VISIBLE) {
            showDetail(binding.rvCameraItem, binding.rvCamera);
        } else if (binding.rvGimbalItem.getVisibility() == View.VISIBLE) {
            showDetail(binding.rvGimbalItem, binding.rvGimbal);
        } else {
            hidePanels();
            return;
        }
        refreshSettings();
        binding.tvSettingTitle.setText(R.string.setting);
    }

    /** Rebuilds the setting lists from the preferences and the camera (icons show the choices). */
    private void refreshSettings() {
        cameraAdapter.setMyItems(CameraConstants.getCameraSettings(this));
        gimbalAdapter.setMyItems(CameraConstants.getGimbalItemSettings(this));
        // Preference 0 hides the grid, and any other value is both shown and used as the grid's
        // shape.
        griddingView.setVisibility(preference.getInt(CameraConstants.KEY_PREF_GRIDDING_STATUS, 0) == 0 ? View.GONE : View.VISIBLE);
        griddingView.setShape(preference.getInt(CameraConstants.KEY_PREF_GRIDDING_STATUS, 0));
        int flash = preference.getInt(CameraConstants.FLASH_INDEX, 0);
        binding.ivFlash.setImageDrawable(CameraConstants.getFlashDrawable(this, flash));
        binding.ivFlash2.setImageDrawable(CameraConstants.getFlashDrawable(this, flash));
    }

    /**
     * A row of a main list opens its choices. Camera rows come by position, which without the
     * filter row (photo modes other than single shot, video modes other than normal) is one less;
     * CameraConstants itself corrects panorama mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSettingEvent(SettingEvent event) {
        switch (event.getMode()) {
            case 1:
                int type = event.getPosition();
                // Only single-shot photos and normal video have the filter row. In other modes,
                // positions above 0 shift up by one, so time-lapse position 1 means type 2;
                // panorama is left to CameraConstants. Type 1 opens the filter list.
                boolean filterRow = (mode == 2 && videoMode == 0) || (mode == 1 && cameraMode == 0);
                if (!filterRow && !isPanoMode() && type > 0) {
                    type++;
                }
                if (type == 1) {
                    binding.tvSettingTitle.setText(R.string.filter);
                    binding.rvCameraItem.setAdapter(new FilterAdapter(CameraConstants.getFilters(), 1));
                } else {
                    binding.rvCameraItem.setAdapter(new CameraAdapter(this, CameraConstants.getCameraItemSettings(this, type,
                            preference.getInt(CameraConstants.WHITE_BALANCE_INDEX, 0), mode == 2, new Title(binding.tvSettingTitle))));
                }
                showDetail(binding.rvCamera, binding.rvCameraItem);
                break;
            case 2:
                binding.tvSettingTitle.setText(R.string.scene_mode);
                // The gimbal's choices depend on the follow mode last reported or picked.
                binding.rvGimbalItem.setAdapter(new CameraAdapter(this, CameraConstants.getGimbalSettings(this, workingMode)));
                showDetail(binding.rvGimbal, binding.rvGimbalItem);
                break;
            case 5:
                hidePanels();
                binding.liveTrackingDialog.setVisibility(View.VISIBLE);
                break;
        }
    }

    /** A choice was made (and kept) in a settings list. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectEvent(SelectEvent event) {
        switch (event.getType()) {
            case 4:
                // Choice 4 of list type 4 sets mad-dog mode; any other choice clears it.
                DeviceControl.isMadDog = event.getPosition() == 4;
                break;
            case 5:
                int position = event.getPosition();
                // Choices 0, 1 and 2 give follow modes 2, 1 and 0; any other choice keeps the
                // current one. The open gimbal list is rebuilt so its mark moves.
                workingMode = position == 0 ? 2 : position == 1 ? 1 : position == 2 ? 0 : workingMode;
                if (binding.rvGimbalItem.getVisibility() == View.VISIBLE) {
                    binding.rvGimbalItem.setAdapter(new CameraAdapter(this, CameraConstants.getGimbalSettings(this, workingMode)));
                }
                break;
        }
        refreshSettings();
        // Redraws the open camera detail list so its marks show the new choice.
        if (binding.rvCameraItem.getAdapter() != null) {
            binding.rvCameraItem.getAdapter().notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFlashEvent(FlashEvent event) {
        refreshSettings();
    }

    /** Beauty switched (type 1), filter chosen (type 2). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBeautyEvent(BeautyEvent event) {
        if (event.getType() == 1 && separationAPI != null) {
            separationAPI.setBeautyLevel(event.getValue());
        } else if (event.getType() == 2) {
            int position = event.getValue();
            // The filter is kept in both statics and the preferences, so openCamera and the next
            // visit apply it again.
            FilterAdapter.selectPosition = position;
            ColorFilterChooser.currentFilterPosition = position;
            preference.edit().putInt(CameraConstants.FILTER_INDEX, position).apply();
            cameraView.setFilter(CameraConstants.types[position]);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSettingCameraEvent(SettingCameraEvent event) {
        if (event.getType() == SettingCameraEvent.CAMERA_GRIDDING) {
            // Stored as 1 or 0; refreshSettings then shows or hides the grid.
            preference.edit().putInt(CameraConstants.KEY_PREF_GRIDDING_STATUS, event.isTrue() ? 1 : 0).apply();
            refreshSettings();
        } else if (event.getType() == SettingCameraEvent.CAMERA_FACE) {
            if (event.isTrue()) {
                startTracking(true);
            } else {
                stopTracking();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSettingGimbalEvent(SettingGimbalEvent event) {
        switch (event.getType()) {
            case SettingGimbalEvent.MANUAL_ADJUST:
                showCalibration();
                break;
            case SettingGimbalEvent.CALIBRATION:
                startActivity(new Intent(this, SettingGimbalActivity.class));
                break;
            case SettingGimbalEvent.DEVICE_NOT_CONNECTED:
                showText(getString(R.string.device_not_connect));
                break;
            case SettingGimbalEvent.WRITE_FAIL:
                showText(getString(R.string.tip_write_fail));
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCalibrationEvent(CalibrationEvent event) {
        switch (event.getType()) {
            case 2:
                showText(getString(R.string.device_calibration_prepare));
                break;
            case 3:
                showText(getString(R.string.device_calibration_success));
                break;
            case 4:
                showText(getString(R.string.device_calibration_fail));
                break;
        }
    }

    /** The level trim of the gimbal: the panel that fits the phone's orientation. */
    private void showCalibration() {
        binding.modDetectintroduceDialog.setVisibility(View.GONE);
        // Before the first push, adjust type 0 is used. The landscape dialog serves angle 90 and
        // the vertical one serves the upright phone.
        int adjustType = lastPush == null ? 0 : lastPush.modAdjustType;
        if (currentAngle == 90) {
            binding.modDetectcalibrationDialog.publicModAjustType = adjustType;
            binding.modDetectcalibrationDialog.setVisibility(View.VISIBLE);
            binding.modDetectcalibrationDialog.refreshCalibrationData();
        } else {
            binding.modDetectcalibrationverticalDialog.publicModAjustType = adjustType;
            binding.modDetectcalibrationverticalDialog.setVisibility(View.VISIBLE);
            binding.modDetectcalibrationverticalDialog.refreshCalibrationData();
        }
    }

    // ------------------------------------------------------------------ gimbal

    private void returnHome() {
        if (!DeviceManageService.isConnected()) {
            showText(getString(R.string.device_not_connect));
            return;
        }
        // The reset goes through executorService like the other gimbal commands.
        executorService.execute(() -> DeviceControl.reset(GIMBAL_SPEED));
    }

    private void updateStatus() {
        boolean connected = DeviceManageService.isConnected();
        binding.ivBleConnect.setImageResource(connected ? R.mipmap.icon_device_connected : R.mipmap.icon_device);
        binding.ivBattery2.setVisibility(connected ? View.VISIBLE : View.GONE);
    }

    /**
     * The gimbal's buttons and state. Buttons act on the press (a flag that was off in the last
     * push), and only on the screen in front (a level-trim visit opens a second one); a held zoom
     * button zooms until released.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppPush(CommProtocolCmd.appPush push) {
        CommProtocolCmd.appPush last = lastPush;
        lastPush = push;
        workingMode = push.working_mode;
        // Values above 100 still map to the full icon through the cap at 10.
        binding.ivBattery2.setImageResource(BATTERY_ICONS[Math.min(10, push.battery_level / 10)]);
        updateStatus();
        // Orientation comes from the static isPortrait flag, not a field of this push. The new
        // angle is passed to the preview, tracking dialog, vlog and sleep page only when it
        // changes.
        int angle = CommProtocolCmd.appPush.isPortrait ? 0 : 90;
        if (angle != currentAngle) {
            currentAngle = angle;
            cameraView.angle = angle;
            binding.liveTrackingDialog.rotate(angle);
            if (photographyFragment != null) {
                photographyFragment.rotate(angle);
            }
            if (sleepFragment != null && sleepFragment.getView() != null) {
                sleepFragment.onOrientationChanged(angle);
            }
        }
        // Battery, orientation, sleep and the level-trim prompt are updated before the vlog and
        // resume check below, so they follow even when the buttons are ignored.
        if (push.isSleepState != (sleepFragment != null)) {
            showSleep(push.isSleepState);
        }
        if (push.modDetect && (last == null || !last.modDetect)) {
            binding.modDetectintroduceDialog.setVisibility(View.VISIBLE);
        }
        boolean shootPressed = push.photo_pressed && (last == null || !last.photo_pressed)
                || push.record_pressed && (last == null || !last.record_pressed);
        // In vlog mode, both shoot buttons go to the fragment, and nothing below runs.
        if (vlogMode && photographyFragment != null && shootPressed) {
            photographyFragment.handleDeviceShootPressPush();
        }
        if (vlogMode || !getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            return;
        }
        if (push.photo_pressed && (last == null || !last.photo_pressed)) {
            shutter();
        }
        if (push.record_pressed && (last == null || !last.record_pressed)) {
            // The record button forces video first. If a video is already recording, setMode
            // changes nothing and the shutter stops it.
            setMode(2);
            shutter();
        }
        if (push.change_cam_pressed && (last == null || !last.change_cam_pressed)) {
            switchCamera();
        }
        if (push.change_mode_pressed && (last == null || !last.change_mode_pressed)) {
            setMode(mode == 1 ? 2 : 1);
        }
        boolean zoomUp = last != null && last.zoom_up_pressed, zoomDown = last != null && last.zoom_down_pressed;
        // Any change in either zoom flag cancels the zoom ticks. While up is held, zoom(true) runs
        // every 100 ms, and up wins if both are held; releasing both cancels without a restart.
        if (push.zoom_up_pressed != zoomUp || push.zoom_down_pressed != zoomDown) {
            RxTimerUtil.cancelZoomInterval();
            if (push.zoom_up_pressed) {
                RxTimerUtil.interval(100, TimerIntervalEvent.ZOOM_UP);
            } else if (push.zoom_down_pressed) {
                RxTimerUtil.interval(100, TimerIntervalEvent.ZOOM_DOWN);
            }
        }
    }

    // ------------------------------------------------------------------ tracking

    private void startTracking(boolean face) {
        if (!DeviceManageService.isConnected()) {
            showText(getString(R.string.device_not_connect));
            return;
        }
        ObjectTrackingManager manager = ObjectTrackingManager.getManager();
        manager.setDataAvilableInterface(this::onTracking);
        // Face and object tracking exclude each other; the close button of the active kind is
        // shown and the choice panel closes.
        manager.setEnableFaceTracking(face);
        cameraView.setOnTrackingFrameListener(manager::frameUpdate);
        MagicCameraView.enableFaceDetect = face;
        MagicCameraView.enableObjectTracking = !face;
        binding.ivFaceClose.setVisibility(face ? View.VISIBLE : View.GONE);
        binding.ivObjectClose.setVisibility(face ? View.GONE : View.VISIBLE);
        binding.rlTrack.setVisibility(View.GONE);
    }

    private void stopTracking() {
        MagicCameraView.enableFaceDetect = false;
        MagicCameraView.enableObjectTracking = false;
        ObjectTrackingManager manager = ObjectTrackingManager.getManager();
        manager.disable();
        manager.setDataAvilableInterface(null);
        // Zero offsets stop the gimbal; trackingView is hidden with the tracker off.
        DeviceControl.gimbalTracking(0f, 0f);
        trackingView.setVisibility(View.GONE);
        binding.ivFaceClose.setVisibility(View.GONE);
        binding.ivObjectClose.setVisibility(View.GONE);
    }

    /**
     * The tracked box, in frame pixels, drawn over the preview and sent as offsets from the middle
     * (-1000..1000 of the width) for the gimbal.
     */
    private void onTracking(ObjectTracking.TrackingRect rect, int orientation) {
        int width = ObjectTrackingManager.getManager().getWidth();
        int height = ObjectTrackingManager.getManager().getHeight();
        // An empty box, no box, or a frame width of 0 clears the drawing and stops the gimbal; the
        // width check also keeps the division below valid.
        if (rect == null || (rect.width == 0 && rect.hight == 0) || width == 0) {
            trackingView.setDrawPosition2(new ObjectTracking.TrackingRect(0, 0, 0, 0), 0, true);
            DeviceControl.gimbalTracking(0f, 0f);
            return;
        }
        trackingView.setDrawPosition2(TrackingUtil.convertRectangle(rect, cameraView), 0, false);
        // Both axes are scaled by the width, so units match. For example, a 1280×720 frame with a
        // box centred at (640, 360) gives x = 640·2000/1280 − 1000 = 0 and y = 562.5 − 562.5 = 0,
        // and y then spans ±562.5. The front lens is mirrored, so its signs flip.
        float x = (rect.x + rect.width / 2f) * 2000 / width - 1000;
        float y = (rect.y + rect.hight / 2f) * 2000 / width - 1000f * height / width;
        DeviceControl.gimbalTracking(isFront() ? -x : x, isFront() ? -y : y);
    }

    // ------------------------------------------------------------------ events of the view and timers

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMagicViewEvent(MagicViewEvent event) {
        if (event.getType() == MagicViewEvent.PICTURE_SAVED) {
            if (panoShot >= 0) {
                // During a panorama, each saved picture leads to the next move until panoShot
                // reaches the yaw table's length minus one. For example, with four yaw values,
                // shots 0, 1 and 2 are taken and then the panorama ends.
                panoShot++;
                if (panoShot < panoYaw.length - 1) {
                    movePano();
                } else {
                    endPanorama(true);
                }
                return;
            }
            notifySystemToScan(event.getFilePath());
            if (photographyFragment != null) {
                photographyFragment.smartPicPreview(event.getFilePath());
            }
            updateImageView(binding.ivAlbumPreview);
        } else if (event.getType() == MagicViewEvent.TRACKING_START) {
            // The box the user drew starts the tracker, together with the view size it was drawn
            // in.
            ObjectTrackingManager.getManager().setTrackingRect(TrackingUtil.getTrackingRect(event, 0),
                    cameraView.getWidth(), cameraView.getHeight());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimerInterval(TimerIntervalEvent event) {
        switch (event.getMode()) {
            case TimerIntervalEvent.VIDEO_TIME:
                binding.tvShotTime.setText(formatTime(event.getTime()));
                break;
            case TimerIntervalEvent.COUNT_DOWN:
                // Ticks after cancelCountDown are ignored.
                if (countDown <= 0) {
                    break;
                }
                if (countDownStart < 0) {
                    countDownStart = event.getTime();
                }
                // If the first tick carries 3 and later ones 4, 5 and so on, a 5 s count-down
                // shows 5 down to 1 on ticks 3 to 7, and tick 8 takes the photo.
                long left = countDown - (event.getTime() - countDownStart);
                if (left > 0) {
                    binding.tvCountDown.setText(String.valueOf(left));
                } else {
                    cancelCountDown();
                    takePhoto();
                }
                break;
            case TimerIntervalEvent.ZOOM_UP:
            case TimerIntervalEvent.ZOOM_DOWN:
                zoom(event.getMode() == TimerIntervalEvent.ZOOM_UP);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimerDelay(TimerDelayEvent event) {
        if (event.getMode() == TimerDelayEvent.FOCUS_TIME) {
            focusView.setVisibility(View.INVISIBLE);
        } else if (event.getMode() == TimerDelayEvent.TAKE_PANO && panoShot >= 0) {
            String[] size = preference.getString(CameraConstants.KEY_PREF_PANO_SIZE, "1920x1080").split("x");
            separationAPI.savePicture(Integer.parseInt(size[0]), Integer.parseInt(size[1]), CameraConstants.MODE_PANO);
        }
    }

    // ------------------------------------------------------------------ views

    /** Shows the newest photo or video of the media folder in the album preview. */
    public void updateImageView(ImageView imageView) {
        List<String> pictures = CameraConstants.getPictures();
        List<String> videos = CameraConstants.getVideos();
        // Index 0 of each list is taken as its newest. The video wins only if its file was
        // modified later; with both lists empty, the preview is cleared.
        String newest = pictures.isEmpty() ? null : pictures.get(0);
        if (!videos.isEmpty() && (newest == null || new File(videos.get(0)).lastModified() > new File(newest).lastModified())) {
            newest = videos.get(0);
        }
        if (newest == null) {
            imageView.setImageDrawable(null);
        } else {
            Glide.with(this).load(new File(newest)).into(imageView);
        }
    }

    /** A short message over the preview. */
    public void showText(String text) {
        binding.tvToast.setText(text);
        binding.rlToast.setVisibility(View.VISIBLE);
        // Each message restarts the 2 s timeout rather than adding a second hide.
        handler.removeCallbacks(hideToast);
        handler.postDelayed(hideToast, 2000);
    }

    /**
     * Clicks of the views the binding wires to this screen (most have no id, the binding finds
     * them by tag), and of the panel's back arrow and the zoom buttons.
     */
    @Override
    public void onClick(View v) {
        ActivityCameraBinding b = binding;
        if (v == b.rlTakePicture || v == b.btStart) {
            shutter();
        } else if (v == b.btRecord) {
            setMode(2);
            shutter();
        } else if (v == b.ivRecordPause) {
            pauseOrResume();
        } else if (v == b.ivCatchFear && recording) {
            // a photo while recording: the preview frame, the camera being busy
            Size size = CameraConstants.loadSize(1, this, isFront());
            separationAPI.savePictureByScreen(size.getWidth(), size.getHeight(), CameraConstants.MODE_PIC);
        } else if (v == b.rlCameraSwitch) {
            switchCamera();
        } else if (v == b.ivAdd || v == b.ivReduce) {
            zoom(v == b.ivAdd);
        } else if (v == b.rlAlbumPreview) {
            // the media library is the second tab of MainActivity, below this screen
            Intent library = new Intent(this, MainActivity.class);
            // CLEAR_TOP closes this screen on the way back, and SINGLE_TOP hands the tab extra to
            // the MainActivity already running through onNewIntent.
            library.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            library.putExtra("tab", 1);
            startActivity(library);
        } else if (v == b.rlPictureMode) {
            showModes(false);
        } else if (v == b.rlCameraMode) {
            showModes(true);
        } else if (v == b.llCameraSetting) {
            showSettings(b.rvCamera);
        } else if (v == b.llGimbalSetting) {
            showSettings(b.rvGimbal);
        } else if (v == b.llAllSetting) {
            startActivity(new Intent(this, SettingNewActivity.class));
        } else if (v == b.llReturnHome) {
            returnHome();
        } else if (v == b.rlBack) {
            backInPanel();
        } else if (v == b.ivClose) {
            hidePanels();
        } else if (v == b.ivBleConnect && !DeviceManageService.isConnected()) {
            // The link icon leaves the screen only while no gimbal is connected.
            finish();
        } else if (v == b.ivTrack) {
            // The tracking choice panel toggles; picking face or object closes it in
            // startTracking.
            b.rlTrack.setVisibility(b.rlTrack.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (v == b.ivFace || v == b.ivObject) {
            startTracking(v == b.ivFace);
        } else if (v == b.ivFaceClose || v == b.ivObjectClose) {
            stopTracking();
        }
    }
}
