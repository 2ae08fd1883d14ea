/*
 * Shows a rotatable, square menu dialog of four gimbal actions and turns each button press into a
 * SettingGimbalEvent on EventBus. A static field holding the last instance stops the menu being
 * opened twice: getGimbalDialog creates and shows a fragment only when no earlier one is still
 * added. Every click, including the close icon, dismisses the dialog after any event is posted.
 */
package com.alnovel.android.smoothcam.fragment.device;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.event.SettingGimbalEvent;

import org.greenrobot.eventbus.EventBus;

import utils.sys.DensityUtil;
import utils.sys.ScreenUtil;

public class GimbalSettingFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Most recently created instance, kept static so getGimbalDialog can tell whether a menu is
     * already showing.
     */
    private static GimbalSettingFragment fragment;
    private Button bt_auto_adjust;
    private Button bt_manual_adjust;
    private Button bt_calibration;
    private Button bt_remote;
    private View view;


    /**
     * Does nothing while a previous instance is still added, so repeated taps do not stack
     * dialogs. Otherwise the transaction is put on the back stack before show commits it.
     */
    public static void getGimbalDialog(int angle, FragmentManager fragmentManager) {
        if (fragment == null || !fragment.isAdded()) {
            fragment = new GimbalSettingFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("angle", angle);
            fragment.setArguments(bundle);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.addToBackStack(null);
            fragment.show(ft, "");
        }

    }


    private void initView(View view) {
        bt_auto_adjust = (Button) view.findViewById(R.id.bt_auto_adjust);
        bt_manual_adjust = (Button) view.findViewById(R.id.bt_manual_adjust);
        bt_calibration = (Button) view.findViewById(R.id.bt_calibration);
        bt_remote = (Button) view.findViewById(R.id.bt_remote);
        bt_auto_adjust.setOnClickListener(this);
        bt_manual_adjust.setOnClickListener(this);
        bt_calibration.setOnClickListener(this);
        bt_remote.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // The close icon shares this listener; its id matches no case, so a tap on it only
        // dismisses.
        switch (v.getId()) {
            case R.id.bt_auto_adjust:
                EventBus.getDefault().post(new SettingGimbalEvent(SettingGimbalEvent.AUTO_ADJUST));
                break;
            case R.id.bt_manual_adjust:
                EventBus.getDefault().post(new SettingGimbalEvent(SettingGimbalEvent.MANUAL_ADJUST));
                break;
            case R.id.bt_calibration:
                EventBus.getDefault().post(new SettingGimbalEvent(SettingGimbalEvent.CALIBRATION));
                break;
            case R.id.bt_remote:
                EventBus.getDefault().post(new SettingGimbalEvent(SettingGimbalEvent.REMOTE));
                break;
        }
        // Runs after every branch, so choosing any action also closes the menu.
        getDialog().dismiss();
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int angle = getArguments().getInt("angle");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.LoadDialogStyle);
        view = getActivity().getLayoutInflater().inflate(R.layout.dialog_gimbal, null);
        initView(view);

        if (angle != 0) {
            view.setRotation(angle);
        }
        // Subscribers receive the inflated view tagged VIEW_CREATED before the dialog is built.
        EventBus.getDefault().post(new SettingGimbalEvent(SettingGimbalEvent.VIEW_CREATED, view));
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        builder.setView(view);

        final Dialog dialog = builder.create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width and height share one formula, screen width minus 56dp, keeping the dialog square.
        lp.width = ScreenUtil.getScreenWidth() - DensityUtil.dp2px(getActivity(), 56.0F);
        lp.height = ScreenUtil.getScreenWidth() - DensityUtil.dp2px(getActivity(), 56.0F);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setAttributes(lp);
        return dialog;
    }

}
