/*
 * Binds the move_time_plase_page layout. It exposes the two views with ids, iv and tv, and holds
 * two bindable variables: a CarouselPicker in picker and a CameraActivity in activity. The inflate
 * and bind factories end in inflateInternal or bind with R.layout.move_time_plase_page, and the
 * concrete subclass implements both setters.
 */
package com.alnovel.android.smoothcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.CameraActivity;

public abstract class MoveTimePlasePageBinding extends ViewDataBinding {
    @NonNull
    public final ImageView iv;
    @NonNull
    public final TextView tv;
    /**
     * Set through setPicker and returned by getPicker; null until set.
     */
    @Bindable
    protected com.alnovel.android.smoothcam.view.CarouselPicker picker;
    /**
     * Returned by getView; null until setView is called.
     */
    @Bindable
    protected com.alnovel.android.smoothcam.activity.CameraActivity activity;

    /**
     * The subclass passes iv and tv in this order from its bindings array.
     */
    protected MoveTimePlasePageBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView iv, TextView tv) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iv = iv;
        this.tv = tv;
    }

    /**
     * MoveTimePlasePageBindingImpl only stores the picker here and requests no rebind.
     */
    public abstract void setPicker(@Nullable com.alnovel.android.smoothcam.view.CarouselPicker picker);

    @Nullable
    public com.alnovel.android.smoothcam.view.CarouselPicker getPicker() {
        return picker;
    }

    @Nullable
    public CameraActivity getView() {
        return activity;
    }

    public abstract void setView(@Nullable CameraActivity activity);

    @NonNull
    public static MoveTimePlasePageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MoveTimePlasePageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @SuppressWarnings({ "unchecked", "deprecation" })
    @Deprecated
    public static MoveTimePlasePageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Casts whatever inflateInternal builds for R.layout.move_time_plase_page to this type.
        return (MoveTimePlasePageBinding) ViewDataBinding.inflateInternal(inflater, R.layout.move_time_plase_page, root, attachToRoot, component);
    }

    @NonNull
    @SuppressWarnings({ "unchecked", "deprecation" })
    @Deprecated
    public static MoveTimePlasePageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return (MoveTimePlasePageBinding) ViewDataBinding.inflateInternal(inflater, R.layout.move_time_plase_page, null, false, component);
    }

    /**
     * Wraps an existing view from this layout, using the default binding component.
     */
    public static MoveTimePlasePageBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @SuppressWarnings({ "unchecked", "deprecation" })
    @Deprecated
    public static MoveTimePlasePageBinding bind(@NonNull View view, @Nullable Object component) {
        return (MoveTimePlasePageBinding)bind(component, view, R.layout.move_time_plase_page);
    }
}
