/*
 * Runs a camera settings dialog whose button rows set flash, HDR scene mode, grid, face detection
 * and shooting delay. In each row the chosen button gets the button_dialog_select background and
 * the rest get button_dialog. initView highlights the rows from saved preferences, and each click
 * goes through onClick to a setter. Flash and HDR are saved and applied at once through
 * CameraEngine or CameraManager. Grid, face and delay are posted as SettingCameraEvent on
 * EventBus. onCreate must run before onCreateDialog, because it builds the preferences and button
 * lists that initView fills.
 */
package com.alnovel.android.smoothcam.fragment.camera;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.config.CameraManager;
import com.alnovel.android.smoothcam.event.SettingCameraEvent;
import com.ixnono.magicfilter.camera.CameraEngine;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import utils.sys.DensityUtil;
import utils.sys.ScreenUtil;

/**
 * Camera settings dialog
 */
public class CameraSettingFragment extends DialogFragment implements View.OnClickListener{
    public static final String KEY_PREF_SCENE_MODE = "scene_mode";
    public static final String KEY_PREF_DELAY_TIME = "delay_time";
    private static final String KEY_PREF_FLASH_MODE = "flash_mode";
    private static final String KEY_PREF_FACE_DETECT = "face_detect";
    private static final String KEY_PREF_GRIDDING_STATUS = "gridding_status";
    /**
     * The index order (auto, off, on) must match flashBts, the numbers onClick passes, and the
     * value given to CameraEngine.setFlash.
     */
    private static final int[] FLASH_OPTIONS = {
            R.string.flash_auto,
            R.string.flash_off,
            R.string.flash_on,
    };

    /**
     * Holds the most recently shown instance so getCameraDialog can refuse to open a second one.
     */
    private static CameraSettingFragment fragment;
    private View view;
    /**
     * Defaults to 0 (auto) when no saved flash string matches an option.
     */
    private int mCurrentFlash;
    private Button btFlashOn,btFlashOff,btFlashAuto,btHdrOn,btHdrOff,btGriddingOn,btGriddingOff,btFaceOn,btFaceOff,btDelay1s,btDelay2s,btDelay4s;
    private List<Button> flashBts,hdrBts,griddingBts,faceBts,delayBts;
    private SharedPreferences preference;

    public static void getCameraDialog(int angle,FragmentManager fragmentManager){
        // Returns early while a dialog is already added, so repeated calls show only one.
        if (fragment != null && fragment.isAdded()) return;
        fragment = new CameraSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("angle",angle);

        fragment.setArguments(bundle);

        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Records the dialog on the back stack, so popping the stack removes it.
        ft.addToBackStack(null);
        fragment.show(ft,"");
    }

