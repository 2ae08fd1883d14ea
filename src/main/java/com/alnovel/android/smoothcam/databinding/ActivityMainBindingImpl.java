package com.alnovel.android.smoothcam.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alnovel.android.smoothcam.R;

public class ActivityMainBindingImpl extends ActivityMainBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root CoordinatorLayout and slots 1 to 5 are the five views that carry the
        // onClick expression, found by their binding tags. The views below have ids only.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.appbar, 6);
        sViewsWithIds.put(R.id.toolbar, 7);
        sViewsWithIds.put(R.id.tv_title, 8);
        sViewsWithIds.put(R.id.tv_search, 9);
        sViewsWithIds.put(R.id.view_container, 10);
        sViewsWithIds.put(R.id.home_bottom_hurdle, 11);
        sViewsWithIds.put(R.id.ua2_back_shade, 12);
    }
    // views
    // listeners
    private OnClickListenerImpl mMainOnClickAndroidViewViewOnClickListener;

    public ActivityMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is one more than the highest slot used (12).
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ActivityMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the parameter order of the superclass constructor.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[11]
            , (com.alnovel.android.smoothcam.view.ChangeColorIconWithTextView) bindings[5]
            , (com.alnovel.android.smoothcam.view.ChangeColorIconWithTextView) bindings[3]
            , (com.alnovel.android.smoothcam.view.ChangeColorIconWithTextView) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (androidx.appcompat.widget.Toolbar) bindings[7]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.LinearLayout) bindings[12]
            , (com.alnovel.android.smoothcam.view.NoScrollViewPager) bindings[10]
            );
        this.idIndicatorFour.setTag(null);
        this.idIndicatorOne.setTag(null);
        this.idIndicatorTwo.setTag(null);
        this.ivDelete.setTag(null);
        // The root carries an id, so it is held by the superclass field rather than an
        // mboundView0; its tag is cleared like the others.
        this.mainContent.setTag(null);
        this.tvManager.setTag(null);
        setRootTag(root);
        // Sets bit 0x2 so the first executeBindings runs the listener pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // variable "main"
        if (5 == variableId) {
            setMain((com.alnovel.android.smoothcam.activity.MainActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMain(@Nullable com.alnovel.android.smoothcam.activity.MainActivity Main) {
        this.main = Main;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.alnovel.android.smoothcam.activity.MainActivity activity = main;
        OnClickListenerImpl mainOnClickListener = null;
        // With a null activity the listener stays null and the views lose their click listener.
        if ((dirtyFlags & 0x3L) != 0 && activity != null) {
            // reuse the listener instance, only rebinding its target
            OnClickListenerImpl listener = mMainOnClickAndroidViewViewOnClickListener;
            if (listener == null) {
                listener = new OnClickListenerImpl();
                mMainOnClickAndroidViewViewOnClickListener = listener;
            }
            mainOnClickListener = listener.setValue(activity);
        }
        // The three tabs, the delete icon and the manage text share one listener;
        // MainActivity.onClick tells them apart by id.
        if ((dirtyFlags & 0x3L) != 0) {
            this.idIndicatorFour.setOnClickListener(mainOnClickListener);
            this.idIndicatorOne.setOnClickListener(mainOnClickListener);
            this.idIndicatorTwo.setOnClickListener(mainOnClickListener);
            this.ivDelete.setOnClickListener(mainOnClickListener);
            this.tvManager.setOnClickListener(mainOnClickListener);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): main
        flag 1 (0x2L): null
    flag mapping end*/
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.alnovel.android.smoothcam.activity.MainActivity value;
        public OnClickListenerImpl setValue(com.alnovel.android.smoothcam.activity.MainActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0);
        }
    }

}
