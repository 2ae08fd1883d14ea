/*
 * Holds typed references to thirteen views of the activity_main layout, among them an
 * AppBarLayout, a Toolbar, three ChangeColorIconWithTextView views, text views and a
 * NoScrollViewPager, plus a bindable MainActivity variable. The constructor receives the already
 * located views in a fixed parameter order and stores each in a final field. Static inflate and
 * bind shortcuts substitute DataBindingUtil's default component and end in
 * ViewDataBinding.inflateInternal or bind with R.layout.activity_main, returning this type.
 */
package com.alnovel.android.smoothcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.MainActivity;
import com.alnovel.android.smoothcam.view.ChangeColorIconWithTextView;
import com.alnovel.android.smoothcam.view.NoScrollViewPager;

/**
 * Abstract because setMain has no body here; a subclass supplies it and builds the view array.
 */
public abstract class ActivityMainBinding extends ViewDataBinding {
    @NonNull
    public final AppBarLayout appbar;
    @NonNull
    public final LinearLayout homeBottomHurdle;
    @NonNull
    public final ChangeColorIconWithTextView idIndicatorFour;
    @NonNull
    public final ChangeColorIconWithTextView idIndicatorOne;
    @NonNull
    public final ChangeColorIconWithTextView idIndicatorTwo;
    @NonNull
    public final ImageView ivDelete;
    @NonNull
    public final CoordinatorLayout mainContent;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView tvManager;
    @NonNull
    public final TextView tvSearch;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final LinearLayout ua2BackShade;
    @NonNull
    public final NoScrollViewPager viewContainer;
    /**
     * Protected so a subclass's setMain can assign it; getMain returns it as stored, null until
     * set.
     */
    @Bindable
    protected MainActivity main;

    /**
     * Parameters follow the fields in alphabetical order; swapping two of the same type, such as
     * the three TextViews, would still compile but point the fields at the wrong views.
     */
    protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppBarLayout appbar
        , LinearLayout homeBottomHurdle
        , ChangeColorIconWithTextView idIndicatorFour
        , ChangeColorIconWithTextView idIndicatorOne
        , ChangeColorIconWithTextView idIndicatorTwo
        , ImageView ivDelete
        , CoordinatorLayout mainContent
        , Toolbar toolbar
        , TextView tvManager
        , TextView tvSearch
        , TextView tvTitle
        , LinearLayout ua2BackShade
        , NoScrollViewPager viewContainer
    ) {
        // The base class is set up before any view field is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.appbar = appbar;
        this.homeBottomHurdle = homeBottomHurdle;
        this.idIndicatorFour = idIndicatorFour;
        this.idIndicatorOne = idIndicatorOne;
        this.idIndicatorTwo = idIndicatorTwo;
        this.ivDelete = ivDelete;
        this.mainContent = mainContent;
        this.toolbar = toolbar;
        this.tvManager = tvManager;
        this.tvSearch = tvSearch;
        this.tvTitle = tvTitle;
        this.ua2BackShade = ua2BackShade;
        this.viewContainer = viewContainer;
    }
    public abstract void setMain(@Nullable MainActivity main);
    @Nullable
    public MainActivity getMain() {
        return main;
    }

    /**
     * attachToRoot decides whether the inflated layout is added to root; root may be null.
     */
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent and without attaching, via the two-argument overload.
     */
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityMainBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_main, root, attachToRoot, component);
    }
    @Deprecated
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_main, null, false, component);
    }
    @Deprecated
    public static ActivityMainBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the view was inflated from R.layout.activity_main.
        return (ActivityMainBinding)bind(component, view, R.layout.activity_main);
    }
}
