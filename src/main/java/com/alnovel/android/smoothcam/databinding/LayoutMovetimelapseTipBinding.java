/*
 * Binds the layout_movetimelapse_tip layout. It keeps one final reference for each view that has
 * an id, plus a bindable CameraActivity in activity, which the concrete subclass reads to set view
 * visibility. Every inflate overload ends in ViewDataBinding.inflateInternal with
 * R.layout.layout_movetimelapse_tip, and every bind overload ends in ViewDataBinding.bind with the
 * same layout id, so callers get either a newly inflated tree or a binding around an existing one.
 * The subclass fills the view fields through the protected constructor and implements setView,
 * which stores the activity and schedules a rebind.
 */
package com.alnovel.android.smoothcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.CameraActivity;
import com.alnovel.android.smoothcam.view.CarouselPicker;

public abstract class LayoutMovetimelapseTipBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivSpeedArrow;
    @NonNull
    public final ImageView ivSpeedArrow2;
    @NonNull
    public final RelativeLayout llCalibration;
    @NonNull
    public final RelativeLayout llCalibration2;
    @NonNull
    public final LinearLayout llFirstSetting;
    @NonNull
    public final LinearLayout llLastSetting;
    @NonNull
    public final RelativeLayout rlSpeed;
    @NonNull
    public final RelativeLayout rlSpeed2;
    @NonNull
    public final RelativeLayout rlTime;
    @NonNull
    public final RelativeLayout rlTimepicker;
    @NonNull
    public final RelativeLayout rlTimepicker2;
    @NonNull
    public final RecyclerView rvAddPhoto;
    @NonNull
    public final CarouselPicker rvAngle;
    @NonNull
    public final RecyclerView rvInterval;
    @NonNull
    public final CarouselPicker rvStopTime;
    @NonNull
    public final TextView speedAdvancedSetting;
    @NonNull
    public final TextView timeAdvancedSetting;
    @NonNull
    public final ImageView tvClose;
    @NonNull
    public final ImageView tvClose2;
    @NonNull
    public final TextView tvConfirm2;
    @NonNull
    public final TextView tvIntervalUnit;
    @NonNull
    public final TextView tvIntervalUnit2;
    @NonNull
    public final TextView tvNext;
    @NonNull
    public final ImageView tvPrevious;
    @NonNull
    public final TextView tvSustainTime;
    @NonNull
    public final RelativeLayout tvTime;
    @NonNull
    public final RelativeLayout tvTime2;
    @NonNull
    public final RelativeLayout tvTime3;
    @NonNull
    public final TextView tvTimeUnit;
    @NonNull
    public final TextView tvUltimatelyTime;
    /**
     * The subclass reads its observable flags in executeBindings. It stays null until setView is
     * called, and while it is null every flag is treated as false.
     */
    @Bindable
    protected CameraActivity activity;

    /**
     * Views arrive by position, so this parameter order must match the argument order in the
     * subclass constructor, which casts each view out of its bindings array. _localFieldCount is
     * the number of observable slots the subclass can register listeners on, three in
     * LayoutMovetimelapseTipBindingImpl.
     */
    protected LayoutMovetimelapseTipBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView ivSpeedArrow, ImageView ivSpeedArrow2, RelativeLayout llCalibration,
        RelativeLayout llCalibration2, LinearLayout llFirstSetting, LinearLayout llLastSetting,
        RelativeLayout rlSpeed, RelativeLayout rlSpeed2, RelativeLayout rlTime,
        RelativeLayout rlTimepicker, RelativeLayout rlTimepicker2, RecyclerView rvAddPhoto,
        CarouselPicker rvAngle, RecyclerView rvInterval, CarouselPicker rvStopTime,
        TextView speedAdvancedSetting, TextView timeAdvancedSetting, ImageView tvClose,
        ImageView tvClose2, TextView tvConfirm2, TextView tvIntervalUnit, TextView tvIntervalUnit2,
        TextView tvNext, ImageView tvPrevious, TextView tvSustainTime, RelativeLayout tvTime,
        RelativeLayout tvTime2, RelativeLayout tvTime3, TextView tvTimeUnit, TextView tvUltimatelyTime) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivSpeedArrow = ivSpeedArrow;
        this.ivSpeedArrow2 = ivSpeedArrow2;
        this.llCalibration = llCalibration;
        this.llCalibration2 = llCalibration2;
        this.llFirstSetting = llFirstSetting;
        this.llLastSetting = llLastSetting;
        this.rlSpeed = rlSpeed;
        this.rlSpeed2 = rlSpeed2;
        this.rlTime = rlTime;
        this.rlTimepicker = rlTimepicker;
        this.rlTimepicker2 = rlTimepicker2;
        this.rvAddPhoto = rvAddPhoto;
        this.rvAngle = rvAngle;
        this.rvInterval = rvInterval;
        this.rvStopTime = rvStopTime;
        this.speedAdvancedSetting = speedAdvancedSetting;
        this.timeAdvancedSetting = timeAdvancedSetting;
        this.tvClose = tvClose;
        this.tvClose2 = tvClose2;
        this.tvConfirm2 = tvConfirm2;
        this.tvIntervalUnit = tvIntervalUnit;
        this.tvIntervalUnit2 = tvIntervalUnit2;
        this.tvNext = tvNext;
        this.tvPrevious = tvPrevious;
        this.tvSustainTime = tvSustainTime;
        this.tvTime = tvTime;
        this.tvTime2 = tvTime2;
        this.tvTime3 = tvTime3;
        this.tvTimeUnit = tvTimeUnit;
        this.tvUltimatelyTime = tvUltimatelyTime;
    }

    /**
     * Returns the CameraActivity last passed to setView, or null if none has been set.
     */
    @Nullable
    public CameraActivity getView() {
        return activity;
    }

    /**
     * Implementations store the activity and schedule a rebind, so the visibilities derived from
     * its flags are computed again.
     */
    public abstract void setView(@Nullable CameraActivity activity);

    /**
     * root supplies the layout parameters for the inflated root view and, when attachToRoot is
     * true, also becomes its parent. The default binding component from DataBindingUtil is used.
     */
    @NonNull
    public static LayoutMovetimelapseTipBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent and does not attach, so the caller must add the returned root view
     * to a hierarchy itself.
     */
    @NonNull
    public static LayoutMovetimelapseTipBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The cast relies on inflateInternal returning the binding class that the data binding mapper
     * links to R.layout.layout_movetimelapse_tip.
     */
    @NonNull
    @SuppressWarnings({ "unchecked", "deprecation" })
    @Deprecated
    public static LayoutMovetimelapseTipBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (LayoutMovetimelapseTipBinding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_movetimelapse_tip, root, attachToRoot, component);
    }

    @NonNull
    @SuppressWarnings({ "unchecked", "deprecation" })
    @Deprecated
    public static LayoutMovetimelapseTipBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return (LayoutMovetimelapseTipBinding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_movetimelapse_tip, null, false, component);
    }

    /**
     * Wraps a view already inflated from layout_movetimelapse_tip instead of inflating a new one,
     * using the default binding component.
     */
    public static LayoutMovetimelapseTipBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @SuppressWarnings({ "unchecked", "deprecation" })
    @Deprecated
    public static LayoutMovetimelapseTipBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id passed here selects which binding class is created for the given view.
        return (LayoutMovetimelapseTipBinding)bind(component, view, R.layout.layout_movetimelapse_tip);
    }
}
