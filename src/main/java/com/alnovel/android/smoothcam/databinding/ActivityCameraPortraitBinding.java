/*
 * Declares the typed view holder for the portrait camera layout: one public final field per view
 * with an id, plus a bindable CameraActivity variable whose setter a generated subclass supplies.
 * Every static inflate and bind method ends in ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with R.layout.activity_camera_portrait, passing DataBindingUtil's default
 * component when none is given. The subclass fills every field once by calling the protected
 * constructor with views in its fixed parameter order. Code that needs the views reads the fields
 * directly after inflate or bind returns.
 */
package com.alnovel.android.smoothcam.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.ixnono.magicfilter.widget.MagicCameraView;

/**
 * Abstract because setCameraActivity and the binding logic come from a generated implementation;
 * callers get an instance only through inflate or bind.
 */
public abstract class ActivityCameraPortraitBinding extends ViewDataBinding {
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
   * Holds a MagicCameraView from the com.ixnono.magicfilter library; the field type, not the name,
   * decides which methods are available.
   */
  @NonNull
  public final MagicCameraView glsurfaceviewCamera;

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
  public final ImageView ivPictureMode;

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

  @NonNull
  public final RelativeLayout llAllSetting;

  @NonNull
  public final RelativeLayout llCameraSetting;

  /**
   * A LinearLayout here, while the landscape implementation casts its ll_control view to
   * ConstraintLayout. Code that handles llControl for both orientations can rely only on methods
   * common to both layout types.
   */
  @NonNull
  public final LinearLayout llControl;

  @NonNull
  public final RelativeLayout llGimbalSetting;

  @NonNull
  public final RelativeLayout llReturnHome;

  @NonNull
  public final LinearLayout llSetting;

  /**
   * Declared as AbsoluteLayout, a deprecated platform layout, whatever its name suggests; treat it
   * by its declared type.
   */
  @NonNull
  public final AbsoluteLayout manualRelativelayout;

  @NonNull
  public final RelativeLayout rlAlbumPreview;

  @NonNull
  public final RelativeLayout rlBack;

  @NonNull
  public final RelativeLayout rlCameraHandle;

