/*
 * Gives typed access to the views of the activity_camera layout and to one bindable CameraActivity
 * variable, and provides static factories that either inflate that layout or attach to a view that
 * already holds it. Every inflate overload ends in one of two calls to
 * ViewDataBinding.inflateInternal, and both bind overloads end in ViewDataBinding's own bind; each
 * passes R.layout.activity_camera as the layout id. The view fields are final and set once by the
 * constructor. The variable is stored in a protected field that the abstract setter's
 * implementation must write and the getter reads.
 */
package com.alnovel.android.smoothcam.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.jaygoo.widget.RangeSeekBar;
import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.CameraActivity;
import com.alnovel.android.smoothcam.view.HintView;
import com.alnovel.android.smoothcam.view.LiveTrackingDialog;
import com.alnovel.android.smoothcam.view.ModDetectCalibrationDialog;
import com.alnovel.android.smoothcam.view.ModDetectCalibrationVerticalDialog;
import com.alnovel.android.smoothcam.view.ModDetectIntroduceDialog;
import com.alnovel.android.smoothcam.view.dialog.PanoDialog;
import com.ixnono.magicfilter.widget.MagicCameraView;

/**
 * Abstract only because setCameraActivity has no body here; the factories therefore always hand
 * back an instance of some concrete subclass, typed as this class.
 */
