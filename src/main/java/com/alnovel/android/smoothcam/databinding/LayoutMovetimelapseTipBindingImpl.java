/*
 * Keeps the visibility of six views in the move-timelapse tip layout in step with three
 * ObservableBoolean fields of the bound CameraActivity: moveTimeLapseTimeSetting,
 * moveTimeLapseUIShow and moveTimeLapseSpeedSetting. The constructor maps the inflated views into
 * a 33-slot array and schedules a full bind. After that, setView and the observable listeners set
 * bits in mDirtyFlags and request a rebind. executeBindings takes and clears those bits under the
 * lock and reads again only the flags whose own bit, the activity bit or the invalidate-all bit is
 * set. It then registers listeners on the current observables and shows exactly one view of each
 * pair it updates.
 */
package com.alnovel.android.smoothcam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.alnovel.android.smoothcam.R;

public class LayoutMovetimelapseTipBindingImpl extends LayoutMovetimelapseTipBinding {

    /**
     * Null because this layout includes no other binding layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view that has an id but no binding expression to its slot in the bindings array.
     * Slots 0 to 6 are not listed here: they hold the root and the views whose visibility is
     * bound, and mapBindings finds them through their tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // For example tv_close lands in slot 7, which the constructor passes on as tvClose.
        sViewsWithIds.put(R.id.tv_close, 7);
        sViewsWithIds.put(R.id.rv_add_photo, 8);
        sViewsWithIds.put(R.id.time_advanced_setting, 9);
        sViewsWithIds.put(R.id.rl_time, 10);
        sViewsWithIds.put(R.id.rv_stop_time, 11);
        sViewsWithIds.put(R.id.tv_interval_unit, 12);
        sViewsWithIds.put(R.id.iv_speed_arrow, 13);
        sViewsWithIds.put(R.id.tv_time, 14);
        sViewsWithIds.put(R.id.speed_advanced_setting, 15);
        sViewsWithIds.put(R.id.rl_speed, 16);
        sViewsWithIds.put(R.id.rv_angle, 17);
        sViewsWithIds.put(R.id.tv_time_unit, 18);
        sViewsWithIds.put(R.id.ll_calibration, 19);
        sViewsWithIds.put(R.id.tv_next, 20);
        sViewsWithIds.put(R.id.tv_previous, 21);
        sViewsWithIds.put(R.id.tv_close2, 22);
        sViewsWithIds.put(R.id.rl_speed2, 23);
        sViewsWithIds.put(R.id.rv_interval, 24);
        sViewsWithIds.put(R.id.tv_interval_unit2, 25);
        sViewsWithIds.put(R.id.iv_speed_arrow2, 26);
        sViewsWithIds.put(R.id.tv_time2, 27);
        sViewsWithIds.put(R.id.tv_sustain_time, 28);
        sViewsWithIds.put(R.id.tv_time3, 29);
        sViewsWithIds.put(R.id.tv_ultimately_time, 30);
        sViewsWithIds.put(R.id.ll_calibration2, 31);
        sViewsWithIds.put(R.id.tv_confirm2, 32);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * mboundView3 and mboundView5 have no id, so these fields are the only references to them.
     * Each one pairs with a time picker: when one is shown, the other is hidden.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView3;
    @NonNull
    private final android.widget.RelativeLayout mboundView5;

    /**
     * The 33 passed to mapBindings is the array size, one slot for each index from 0 to 32 used
     * below.
     */
    public LayoutMovetimelapseTipBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds));
    }
    private LayoutMovetimelapseTipBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of local observable fields, matching ids 0, 1 and 2 handled in
        // onFieldChange. Each cast index must agree with the slot given in sViewsWithIds or by the
        // binding tags; for example slot 13 is iv_speed_arrow and becomes ivSpeedArrow.
        super(bindingComponent, root, 3
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.RelativeLayout) bindings[19]
            , (android.widget.RelativeLayout) bindings[31]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[16]
            , (android.widget.RelativeLayout) bindings[23]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (com.alnovel.android.smoothcam.view.CarouselPicker) bindings[17]
            , (androidx.recyclerview.widget.RecyclerView) bindings[24]
            , (com.alnovel.android.smoothcam.view.CarouselPicker) bindings[11]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[20]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.TextView) bindings[28]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.RelativeLayout) bindings[27]
            , (android.widget.RelativeLayout) bindings[29]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[30]
            );
        // Once the bound views are held in fields, the tags used to locate them are cleared.
        this.llFirstSetting.setTag(null);
        this.llLastSetting.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.RelativeLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (android.widget.RelativeLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.rlTimepicker.setTag(null);
        this.rlTimepicker2.setTag(null);
        // setRootTag links the root view back to this binding so DataBindingUtil can look the
        // binding up from it. invalidateAll then schedules the first full bind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x10 is part of every mask in executeBindings, so the next pass reads all
                // three flags again. Assigning instead of or-ing drops earlier bits, which 0x10
                // already covers.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports true while any dirty bit is set, from the time setView, an observable change or
        // invalidateAll marks it until executeBindings clears it.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any id other than the view variable, so a caller can tell this layout
        // has no such variable. The cast fails with ClassCastException if variable is not a
        // CameraActivity.
        boolean variableSet = true;
        // 19 is the id of the "view" variable
        if (19 == variableId) {
            setView((com.alnovel.android.smoothcam.activity.CameraActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setView(@Nullable com.alnovel.android.smoothcam.activity.CameraActivity View) {
        this.activity = View;
        synchronized(this) {
            // Bit 0x8 is part of all three masks, so a new activity makes every flag be read again
            // and its observables registered again.
            mDirtyFlags |= 0x8L;
        }
        // Tells listeners on this binding that the view variable (id 19) changed.
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    /**
     * Called by the listeners registered through updateRegistration. localFieldId is the slot
     * given there: 0 is the time setting, 1 the UI show flag, 2 the speed setting. Returning true
     * makes the base class schedule a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewMoveTimeLapseTimeSetting((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewMoveTimeLapseUIShow((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeViewMoveTimeLapseSpeedSetting((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewMoveTimeLapseTimeSetting(androidx.databinding.ObservableBoolean ViewMoveTimeLapseTimeSetting, int fieldId) {
        // Only a whole-object change (BR._all) sets bit 0x1. Any other field id is ignored and
        // returns false, so no rebind follows.
        if (fieldId == com.alnovel.android.smoothcam.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewMoveTimeLapseUIShow(androidx.databinding.ObservableBoolean ViewMoveTimeLapseUIShow, int fieldId) {
        // Same rule as the time setting, for bit 0x2.
        if (fieldId == com.alnovel.android.smoothcam.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewMoveTimeLapseSpeedSetting(androidx.databinding.ObservableBoolean ViewMoveTimeLapseSpeedSetting, int fieldId) {
        // Same rule, for bit 0x4.
        if (fieldId == com.alnovel.android.smoothcam.BR._all) {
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
        // Taking a snapshot and clearing under the lock means bits set by another thread during
        // this pass wait for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // When the activity or an observable is null, the matching get result stays false. That
        // shows llFirstSetting, mboundView3 and mboundView5 and hides llLastSetting, rlTimepicker
        // and rlTimepicker2.
        androidx.databinding.ObservableBoolean viewMoveTimeLapseTimeSetting = null;
        androidx.databinding.ObservableBoolean viewMoveTimeLapseUIShow = null;
        androidx.databinding.ObservableBoolean viewMoveTimeLapseSpeedSetting = null;
        boolean viewMoveTimeLapseTimeSettingGet = false;
        boolean viewMoveTimeLapseUIShowGet = false;
        boolean viewMoveTimeLapseSpeedSettingGet = false;
        int llFirstSettingVisibility = 0;
        int llLastSettingVisibility = 0;
        int mboundView3Visibility = 0;
        int rlTimepickerVisibility = 0;
        int mboundView5Visibility = 0;
        int rlTimepicker2Visibility = 0;
        com.alnovel.android.smoothcam.activity.CameraActivity view = activity;

        // 0x1f covers all five input bits, so nothing is read when none is set.
        if ((dirtyFlags & 0x1fL) != 0) {

                // 0x19 is 0x10 | 0x8 | 0x1: read the time setting again on invalidate-all, a new
                // activity, or a change to that observable. For example, a speed-setting change
                // sets only 0x4. That fails this mask and 0x1a, so only the 0x1c block runs.
                if ((dirtyFlags & 0x19L) != 0) {
                        if (view != null) {
                            // read View.moveTimeLapseTimeSetting
                            viewMoveTimeLapseTimeSetting = view.moveTimeLapseTimeSetting;
                        }
                        // Moves the slot-0 listener onto the current observable, so an
                        // ObservableBoolean that has been replaced is no longer watched. Passing
                        // null removes the listener.
                        updateRegistration(0, viewMoveTimeLapseTimeSetting);

                        // True shows rlTimepicker and hides mboundView3; false does the reverse.
                        if(viewMoveTimeLapseTimeSetting != null) {
                            // read View.moveTimeLapseTimeSetting.get()
                            viewMoveTimeLapseTimeSettingGet = viewMoveTimeLapseTimeSetting.get();
                        }
                        if((dirtyFlags & 0x19L) != 0) {
                            if(viewMoveTimeLapseTimeSettingGet) {
                                    dirtyFlags |= 0x400L;
                                    dirtyFlags |= 0x10000L;
                            }
                            else {
                                    dirtyFlags |= 0x200L;
                                    dirtyFlags |= 0x8000L;
                            }
                        }

                        // read (View.moveTimeLapseTimeSetting.get()) ? (View.GONE) : (View.VISIBLE)
                        mboundView3Visibility = ((viewMoveTimeLapseTimeSettingGet) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                        // read (View.moveTimeLapseTimeSetting.get()) ? (View.VISIBLE) : (View.GONE)
                        rlTimepickerVisibility = ((viewMoveTimeLapseTimeSettingGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }

                // 0x1a is 0x10 | 0x8 | 0x2. When moveTimeLapseUIShow is true, llLastSetting is
                // shown and llFirstSetting hidden; otherwise the reverse.
                if ((dirtyFlags & 0x1aL) != 0) {
                        if (view != null) {
                            // read View.moveTimeLapseUIShow
                            viewMoveTimeLapseUIShow = view.moveTimeLapseUIShow;
                        }
                        // Same listener swap, for slot 1.
                        updateRegistration(1, viewMoveTimeLapseUIShow);

                        if(viewMoveTimeLapseUIShow != null) {
                            // read View.moveTimeLapseUIShow.get()
                            viewMoveTimeLapseUIShowGet = viewMoveTimeLapseUIShow.get();
                        }
                        if((dirtyFlags & 0x1aL) != 0) {
                            if(viewMoveTimeLapseUIShowGet) {
                                    dirtyFlags |= 0x40L;
                                    dirtyFlags |= 0x100L;
                            }
                            else {
                                    dirtyFlags |= 0x20L;
                                    dirtyFlags |= 0x80L;
                            }
                        }

                        // read (View.moveTimeLapseUIShow.get()) ? (View.VISIBLE) : (View.GONE)
                        llLastSettingVisibility = ((viewMoveTimeLapseUIShowGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                        // read (View.moveTimeLapseUIShow.get()) ? (View.GONE) : (View.VISIBLE)
                        llFirstSettingVisibility = ((viewMoveTimeLapseUIShowGet) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                }

                // 0x1c is 0x10 | 0x8 | 0x4. When moveTimeLapseSpeedSetting is true, rlTimepicker2
                // is shown and mboundView5 hidden; otherwise the reverse.
                if ((dirtyFlags & 0x1cL) != 0) {
                        if (view != null) {
                            // read View.moveTimeLapseSpeedSetting
                            viewMoveTimeLapseSpeedSetting = view.moveTimeLapseSpeedSetting;
                        }
                        // Same listener swap, for slot 2.
                        updateRegistration(2, viewMoveTimeLapseSpeedSetting);

                        if(viewMoveTimeLapseSpeedSetting != null) {
                            // read View.moveTimeLapseSpeedSetting.get()
                            viewMoveTimeLapseSpeedSettingGet = viewMoveTimeLapseSpeedSetting.get();
                        }
                        if((dirtyFlags & 0x1cL) != 0) {
                            if(viewMoveTimeLapseSpeedSettingGet) {
                                    dirtyFlags |= 0x1000L;
                                    dirtyFlags |= 0x4000L;
                            }
                            else {
                                    dirtyFlags |= 0x800L;
                                    dirtyFlags |= 0x2000L;
                            }
                        }

                        // read (View.moveTimeLapseSpeedSetting.get()) ? (View.VISIBLE) : (View.GONE)
                        rlTimepicker2Visibility = ((viewMoveTimeLapseSpeedSettingGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                        // read (View.moveTimeLapseSpeedSetting.get()) ? (View.GONE) : (View.VISIBLE)
                        mboundView5Visibility = ((viewMoveTimeLapseSpeedSettingGet) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                }
        }
        // This step reuses each block's mask, so views whose inputs did not change are left alone.
        // setView sets 0x8 and so refreshes all six.
        if ((dirtyFlags & 0x1aL) != 0) {

            this.llFirstSetting.setVisibility(llFirstSettingVisibility);
            this.llLastSetting.setVisibility(llLastSettingVisibility);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            this.mboundView3.setVisibility(mboundView3Visibility);
            this.rlTimepicker.setVisibility(rlTimepickerVisibility);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            this.mboundView5.setVisibility(mboundView5Visibility);
            this.rlTimepicker2.setVisibility(rlTimepicker2Visibility);
        }
    }
    // dirty flag: 0x1 time setting, 0x2 UI show, 0x4 speed setting, 0x8 view, 0x10 invalidate all
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
