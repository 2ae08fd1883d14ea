/*
 * Binds the camera activity's layout to a CameraActivity so that a single shared click listener
 * sends taps on the layout's clickable views to that activity. The static id table and the public
 * constructor let mapBindings collect every view into a 97-slot array, which the private
 * constructor casts and hands to ActivityCameraBinding. A two-bit dirty mask guarded by the
 * instance lock records what changed. invalidateAll and setCameraActivity set bits and request a
 * rebind, and executeBindings later reads and clears the mask, then installs or removes the
 * listener. The CameraActivity is the only variable, and there are no observable fields.
 */
package com.alnovel.android.smoothcam.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alnovel.android.smoothcam.R;

/**
 * Concrete binding whose one variable is the CameraActivity and whose only binding work is wiring
 * click listeners.
 */
public class ActivityCameraBindingImpl extends ActivityCameraBinding  {

    /**
     * Null because the layout has no include tags for mapBindings to expand into nested bindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each plain view id to its slot in the bindings array. Slots 0 to 21 are left for the
     * root and the 21 views whose tags the constructor clears, which is why the ids here start at
     * 22.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The key is the R.id of the view and the value is the slot index. For example,
        // R.id.live_tracking_dialog maps to 96, the highest slot.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.rl_root, 22);
        sViewsWithIds.put(R.id.rl_container, 23);
        sViewsWithIds.put(R.id.container, 24);
        sViewsWithIds.put(R.id.glsurfaceview_camera, 25);
        sViewsWithIds.put(R.id.manual_relativelayout, 26);
        sViewsWithIds.put(R.id.rl_toast, 27);
        sViewsWithIds.put(R.id.tv_toast, 28);
        sViewsWithIds.put(R.id.iv_shutter, 29);
        sViewsWithIds.put(R.id.imageView_test, 30);
        sViewsWithIds.put(R.id.textureview_camera, 31);
        sViewsWithIds.put(R.id.camera2_container, 32);
        sViewsWithIds.put(R.id.rl_camera_handle, 33);
        sViewsWithIds.put(R.id.rl_mode_setting, 34);
        sViewsWithIds.put(R.id.rv_mode, 35);
        sViewsWithIds.put(R.id.rv_mode_item, 36);
        sViewsWithIds.put(R.id.ll_control, 37);
        sViewsWithIds.put(R.id.iv_photo_mode_tip, 38);
        sViewsWithIds.put(R.id.iv_photo_mode, 39);
        sViewsWithIds.put(R.id.rl_camera_mode_s5, 40);
        sViewsWithIds.put(R.id.iv_mode_camera, 41);
        sViewsWithIds.put(R.id.iv_mode_video, 42);
        sViewsWithIds.put(R.id.sw_camera_mode, 43);
        sViewsWithIds.put(R.id.iv_picture_mode, 44);
        sViewsWithIds.put(R.id.iv_camera_mode_tip, 45);
        sViewsWithIds.put(R.id.iv_take_picture, 46);
        sViewsWithIds.put(R.id.iv_camera_switch, 47);
        sViewsWithIds.put(R.id.iv_album_preview, 48);
        sViewsWithIds.put(R.id.rl_track, 49);
        sViewsWithIds.put(R.id.iv_track_bg, 50);
        sViewsWithIds.put(R.id.iv_track_select_banyuan, 51);
        sViewsWithIds.put(R.id.iv_track_select_bg, 52);
        sViewsWithIds.put(R.id.rl_shot, 53);
        sViewsWithIds.put(R.id.tv_reso, 54);
        sViewsWithIds.put(R.id.tv_shot_time, 55);
        sViewsWithIds.put(R.id.tv_mem_available, 56);
        sViewsWithIds.put(R.id.tv_count_down, 57);
        sViewsWithIds.put(R.id.ll_setting, 58);
        sViewsWithIds.put(R.id.iv_return_home, 59);
        sViewsWithIds.put(R.id.iv_camera_setting, 60);
        sViewsWithIds.put(R.id.iv_gimbal_setting, 61);
        sViewsWithIds.put(R.id.iv_setting, 62);
        sViewsWithIds.put(R.id.rl_device_setting, 63);
        sViewsWithIds.put(R.id.rl_setting_title, 64);
        sViewsWithIds.put(R.id.rl_back, 65);
        sViewsWithIds.put(R.id.iv_back, 66);
        sViewsWithIds.put(R.id.tv_setting_title, 67);
        sViewsWithIds.put(R.id.rl_setting, 68);
        sViewsWithIds.put(R.id.rv_camera, 69);
        sViewsWithIds.put(R.id.rv_camera_item, 70);
        sViewsWithIds.put(R.id.rv_gimbal, 71);
        sViewsWithIds.put(R.id.rv_gimbal_item, 72);
        sViewsWithIds.put(R.id.rl_gimbal_status, 73);
        sViewsWithIds.put(R.id.rl_phone_status, 74);
        sViewsWithIds.put(R.id.status_bar, 75);
        sViewsWithIds.put(R.id.battery_status, 76);
        sViewsWithIds.put(R.id.iv_flash2, 77);
        sViewsWithIds.put(R.id.iv_battery2, 78);
        sViewsWithIds.put(R.id.iv_battery_phone, 79);
        sViewsWithIds.put(R.id.iv_flash, 80);
        sViewsWithIds.put(R.id.tv_warning, 81);
        sViewsWithIds.put(R.id.rl_seekbar, 82);
        sViewsWithIds.put(R.id.iv_reduce, 83);
        sViewsWithIds.put(R.id.iv_add, 84);
        sViewsWithIds.put(R.id.sb_zoom, 85);
        sViewsWithIds.put(R.id.rl_record, 86);
        sViewsWithIds.put(R.id.tv_continuous_shoot_count, 87);
        sViewsWithIds.put(R.id.tv_error_parent, 88);
        sViewsWithIds.put(R.id.tv_error, 89);
        sViewsWithIds.put(R.id.progressBar, 90);
        sViewsWithIds.put(R.id.hv, 91);
        sViewsWithIds.put(R.id.pano_dialog, 92);
        sViewsWithIds.put(R.id.mod_detectintroduce_dialog, 93);
        sViewsWithIds.put(R.id.mod_detectcalibration_dialog, 94);
        sViewsWithIds.put(R.id.mod_detectcalibrationvertical_dialog, 95);
        sViewsWithIds.put(R.id.live_tracking_dialog, 96);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    // listeners
    private OnClickListenerImpl mCameraActivityOnClickAndroidViewViewOnClickListener;

    /**
     * mapBindings walks the view tree under root and fills an array of 97 slots, numbered 0 to 96.
     * It places views with ids through this table and views with binding tags by their tag
     * numbers.
     */
    public ActivityCameraBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 97, sIncludes, sViewsWithIds));
    }
    /**
     * Each slot is cast to its concrete type in the order the superclass constructor declares its
     * parameters, not in slot order. The local field count of 0 means no observable objects are
     * tracked.
     */
    private ActivityCameraBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[76]
            , (android.widget.Button) bindings[18]
            , (android.widget.Button) bindings[19]
            , (android.widget.FrameLayout) bindings[32]
            , (android.widget.FrameLayout) bindings[24]
            , (com.ixnono.magicfilter.widget.MagicCameraView) bindings[25]
            , (com.alnovel.android.smoothcam.view.HintView) bindings[91]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.ImageView) bindings[84]
            , (android.widget.ImageView) bindings[48]
            , (android.widget.ImageView) bindings[66]
            , (android.widget.ImageView) bindings[78]
            , (android.widget.ImageView) bindings[79]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[45]
            , (android.widget.ImageView) bindings[60]
            , (android.widget.ImageView) bindings[47]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[80]
            , (android.widget.ImageView) bindings[77]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[61]
            , (android.widget.ImageView) bindings[41]
            , (android.widget.ImageView) bindings[42]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[39]
            , (android.widget.ImageView) bindings[38]
            , (android.widget.ImageView) bindings[44]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[83]
            , (android.widget.ImageView) bindings[59]
            , (android.widget.ImageView) bindings[62]
            , (android.widget.ImageView) bindings[29]
            , (android.widget.ImageView) bindings[46]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[50]
            , (android.widget.ImageView) bindings[51]
            , (android.widget.ImageView) bindings[52]
            , (com.alnovel.android.smoothcam.view.LiveTrackingDialog) bindings[96]
            , (android.widget.RelativeLayout) bindings[16]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[37]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[58]
            , (android.widget.RelativeLayout) bindings[26]
            , (com.alnovel.android.smoothcam.view.ModDetectCalibrationDialog) bindings[94]
            , (com.alnovel.android.smoothcam.view.ModDetectCalibrationVerticalDialog) bindings[95]
            , (com.alnovel.android.smoothcam.view.ModDetectIntroduceDialog) bindings[93]
            , (com.alnovel.android.smoothcam.view.dialog.PanoDialog) bindings[92]
            , (android.widget.ProgressBar) bindings[90]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[65]
            , (android.widget.RelativeLayout) bindings[33]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[40]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[23]
            , (android.widget.RelativeLayout) bindings[63]
            , (android.widget.RelativeLayout) bindings[73]
            , (android.widget.RelativeLayout) bindings[34]
            , (android.widget.RelativeLayout) bindings[74]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[86]
            , (android.widget.FrameLayout) bindings[22]
            , (android.widget.RelativeLayout) bindings[82]
            , (android.widget.RelativeLayout) bindings[68]
            , (android.widget.RelativeLayout) bindings[64]
            , (android.widget.RelativeLayout) bindings[53]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[27]
            , (android.widget.RelativeLayout) bindings[49]
            , (androidx.recyclerview.widget.RecyclerView) bindings[69]
            , (androidx.recyclerview.widget.RecyclerView) bindings[70]
            , (androidx.recyclerview.widget.RecyclerView) bindings[71]
            , (androidx.recyclerview.widget.RecyclerView) bindings[72]
            , (androidx.recyclerview.widget.RecyclerView) bindings[35]
            , (androidx.recyclerview.widget.RecyclerView) bindings[36]
            , (com.jaygoo.widget.RangeSeekBar) bindings[85]
            , (android.widget.LinearLayout) bindings[75]
            , (androidx.appcompat.widget.SwitchCompat) bindings[43]
            , (android.view.TextureView) bindings[31]
            , (android.widget.TextView) bindings[87]
            , (android.widget.TextView) bindings[57]
            , (android.widget.TextView) bindings[89]
            , (android.widget.TextView) bindings[88]
            , (android.widget.TextView) bindings[56]
            , (android.widget.TextView) bindings[54]
            , (android.widget.TextView) bindings[67]
            , (android.widget.TextView) bindings[55]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[81]
            );
        // Clears the tags that mapBindings used to find these bound views, which leaves each
        // view's tag free for the app.
        this.btRecord.setTag(null);
        this.btStart.setTag(null);
        this.ivBleConnect.setTag(null);
        this.ivCatchFear.setTag(null);
        this.ivClose.setTag(null);
        this.ivFace.setTag(null);
        this.ivFaceClose.setTag(null);
        this.ivGestureSwitch.setTag(null);
        this.ivObject.setTag(null);
        this.ivObjectClose.setTag(null);
        this.ivRecordPause.setTag(null);
        this.ivTrack.setTag(null);
        this.llAllSetting.setTag(null);
        this.llCameraSetting.setTag(null);
        this.llGimbalSetting.setTag(null);
        this.llReturnHome.setTag(null);
        // The root FrameLayout has no id in the table, so it is kept here from slot 0 rather than
        // being exposed by the superclass.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rlAlbumPreview.setTag(null);
        this.rlCameraMode.setTag(null);
        this.rlCameraSwitch.setTag(null);
        this.rlPictureMode.setTag(null);
        this.rlTakePicture.setTag(null);
        // Associates this binding with the root view so the data binding library can later look it
        // up from that view.
        setRootTag(root);
        // Forces a first binding pass even when no activity is ever set. In that pass the
        // listeners are set to null.
        invalidateAll();
    }

    /**
     * Assigns 0x2 rather than OR-ing it in, which replaces the all-ones initial mask and any
     * pending bits. Because 0x2 lies inside the 0x3 mask that executeBindings tests, the listeners
     * are still reapplied.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * True while any dirty bit is set. executeBindings resets the mask to 0, so this reports false
     * only after a binding pass has consumed every change.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Variable id 1 is the cameraActivity variable, matching the id passed to
     * notifyPropertyChanged. Any other id leaves the binding unchanged and returns false. A value
     * of the wrong type for id 1 fails at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setCameraActivity((com.alnovel.android.smoothcam.activity.CameraActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the activity, marks flag 0x1 under the lock, then notifies observers and schedules a
     * rebind. The listeners change only when executeBindings runs later, not in this call.
     */
    @Override
    public void setCameraActivity(@Nullable com.alnovel.android.smoothcam.activity.CameraActivity CameraActivity) {
        this.cameraActivity = CameraActivity;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * With a local field count of 0 there are no observed fields, so a change notification never
     * calls for a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Applies pending changes to the views. The mask is copied and zeroed in one locked step, so a
     * setter that runs during this pass sets fresh bits and triggers a new pass instead of being
     * lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads the field once, so the rest of the pass uses one consistent activity reference.
        com.alnovel.android.smoothcam.activity.CameraActivity activity = cameraActivity;
        OnClickListenerImpl activityOnClickListener = null;
        // A listener is only prepared when something is dirty and an activity is present. A null
        // activity leaves activityOnClickListener null, and the block below then clears click
        // handling on every view.
        if ((dirtyFlags & 0x3L) != 0 && activity != null) {
            // reuse the listener instance, only rebinding its target
            OnClickListenerImpl listener = mCameraActivityOnClickAndroidViewViewOnClickListener;
            // Creates the listener lazily, once per binding, and afterwards only retargets it to
            // the current activity.
            if (listener == null) {
                listener = new OnClickListenerImpl();
                mCameraActivityOnClickAndroidViewViewOnClickListener = listener;
            }
            // setValue returns the listener itself because the activity here is non-null.
            activityOnClickListener = listener.setValue(activity);
        }
        // Either flag bit selects this block. For example, after setCameraActivity the mask is
        // 0x1, 0x1 & 0x3 is 1, and all 21 views receive the listener. After invalidateAll alone it
        // is 0x2, giving 2.
        if ((dirtyFlags & 0x3L) != 0) {
            this.btRecord.setOnClickListener(activityOnClickListener);
            this.btStart.setOnClickListener(activityOnClickListener);
            this.ivBleConnect.setOnClickListener(activityOnClickListener);
            this.ivCatchFear.setOnClickListener(activityOnClickListener);
            this.ivClose.setOnClickListener(activityOnClickListener);
            this.ivFace.setOnClickListener(activityOnClickListener);
            this.ivFaceClose.setOnClickListener(activityOnClickListener);
            this.ivGestureSwitch.setOnClickListener(activityOnClickListener);
            this.ivObject.setOnClickListener(activityOnClickListener);
            this.ivObjectClose.setOnClickListener(activityOnClickListener);
            this.ivRecordPause.setOnClickListener(activityOnClickListener);
            this.ivTrack.setOnClickListener(activityOnClickListener);
            this.llAllSetting.setOnClickListener(activityOnClickListener);
            this.llCameraSetting.setOnClickListener(activityOnClickListener);
            this.llGimbalSetting.setOnClickListener(activityOnClickListener);
            this.llReturnHome.setOnClickListener(activityOnClickListener);
            this.rlAlbumPreview.setOnClickListener(activityOnClickListener);
            this.rlCameraMode.setOnClickListener(activityOnClickListener);
            this.rlCameraSwitch.setOnClickListener(activityOnClickListener);
            this.rlPictureMode.setOnClickListener(activityOnClickListener);
            this.rlTakePicture.setOnClickListener(activityOnClickListener);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): cameraActivity
        flag 1 (0x2L): null
    flag mapping end*/
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The activity that clicks are forwarded to. It is replaced on each rebind with a non-null
         * activity.
         */
        private com.alnovel.android.smoothcam.activity.CameraActivity value;
        /**
         * Returns null for a null activity, so the caller installs no listener rather than one
         * that would forward to null.
         */
        public OnClickListenerImpl setValue(com.alnovel.android.smoothcam.activity.CameraActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        /**
         * All bound views share this instance, so the activity's onClick must tell them apart by
         * the view it receives.
         */
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0);
        }
    }

}
