/*
 * Declares a typed handle to the activity_main2 layout: one JavaCameraView and a bindable
 * firstname string, plus static methods that inflate that layout or bind an already inflated view.
 * The non-deprecated shortcuts fill in DataBindingUtil's default component and delegate to
 * deprecated overloads, which call ViewDataBinding.inflateInternal or bind with
 * R.layout.activity_main2.
 */
package com.alnovel.android.smoothcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alnovel.android.smoothcam.R;

import org.opencv.android.JavaCameraView;

public abstract class ActivityMain2Binding extends ViewDataBinding {
    /**
     * Final, so the camera view reference is fixed once the constructor runs.
     */
    @NonNull
    public final JavaCameraView jcv;
    /**
     * Protected so the subclass's setFirstname can assign it; null until set.
     */
    @Bindable
    protected String firstname;

    /**
     * The subclass passes the located camera view and its local field count straight through.
     */
    protected ActivityMain2Binding(Object _bindingComponent, View _root, int _localFieldCount
        , JavaCameraView jcv
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.jcv = jcv;
    }
    /**
     * Left abstract, so whether a new value reaches any view depends on the subclass.
     */
    public abstract void setFirstname(@Nullable String firstname);
    @Nullable
    public String getFirstname() {
        return firstname;
    }

    @NonNull
    public static ActivityMain2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityMain2Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityMain2Binding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ActivityMain2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_main2, root, attachToRoot, component);
    }
    @Deprecated
    @NonNull
    public static ActivityMain2Binding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_main2, null, false, component);
    }
    /**
     * The result is cast to this type, so the view is expected to come from
     * R.layout.activity_main2.
     */
    @Deprecated
    public static ActivityMain2Binding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityMain2Binding)bind(component, view, R.layout.activity_main2);
    }
}
