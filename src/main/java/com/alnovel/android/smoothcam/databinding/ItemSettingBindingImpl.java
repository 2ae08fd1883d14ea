/*
 * Renders one MyItem into the item_setting row, choosing which views show from the item's type and
 * colouring and marking the row by its selected and clickable flags. Item changes set bits in
 * mDirtyFlags: setItem marks the whole item, and per-property notifications, routed by
 * onFieldChange to onChangeItem, mark single properties. requestRebind later runs executeBindings,
 * which takes and clears the mask, reads only the getters whose bits are set, derives visibilities
 * and colours, then writes only the affected views. invalidateAll, called from the constructor,
 * marks everything so the first pass fills the row.
 */
package com.alnovel.android.smoothcam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.alnovel.android.smoothcam.R;

public class ItemSettingBindingImpl extends ItemSettingBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // With no id map, all ten views in slots 0 to 9 are located through binding tags by
        // mapBindings.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final View mboundView9;

    public ItemSettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ItemSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from field order, for example slot 1 becomes ivFilter, slot 3 iv, and
        // slot 9 the untyped view kept below as mboundView9.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[8]
            , (androidx.appcompat.widget.SwitchCompat) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        this.itemLayout.setTag(null);
        this.iv.setTag(null);
        this.ivArrow.setTag(null);
        this.ivFilter.setTag(null);
        this.ivSelect.setTag(null);
        // mboundView9 has no public field, and only its visibility is bound, GONE when the item's
        // type is 4.
        this.mboundView9 = (View) bindings[9];
        this.mboundView9.setTag(null);
        this.swSetting.setTag(null);
        this.tvFilter.setTag(null);
        this.tvReso.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x80 is the full-refresh bit, and every view mask in executeBindings
                // contains it.
                mDirtyFlags = 0x80L;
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
        // Registering at local field 0 routes the item's property notifications to onFieldChange,
        // and the previous item's listener is dropped.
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
        // type
        else if (fieldId == 17) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // name
        else if (fieldId == 8) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // selected
        else if (fieldId == 13) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // title
        else if (fieldId == 16) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        // switchOn
        else if (fieldId == 15) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        // clickable has no case here, so it is reread only when the item, selected or everything
        // is marked.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The mask is taken and cleared under the lock, so notifications during this pass land
            // in the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int mboundView9Visibility = 0;
        int ivArrowVisibility = 0;
        int ivVisibility = 0;
        int ivFilterVisibility = 0;
        int swSettingVisibility = 0;
        int ivSelectVisibility = 0;
        int tvFilterTextColor = 0;
        int tvResoTextColor = 0;
        int boundItemType = 0;
        boolean boundItemTypeFour = false;
        boolean boundItemTypeOne = false;
        boolean boundItemTypeZero = false;
        boolean boundItemSelected = false;
        boolean boundItemClickable = false;
        android.graphics.drawable.Drawable boundItemDrawable = null;
        java.lang.String boundItemName = null;
        boolean boundItemSwitchOn = false;
        java.lang.String boundItemTitle = null;
        com.alnovel.android.smoothcam.bean.MyItem item = mItem;

        // 0xff covers all eight request bits, and higher bits are set inside this method to record
        // branch outcomes.
        if ((dirtyFlags & 0xffL) != 0) {


            if ((dirtyFlags & 0xa1L) != 0) {

                    // With a null item every read keeps its default of null texts and drawable,
                    // false flags and type 0, so the row shows an unchecked switch and hides the
                    // arrow, the filter views and the select mark.
                    if (item != null) {
                        // read item.title
                        boundItemTitle = item.getTitle();
                    }
            }
            // clickable is read in the same block as selected because ivSelect depends on both.
            if ((dirtyFlags & 0x91L) != 0) {

                    if (item != null) {
                        // read item.selected
                        boundItemSelected = item.isSelected();
                        // read item.clickable
                        boundItemClickable = item.isClickable();
                    }

                if((dirtyFlags & 0x800000L) != 0) {
                    if(boundItemSelected) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
                if((dirtyFlags & 0x91L) != 0) {
                    // These bits record which side of each test was taken.
                    if(boundItemSelected) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                }
                if((dirtyFlags & 0x81L) != 0) {
                    if(boundItemClickable) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }
                if((dirtyFlags & 0x91L) != 0) {
                    if(boundItemClickable) {
                            dirtyFlags |= 0x800000L;
                    }
                    else {
                            dirtyFlags |= 0x400000L;
                    }
                }

                    // read item.selected ? @color/blue_01B2F5 : @color/white
                    tvFilterTextColor = ViewDataBinding.getColorFromResource(this.tvFilter, boundItemSelected ? R.color.blue_01B2F5 : R.color.white);
                // tvReso's colour depends only on clickable, giving white_d3d3d3 when clickable
                // and secondaryText otherwise, while tvFilter's colour above follows selected.
                if ((dirtyFlags & 0x81L) != 0) {
                    // read item.clickable ? @color/white_d3d3d3 : @color/secondaryText
                    tvResoTextColor = ViewDataBinding.getColorFromResource(this.tvReso, boundItemClickable ? R.color.white_d3d3d3 : R.color.secondaryText);
                }
            }
            if ((dirtyFlags & 0x89L) != 0) {

                    if (item != null) {
                        // read item.name
                        boundItemName = item.getName();
                    }
            }
            if ((dirtyFlags & 0x85L) != 0) {

                    // type drives five visibilities at once, and a missing item counts as type 0.
                    if (item != null) {
                        // read item.type
                        boundItemType = item.getType();
                    }


                // read item.type == 4
                boundItemTypeFour = (boundItemType) == (4);
                // read item.type == 0
                boundItemTypeZero = (boundItemType) == (0);
                // read item.type == 1
                boundItemTypeOne = (boundItemType) == (1);
                // With type 4, mboundView9 is GONE and ivFilter and tvFilter are VISIBLE, while
                // iv, tvReso and tvTitle go INVISIBLE, so the filter image and name replace the
                // title and reso texts; the switch and arrow stay INVISIBLE because 4 is neither 0
                // nor 1.
                if((dirtyFlags & 0x85L) != 0) {
                    if(boundItemTypeFour) {
                            dirtyFlags |= 0x800L;
                            dirtyFlags |= 0x2000L;
                            dirtyFlags |= 0x2000000L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                            dirtyFlags |= 0x1000L;
                            dirtyFlags |= 0x1000000L;
                    }
                }
                if((dirtyFlags & 0x85L) != 0) {
                    // Only type 0 shows the switch and only type 1 the arrow, and any other type
                    // hides both but keeps their space, since INVISIBLE is used rather than GONE.
                    if(boundItemTypeZero) {
                            dirtyFlags |= 0x200000L;
                    }
                    else {
                            dirtyFlags |= 0x100000L;
                    }
                }
                if((dirtyFlags & 0x85L) != 0) {
                    if(boundItemTypeOne) {
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x40000L;
                    }
                }


                    // read item.type == 4 ? View.GONE : View.VISIBLE
                    mboundView9Visibility = ((boundItemTypeFour) ? (View.GONE) : (View.VISIBLE));
                    // read item.type == 4 ? View.VISIBLE : View.INVISIBLE
                    ivFilterVisibility = ((boundItemTypeFour) ? (View.VISIBLE) : (View.INVISIBLE));
                    // read item.type == 4 ? View.INVISIBLE : View.VISIBLE
                    ivVisibility = ((boundItemTypeFour) ? (View.INVISIBLE) : (View.VISIBLE));
                    // read item.type == 0 ? View.VISIBLE : View.INVISIBLE
                    swSettingVisibility = ((boundItemTypeZero) ? (View.VISIBLE) : (View.INVISIBLE));
                    // read item.type == 1 ? View.VISIBLE : View.INVISIBLE
                    ivArrowVisibility = ((boundItemTypeOne) ? (View.VISIBLE) : (View.INVISIBLE));
            }
            if ((dirtyFlags & 0x83L) != 0) {

                    if (item != null) {
                        // read item.drawable
                        boundItemDrawable = item.getDrawable();
                    }
            }
            // switchOn is read under its own bit 0x40, so toggling it touches only the switch.
            if ((dirtyFlags & 0xc1L) != 0) {

                    if (item != null) {
                        // read item.switchOn
                        boundItemSwitchOn = item.isSwitchOn();
                    }
            }
        }
        // ivSelect shows only when the item is both clickable and selected, so clickable true with
        // selected false leaves it INVISIBLE.
        if ((dirtyFlags & 0x91L) != 0) {
            // read item.clickable ? (item.selected ? View.VISIBLE : View.INVISIBLE) : View.INVISIBLE
            ivSelectVisibility = ((boundItemClickable) ? (((boundItemSelected) ? (View.VISIBLE) : (View.INVISIBLE))) : (View.INVISIBLE));
        }
        if ((dirtyFlags & 0x91L) != 0) {

            this.ivSelect.setVisibility(ivSelectVisibility);
            // tvFilter's text colour is set here together with selected, while its visibility is
            // set in the type block below.
            this.tvFilter.setTextColor(tvFilterTextColor);
        }
        if ((dirtyFlags & 0x83L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.iv, boundItemDrawable);
            // The same drawable feeds both images, and type decides which one is visible.
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.ivFilter, boundItemDrawable);
        }
        if ((dirtyFlags & 0x85L) != 0) {

            this.iv.setVisibility(ivVisibility);
            this.ivArrow.setVisibility(ivArrowVisibility);
            this.ivFilter.setVisibility(ivFilterVisibility);
            this.mboundView9.setVisibility(mboundView9Visibility);
            this.swSetting.setVisibility(swSettingVisibility);
            // tvFilter shares ivFilter's visibility, and tvReso and tvTitle share iv's, so each
            // group appears and hides together.
            this.tvFilter.setVisibility(ivFilterVisibility);
            this.tvReso.setVisibility(ivVisibility);
            this.tvTitle.setVisibility(ivVisibility);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            // A null item gives an unchecked switch.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.swSetting, boundItemSwitchOn);
        }
        if ((dirtyFlags & 0x89L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvFilter, boundItemName);
            // tvFilter and tvReso both show the name, and which of them is visible depends on
            // type.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvReso, boundItemName);
        }
        if ((dirtyFlags & 0x81L) != 0) {

            this.tvReso.setTextColor(tvResoTextColor);
        }
        if ((dirtyFlags & 0xa1L) != 0) {

            // tvTitle gets the item's title and is visible unless the type is 4.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, boundItemTitle);
        }
    }
    // dirty flag
    private long mDirtyFlags = -1L;
}
