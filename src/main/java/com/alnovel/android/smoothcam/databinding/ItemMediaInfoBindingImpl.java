/*
 * Shows the name and the value of an observable MediaInfoItem in two text views. setPhotoinfo and
 * the item's property callbacks set bits in mDirtyFlags under the object lock. executeBindings
 * snapshots and clears those bits, reads only the getters whose masks were hit, and writes just
 * those views.
 */
package com.alnovel.android.smoothcam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ItemMediaInfoBindingImpl extends ItemMediaInfoBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    // Change flags, one bit per observed property.
    private long mDirtyFlags = -1L;

    public ItemMediaInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps three views: index 0 is the root RelativeLayout, 1 is tvName and 2 is tvValue.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3,
                sIncludes, sViewsWithIds));
    }
    private ItemMediaInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvName.setTag(null);
        this.tvValue.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the invalidate bit, inside both the name mask 0xb and the value mask 0xd,
                // so a full refresh rewrites both views.
                mDirtyFlags = 0x8L;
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
        // Accepts only id 9, the same id setPhotoinfo passes to notifyPropertyChanged; any other
        // id returns false.
        if (9 == variableId) {
            setPhotoinfo((com.alnovel.android.smoothcam.bean.MediaInfoItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPhotoinfo(@Nullable com.alnovel.android.smoothcam.bean.MediaInfoItem Photoinfo) {
        // Points observation slot 0 at the new object so its property changes reach
        // onChangePhotoinfo.
        updateRegistration(0, Photoinfo);
        this.mPhotoinfo = Photoinfo;
        synchronized(this) {
            // 0x1 lies in both view masks, so a new object refreshes both texts.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangePhotoinfo((com.alnovel.android.smoothcam.bean.MediaInfoItem) object, fieldId);
        }
        return false;
    }
    // Maps the changed property id of the photo info to its dirty bit.
    private boolean onChangePhotoinfo(com.alnovel.android.smoothcam.bean.MediaInfoItem Photoinfo, int fieldId) {
        // Example: fieldId 8 sets 0x2, which only 0xb holds, so only tvName changes. fieldId 18
        // sets 0x4, which only 0xd holds, so only tvValue changes. fieldId 0 updates both, and
        // unknown ids return false.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 8) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 18) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock so changes during the pass start another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String photoinfoName = null;
        com.alnovel.android.smoothcam.bean.MediaInfoItem photoinfo = mPhotoinfo;
        java.lang.String photoinfoValue = null;

        // 0xf is the union of all four bits, so this block runs on any pending change.
        if ((dirtyFlags & 0xfL) != 0) {


                // If photoinfo is null, both strings stay null and the views receive null text.
                if ((dirtyFlags & 0xbL) != 0) {

                    if (photoinfo != null) {
                        // read photoinfo.name
                        photoinfoName = photoinfo.getName();
                    }
                }
                if ((dirtyFlags & 0xdL) != 0) {

                    if (photoinfo != null) {
                        // read photoinfo.value
                        photoinfoValue = photoinfo.getValue();
                    }
                }
        }
        // Runs for bits 0x1, 0x2 or 0x8.
        if ((dirtyFlags & 0xbL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, photoinfoName);
        }
        // Runs for bits 0x1, 0x4 or 0x8.
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvValue, photoinfoValue);
        }
    }
}
