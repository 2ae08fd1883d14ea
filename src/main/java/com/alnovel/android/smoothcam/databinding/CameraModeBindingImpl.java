/*
 * Keeps an image view and a text view in step with an observable MyItem. setItem and the item's
 * property callbacks set bits in mDirtyFlags under the object lock. executeBindings later
 * snapshots and clears those bits, then updates only the views whose masks were hit. The name
 * becomes the label, and the selected state picks either the selected drawable or the normal
 * drawable for the image.
 */
package com.alnovel.android.smoothcam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class CameraModeBindingImpl extends CameraModeBinding  {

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

    public CameraModeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Collects three views by index: 0 is the root LinearLayout, 1 the ImageView and 2 the
        // TextView, in the order the private constructor casts them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3,
                sIncludes, sViewsWithIds));
    }
    private CameraModeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reserves one observable slot, slot 0, which setItem fills with the item so its property
        // changes reach onFieldChange.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the view tags once the views are held in fields.
        this.ivMode.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvMode.setTag(null);
        // Attaches this binding to its root view, then invalidateAll schedules the first full
        // bind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is the invalidate bit; it lies in both the text mask 0x31 and the image
                // mask 0x2f, so one pass rewrites both views even if no item property changed.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the initial -1L or the invalidate bit, means executeBindings
            // has not yet consumed a change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 4 is accepted, the same id setItem passes to notifyPropertyChanged; any
        // other id returns false and changes nothing.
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
        // Points observation slot 0 at the new item, so later property changes on it reach
        // onFieldChange.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x1 is in both view masks, so replacing the item refreshes both text and image.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Slot 0 is the only slot registered; returning true asks the base class to schedule a
            // rebind, and false ignores the change.
            case 0 :
                return onChangeItem((com.alnovel.android.smoothcam.bean.MyItem) object, fieldId);
        }
        return false;
    }
    // Maps the changed property id of the item to its dirty bit.
    private boolean onChangeItem(com.alnovel.android.smoothcam.bean.MyItem Item, int fieldId) {
        // fieldId 0 sets 0x1, which is in both masks. Ids 13, 14 and 2 set 0x2, 0x4 and 0x8, which
        // only the image mask 0x2f holds. Id 8 sets 0x10, which only the text mask 0x31 holds. For
        // example, id 14 gives 0x4 & 0x31 = 0, so the text is left alone.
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
        else if (fieldId == 8) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so a change that lands during this pass sets fresh
        // bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemName = null;
        com.alnovel.android.smoothcam.bean.MyItem item = mItem;
        boolean itemSelected = false;
        android.graphics.drawable.Drawable itemSelectedDrawable = null;
        android.graphics.drawable.Drawable itemDrawable = null;
        android.graphics.drawable.Drawable itemSelectedIvModeAndroidDrawableIvModeItemDrawable = null;

        // Mask 0x31 covers bits 0x1, 0x10 and 0x20; with a null item the name stays null and the
        // text view receives null.
        if ((dirtyFlags & 0x31L) != 0) {



                    if (item != null) {
                        // read item.name
                        itemName = item.getName();
                    }
        }
        if ((dirtyFlags & 0x2fL) != 0) {


                    if (item != null) {
                        // read item.selected
                        itemSelected = item.isSelected();
                    }
            // Bits 0x80 and 0x40 exist only in this local copy and pick which drawable getter
            // runs, so only one of the two is called per pass. A null item reads as not selected
            // and takes the 0x40 branch.
            if((dirtyFlags & 0x2fL) != 0) {
                if(itemSelected) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
        }
        if ((dirtyFlags & 0x80L) != 0) {

                if (item != null) {
                    // read item.selectedDrawable
                    itemSelectedDrawable = item.getSelectedDrawable();
                }
        }
        if ((dirtyFlags & 0x40L) != 0) {

                if (item != null) {
                    // read item.drawable
                    itemDrawable = item.getDrawable();
                }
        }

        // Example: for a selected item 0x80 is set, so selectedDrawable is read and the ternary
        // returns it; a null item leaves both drawables null, so the image view gets null.
        if ((dirtyFlags & 0x2fL) != 0) {
            // read (item.selected) ? (item.selectedDrawable) : (item.drawable)
            itemSelectedIvModeAndroidDrawableIvModeItemDrawable = (itemSelected) ? itemSelectedDrawable : itemDrawable;
        }
        if ((dirtyFlags & 0x2fL) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.ivMode, itemSelectedIvModeAndroidDrawableIvModeItemDrawable);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvMode, itemName);
        }
    }
}
