/*
 * Connects the landscape camera layout to a CameraActivity so that eight container views pass
 * their clicks to it. Construction calls mapBindings to gather 36 views into an array, casts them
 * into the superclass fields in that class's parameter order, and marks everything dirty.
 * setVariable or setCameraActivity store the activity and set a dirty bit. executeBindings later
 * reads and clears the bits and attaches one shared listener that hands each click to the
 * activity. The dirty-bit field is read and written only inside synchronized blocks on this
 * instance.
 */
package com.alnovel.android.smoothcam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.CameraActivity;

public class ActivityCameraLandBindingImpl extends ActivityCameraLandBinding {

    /**
     * No included sub-layouts are bound, so mapBindings gets null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a view id to its slot in the bindings array for views found by id. Slots 0 to 8 are
     * absent here and are filled from the views' binding tags instead, which is why those nine
     * views have their tags cleared in the constructor. Every slot number must stay below the 36
     * passed to mapBindings.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();

        // Changing a slot number here means changing the matching bindings[...] cast in the
        // private constructor. Otherwise a view lands in the wrong field or the cast throws
        // ClassCastException.
        sViewsWithIds.put(R.id.ll_control, 9);                          // 控制面板
        sViewsWithIds.put(R.id.iv_album_preview, 10);                   // 缩略图
        sViewsWithIds.put(R.id.iv_camera_switch, 11);                   // 前后摄像头切换
        sViewsWithIds.put(R.id.iv_take_picture, 12);                    // 拍照
        sViewsWithIds.put(R.id.iv_picture_mode, 13);
        sViewsWithIds.put(R.id.iv_camera_mode_tip, 14);                 // 切换拍照模式和录制模式提醒
        sViewsWithIds.put(R.id.rl_camera_mode, 15);                     // 切换拍照模式和录制模式
        sViewsWithIds.put(R.id.iv_mode_camera, 16);                     // 拍照模式
        sViewsWithIds.put(R.id.iv_mode_video, 17);                      // 视频模式
        sViewsWithIds.put(R.id.sw_camera_mode, 18);                     // 拍照模式和录制模式切换的按钮
        sViewsWithIds.put(R.id.cl_menu, 19);

        sViewsWithIds.put(R.id.iv_setting, 20);                         // 进入设置
        sViewsWithIds.put(R.id.iv_gimbal_setting, 21);                  // 云台设置
        sViewsWithIds.put(R.id.iv_camera_setting, 22);                  // 相机设置
        sViewsWithIds.put(R.id.iv_return_home, 23);                     // 返航
        sViewsWithIds.put(R.id.iv_flash2, 24);                          // 补光
        sViewsWithIds.put(R.id.iv_battery2, 25);                        // 电量
        sViewsWithIds.put(R.id.iv_battery_phone, 26);                   // 手机电量
        sViewsWithIds.put(R.id.iv_flash, 27);                           // 补光

        // 相机预览
        sViewsWithIds.put(R.id.container, 28);                          // 容器
        sViewsWithIds.put(R.id.glsurfaceview_camera, 29);
        sViewsWithIds.put(R.id.manual_relativelayout, 30);
        sViewsWithIds.put(R.id.textureview_camera, 31);
        sViewsWithIds.put(R.id.camera2_container, 32);                  // 容纳Camera2的容器

        sViewsWithIds.put(R.id.rl_mode_setting, 33);
        sViewsWithIds.put(R.id.rv_mode, 34);
        sViewsWithIds.put(R.id.rv_mode_item, 35);
    }

    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    // listeners
    private OnClickListenerImpl cameraActivityClickListener;

    /**
     * Bit 0x1 means the activity variable changed and bit 0x2 means a full rebind was requested;
     * executeBindings acts when either bit is set (mask 0x3). It starts at -1, so pending bindings
     * report true even before invalidateAll narrows it to 0x2.
     */
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the view tree under root and returns a 36-slot array that the private
     * constructor unpacks.
     */
    public ActivityCameraLandBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 36, sIncludes, sViewsWithIds));
    }

    /**
     * 构造方法里的别名和赋值必须对应，不然UI效果会错乱
     */
    private ActivityCameraLandBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are watched, which matches
        // onFieldChange always returning false.
        super(bindingComponent, root, 0
                , (android.widget.FrameLayout) bindings[32]         // camera2_container
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]    // cl_menu
                , (android.widget.FrameLayout) bindings[28]     // container
                , (com.ixnono.magicfilter.widget.MagicCameraView) bindings[29]   // glsurfaceview_camera
                , (android.widget.ImageView) bindings[10]   // iv_album_preview
                , (android.widget.ImageView) bindings[25]   // iv_battery2
                , (android.widget.ImageView) bindings[26]    // iv_battery_phone
                , (android.widget.ImageView) bindings[14]   // iv_camera_mode_tip
                , (android.widget.ImageView) bindings[22]   // iv_camera_setting
                , (android.widget.ImageView) bindings[11]   // iv_camera_switch
                , (android.widget.ImageView) bindings[27]    // iv_flash
                , (android.widget.ImageView) bindings[24]   // iv_flash2
                , (android.widget.ImageView) bindings[21]   // iv_gimbal_setting
                , (android.widget.ImageView) bindings[16]   // iv_mode_camera
                , (android.widget.ImageView) bindings[17]    // iv_mode_video
                , (android.widget.ImageView) bindings[13]   // iv_picture_mode
                , (android.widget.ImageView) bindings[23]   // iv_return_home
                , (android.widget.ImageView) bindings[20]   // iv_setting
                , (android.widget.ImageView) bindings[12]    // iv_take_picture
                , (android.widget.RelativeLayout) bindings[5]    // ll_all_setting
                , (android.widget.RelativeLayout) bindings[7]   // ll_camera_setting
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]   // ll_control
                , (android.widget.RelativeLayout) bindings[6]    // ll_gimbal_setting
                , (android.widget.RelativeLayout) bindings[8]   // ll_return_home
                , (android.widget.AbsoluteLayout) bindings[30]   // manual_relativelayout
                , (android.widget.RelativeLayout) bindings[1]   // rl_album_preview
                , (android.widget.RelativeLayout) bindings[15]    // rl_camera_mode
                , (android.widget.RelativeLayout) bindings[2]   // rl_camera_switch
                , (android.widget.RelativeLayout) bindings[33]   // rl_mode_setting
                , (android.widget.RelativeLayout) bindings[4]    // rl_picture_mode
                , (android.widget.RelativeLayout) bindings[3]    // rl_take_picture
                , (androidx.recyclerview.widget.RecyclerView) bindings[34]   // rv_mode
                , (androidx.recyclerview.widget.RecyclerView) bindings[35]   // rv_mode_item
                , (androidx.appcompat.widget.SwitchCompat) bindings[18]  // sw_camera_mode
                , (android.view.TextureView) bindings[31]); // textureview_camera

        // Clears the tags on the nine views located through tags (slots 0 to 8), so the tag
        // strings the layout put there don't remain on them.
        this.llAllSetting.setTag(null);
        this.llCameraSetting.setTag(null);
        this.llGimbalSetting.setTag(null);
        this.llReturnHome.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];     // 最上层复合控件View
        this.mboundView0.setTag(null);
        this.rlAlbumPreview.setTag(null);
        this.rlCameraSwitch.setTag(null);
        this.rlPictureMode.setTag(null);
        this.rlTakePicture.setTag(null);

        // setRootTag attaches this binding to the root so that DataBindingUtil.getBinding on that
        // view returns this instance; invalidateAll then schedules the first executeBindings.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reading under the lock pairs with the synchronized writes in invalidateAll,
        // setCameraActivity and executeBindings. Any nonzero value counts, for example 0x1 after
        // setCameraActivity or 0x2 after invalidateAll.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so an earlier 0x1 bit is dropped. That loses nothing,
            // because 0x2 alone passes the 0x3 test in executeBindings and rebinds from the
            // current activity.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing in this layout is observed, so field changes never trigger a rebind.
        return false;
    }

    /**
     * Sets the variable.
     *
     * @param variableId The BR id of the variable in the bound layout
     * @param variable   The variable value
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only BR id 1 is accepted; any other id returns false so the caller knows the variable
        // doesn't belong to this layout. A value of the wrong type makes the cast throw
        // ClassCastException.
        if (1 == variableId) {
            setCameraActivity((com.alnovel.android.smoothcam.activity.CameraActivity) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setCameraActivity(@Nullable com.alnovel.android.smoothcam.activity.CameraActivity cameraActivity) {
        // The field is written before the dirty bit is set, so the next executeBindings sees the
        // new activity. notifyPropertyChanged(1) informs property observers, and requestRebind
        // schedules binding rather than running it now.
        this.mCameraActivity = cameraActivity;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshot and clear happen in one locked step. A setter call that lands while binding
            // runs sets a fresh bit and causes another pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        CameraActivity cameraActivity = this.mCameraActivity;    // CameraActivity实例
        OnClickListenerImpl cameraActivityClickListener = null;

        // Reuses one listener object across passes and only points it at the current activity. If
        // the activity is null this block is skipped and the local listener stays null.
        if (((dirtyFlags & 0x3L) != 0) && cameraActivity != null) {
            cameraActivityClickListener = this.cameraActivityClickListener;
            if (cameraActivityClickListener == null) {
                cameraActivityClickListener = new OnClickListenerImpl();
                this.cameraActivityClickListener = cameraActivityClickListener;
            }
            cameraActivityClickListener = cameraActivityClickListener.setValue(cameraActivity);
        }
        // With a null activity the eight views get a null listener, so earlier click handling is
        // removed rather than left pointing at an old activity. Example: setCameraActivity(null)
        // sets 0x1, 0x1 & 0x3 = 1, and all eight setOnClickListener(null) calls run.
        if ((dirtyFlags & 0x3L) != 0) {
            this.llAllSetting.setOnClickListener(cameraActivityClickListener);
            this.llCameraSetting.setOnClickListener(cameraActivityClickListener);
            this.llGimbalSetting.setOnClickListener(cameraActivityClickListener);
            this.llReturnHome.setOnClickListener(cameraActivityClickListener);
            this.rlAlbumPreview.setOnClickListener(cameraActivityClickListener);
            this.rlCameraSwitch.setOnClickListener(cameraActivityClickListener);
            this.rlPictureMode.setOnClickListener(cameraActivityClickListener);
            this.rlTakePicture.setOnClickListener(cameraActivityClickListener);
        }
    }

    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener {

        /**
         * The activity that clicks are passed to; setValue replaces it on each binding pass.
         */
        private com.alnovel.android.smoothcam.activity.CameraActivity value;

        /**
         * Returns null when given null, so the caller installs no listener at all; otherwise it
         * returns this, ready to install.
         */
        public OnClickListenerImpl setValue(com.alnovel.android.smoothcam.activity.CameraActivity value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View view) {
            // Every click on any of the eight views arrives here, and the clicked view is passed
            // on as the argument. value is non-null here because setValue returns null for a null
            // activity, which keeps such a listener off the views.
            this.value.onClick(view);
        }
    }
}
