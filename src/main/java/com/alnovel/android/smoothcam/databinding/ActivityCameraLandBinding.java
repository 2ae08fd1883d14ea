package com.alnovel.android.smoothcam.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.CameraActivity;
import com.ixnono.magicfilter.widget.MagicCameraView;

/**
 * Abstract binding for R.layout.activity_camera_land. Its final fields hold the views of that
 * layout, and a subclass supplies them through the constructor.
 */
public abstract class ActivityCameraLandBinding extends ViewDataBinding {

    @NonNull
    public final FrameLayout camera2Container;

    @NonNull
    public final ConstraintLayout clMenu;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final MagicCameraView glsurfaceviewCamera;

    @NonNull
    public final ImageView ivAlbumPreview;

    @NonNull
    public final ImageView ivBattery2;

    @NonNull
    public final ImageView ivBatteryPhone;

    @NonNull
    public final ImageView ivCameraModeTip;

    @NonNull
    public final ImageView ivCameraSetting;

    @NonNull
    public final ImageView ivCameraSwitch;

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
    public final ImageView ivPictureMode;

    @NonNull
    public final ImageView ivReturnHome;

    @NonNull
    public final ImageView ivSetting;

    @NonNull
    public final ImageView ivTakePicture;

    @NonNull
    public final RelativeLayout llAllSetting;

    @NonNull
    public final RelativeLayout llCameraSetting;

    @NonNull
    public final ConstraintLayout llControl;

    @NonNull
    public final RelativeLayout llGimbalSetting;

    @NonNull
    public final RelativeLayout llReturnHome;

    @NonNull
    public final AbsoluteLayout manualRelativelayout;

    @NonNull
    public final RelativeLayout rlAlbumPreview;

    @NonNull
    public final RelativeLayout rlCameraMode;

    @NonNull
    public final RelativeLayout rlCameraSwitch;

    @NonNull
    public final RelativeLayout rlModeSetting;

    @NonNull
    public final RelativeLayout rlPictureMode;

    @NonNull
    public final RelativeLayout rlTakePicture;

    @NonNull
    public final RecyclerView rvMode;

    @NonNull
    public final RecyclerView rvModeItem;

    @NonNull
    public final SwitchCompat swCameraMode;

    @NonNull
    public final TextureView textureviewCamera;

    /**
     * The value behind getCameraActivity. It is null until a subclass's setCameraActivity stores
     * one.
     */
    @Bindable
    protected CameraActivity cameraActivity;

    /**
     * Callers pass the views in this exact parameter order. _localFieldCount is the number of
     * observable fields the base class tracks for change callbacks.
     */
    protected ActivityCameraLandBinding(Object _bindingComponent, View _root, int _localFieldCount,
        FrameLayout camera2Container, ConstraintLayout clMenu, FrameLayout container,
        MagicCameraView glsurfaceviewCamera, ImageView ivAlbumPreview, ImageView ivBattery2,
        ImageView ivBatteryPhone, ImageView ivCameraModeTip, ImageView ivCameraSetting,
        ImageView ivCameraSwitch, ImageView ivFlash, ImageView ivFlash2,
        ImageView ivGimbalSetting, ImageView ivModeCamera, ImageView ivModeVideo,
        ImageView ivPictureMode, ImageView ivReturnHome, ImageView ivSetting,
        ImageView ivTakePicture, RelativeLayout llAllSetting, RelativeLayout llCameraSetting,
        ConstraintLayout llControl, RelativeLayout llGimbalSetting, RelativeLayout llReturnHome,
        AbsoluteLayout manualRelativelayout, RelativeLayout rlAlbumPreview,
        RelativeLayout rlCameraMode, RelativeLayout rlCameraSwitch, RelativeLayout rlModeSetting,
        RelativeLayout rlPictureMode, RelativeLayout rlTakePicture, RecyclerView rvMode,
        RecyclerView rvModeItem, SwitchCompat swCameraMode, TextureView textureviewCamera) {
        super(_bindingComponent, _root, _localFieldCount);
        this.camera2Container = camera2Container;
        this.clMenu = clMenu;
        this.container = container;
        this.glsurfaceviewCamera = glsurfaceviewCamera;
        this.ivAlbumPreview = ivAlbumPreview;
        this.ivBattery2 = ivBattery2;
        this.ivBatteryPhone = ivBatteryPhone;
        this.ivCameraModeTip = ivCameraModeTip;
        this.ivCameraSetting = ivCameraSetting;
        this.ivCameraSwitch = ivCameraSwitch;
        this.ivFlash = ivFlash;
        this.ivFlash2 = ivFlash2;
        this.ivGimbalSetting = ivGimbalSetting;
        this.ivModeCamera = ivModeCamera;
        this.ivModeVideo = ivModeVideo;
        this.ivPictureMode = ivPictureMode;
        this.ivReturnHome = ivReturnHome;
        this.ivSetting = ivSetting;
        this.ivTakePicture = ivTakePicture;
        this.llAllSetting = llAllSetting;
        this.llCameraSetting = llCameraSetting;
        this.llControl = llControl;
        this.llGimbalSetting = llGimbalSetting;
        this.llReturnHome = llReturnHome;
        this.manualRelativelayout = manualRelativelayout;
        this.rlAlbumPreview = rlAlbumPreview;
        this.rlCameraMode = rlCameraMode;
        this.rlCameraSwitch = rlCameraSwitch;
        this.rlModeSetting = rlModeSetting;
        this.rlPictureMode = rlPictureMode;
        this.rlTakePicture = rlTakePicture;
        this.rvMode = rvMode;
        this.rvModeItem = rvModeItem;
        this.swCameraMode = swCameraMode;
        this.textureviewCamera = textureviewCamera;
    }

    /**
     * Implementations store the activity and schedule a rebind, so the views pick up the new value
     * on the next pass.
     */
    public abstract void setCameraActivity(@Nullable CameraActivity cameraActivity);

    @Nullable
    public CameraActivity getCameraActivity() {
        return cameraActivity;
    }

    @NonNull
    public static ActivityCameraLandBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component set through DataBindingUtil, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityCameraLandBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the returned root is not attached to any view group.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityCameraLandBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // With a null root and attachToRoot false, the caller must add the returned root view to a
        // hierarchy itself.
        return ViewDataBinding.<ActivityCameraLandBinding>inflateInternal(inflater, R.layout.activity_camera_land, null, false, component);
    }

    @Deprecated
    @NonNull
    public static ActivityCameraLandBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is true, the inflated views are added to root.
        return ViewDataBinding.<ActivityCameraLandBinding>inflateInternal(inflater, R.layout.activity_camera_land, root, attachToRoot, component);
    }

    /**
     * The view passed in must come from activity_camera_land. The layout id passed below selects
     * the binding that is returned.
     */
    public static ActivityCameraLandBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityCameraLandBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityCameraLandBinding)bind(component, view, R.layout.activity_camera_land);
    }
}
