/*
 * Gives typed access to the ImageView and TextView of the camera_mode layout and to the MyItem
 * bound to them. Every static inflate and bind overload ends in ViewDataBinding's internal helpers
 * with R.layout.camera_mode. The overloads without a component pass DataBindingUtil's default
 * component, and the deprecated ones take the component explicitly. Subclasses supply setItem,
 * while getItem only reads mItem back and gives null until it is set.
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
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.bean.MyItem;

/**
 * Binding for R.layout.camera_mode: a MyItem shown as an ImageView and a TextView label.
 */
public abstract class CameraModeBinding extends ViewDataBinding {

    @NonNull
    public final ImageView ivMode;
    @NonNull
    public final TextView tvMode;
    /**
     * Set only through setItem. setVariable reaches it with variable id 4.
     */
    @Bindable
    protected MyItem mItem;

    /**
     * Only subclasses build it. The two views are stored as given, and _localFieldCount goes to
     * ViewDataBinding unchanged.
     */
    protected CameraModeBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, ImageView ivMode, TextView tvMode) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivMode = ivMode;
        this.tvMode = tvMode;
    }

    public abstract void setItem(@Nullable MyItem Item);

    @Nullable
    public MyItem getItem() {
        return mItem;
    }

    @NonNull
    public static CameraModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static CameraModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.camera_mode, root, attachToRoot, component);
    }
    @NonNull
    public static CameraModeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static CameraModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.camera_mode, null, false, component);
    }
    /**
     * Binds a view that was already inflated instead of inflating a new one.
     */
    public static CameraModeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static CameraModeBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of an inflated camera_mode layout for this cast to hold.
        return (CameraModeBinding)bind(component, view, R.layout.camera_mode);
    }
}
