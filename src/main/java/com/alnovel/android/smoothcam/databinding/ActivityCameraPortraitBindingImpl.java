/*
 * Connects the camera-portrait layout's views to a CameraActivity by putting one shared click
 * listener on 17 views. The constructor resolves 78 view slots through mapBindings, hands them to
 * the parent binding's constructor, clears view tags and calls invalidateAll. setCameraActivity
 * stores the activity, sets dirty flag 0 and requests a rebind. executeBindings later takes a
 * snapshot of the dirty bits and, when either bit is set, points each wired view's OnClickListener
 * at an OnClickListenerImpl that forwards clicks to CameraActivity.onClick. The dirty-flag word is
 * the shared state, and every method that reads or writes it does so inside synchronized(this).
 */
package com.alnovel.android.smoothcam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.alnovel.android.smoothcam.R;

public class ActivityCameraPortraitBindingImpl extends ActivityCameraPortraitBinding {

    /**
     * Null because this layout has no included layouts for mapBindings to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps a view's resource id to its slot in the bindings array that mapBindings fills.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Only slots 18 to 77 are keyed by id here; slots 0 to 17 have no entry in this map, yet
        // the constructor still reads them.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rl_container, 18);
        sViewsWithIds.put(R.id.container, 19);
        sViewsWithIds.put(R.id.glsurfaceview_camera, 20);
        sViewsWithIds.put(R.id.textureview_camera, 21);
        sViewsWithIds.put(R.id.camera2_container, 22);
        sViewsWithIds.put(R.id.rl_camera_handle, 23);
        sViewsWithIds.put(R.id.rl_mode_setting, 24);
        sViewsWithIds.put(R.id.rv_mode, 25);
        sViewsWithIds.put(R.id.rv_mode_item, 26);
        sViewsWithIds.put(R.id.ll_control, 27);
        sViewsWithIds.put(R.id.rl_camera_mode, 28);
        sViewsWithIds.put(R.id.iv_mode_camera, 29);
        sViewsWithIds.put(R.id.iv_mode_video, 30);
        sViewsWithIds.put(R.id.sw_camera_mode, 31);
        sViewsWithIds.put(R.id.iv_picture_mode, 32);
        sViewsWithIds.put(R.id.iv_camera_mode_tip, 33);
        sViewsWithIds.put(R.id.iv_take_picture, 34);
        sViewsWithIds.put(R.id.iv_camera_switch, 35);
        sViewsWithIds.put(R.id.iv_album_preview, 36);
        sViewsWithIds.put(R.id.rl_shot, 37);
        sViewsWithIds.put(R.id.tv_reso, 38);
        sViewsWithIds.put(R.id.tv_shot_time, 39);
        sViewsWithIds.put(R.id.tv_mem_available, 40);
        sViewsWithIds.put(R.id.tv_count_down, 41);
        sViewsWithIds.put(R.id.ll_setting, 42);
        sViewsWithIds.put(R.id.iv_return_home, 43);
        sViewsWithIds.put(R.id.iv_camera_setting, 44);
        sViewsWithIds.put(R.id.iv_gimbal_setting, 45);
        sViewsWithIds.put(R.id.iv_setting, 46);
        sViewsWithIds.put(R.id.rl_device_setting, 47);
        sViewsWithIds.put(R.id.rl_setting_title, 48);
        sViewsWithIds.put(R.id.rl_back, 49);
        sViewsWithIds.put(R.id.iv_back, 50);
        sViewsWithIds.put(R.id.tv_setting_title, 51);
        sViewsWithIds.put(R.id.rl_setting, 52);
        sViewsWithIds.put(R.id.rv_camera, 53);
        sViewsWithIds.put(R.id.rv_camera_item, 54);
        sViewsWithIds.put(R.id.rv_gimbal, 55);
        sViewsWithIds.put(R.id.rv_gimbal_item, 56);
        sViewsWithIds.put(R.id.rl_gimbal_status, 57);
        sViewsWithIds.put(R.id.rl_track, 58);
        sViewsWithIds.put(R.id.iv_track_bg, 59);
        sViewsWithIds.put(R.id.iv_track_select_banyuan, 60);
        sViewsWithIds.put(R.id.iv_track_select_bg, 61);
        sViewsWithIds.put(R.id.rl_phone_status, 62);
        sViewsWithIds.put(R.id.status_bar, 63);
        sViewsWithIds.put(R.id.battery_status, 64);
        sViewsWithIds.put(R.id.iv_flash2, 65);
        sViewsWithIds.put(R.id.iv_battery2, 66);
        sViewsWithIds.put(R.id.iv_battery_phone, 67);
        sViewsWithIds.put(R.id.iv_flash, 68);
        sViewsWithIds.put(R.id.tv_warning, 69);
        sViewsWithIds.put(R.id.rl_seekbar, 70);
        sViewsWithIds.put(R.id.iv_reduce, 71);
        sViewsWithIds.put(R.id.iv_add, 72);
        sViewsWithIds.put(R.id.sb_zoom, 73);
        sViewsWithIds.put(R.id.rl_record, 74);
        sViewsWithIds.put(R.id.iv_shutter, 75);
        sViewsWithIds.put(R.id.tv_toast, 76);
        sViewsWithIds.put(R.id.manual_relativelayout, 77);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    // variables
    private OnClickListenerImpl mCameraActivityOnClickAndroidViewViewOnClickListener;

    public ActivityCameraPortraitBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 78 is the bindings array length, slots 0 to 77, so the highest slot used here (77,
        // manual_relativelayout) fits; giving a new view slot 78 would need this count raised to
        // 79.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 78, sIncludes, sViewsWithIds));
    }

    private ActivityCameraPortraitBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count is 0 because the binding observes no fields. Each slot is cast in the
        // parent constructor's parameter order, so a slot whose real view type differs from its
        // cast throws ClassCastException while the binding is built.
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[64]
                , (android.widget.Button) bindings[16]
                , (android.widget.Button) bindings[17]
                , (android.widget.FrameLayout) bindings[22]
                , (android.widget.FrameLayout) bindings[19]
                , (com.ixnono.magicfilter.widget.MagicCameraView) bindings[20]
                , (android.widget.ImageView) bindings[72]
                , (android.widget.ImageView) bindings[36]
                , (android.widget.ImageView) bindings[50]
                , (android.widget.ImageView) bindings[66]
                , (android.widget.ImageView) bindings[67]
                , (android.widget.ImageView) bindings[9]
                , (android.widget.ImageView) bindings[33]
                , (android.widget.ImageView) bindings[44]
                , (android.widget.ImageView) bindings[35]
                , (android.widget.ImageView) bindings[11]
                , (android.widget.ImageView) bindings[14]
                , (android.widget.ImageView) bindings[12]
                , (android.widget.ImageView) bindings[68]
                , (android.widget.ImageView) bindings[65]
                , (android.widget.ImageView) bindings[45]
                , (android.widget.ImageView) bindings[29]
                , (android.widget.ImageView) bindings[30]
                , (android.widget.ImageView) bindings[15]
                , (android.widget.ImageView) bindings[13]
                , (android.widget.ImageView) bindings[32]
                , (android.widget.ImageView) bindings[71]
                , (android.widget.ImageView) bindings[43]
                , (android.widget.ImageView) bindings[46]
                , (android.widget.ImageView) bindings[75]
                , (android.widget.ImageView) bindings[34]
                , (android.widget.ImageView) bindings[10]
                , (android.widget.ImageView) bindings[59]
                , (android.widget.ImageView) bindings[60]
                , (android.widget.ImageView) bindings[61]
                , (android.widget.RelativeLayout) bindings[8]
                , (android.widget.RelativeLayout) bindings[6]
                , (android.widget.LinearLayout) bindings[27]
                , (android.widget.RelativeLayout) bindings[7]
                , (android.widget.RelativeLayout) bindings[5]
                , (android.widget.LinearLayout) bindings[42]
                , (android.widget.AbsoluteLayout) bindings[77]
                , (android.widget.RelativeLayout) bindings[4]
                , (android.widget.RelativeLayout) bindings[49]
                , (android.widget.RelativeLayout) bindings[23]
                , (android.widget.RelativeLayout) bindings[28]
                , (android.widget.RelativeLayout) bindings[3]
                , (android.widget.RelativeLayout) bindings[18]
                , (android.widget.RelativeLayout) bindings[47]
                , (android.widget.RelativeLayout) bindings[57]
                , (android.widget.RelativeLayout) bindings[24]
                , (android.widget.RelativeLayout) bindings[62]
                , (android.widget.RelativeLayout) bindings[1]
                , (android.widget.RelativeLayout) bindings[74]
                , (android.widget.RelativeLayout) bindings[70]
                , (android.widget.RelativeLayout) bindings[52]
                , (android.widget.RelativeLayout) bindings[48]
                , (android.widget.RelativeLayout) bindings[37]
                , (android.widget.RelativeLayout) bindings[2]
                , (android.widget.RelativeLayout) bindings[58]
                , (androidx.recyclerview.widget.RecyclerView) bindings[53]
                , (androidx.recyclerview.widget.RecyclerView) bindings[54]
                , (androidx.recyclerview.widget.RecyclerView) bindings[55]
                , (androidx.recyclerview.widget.RecyclerView) bindings[56]
                , (androidx.recyclerview.widget.RecyclerView) bindings[25]
                , (androidx.recyclerview.widget.RecyclerView) bindings[26]
                , (com.jaygoo.widget.RangeSeekBar) bindings[73]
                , (android.widget.LinearLayout) bindings[63]
                , (androidx.appcompat.widget.SwitchCompat) bindings[31]
                , (android.view.TextureView) bindings[21]
                , (android.widget.TextView) bindings[41]
                , (android.widget.TextView) bindings[40]
                , (android.widget.TextView) bindings[38]
                , (android.widget.TextView) bindings[51]
                , (android.widget.TextView) bindings[39]
                , (android.widget.TextView) bindings[76]
                , (android.widget.TextView) bindings[69]
        );
        // Resets the tag on each of the 17 click-wired views, leaving the tag free for other use
        // after mapping.
        this.btRecord.setTag(null);
        this.btStart.setTag(null);
        this.ivBleConnect.setTag(null);
        this.ivClose.setTag(null);
        this.ivFace.setTag(null);
        this.ivFaceClose.setTag(null);
        this.ivObject.setTag(null);
        this.ivObjectClose.setTag(null);
        this.ivTrack.setTag(null);
        this.llAllSetting.setTag(null);
        this.llCameraSetting.setTag(null);
        this.llGimbalSetting.setTag(null);
        this.llReturnHome.setTag(null);
        // Slot 0 is the root LinearLayout; it is not passed to the parent, so this class keeps its
        // own reference.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rlAlbumPreview.setTag(null);
        this.rlCameraSwitch.setTag(null);
        this.rlPictureMode.setTag(null);
        this.rlTakePicture.setTag(null);
        // Records this binding on the root view.
        setRootTag(root);
        // Marks everything dirty so the first executeBindings pass runs the listener code even if
        // no activity has been set; in that case each listener is set to null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is flag 1, the flag tied to no variable. Assigning it replaces any pending bits
            // rather than OR-ing, which loses nothing because 0x2 alone passes the 0x3 test in
            // executeBindings.
            mDirtyFlags = 0x2L;
        }
        // Schedules executeBindings instead of running it here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit means a pass is still pending; this binding has no child bindings to
            // ask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Stays true only for variable id 1; any other id returns false so the caller knows the
        // variable isn't one of this binding's.
        boolean variableSet = true;
        // variable id 1: cameraActivity
        if (1 == variableId) {
            setCameraActivity((com.alnovel.android.smoothcam.activity.CameraActivity) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setCameraActivity(@Nullable com.alnovel.android.smoothcam.activity.CameraActivity CameraActivity) {
        // The field is written before the flag is set, so the pass started by requestRebind reads
        // the new activity.
        this.cameraActivity = CameraActivity;
        synchronized (this) {
            // OR keeps a pending 0x2 from invalidateAll instead of overwriting it.
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding's property 1, the id setVariable also uses for
        // cameraActivity.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0, no observable field is registered, so no field change can
        // mark anything dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing under one lock means a setter called during or after this pass sets
        // fresh bits and gets its own pass instead of being wiped out.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once so all 17 views receive a listener for the same activity even if the setter
        // runs meanwhile.
        com.alnovel.android.smoothcam.activity.CameraActivity cameraActivity = this.cameraActivity;
        android.view.View.OnClickListener cameraActivityOnClickAndroidViewViewOnClickListener = null;

        // 0x3 covers flag 0 (activity changed) and flag 1 (invalidateAll). For example after only
        // setCameraActivity, dirtyFlags is 0x1 and 0x1 & 0x3 = 1, so the listener is rebuilt;
        // after only invalidateAll, 0x2 & 0x3 = 2, same result.
        if ((dirtyFlags & 0x3L) != 0) {

            // With a null activity the local listener stays null, and the block below then clears
            // the click listener on every wired view.
            if (cameraActivity != null) {
                // read cameraActivity::onClick
                if (mCameraActivityOnClickAndroidViewViewOnClickListener == null) { 
                    // Created lazily once and reused on later passes; setValue only retargets it
                    // at the current activity.
                    mCameraActivityOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl();
                }
                // setValue returns the listener itself here because the activity was checked
                // non-null just above.
                cameraActivityOnClickAndroidViewViewOnClickListener = mCameraActivityOnClickAndroidViewViewOnClickListener.setValue(cameraActivity);
            }
        }
        // Tested separately from the listener-building block; with the same mask both run together
        // or not at all.
        if ((dirtyFlags & 0x3L) != 0) {

            // All 17 views share one listener instance, so CameraActivity.onClick must tell the
            // views apart by the View it receives.
            this.btRecord.setOnClickListener(cameraActivityOnClickAndroidViewViewOnClickListener);
            this.btStart.setOnClickListener(cameraActivityOnClickAndroidViewViewOnClickListener);
            this.ivBleConnect.setOnClickListener(cameraActivityOnClickAndroidViewViewOnClickListener);
            this.ivClose.setOnClickListener(cameraActivityOnClickAndroidViewViewOnClickListener);
            this.ivFace.setOnClickListener(cameraActivityOnClickAndroidViewViewOnClickListener);
            this.ivFaceClose.setOnClickListener(cameraActivityOnClickAndroidViewViewOnClickListener);
            this.ivObject.setOnClickListener(cameraActivityOnClickAndroidViewViewOnClickListener);
            this.ivObjectClose.setOnClickListener(cameraActivityOnClickAndroidViewViewOnClickListener);
            this.ivTrack.setOnClickListener(cameraActivityOnClickAndroidViewViewOnClickListener);
            this.llAllSetting.setOnClickListener(cameraActivityOnClickAndroidViewViewOnClickListener);
            this.llCameraSetting.setOnClickListener(cameraActivityOnClickAndroidViewViewOnClickListener);
            this.llGimbalSetting.setOnClickListener(cameraActivityOnClickAndroidViewViewOnClickListener);
            this.llReturnHome.setOnClickListener(cameraActivityOnClickAndroidViewViewOnClickListener);
            this.rlAlbumPreview.setOnClickListener(cameraActivityOnClickAndroidViewViewOnClickListener);
            this.rlCameraSwitch.setOnClickListener(cameraActivityOnClickAndroidViewViewOnClickListener);
            this.rlPictureMode.setOnClickListener(cameraActivityOnClickAndroidViewViewOnClickListener);
            this.rlTakePicture.setOnClickListener(cameraActivityOnClickAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The activity clicks are forwarded to; each setValue call replaces it.
         */
        private com.alnovel.android.smoothcam.activity.CameraActivity value;
        /**
         * Returns null for a null activity so a caller installing the result would set no
         * listener, otherwise returns this for chaining.
         */
        public OnClickListenerImpl setValue(com.alnovel.android.smoothcam.activity.CameraActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // Passes the clicked view through unchanged to the activity's onClick.
            this.value.onClick(view); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): cameraActivity
        flag 1 (0x2L): null
    flag mapping end*/
}