    private void initView(final View view){
        //初始化闪光灯
        btFlashOn    = (Button) view.findViewById(R.id.bt_flash_on);
        btFlashOff   = (Button) view.findViewById(R.id.bt_flash_off);
        btFlashAuto  = (Button) view.findViewById(R.id.bt_flash_auto);

        btFlashOn.setOnClickListener(this);
        btFlashOff.setOnClickListener(this);
        btFlashAuto.setOnClickListener(this);

        // Added in the FLASH_OPTIONS order, so the index found below selects the matching button.
        flashBts.add(btFlashAuto);
        flashBts.add(btFlashOff);
        flashBts.add(btFlashOn);

        // Compares saved text against each option's string. If nothing matches, for example the
        // default R.string.off differs from R.string.flash_off, mCurrentFlash stays at its
        // previous value.
        String flashPreference = preference.getString(KEY_PREF_FLASH_MODE, getString(R.string.off));
        for(int i=0; i<FLASH_OPTIONS.length; i++) {
            if (getString(FLASH_OPTIONS[i]).equals(flashPreference)){
                mCurrentFlash = i;
            }
        }
        flashBts.get(mCurrentFlash).setBackgroundResource(R.drawable.button_dialog_select);

        //初始化HDR
        btHdrOn    = (Button) view.findViewById(R.id.bt_hdr_on);
        btHdrOff   = (Button) view.findViewById(R.id.bt_hdr_off);
        btHdrOn.setOnClickListener(this);
        btHdrOff.setOnClickListener(this);

        hdrBts.add(btHdrOn);
        hdrBts.add(btHdrOff);
        // Only the exact value "hdr" selects the HDR-on button; anything else, including the
        // default "auto", selects HDR-off.
        String mode = preference.getString(KEY_PREF_SCENE_MODE, "auto");
        if (mode.equals("hdr")){
            btHdrOn.setBackgroundResource(R.drawable.button_dialog_select);
        }else {
            btHdrOff.setBackgroundResource(R.drawable.button_dialog_select);
        }

        //初始化九宫格
        btGriddingOn    = (Button) view.findViewById(R.id.bt_gridding_on);
        btGriddingOff   = (Button) view.findViewById(R.id.bt_gridding_off);
        btGriddingOn.setOnClickListener(this);
        btGriddingOff.setOnClickListener(this);

        griddingBts.add(btGriddingOn);
        griddingBts.add(btGriddingOff);

        // Both branches apply the saved scene mode, so opening the dialog always pushes it to
        // CameraManager whatever the grid flag is.
        if (preference.getBoolean(KEY_PREF_GRIDDING_STATUS,false)) {
            btGriddingOn.setBackgroundResource(R.drawable.button_dialog_select);
            CameraManager.setSceneMode(mode);
        }
        else {
            btGriddingOff.setBackgroundResource(R.drawable.button_dialog_select);
            CameraManager.setSceneMode(mode);
        }

        //初始化面部识别
        btFaceOn    = (Button) view.findViewById(R.id.bt_face_on);
        btFaceOff   = (Button) view.findViewById(R.id.bt_face_off);
        btFaceOn.setOnClickListener(this);
        btFaceOff.setOnClickListener(this);

        faceBts.add(btFaceOn);
        faceBts.add(btFaceOff);
        boolean isFace = preference.getBoolean(KEY_PREF_FACE_DETECT,false);
        if (isFace)btFaceOn.setBackgroundResource(R.drawable.button_dialog_select);
        else btFaceOff.setBackgroundResource(R.drawable.button_dialog_select);

        //初始化延迟拍摄
        btDelay1s =   (Button) view.findViewById(R.id.bt_delay_1s);
        btDelay2s =   (Button) view.findViewById(R.id.bt_delay_2s);
        btDelay4s =   (Button) view.findViewById(R.id.bt_delay_4s);
        btDelay1s.setOnClickListener(this);
        btDelay2s.setOnClickListener(this);
        btDelay4s.setOnClickListener(this);

        delayBts.add(btDelay1s);
        delayBts.add(btDelay2s);
        delayBts.add(btDelay4s);
        // The saved delay becomes a button index. 0, 1 and 2 are used as they are, and larger
        // values are divided by 3, so 3 or 4 gives 1 (2s) and 6 gives 2 (4s).
        int delay = preference.getInt(KEY_PREF_DELAY_TIME,0);
        delayBts.get(delay>2?delay/3:delay).setBackgroundResource(R.drawable.button_dialog_select);
    }

    /**
     * Posts the button index (0, 1, 2 for 1s, 2s, 4s), not seconds, and saves nothing itself.
     */
    private void setDelay(int i) {
        for (Button bt : delayBts)bt.setBackgroundResource(R.drawable.button_dialog);
        delayBts.get(i).setBackgroundResource(R.drawable.button_dialog_select);

        // event type 2: delay
        EventBus.getDefault().post(new SettingCameraEvent(SettingCameraEvent.CAMERA_DELAY,i));
    }

    /**
     * Index 0 is the "on" button, so the event carries true for on.
     */
    private void setFace(int i){
        for (Button bt : faceBts)bt.setBackgroundResource(R.drawable.button_dialog);
        faceBts.get(i).setBackgroundResource(R.drawable.button_dialog_select);

        // event type 3: face detection
        EventBus.getDefault().post(new SettingCameraEvent(SettingCameraEvent.CAMERA_FACE,i==0));
    }

