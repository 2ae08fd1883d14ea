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
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.MediaActivity;

/**
 * Binding for the activity_media layout: the title bar (back/delete icon, title, manager button),
 * the tab strip and the pager of MediaActivity, and one bindable MediaActivity that receives the
 * clicks of the icon and the manager button.
 */
public abstract class ActivityMediaBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivDelete;
    @NonNull
    public final PagerSlidingTabStrip tabs;
    @NonNull
    public final TextView tvManager;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final ViewPager viewPagerViewPager;
    /**
     * Set through setMedia. getMedia returns null until that call.
     */
    @Bindable
    protected MediaActivity mMedia;

    protected ActivityMediaBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView ivDelete
        , PagerSlidingTabStrip tabs
        , TextView tvManager
        , TextView tvTitle
        , ViewPager viewPagerViewPager
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivDelete = ivDelete;
        this.tabs = tabs;
        this.tvManager = tvManager;
        this.tvTitle = tvTitle;
        this.viewPagerViewPager = viewPagerViewPager;
    }

    /**
     * Stores the activity whose onClick the icon and the manager button call. Null removes the
     * click listeners.
     */
    public abstract void setMedia(@Nullable MediaActivity media);

    @Nullable
    public MediaActivity getMedia() {
        return mMedia;
    }

    @NonNull
    public static ActivityMediaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityMediaBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityMediaBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ActivityMediaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_media, root, attachToRoot, component);
    }
    @Deprecated
    @NonNull
    public static ActivityMediaBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_media, null, false, component);
    }
    @Deprecated
    public static ActivityMediaBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of an activity_media layout for this cast to hold.
        return (ActivityMediaBinding)bind(component, view, R.layout.activity_media);
    }
}
