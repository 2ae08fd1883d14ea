/*
 * Binds settings rows (MyItem) to item_setting via data binding and turns taps into camera,
 * preference and gimbal actions. A row tap is routed by the item's type and selectType: some rows
 * only post EventBus events, some save an index in the default SharedPreferences and reconfigure
 * CameraEngine, and gimbal rows write user parameters through setGimbalParam, which needs
 * DeviceManageService to report a connection. The switch on each row has its own checked listener,
 * keyed by selectPosition, for beauty and HDR. Behaviour also depends on static state in
 * CameraActivity and DeviceControl.isMadDog.
 */
package com.alnovel.android.smoothcam.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.CameraActivity;
import com.alnovel.android.smoothcam.bean.MyItem;
import com.alnovel.android.smoothcam.config.CameraConstants;
import com.alnovel.android.smoothcam.config.CameraManager;
import com.alnovel.android.smoothcam.connection.DeviceControl;
import com.alnovel.android.smoothcam.databinding.ItemSettingBinding;
import com.alnovel.android.smoothcam.event.BeautyEvent;
import com.alnovel.android.smoothcam.event.FlashEvent;
import com.alnovel.android.smoothcam.event.SelectEvent;
import com.alnovel.android.smoothcam.event.SettingEvent;
import com.alnovel.android.smoothcam.event.SettingGimbalEvent;
import com.alnovel.android.smoothcam.fragment.camera.Camera2VideoFragment;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.ixnono.magicfilter.camera.CameraEngine;
import com.ixnono.magicfilter.utils.Size;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CameraAdapter extends RecyclerView.Adapter<CameraAdapter.CameraHolder> {

    private static final String TAG = "CameraAdapter";

    private Context mContext;

    /**
     * The same list the caller passes in; setSelect changes its items' selected flags in place.
     */
    private List<MyItem> myItems;

    /**
     * Preference keys: scene mode holds "hdr" or "auto", face beauty holds "on" or "off", and
     * gridding status holds the tapped row index.
     */
    private final String KEY_PREF_SCENE_MODE = "scene_mode";

    public final String KEY_PREF_FACE_BEAUTY = "face_beauty";

    private final String KEY_PREF_GRIDDING_STATUS = "gridding_status";

    private final String KEY_PREF_FACE_BEAUTY_LEVEL = "face_beauty_level";

    private SharedPreferences preference;

    public CameraAdapter(Context context, List<MyItem> items) {
        mContext = context;
        myItems = items;
        preference = PreferenceManager.getDefaultSharedPreferences(context);
    }


    /**
     * Inner rather than static because both listeners read the adapter's myItems and preference.
     */
    public class CameraHolder extends RecyclerView.ViewHolder {

        private final ItemSettingBinding binding;
        private final LinearLayout mItemLayout;
        private final SwitchCompat mSwitch;

        public CameraHolder(View itemView) {
            super(itemView);
            // DataBindingUtil.bind works only if item_setting is a data-binding layout; the
            // binding shows the MyItem set in bind.
            binding = DataBindingUtil.bind(itemView);
            mItemLayout = (LinearLayout) itemView.findViewById(R.id.item_layout);
            mSwitch = (SwitchCompat) itemView.findViewById(R.id.sw_setting);
        }

        /**
         * Both listeners are replaced on every bind and capture position, which at tap time
         * indexes whatever list myItems then holds.
         */
        public void bind(final int position) {
            binding.setItem(myItems.get(position));
            mItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggling the switch fires its checked listener below, so tapping a type 0
                    // row acts the same as flipping the switch.
                    if (myItems.get(position).getType() == 0) {
                        mSwitch.setChecked(!mSwitch.isChecked());
                    }
                    if (myItems.get(position).getType() == 1) {
                        int mode = myItems.get(position).getMode();
                        EventBus.getDefault().post(new SettingEvent(position, mode));
                    } else if (myItems.get(position).getType() == 2) {
                        if (myItems.get(position).getSelectType() == 1) {
                            EventBus.getDefault().post(new BeautyEvent(2, position));
                        } else if (myItems.get(position).getSelectType() == 2) {
                            // White balance is loaded off the UI thread; the preference write and
                            // the SelectEvent post also run on that new thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    CameraManager.loadWhiteBalance(myItems.get(position).getValue());
                                    preference.edit().putInt("white balance index", position).apply();
                                    EventBus.getDefault().post(new SelectEvent(2, position));
                                }
                            }).start();
                        } else if (myItems.get(position).getSelectType() == 3) {
                            preference.edit().putInt(KEY_PREF_GRIDDING_STATUS, position).apply();
                            EventBus.getDefault().post(new SelectEvent(3, position));
                        } else if (myItems.get(position).getSelectType() == 4) {
                            // Rows are offset by one: position 2 selects walk, 3 sport and 4 the
                            // case 3 branch, while positions 0 and 1 match no case and send
                            // nothing to the gimbal.
                            int sceneIndex = position - 1;
                            switch (sceneIndex) {
                                case 1:
                                    // 切换到行走模式
                                    if (!setWalkMode()) {
                                        Log.d(TAG, "onClick: return");
                                        return;
                                    }
                                    break;
                                case 2:
                                    // 切换到运动模式
                                    if (!setSportMode()) {
                                        Log.d(TAG, "onClick: return");
                                        return;
                                    }
                                    break;
                                case 3:
                                    // With CameraActivity.mode and cameraMode both 1, this posts
                                    // SelectEvent(1, 2) and returns before any gimbal write,
                                    // preference save or selection event.
                                    if (CameraActivity.mode == 1 && CameraActivity.cameraMode == 1) {
                                        EventBus.getDefault().post(new SelectEvent(1, 2));
                                        return;
                                    }
                                    // 切换到疯狗模式
                                    if (!madDogMode()) {
                                        Log.d(TAG, "onClick: return");
                                        return;
                                    } else {
                                        // Only a successful switch into this mode posts
                                        // SelectEvent(5, 0), in addition to the SelectEvent(4,
                                        // position) posted below.
                                        EventBus.getDefault().post(new SelectEvent(5, 0));
                                    }
                                    break;
                            }

                            // Position 0 is never persisted; commit writes synchronously, unlike
                            // the apply calls elsewhere in this listener.
                            if (position > 0) {
                                preference.edit().putInt("gimbal scene mode index", position).commit();
                            }

                            EventBus.getDefault().post(new SelectEvent(4, position));
                        } else if (myItems.get(position).getSelectType() == 5) {
                            // While DeviceControl.isMadDog is set, only position 0 goes through;
                            // any other tap posts SelectEvent(1, 0) and stops.
                            if (DeviceControl.isMadDog&&position>0) {
                                EventBus.getDefault().post(new SelectEvent(1,0));
                                return;
                            }
                            if (position == 3) {
                                // 如果是全景模式，什么也不做
                                if (CameraActivity.isPanoMode()) return;

                                if (!setGimbalParam(1, 14)) return;
                            } else {
                                // Maps position 0 to value 2, 1 to 1, and 2 or any higher position
                                // other than 3 to 0, all written to parameter 1; position 3
                                // instead writes 1 to parameter 14 unless the panorama check
                                // returns first.
                                int paramVal = position == 0 ? 2 : position == 1 ? 1 : 0;
                                if (!setGimbalParam(paramVal, 1)) return;
                            }
                            EventBus.getDefault().post(new SelectEvent(5, position));
                        } else if (myItems.get(position).getSelectType() == 6) {
                            // The stored index is also used to look up the size, so
                            // supportVideoSizes and supportPhotoSizes must be in the same order as
                            // the rows.
                            if (myItems.get(position).getResolutionType() == 1) {
                                preference.edit().putInt("resolution video index", position).apply();
                                saveVideoSize(CameraConstants.supportVideoSizes.get(position));
                            } else {
                                preference.edit().putInt("resolution photo index", position).apply();
                                saveImageSize(CameraConstants.supportPhotoSizes.get(position));
                            }
                        } else if (myItems.get(position).getSelectType() == 7) {
                            // Flash is set to 0 first, then to the tapped index, with the index
                            // saved in between.
                            CameraEngine.setFlash(0);
                            preference.edit().putInt("flash index", position).apply();
                            CameraEngine.setFlash(position);
                            EventBus.getDefault().post(new FlashEvent(position));
                        }
                        // Scene rows skip this, so their selected flags are left as they were;
                        // setSelect changes the model only and calls no notify method.
                        if (myItems.get(position).getSelectType() != 4) {
                            setSelect(position);
                        }
                    } else if (myItems.get(position).getType() == 5) {
                        EventBus.getDefault().post(new SettingEvent(position, 5));
                    } else if (myItems.get(position).getSelectType() == 8) {
                        EventBus.getDefault().post(new SettingEvent(position, 3));
                    }
                }
            });
            mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        // selectPosition picks the setting: 2 is face beauty, 1 is scene mode and
                        // 3 only logs.
                        switch (myItems.get(position).getSelectPosition()) {
                            case 2:
                                if (isChecked) {
                                    // A missing value counts as "off", and the BeautyEvent is
                                    // posted only when the stored value actually changes.
                                    if (!"on".equals(preference.getString(KEY_PREF_FACE_BEAUTY, "off"))) {
                                        preference.edit().putString(KEY_PREF_FACE_BEAUTY, "on").apply();
                                        EventBus.getDefault().post(new BeautyEvent(1, 1));
                                    }
                                } else {
                                    if (!"off".equals(preference.getString(KEY_PREF_FACE_BEAUTY, "off"))) {
                                        preference.edit().putString(KEY_PREF_FACE_BEAUTY, "off").apply();
                                        EventBus.getDefault().post(new BeautyEvent(1, 0));
                                    }
                                }
                                break;
                            case 1:
                                // In slow motion the change is applied with setHdr on
                                // Camera2VideoFragment.newInstance(), and only when the stored
                                // mode differs; otherwise turning on only saves "hdr", while
                                // turning off also calls CameraManager.loadHDR("auto").
                                if (CameraActivity.isSlowMotion) {
                                    if (isChecked) {
                                        if (!"hdr".equals(preference.getString(KEY_PREF_SCENE_MODE, "auto"))) {
                                            preference.edit().putString(KEY_PREF_SCENE_MODE, "hdr").apply();
                                            Camera2VideoFragment.newInstance().setHdr(true);
                                        }
                                    } else {
                                        if (!"auto".equals(preference.getString(KEY_PREF_SCENE_MODE, "auto"))) {
                                            preference.edit().putString(KEY_PREF_SCENE_MODE, "auto").apply();
                                            Camera2VideoFragment.newInstance().setHdr(false);
                                        }
                                    }
                                } else {
                                    if (isChecked) {
                                        preference.edit().putString(KEY_PREF_SCENE_MODE, "hdr").apply();
                                    } else {
                                        preference.edit().putString(KEY_PREF_SCENE_MODE, "auto").apply();
                                        CameraManager.loadHDR("auto");
                                    }
                                }
                                break;
                            case 3:
                                Log.i("", "onCheckedChanged: " + isChecked);
                                break;
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "onCheckedChanged: failed to apply setting", e);
                    }


                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return myItems.size();
    }

    public void setMyItems(List<MyItem> items) {
        myItems = items;
        notifyDataSetChanged();
    }

    /**
     * Clears every selected flag, then marks one row; a negative position leaves all rows
     * unselected, and a position past the end throws.
     */
    public void setSelect(int position) {
        for (MyItem item : myItems) {
            if (item.isSelected()) {
                item.setSelected(false);
            }
        }
        if (position >= 0) {
            myItems.get(position).setSelected(true);
        }
    }

    @Override
    public void onBindViewHolder(CameraHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public CameraHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CameraHolder(LayoutInflater.from(mContext).inflate(R.layout.item_setting, parent, false));
    }

    /**
     * Any camera ID other than 0 counts as front, which picks the preference key set below.
     */
    private boolean isFront() {
        return CameraEngine.cameraID != 0;
    }

    /**
     * Saves the size as width x height text, e.g. 1920 by 1080 becomes "1920x1080", under a front
     * or back key; the camera itself is not reconfigured here.
     */
    private void saveVideoSize(Size size) {
        SharedPreferences.Editor editor = preference.edit();
        String value = size.getWidth() + "x" + size.getHeight();
        if (isFront()) {
            editor.putString("front_video_size", value);
            editor.apply();
        } else {
            editor.putString("back_video_size", value);
            editor.apply();
        }
    }

    /**
     * Unlike saveVideoSize, applies the size at once by stopping preview, setting it and
     * restarting preview, then saves it in the same "WxH" form.
     */
    private void saveImageSize(Size size) {
        CameraEngine.stopPreview();
        CameraEngine.setPictureSize(size);
        CameraEngine.startPreview();
        SharedPreferences.Editor editor = preference.edit();
        String value = size.getWidth() + "x" + size.getHeight();
        if (isFront()) {
            editor.putString("front_picture_size", value);
            editor.apply();
        } else {
            editor.putString("back_picture_size", value);
            editor.apply();
        }
    }

    /**
     * Stops at the first write that fails and returns false; parameters already written keep their
     * new values.
     */
    public static boolean setSportMode() {

        Log.d(TAG, "setSportMode: ");

        // Params 2, 3, 6 and 7 set to -1, then param 13 reset to 0
        if (!setGimbalParam(-1, 2)) return false;
        if (!setGimbalParam(-1, 3)) return false;
        if (!setGimbalParam(-1, 6)) return false;
        if (!setGimbalParam(-1, 7)) return false;
        if (!setGimbalParam(0, 13)) return false;
        return true;
    }

    /**
     * Same early-exit rule as setSportMode, with 77 in place of -1.
     */
    public static boolean setWalkMode() {

        Log.d(TAG, "setWalkMode: ");

        // Params 2, 3, 6 and 7 set to 77, then param 13 reset to 0
        if (!setGimbalParam(77, 2)) return false;
        if (!setGimbalParam(77, 3)) return false;
        if (!setGimbalParam(77, 6)) return false;
        if (!setGimbalParam(77, 7)) return false;
        if (!setGimbalParam(0, 13)) return false;
        return true;
    }

    /**
     * The write to parameter 1 still runs because it sits inside the log call, but its result is
     * only logged; the return value reflects only the write to parameter 13.
     */
    public static boolean madDogMode() {
        Log.d(TAG, "madDogMode: " + setGimbalParam(2, 1));
        return setGimbalParam(1, 13);
    }

    /**
     * Returns true only when connected and the ack is non-null with status 0; the value goes out
     * as bytes from int_to_bytes, with 1 as the first setUserParam argument. When not connected it
     * posts DEVICE_NOT_CONNECTED and returns false, so each caller above stops at the first such
     * write.
     */
    public static boolean setGimbalParam(int val, int index) {
        Log.d(TAG, "setGimbalParam: ");
        boolean result = false;
        if (DeviceManageService.isConnected()) {
            CommProtocolCmd.userParamAck userParamAck = DeviceControl.setUserParam(1, index, CommProtocolCmd.int_to_bytes(val));
            if (userParamAck != null && userParamAck.status == 0) {
                result = true;
            }
        } else {
            EventBus.getDefault().post(new SettingGimbalEvent(SettingGimbalEvent.DEVICE_NOT_CONNECTED));
        }
        return result;
    }
}