    /**
     * Saves the option's display string, which initView matches on the next open, and passes the
     * index straight to the camera.
     */
    private void setFlash(int i) {
        for (Button bt : flashBts)bt.setBackgroundResource(R.drawable.button_dialog);
        flashBts.get(i).setBackgroundResource(R.drawable.button_dialog_select);

        SharedPreferences.Editor editor = preference.edit();
        editor.putString(KEY_PREF_FLASH_MODE, getString(FLASH_OPTIONS[i]));
        editor.apply();
        CameraEngine.setFlash(i);
    }

    /**
     * Index 0 is "on", so the posted flag is true when the grid is turned on.
     */
    private void setGridding(int i) {
        for (Button bt : griddingBts)bt.setBackgroundResource(R.drawable.button_dialog);
        griddingBts.get(i).setBackgroundResource(R.drawable.button_dialog_select);
        // event type 4: gridding
        EventBus.getDefault().post(new SettingCameraEvent(SettingCameraEvent.CAMERA_GRIDDING,i==0));
    }

    /**
     * Saves the scene mode and applies it immediately; index 0 means "hdr", any other index means
     * "auto".
     */
    private void setHDR(int i) {
        for (Button bt : hdrBts)bt.setBackgroundResource(R.drawable.button_dialog);
        hdrBts.get(i).setBackgroundResource(R.drawable.button_dialog_select);
        if(i == 0){
            preference.edit().putString(KEY_PREF_SCENE_MODE, "hdr").apply();
            CameraManager.setSceneMode("hdr");
        }else {
            preference.edit().putString(KEY_PREF_SCENE_MODE, "auto").apply();
            CameraManager.setSceneMode("auto");
        }
    }

    /**
     * Maps each button id to its index in the row's list; the close icon dismisses the dialog.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bt_flash_on:
                setFlash(2);
                break;
            case R.id.bt_flash_off:
                setFlash(1);
                break;
            case R.id.bt_flash_auto:
                setFlash(0);
                break;
            case R.id.bt_hdr_on:
                setHDR(0);
                break;
            case R.id.bt_hdr_off:
                setHDR(1);
                break;
            case R.id.bt_gridding_on:
                setGridding(0);
                break;
            case R.id.bt_gridding_off:
                setGridding(1);
                break;
            case R.id.bt_face_on:
                setFace(0);
                break;
            case R.id.bt_face_off:
                setFace(1);
                break;
            case R.id.bt_delay_1s:
                setDelay(0);
                break;
            case R.id.bt_delay_2s:
                setDelay(1);
                break;
            case R.id.bt_delay_4s:
                setDelay(2);
                break;
            case R.id.iv_close:
                getDialog().dismiss();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preference   = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // New empty lists for each instance; initView appends to them, so they must exist before
        // onCreateDialog runs.
        flashBts = new ArrayList<>();
        hdrBts = new ArrayList<>();
        griddingBts = new ArrayList<>();
        faceBts = new ArrayList<>();
        delayBts = new ArrayList<>();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Always present when shown through getCameraDialog, which stores the angle in the
        // arguments.
        int angle = getArguments().getInt("angle");
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.LoadDialogStyle);

        view = getActivity().getLayoutInflater().inflate(R.layout.dialog_camera, null);
        // Rotates the dialog content by the given degrees; 0 leaves it unrotated.
        if (angle != 0)view.setRotation(angle);
        // event type 1: hands the dialog view to the listener
        EventBus.getDefault().post(new SettingCameraEvent(SettingCameraEvent.VIEW_CREATED, view));
        // Runs after the event is posted, so listeners get the view before its buttons are wired
        // and highlighted.
        initView(view);

        ImageView iv = (ImageView) view.findViewById(R.id.iv_close);
        iv.setOnClickListener(this);

        builder.setView(view);

        Dialog dialog = builder.create();

        dialog.show();

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams params = window.getAttributes();
        // Width and height both come from the screen width, so the dialog is square. A 1080px-wide
        // screen at density 3 loses 168px for 56dp, giving 912 by 912.
        params.width = ScreenUtil.getScreenWidth() - DensityUtil.dp2px(getActivity(),56.0F);
        params.height = ScreenUtil.getScreenWidth() - DensityUtil.dp2px(getActivity(),56.0F);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setAttributes(params);

        return dialog;
    }
}
