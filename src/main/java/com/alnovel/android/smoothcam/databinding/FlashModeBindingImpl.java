/*
 * Binds an observable MyItem to a single text view: the name becomes its text and the selected
 * state picks its text colour from two color resources. setItem and the property callbacks set
 * bits in mDirtyFlags under the object lock. executeBindings snapshots and clears those bits, then
 * sets only the text or the colour whose mask was hit.
 */
package com.alnovel.android.smoothcam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.alnovel.android.smoothcam.R;

public class FlashModeBindingImpl extends FlashModeBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    // Change flags, one bit per observed property or derived value.
    private long mDirtyFlags = -1L;

    public FlashModeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps two views: index 0 is the root LinearLayout and index 1 the text view, which the
        // private constructor passes to the base as ivMode and llMode.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2,
                sIncludes, sViewsWithIds));
    }
    private FlashModeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[1]
            , (android.widget.LinearLayout) bindings[0]
            );
        this.ivMode.setTag(null);
        this.llMode.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the invalidate bit, present in both the text mask 0xd and the colour mask
                // 0xb, so a full refresh redoes both.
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
        // Accepts only id 4, the same id setItem passes to notifyPropertyChanged; any other id
        // returns false.
        if (4 == variableId) {
            setItem((com.alnovel.android.smoothcam.bean.MyItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.alnovel.android.smoothcam.bean.MyItem Item) {
        // Points observation slot 0 at the new item so its property changes reach onChangeItem.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            // 0x1 is in both 0xd and 0xb, so a new item refreshes text and colour.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItem((com.alnovel.android.smoothcam.bean.MyItem) object, fieldId);
        }
        return false;
    }
    // Maps the changed property id of the item to its dirty bit.
    private boolean onChangeItem(com.alnovel.android.smoothcam.bean.MyItem Item, int fieldId) {
        // Example: fieldId 13 sets 0x2, which is inside 0xb only, so only the colour updates.
        // fieldId 8 sets 0x4, which is inside 0xd only, so only the text updates. fieldId 0
        // updates both; unknown ids return false and schedule nothing.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 13) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 8) {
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
        // Snapshot and clear under the lock, so changes that arrive mid-pass start a new pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int ivModeAndroidColorIvModeItemSelectedFilterColorBrownLightIvModeAndroidColorWhite = 0;
        java.lang.String itemName = null;
        com.alnovel.android.smoothcam.bean.MyItem item = mItem;
        boolean itemSelected = false;

        // 0xf is the union of every bit in use, so this block runs on any pending change.
        if ((dirtyFlags & 0xfL) != 0) {


                if ((dirtyFlags & 0xdL) != 0) {

                    if (item != null) {
                        // read item.name
                        itemName = item.getName();
                    }
                }
        }
        // With a null item itemSelected stays false, so the white resource is chosen.
        if ((dirtyFlags & 0xbL) != 0) {


                    if (item != null) {
                        // read item.selected
                        itemSelected = item.isSelected();
                    }
            if((dirtyFlags & 0xbL) != 0) {
                if(itemSelected) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            // read (item.selected) ? (@color/filter_color_brown_light) : (@color/white)
            ivModeAndroidColorIvModeItemSelectedFilterColorBrownLightIvModeAndroidColorWhite = getColorFromResource(ivMode, (itemSelected) ? (R.color.filter_color_brown_light) : (R.color.white));
        }

        if ((dirtyFlags & 0xbL) != 0) {

            // The int colour was resolved above from the chosen resource id against ivMode; for
            // example, a selected item gives filter_color_brown_light.
            this.ivMode.setTextColor(ivModeAndroidColorIvModeItemSelectedFilterColorBrownLightIvModeAndroidColorWhite);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // Runs for bits 0x1, 0x4 or 0x8; a null item sets null text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.ivMode, itemName);
        }
    }
}