public abstract class ActivityCameraBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout batteryStatus;

  @NonNull
  public final Button btRecord;

  @NonNull
  public final Button btStart;

  @NonNull
  public final FrameLayout camera2Container;

  @NonNull
  public final FrameLayout container;

  /**
   * Two different preview surface types are referenced, this MagicCameraView and the TextureView
   * in textureviewCamera; this class wires neither of them to any camera.
   */
  @NonNull
  public final MagicCameraView glsurfaceviewCamera;

  @NonNull
  public final HintView hv;

  @NonNull
  public final ImageView imageViewTest;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final ImageView ivAlbumPreview;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivBattery2;

  @NonNull
  public final ImageView ivBatteryPhone;

  @NonNull
  public final ImageView ivBleConnect;

  @NonNull
  public final ImageView ivCameraModeTip;

  @NonNull
  public final ImageView ivCameraSetting;

  @NonNull
  public final ImageView ivCameraSwitch;

  @NonNull
  public final ImageView ivCatchFear;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivFace;

  @NonNull
  public final ImageView ivFaceClose;

  @NonNull
  public final ImageView ivFlash;

  @NonNull
  public final ImageView ivFlash2;

  @NonNull
  public final ImageView ivGestureSwitch;

  @NonNull
  public final ImageView ivGimbalSetting;

  @NonNull
  public final ImageView ivModeCamera;

  @NonNull
  public final ImageView ivModeVideo;

  @NonNull
  public final ImageView ivObject;

  @NonNull
  public final ImageView ivObjectClose;

  @NonNull
  public final ImageView ivPhotoMode;

  @NonNull
  public final ImageView ivPhotoModeTip;

  @NonNull
  public final ImageView ivPictureMode;

  @NonNull
  public final ImageView ivRecordPause;

  @NonNull
  public final ImageView ivReduce;

  @NonNull
  public final ImageView ivReturnHome;

  @NonNull
  public final ImageView ivSetting;

  @NonNull
  public final ImageView ivShutter;

  @NonNull
  public final ImageView ivTakePicture;

  @NonNull
  public final ImageView ivTrack;

  @NonNull
  public final ImageView ivTrackBg;

  @NonNull
  public final ImageView ivTrackSelectBanyuan;

  @NonNull
  public final ImageView ivTrackSelectBg;

  /**
   * Held alongside the plain widgets and set by the same constructor; nothing in this class opens,
   * shows or dismisses it, or the other dialog-typed fields.
   */
  @NonNull
  public final LiveTrackingDialog liveTrackingDialog;

  @NonNull
  public final RelativeLayout llAllSetting;

  @NonNull
  public final RelativeLayout llCameraSetting;

  @NonNull
  public final LinearLayout llControl;

  @NonNull
  public final RelativeLayout llGimbalSetting;

  @NonNull
  public final RelativeLayout llReturnHome;

  @NonNull
  public final LinearLayout llSetting;

  @NonNull
  public final RelativeLayout manualRelativelayout;

  @NonNull
  public final ModDetectCalibrationDialog modDetectcalibrationDialog;

  @NonNull
  public final ModDetectCalibrationVerticalDialog modDetectcalibrationverticalDialog;

  @NonNull
  public final ModDetectIntroduceDialog modDetectintroduceDialog;

  @NonNull
  public final PanoDialog panoDialog;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout rlAlbumPreview;

  @NonNull
  public final RelativeLayout rlBack;

  @NonNull
  public final RelativeLayout rlCameraHandle;

  @NonNull
  public final RelativeLayout rlCameraMode;

  @NonNull
  public final RelativeLayout rlCameraModeS5;

  @NonNull
  public final RelativeLayout rlCameraSwitch;

  @NonNull
  public final RelativeLayout rlContainer;

  @NonNull
  public final RelativeLayout rlDeviceSetting;

  @NonNull
  public final RelativeLayout rlGimbalStatus;

  @NonNull
  public final RelativeLayout rlModeSetting;

  @NonNull
  public final RelativeLayout rlPhoneStatus;

  @NonNull
  public final RelativeLayout rlPictureMode;

  @NonNull
  public final RelativeLayout rlRecord;

  /**
   * Typed as FrameLayout, unlike the other rl-prefixed fields, which are RelativeLayout; code that
   * casts or adds layout params to it must use the FrameLayout type.
   */
  @NonNull
  public final FrameLayout rlRoot;

  @NonNull
  public final RelativeLayout rlSeekbar;

  @NonNull
  public final RelativeLayout rlSetting;

  @NonNull
  public final RelativeLayout rlSettingTitle;

  @NonNull
  public final RelativeLayout rlShot;

  @NonNull
  public final RelativeLayout rlTakePicture;

  @NonNull
  public final RelativeLayout rlToast;

  @NonNull
  public final RelativeLayout rlTrack;

  @NonNull
  public final RecyclerView rvCamera;

  @NonNull
  public final RecyclerView rvCameraItem;

  @NonNull
  public final RecyclerView rvGimbal;

  @NonNull
  public final RecyclerView rvGimbalItem;

  @NonNull
  public final RecyclerView rvMode;

  @NonNull
  public final RecyclerView rvModeItem;

  /**
   * Comes from the com.jaygoo RangeSeekBar widget library rather than from the platform; it is
   * only held here and not configured.
   */
  @NonNull
  public final RangeSeekBar sbZoom;

  @NonNull
  public final LinearLayout statusBar;

  @NonNull
  public final SwitchCompat swCameraMode;

  @NonNull
  public final TextureView textureviewCamera;

  @NonNull
  public final TextView tvContinuousShootCount;

  @NonNull
  public final TextView tvCountDown;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvErrorParent;

  @NonNull
  public final TextView tvMemAvailable;

  @NonNull
  public final TextView tvReso;

  @NonNull
  public final TextView tvSettingTitle;

  @NonNull
  public final TextView tvShotTime;

  @NonNull
  public final TextView tvToast;

  @NonNull
  public final TextView tvWarning;

  @Bindable
  protected CameraActivity cameraActivity;

  /**
   * Takes the binding component, the root view and the count of observed local fields for the
   * superclass, then one argument per view field, in the same order as the field declarations.
   * Arguments are matched only by position, and many share a type (35 are ImageView), so swapping
   * two same-typed arguments still compiles but binds each field to the wrong view.
   */
  protected ActivityCameraBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout batteryStatus, Button btRecord, Button btStart, FrameLayout camera2Container,
      FrameLayout container, MagicCameraView glsurfaceviewCamera, HintView hv,
      ImageView imageViewTest, ImageView ivAdd, ImageView ivAlbumPreview, ImageView ivBack,
      ImageView ivBattery2, ImageView ivBatteryPhone, ImageView ivBleConnect,
      ImageView ivCameraModeTip, ImageView ivCameraSetting, ImageView ivCameraSwitch,
      ImageView ivCatchFear, ImageView ivClose, ImageView ivFace, ImageView ivFaceClose,
      ImageView ivFlash, ImageView ivFlash2, ImageView ivGestureSwitch, ImageView ivGimbalSetting,
      ImageView ivModeCamera, ImageView ivModeVideo, ImageView ivObject, ImageView ivObjectClose,
      ImageView ivPhotoMode, ImageView ivPhotoModeTip, ImageView ivPictureMode,
      ImageView ivRecordPause, ImageView ivReduce, ImageView ivReturnHome, ImageView ivSetting,
      ImageView ivShutter, ImageView ivTakePicture, ImageView ivTrack, ImageView ivTrackBg,
      ImageView ivTrackSelectBanyuan, ImageView ivTrackSelectBg,
      LiveTrackingDialog liveTrackingDialog, RelativeLayout llAllSetting,
      RelativeLayout llCameraSetting, LinearLayout llControl, RelativeLayout llGimbalSetting,
      RelativeLayout llReturnHome, LinearLayout llSetting, RelativeLayout manualRelativelayout,
      ModDetectCalibrationDialog modDetectcalibrationDialog,
      ModDetectCalibrationVerticalDialog modDetectcalibrationverticalDialog,
      ModDetectIntroduceDialog modDetectintroduceDialog, PanoDialog panoDialog,
      ProgressBar progressBar, RelativeLayout rlAlbumPreview, RelativeLayout rlBack,
      RelativeLayout rlCameraHandle, RelativeLayout rlCameraMode, RelativeLayout rlCameraModeS5,
      RelativeLayout rlCameraSwitch, RelativeLayout rlContainer, RelativeLayout rlDeviceSetting,
      RelativeLayout rlGimbalStatus, RelativeLayout rlModeSetting, RelativeLayout rlPhoneStatus,
      RelativeLayout rlPictureMode, RelativeLayout rlRecord, FrameLayout rlRoot,
      RelativeLayout rlSeekbar, RelativeLayout rlSetting, RelativeLayout rlSettingTitle,
      RelativeLayout rlShot, RelativeLayout rlTakePicture, RelativeLayout rlToast,
      RelativeLayout rlTrack, RecyclerView rvCamera, RecyclerView rvCameraItem,
      RecyclerView rvGimbal, RecyclerView rvGimbalItem, RecyclerView rvMode,
      RecyclerView rvModeItem, RangeSeekBar sbZoom, LinearLayout statusBar,
      SwitchCompat swCameraMode, TextureView textureviewCamera, TextView tvContinuousShootCount,
      TextView tvCountDown, TextView tvError, TextView tvErrorParent, TextView tvMemAvailable,
      TextView tvReso, TextView tvSettingTitle, TextView tvShotTime, TextView tvToast,
      TextView tvWarning) {
    // Must come first, as Java requires the superclass constructor to run before any field of this
    // class is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    // Each assignment stores the reference it is given, so the field and the view hierarchy under
    // the root point at the same widget object; changes made through the field show up on screen.
    this.batteryStatus = batteryStatus;
    this.btRecord = btRecord;
    this.btStart = btStart;
    this.camera2Container = camera2Container;
    this.container = container;
    this.glsurfaceviewCamera = glsurfaceviewCamera;
    this.hv = hv;
    this.imageViewTest = imageViewTest;
    this.ivAdd = ivAdd;
    this.ivAlbumPreview = ivAlbumPreview;
    this.ivBack = ivBack;
    this.ivBattery2 = ivBattery2;
    this.ivBatteryPhone = ivBatteryPhone;
    this.ivBleConnect = ivBleConnect;
    this.ivCameraModeTip = ivCameraModeTip;
    this.ivCameraSetting = ivCameraSetting;
    this.ivCameraSwitch = ivCameraSwitch;
    this.ivCatchFear = ivCatchFear;
    this.ivClose = ivClose;
    this.ivFace = ivFace;
    this.ivFaceClose = ivFaceClose;
    this.ivFlash = ivFlash;
    this.ivFlash2 = ivFlash2;
    this.ivGestureSwitch = ivGestureSwitch;
    this.ivGimbalSetting = ivGimbalSetting;
    this.ivModeCamera = ivModeCamera;
    this.ivModeVideo = ivModeVideo;
    this.ivObject = ivObject;
    this.ivObjectClose = ivObjectClose;
    this.ivPhotoMode = ivPhotoMode;
    this.ivPhotoModeTip = ivPhotoModeTip;
    this.ivPictureMode = ivPictureMode;
    this.ivRecordPause = ivRecordPause;
    this.ivReduce = ivReduce;
    this.ivReturnHome = ivReturnHome;
    this.ivSetting = ivSetting;
    this.ivShutter = ivShutter;
    this.ivTakePicture = ivTakePicture;
    this.ivTrack = ivTrack;
    this.ivTrackBg = ivTrackBg;
    this.ivTrackSelectBanyuan = ivTrackSelectBanyuan;
    this.ivTrackSelectBg = ivTrackSelectBg;
    this.liveTrackingDialog = liveTrackingDialog;
    this.llAllSetting = llAllSetting;
    this.llCameraSetting = llCameraSetting;
    this.llControl = llControl;
    this.llGimbalSetting = llGimbalSetting;
    this.llReturnHome = llReturnHome;
    this.llSetting = llSetting;
    this.manualRelativelayout = manualRelativelayout;
    this.modDetectcalibrationDialog = modDetectcalibrationDialog;
    this.modDetectcalibrationverticalDialog = modDetectcalibrationverticalDialog;
    this.modDetectintroduceDialog = modDetectintroduceDialog;
    this.panoDialog = panoDialog;
    this.progressBar = progressBar;
    this.rlAlbumPreview = rlAlbumPreview;
    this.rlBack = rlBack;
    this.rlCameraHandle = rlCameraHandle;
    this.rlCameraMode = rlCameraMode;
    this.rlCameraModeS5 = rlCameraModeS5;
    this.rlCameraSwitch = rlCameraSwitch;
    this.rlContainer = rlContainer;
    this.rlDeviceSetting = rlDeviceSetting;
    this.rlGimbalStatus = rlGimbalStatus;
    this.rlModeSetting = rlModeSetting;
    this.rlPhoneStatus = rlPhoneStatus;
    this.rlPictureMode = rlPictureMode;
    this.rlRecord = rlRecord;
    this.rlRoot = rlRoot;
    this.rlSeekbar = rlSeekbar;
    this.rlSetting = rlSetting;
    this.rlSettingTitle = rlSettingTitle;
    this.rlShot = rlShot;
    this.rlTakePicture = rlTakePicture;
    this.rlToast = rlToast;
    this.rlTrack = rlTrack;
    this.rvCamera = rvCamera;
    this.rvCameraItem = rvCameraItem;
    this.rvGimbal = rvGimbal;
    this.rvGimbalItem = rvGimbalItem;
    this.rvMode = rvMode;
    this.rvModeItem = rvModeItem;
    this.sbZoom = sbZoom;
    this.statusBar = statusBar;
    this.swCameraMode = swCameraMode;
    this.textureviewCamera = textureviewCamera;
    this.tvContinuousShootCount = tvContinuousShootCount;
    this.tvCountDown = tvCountDown;
    this.tvError = tvError;
    this.tvErrorParent = tvErrorParent;
    this.tvMemAvailable = tvMemAvailable;
    this.tvReso = tvReso;
    this.tvSettingTitle = tvSettingTitle;
    this.tvShotTime = tvShotTime;
    this.tvToast = tvToast;
    this.tvWarning = tvWarning;
  }

  /**
   * Left to the concrete subclass, whose implementation has to write cameraActivity for
   * getCameraActivity to return the new value; the annotation allows null, which clears the
   * variable.
   */
  public abstract void setCameraActivity(@Nullable CameraActivity cameraActivity);

  @Nullable
  public CameraActivity getCameraActivity() {
    return cameraActivity;
  }

  /**
   * Uses DataBindingUtil's default component and forwards to the four-argument overload; as with
   * LayoutInflater, attachToRoot true adds the inflated layout to root, while false uses root only
   * for layout parameters.
   */
  @NonNull
  public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent by forwarding to the two-argument overload, which passes a null root
   * and attachToRoot false; the returned binding's root view is therefore not attached anywhere
   * until the caller adds it or sets it as content.
   */
  @NonNull
  public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // End point of the no-parent path; the explicit type argument makes inflateInternal's result
    // come back typed as this class.
    return ViewDataBinding.<ActivityCameraBinding>inflateInternal(inflater, R.layout.activity_camera, null, false, component);
  }

  @Deprecated
  @NonNull
  public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // End point of the parented path; identical to the no-parent call except that root and
    // attachToRoot are passed through unchanged.
    return ViewDataBinding.<ActivityCameraBinding>inflateInternal(inflater, R.layout.activity_camera, root, attachToRoot, component);
  }

  /**
   * Attaches to a view that already contains the activity_camera layout, such as one set as
   * activity content, instead of inflating a new one; it uses the default component.
   */
  public static ActivityCameraBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCameraBinding bind(@NonNull View view, @Nullable Object component) {
    // Passes R.layout.activity_camera as the expected layout id to ViewDataBinding's bind and
    // casts the result to this class.
    return (ActivityCameraBinding)bind(component, view, R.layout.activity_camera);
  }
}
