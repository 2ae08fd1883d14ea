/*
 * Gives typed access to the item_mode layout: one ImageView, ivMode, and the bound MyItem. The
 * inflate and bind overloads all end in ViewDataBinding.inflateInternal or bind with
 * R.layout.item_mode. The shorter overloads supply DataBindingUtil.getDefaultComponent(), and a
 * concrete subclass implements setItem.
 */
package com.alnovel.android.smoothcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.bean.MyItem;

public abstract class ItemModeBinding extends ViewDataBinding {

    @NonNull
    public final ImageView ivMode;
    @Bindable
    protected MyItem mItem;

    /**
     * _localFieldCount is how many observable objects the binding may watch.
     */
    protected ItemModeBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivMode) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivMode = ivMode;
    }

    public abstract void setItem(@Nullable MyItem Item);

    @Nullable
    public MyItem getItem() {
        return mItem;
    }

    @NonNull
    public static ItemModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ItemModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // root may be null; the result is whatever binding the library builds for this layout id,
        // typed as ItemModeBinding.
        return ViewDataBinding.inflateInternal(inflater, R.layout.item_mode, root, attachToRoot, component);
    }
    @NonNull
    public static ItemModeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ItemModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent and attachToRoot false, the returned view tree is detached.
        return ViewDataBinding.inflateInternal(inflater, R.layout.item_mode, null, false, component);
    }
    public static ItemModeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ItemModeBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on view being the root of an item_mode layout.
        return (ItemModeBinding)bind(component, view, R.layout.item_mode);
    }
}
