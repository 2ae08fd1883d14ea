/*
 * Gives typed access to the flash_mode layout: a TextView held as ivMode, the LinearLayout llMode
 * and the bound MyItem. Each inflate and bind overload ends in ViewDataBinding.inflateInternal or
 * bind with R.layout.flash_mode. The shorter overloads fill in
 * DataBindingUtil.getDefaultComponent(), and a concrete subclass implements setItem.
 */
package com.alnovel.android.smoothcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.bean.MyItem;

public abstract class FlashModeBinding extends ViewDataBinding {

    @NonNull
    public final TextView ivMode;
    @NonNull
    public final LinearLayout llMode;
    @Bindable
    protected MyItem mItem;

    /**
     * _localFieldCount is how many observable objects the binding may watch; the caller passes the
     * views already cast.
     */
    protected FlashModeBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView ivMode, LinearLayout llMode) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivMode = ivMode;
        this.llMode = llMode;
    }

    public abstract void setItem(@Nullable MyItem Item);

    @Nullable
    public MyItem getItem() {
        return mItem;
    }

    @NonNull
    public static FlashModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FlashModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // root may be null; the result is whatever binding the library builds for this layout id,
        // typed as FlashModeBinding.
        return ViewDataBinding.inflateInternal(inflater, R.layout.flash_mode, root, attachToRoot, component);
    }
    @NonNull
    public static FlashModeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FlashModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent and attachToRoot false, the returned view tree is detached.
        return ViewDataBinding.inflateInternal(inflater, R.layout.flash_mode, null, false, component);
    }
    public static FlashModeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FlashModeBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on view being the root of a flash_mode layout.
        return (FlashModeBinding)bind(component, view, R.layout.flash_mode);
    }
}