  @NonNull
  public final RelativeLayout rlCameraMode;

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
   * A RangeSeekBar from the jaygoo widget library rather than a platform SeekBar, so reading
   * values and setting listeners go through that library's API.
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
  public final TextView tvCountDown;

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
   * Called only by the generated subclass, which must pass the views in exactly this parameter
   * order, alphabetical like the fields. Swapping two parameters of the same type would still
   * compile but would put the wrong view in a field. _localFieldCount is the number of observable
   * fields the subclass watches.
   */
  protected ActivityCameraPortraitBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout batteryStatus, Button btRecord, Button btStart, FrameLayout camera2Container,
      FrameLayout container, MagicCameraView glsurfaceviewCamera, ImageView ivAdd,
      ImageView ivAlbumPreview, ImageView ivBack, ImageView ivBattery2, ImageView ivBatteryPhone,
      ImageView ivBleConnect, ImageView ivCameraModeTip, ImageView ivCameraSetting,
      ImageView ivCameraSwitch, ImageView ivClose, ImageView ivFace, ImageView ivFaceClose,
      ImageView ivFlash, ImageView ivFlash2, ImageView ivGimbalSetting, ImageView ivModeCamera,
      ImageView ivModeVideo, ImageView ivObject, ImageView ivObjectClose, ImageView ivPictureMode,
      ImageView ivReduce, ImageView ivReturnHome, ImageView ivSetting, ImageView ivShutter,
      ImageView ivTakePicture, ImageView ivTrack, ImageView ivTrackBg,
      ImageView ivTrackSelectBanyuan, ImageView ivTrackSelectBg, RelativeLayout llAllSetting,
      RelativeLayout llCameraSetting, LinearLayout llControl, RelativeLayout llGimbalSetting,
      RelativeLayout llReturnHome, LinearLayout llSetting, AbsoluteLayout manualRelativelayout,
      RelativeLayout rlAlbumPreview, RelativeLayout rlBack, RelativeLayout rlCameraHandle,
      RelativeLayout rlCameraMode, RelativeLayout rlCameraSwitch, RelativeLayout rlContainer,
      RelativeLayout rlDeviceSetting, RelativeLayout rlGimbalStatus, RelativeLayout rlModeSetting,
      RelativeLayout rlPhoneStatus, RelativeLayout rlPictureMode, RelativeLayout rlRecord,
      RelativeLayout rlSeekbar, RelativeLayout rlSetting, RelativeLayout rlSettingTitle,
      RelativeLayout rlShot, RelativeLayout rlTakePicture, RelativeLayout rlTrack,
      RecyclerView rvCamera, RecyclerView rvCameraItem, RecyclerView rvGimbal,
      RecyclerView rvGimbalItem, RecyclerView rvMode, RecyclerView rvModeItem, RangeSeekBar sbZoom,
      LinearLayout statusBar, SwitchCompat swCameraMode, TextureView textureviewCamera,
      TextView tvCountDown, TextView tvMemAvailable, TextView tvReso, TextView tvSettingTitle,
      TextView tvShotTime, TextView tvToast, TextView tvWarning) {
    // Passes the component, root and local field count on to ViewDataBinding before any field is
    // filled.
    super(_bindingComponent, _root, _localFieldCount);
    // Each assignment stores a reference to a view in the inflated tree, so changes made through a
    // field show up in the on-screen layout.
    this.batteryStatus = batteryStatus;
    this.btRecord = btRecord;
    this.btStart = btStart;
    this.camera2Container = camera2Container;
    this.container = container;
    this.glsurfaceviewCamera = glsurfaceviewCamera;
    this.ivAdd = ivAdd;
    this.ivAlbumPreview = ivAlbumPreview;
    this.ivBack = ivBack;
    this.ivBattery2 = ivBattery2;
    this.ivBatteryPhone = ivBatteryPhone;
    this.ivBleConnect = ivBleConnect;
    this.ivCameraModeTip = ivCameraModeTip;
    this.ivCameraSetting = ivCameraSetting;
    this.ivCameraSwitch = ivCameraSwitch;
    this.ivClose = ivClose;
    this.ivFace = ivFace;
    this.ivFaceClose = ivFaceClose;
    this.ivFlash = ivFlash;
    this.ivFlash2 = ivFlash2;
    this.ivGimbalSetting = ivGimbalSetting;
    this.ivModeCamera = ivModeCamera;
    this.ivModeVideo = ivModeVideo;
    this.ivObject = ivObject;
    this.ivObjectClose = ivObjectClose;
    this.ivPictureMode = ivPictureMode;
    this.ivReduce = ivReduce;
    this.ivReturnHome = ivReturnHome;
    this.ivSetting = ivSetting;
    this.ivShutter = ivShutter;
    this.ivTakePicture = ivTakePicture;
    this.ivTrack = ivTrack;
    this.ivTrackBg = ivTrackBg;
    this.ivTrackSelectBanyuan = ivTrackSelectBanyuan;
    this.ivTrackSelectBg = ivTrackSelectBg;
    this.llAllSetting = llAllSetting;
    this.llCameraSetting = llCameraSetting;
    this.llControl = llControl;
    this.llGimbalSetting = llGimbalSetting;
    this.llReturnHome = llReturnHome;
    this.llSetting = llSetting;
    this.manualRelativelayout = manualRelativelayout;
    this.rlAlbumPreview = rlAlbumPreview;
    this.rlBack = rlBack;
    this.rlCameraHandle = rlCameraHandle;
    this.rlCameraMode = rlCameraMode;
    this.rlCameraSwitch = rlCameraSwitch;
    this.rlContainer = rlContainer;
    this.rlDeviceSetting = rlDeviceSetting;
    this.rlGimbalStatus = rlGimbalStatus;
    this.rlModeSetting = rlModeSetting;
    this.rlPhoneStatus = rlPhoneStatus;
    this.rlPictureMode = rlPictureMode;
    this.rlRecord = rlRecord;
    this.rlSeekbar = rlSeekbar;
    this.rlSetting = rlSetting;
    this.rlSettingTitle = rlSettingTitle;
    this.rlShot = rlShot;
    this.rlTakePicture = rlTakePicture;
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
    this.tvCountDown = tvCountDown;
    this.tvMemAvailable = tvMemAvailable;
    this.tvReso = tvReso;
    this.tvSettingTitle = tvSettingTitle;
    this.tvShotTime = tvShotTime;
    this.tvToast = tvToast;
    this.tvWarning = tvWarning;
  }

  /**
   * Returns whatever setCameraActivity last stored, or null if it has never been called or was
   * called with null.
   */
  @Nullable
  public CameraActivity getCameraActivity() {
    return cameraActivity;
  }

  /**
   * Supplied by the generated subclass; the landscape implementation shows the pattern of storing
   * the activity, setting a dirty bit and requesting a rebind.
   */
  public abstract void setCameraActivity(@Nullable CameraActivity cameraActivity);

  @NonNull
  public static ActivityCameraPortraitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with DataBindingUtil's default component. With attachToRoot false, root is used
    // only for layout parameters and the returned binding's root is not added to it, following
    // LayoutInflater's rules.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityCameraPortraitBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so inflateInternal gets root null and attachToRoot false. The root view
    // then has no parent layout parameters until it is added somewhere, for example by
    // setContentView.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCameraPortraitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Deprecated because the component is typed Object; the non-deprecated overloads reach the
    // same call with the default component.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_camera_portrait, null, false, component);
  }

  @NonNull
  @Deprecated
  public static ActivityCameraPortraitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload ends here with the portrait layout id. The generic result is taken as
    // this type, so the layout must be the one this binding was generated from.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_camera_portrait, root, attachToRoot, component);
  }

  public static ActivityCameraPortraitBinding bind(@NonNull View view) {
    // The view must be the root of an inflated activity_camera_portrait layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCameraPortraitBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the library which generated implementation to build for the view; the
    // result is cast to this abstract type.
    return (ActivityCameraPortraitBinding) ViewDataBinding.bind(component, view, R.layout.activity_camera_portrait);
  }
}
