/*
 * Keeps one ImageView showing either the selected or the normal drawable of an observable MyItem,
 * depending on its selected state. setItem and the item's property callbacks set bits in
 * mDirtyFlags under the object lock. executeBindings snapshots and clears those bits, calls only
 * the drawable getter that the selected state needs, and sets the result on the image view.
 */
package com.alnovel.android.smoothcam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ItemModeBindingImpl extends ItemModeBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    // Change flags, one bit per observed property or derived value.
    private long mDirtyFlags = -1L;

    public ItemModeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps two views: index 0 is the root LinearLayout and index 1 the ImageView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2,
                sIncludes, sViewsWithIds));
    }
    private ItemModeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[1]
            );
        this.ivMode.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the invalidate bit; it falls inside the only view mask 0x1f, so a full
                // refresh redraws the image.
                mDirtyFlags = 0x10L;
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
        // fieldIds 0, 13, 14 and 2 set 0x1, 0x2, 0x4 and 0x8, all inside 0x1f, so each one redraws
        // the image. For example, id 2 gives 0x8 & 0x1f = 0x8. Unknown ids return false and
        // schedule nothing.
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
        else if (fieldId == 14) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 2) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so changes arriving mid-pass set fresh bits and cause
        // another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.alnovel.android.smoothcam.bean.MyItem item = mItem;
        boolean itemSelected = false;
        android.graphics.drawable.Drawable itemSelectedDrawable = null;
        android.graphics.drawable.Drawable itemDrawable = null;
        android.graphics.drawable.Drawable itemSelectedIvModeAndroidDrawableIvModeItemDrawable = null;

        // 0x1f covers every bit in use; a null item reads as not selected.
        if ((dirtyFlags & 0x1fL) != 0) {

                    if (item != null) {
                        // read item.selected
                        itemSelected = item.isSelected();
                    }
            // Bits 0x40 and 0x20 exist only in this local copy and choose which getter runs, so
            // only one drawable is fetched per pass.
            if((dirtyFlags & 0x1fL) != 0) {
                if(itemSelected) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
        }
        if ((dirtyFlags & 0x40L) != 0) {

                if (item != null) {
                    // read item.selectedDrawable
                    itemSelectedDrawable = item.getSelectedDrawable();
                }
        }
        if ((dirtyFlags & 0x20L) != 0) {

                if (item != null) {
                    // read item.drawable
                    itemDrawable = item.getDrawable();
                }
        }

        // Example: an unselected item sets 0x20, so getDrawable is read and chosen; a null item
        // leaves both drawables null, so the image view gets null.
        if ((dirtyFlags & 0x1fL) != 0) {
            // read (item.selected) ? (item.selectedDrawable) : (item.drawable)
            itemSelectedIvModeAndroidDrawableIvModeItemDrawable = (itemSelected) ? itemSelectedDrawable : itemDrawable;
        }
        if ((dirtyFlags & 0x1fL) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.ivMode, itemSelectedIvModeAndroidDrawableIvModeItemDrawable);
        }
    }
}
