/*
 * Gives typed access to the item_media_info layout: two TextViews, tvName and tvValue, and the
 * bound MediaInfoItem held in mPhotoinfo. The inflate and bind overloads all end in
 * ViewDataBinding.inflateInternal or bind with R.layout.item_media_info. The shorter overloads
 * supply DataBindingUtil.getDefaultComponent(), and a concrete subclass implements setPhotoinfo.
 */
package com.alnovel.android.smoothcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.bean.MediaInfoItem;

public abstract class ItemMediaInfoBinding extends ViewDataBinding {

    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvValue;
    @Bindable
    protected MediaInfoItem mPhotoinfo;

    /**
     * _localFieldCount is how many observable objects the binding may watch; the views arrive
     * already cast.
     */
    protected ItemMediaInfoBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView tvName, TextView tvValue) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvName = tvName;
        this.tvValue = tvValue;
    }

    public abstract void setPhotoinfo(@Nullable MediaInfoItem Photoinfo);

    @Nullable
    public MediaInfoItem getPhotoinfo() {
        return mPhotoinfo;
    }

    @NonNull
    public static ItemMediaInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ItemMediaInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // root may be null; the result is whatever binding the library builds for this layout id,
        // typed as ItemMediaInfoBinding.
        return ViewDataBinding.inflateInternal(inflater, R.layout.item_media_info, root, attachToRoot, component);
    }
    @NonNull
    public static ItemMediaInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ItemMediaInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent and attachToRoot false, the returned view tree is detached.
        return ViewDataBinding.inflateInternal(inflater, R.layout.item_media_info, null, false, component);
    }
    public static ItemMediaInfoBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ItemMediaInfoBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on view being the root of an item_media_info layout.
        return (ItemMediaInfoBinding)bind(component, view, R.layout.item_media_info);
    }
}
