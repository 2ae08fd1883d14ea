/*
 * Keeps the item_my_type row in step with its MyItem by recording which item properties changed in
 * a bit mask and, on the next rebind, rewriting only the views whose inputs are marked. setItem
 * and the item's own property notifications, routed through onFieldChange to onChangeItem, set
 * bits under a lock. requestRebind schedules executeBindings, which takes and clears the mask,
 * reads the needed getters and pushes the values into two images and two texts. The constructor
 * calls invalidateAll so the first pass fills every view.
 */
package com.alnovel.android.smoothcam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.alnovel.android.smoothcam.R;

public class ItemMyTypeBindingImpl extends ItemMyTypeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views 5 and 6 are found by their resource ids rather than by binding tags, and slots 0
        // to 4 come from tags, giving the seven slots that mapBindings fills.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_my_item, 5);
        sViewsWithIds.put(R.id.ll_my_item2, 6);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;

    public ItemMyTypeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ItemMyTypeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable field, the item, is tracked, and slot indices map to the base fields, for
        // example slot 3 becomes tvCacheSize and slot 2 tvMyItem.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // Clearing the tags removes the markers that mapBindings used to find these views.
        this.ivMyItem.setTag(null);
        this.ivMyItem2.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvCacheSize.setTag(null);
        this.tvMyItem.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x20 stands for a full refresh, and every view mask tested in
                // executeBindings includes it, so all four bound views are rewritten.
                mDirtyFlags = 0x20L;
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
        // variable "item"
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
        // Registering the new item at local field 0 routes its property notifications to
        // onFieldChange, and passing null drops the listener from the previous item.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that its item variable changed, then schedules
        // executeBindings instead of running it now.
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
    private boolean onChangeItem(com.alnovel.android.smoothcam.bean.MyItem Item, int fieldId) {
        // whole item
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // drawable
        else if (fieldId == 2) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // name
        else if (fieldId == 8) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // value
        else if (fieldId == 18) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // selectedDrawable
        else if (fieldId == 14) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // Any other property id sets no bit and reports that nothing bound here changed.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The mask is copied and cleared under the lock, so changes arriving during this pass
            // set fresh bits for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String boundItemValue = null;
        android.graphics.drawable.Drawable boundItemSelectedDrawable = null;
        java.lang.String boundItemName = null;
        boolean boundItemValueBoolean = false;
        com.alnovel.android.smoothcam.bean.MyItem item = mItem;
        android.graphics.drawable.Drawable boundItemDrawable = null;

        // For example, after only a name notification the mask is 0x4, which passes this test and
        // 0x25 below but fails 0x29, 0x31 and 0x23, so only tvMyItem is updated.
        if ((dirtyFlags & 0x3fL) != 0) {


                if ((dirtyFlags & 0x29L) != 0) {

                    // With a null item every value stays null, so both images and both texts are
                    // cleared.
                    if (item != null) {
                        // read item.value
                        boundItemValue = item.getValue();
                    }

                    // read item.value == null
                    boundItemValueBoolean = boundItemValue == null;
                    if((dirtyFlags & 0x29L) != 0) {
                        if(boundItemValueBoolean) {
                                // These bits record which side of the null test was taken.
                                dirtyFlags |= 0x80L;
                        }
                        else {
                                dirtyFlags |= 0x40L;
                        }
                    }


                    // read item.value == null ? null : item.value
                    boundItemValue = ((boundItemValueBoolean) ? (null) : (boundItemValue));
                }
                if ((dirtyFlags & 0x25L) != 0) {

                    if (item != null) {
                        // read item.name
                        boundItemName = item.getName();
                    }
                }
                if ((dirtyFlags & 0x31L) != 0) {

                    if (item != null) {
                        // read item.selectedDrawable
                        boundItemSelectedDrawable = item.getSelectedDrawable();
                    }
                }
                if ((dirtyFlags & 0x23L) != 0) {

                    if (item != null) {
                        // read item.drawable
                        boundItemDrawable = item.getDrawable();
                    }
                }
        }
        if ((dirtyFlags & 0x23L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.ivMyItem, boundItemDrawable);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.ivMyItem2, boundItemSelectedDrawable);
        }
        if ((dirtyFlags & 0x29L) != 0) {

            // tvCacheSize shows the item's value string, and tvMyItem below shows its name.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCacheSize, boundItemValue);
        }
        if ((dirtyFlags & 0x25L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvMyItem, boundItemName);
        }
    }
    // dirty flag
    private long mDirtyFlags = -1L;

}
