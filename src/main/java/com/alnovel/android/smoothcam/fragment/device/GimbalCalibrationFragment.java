/*
 * Shows a rotatable, square progress dialog for a gimbal calibration run and reports its outcome
 * over EventBus. When the fragment resumes, it asks the device to start calibrating through
 * DeviceControl.setUserParam. Only if that request returns a zero status does it register a
 * protocol handler for command 22 pushes. Each push is acknowledged to its sender, and its status
 * is applied on the UI thread: progress moves the bar and label, while the finishing statuses post
 * an event, unregister the handler and dismiss the dialog.
 */
package com.alnovel.android.smoothcam.fragment.device;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.connection.DeviceControl;
import com.alnovel.android.smoothcam.event.CalibrationEvent;
import com.alnovel.android.smoothcam.protocol.CommProtocol;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;
import com.alnovel.android.smoothcam.services.ProtocolService;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import utils.sys.DensityUtil;
import utils.sys.ScreenUtil;

public class GimbalCalibrationFragment extends DialogFragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int width;
    /**
     * Handler for command 22 pushes; rebuilt on every onResume and removed on completion or in
     * onDestroy.
     */
    ProtocolService.cmdHandler calibrationHandler;

    /**
     * Packs the rotation angle into the arguments under the "angle" key, which onCreateDialog
     * reads back.
     */
    public static DialogFragment getGimbalDialog(int angle) {
        DialogFragment fragment = new GimbalCalibrationFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("angle", angle);
        fragment.setArguments(bundle);
        return fragment;
    }


    private void initView(View view) {
        progressBar = (ProgressBar) view.findViewById(R.id.pb_calibration);
        textView = (TextView) view.findViewById(R.id.tv_progress);
    }


    /**
     * Slides the percentage label along the bar with integer arithmetic: for a 540-pixel bar at
     * progress 50 the shift is 540*50/108 = 250 pixels. The width is read on each call because a
     * view reports 0 until it has been laid out.
     */
    private void setCurrentProgress(int currentProgress) {
        progressBar.setProgress(currentProgress);
        width = progressBar.getWidth();
        textView.setTranslationX(width * currentProgress / 108);
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
        textView.setText(String.format(Locale.ENGLISH, "%d%%", currentProgress));
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int angle = getArguments().getInt("angle");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.LoadDialogStyle);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_calibration, null);
        initView(view);

        // setRotation takes degrees clockwise, so 90 turns the whole content a quarter turn.
        if (angle != 0) {
            view.setRotation(angle);
        }
        // Gives subscribers the inflated view under event code 1 before the dialog is built around
        // it.
        EventBus.getDefault().post(new CalibrationEvent(1, view));
        builder.setView(view);

        Dialog dialog = builder.create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Height uses the same formula as width, so the dialog is square: on a 1080-pixel screen
        // at density 3.0 both sides are 1080 - 168 = 912 pixels.
        lp.width = ScreenUtil.getScreenWidth() - DensityUtil.dp2px(getActivity(), 56.0F);
        lp.height = ScreenUtil.getScreenWidth() - DensityUtil.dp2px(getActivity(), 56.0F);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setAttributes(lp);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Drops a handler left over from an earlier resume, so only one listens at a time.
        if (calibrationHandler != null) {
            ProtocolService.getService().removeCmdHandler(calibrationHandler);
        }
        final byte[] data = {1};
        //监听状态
        calibrationHandler = new ProtocolService.cmdHandler(22, 0) {
            @Override
            public int handler(CommProtocol.cmdFrame cmd) {
                // Parsed off the UI thread; the runnable reads its status and progress later,
                // hence final.
                final CommProtocolCmd.acaProgressPush progressPush = new CommProtocolCmd.acaProgressPush(cmd.body);
                // If the fragment is no longer attached, the UI update is skipped, but the
                // acknowledgement below is still sent.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Status 0 posts event 2 and keeps listening, and 1 updates progress.
                            // Statuses 2 and 3 post events 3 and 4, stop listening and close the
                            // dialog; other values are ignored.
                            switch (progressPush.status) {
                                case 1:
                                    int currentProgress = progressPush.progress;
                                    setCurrentProgress(currentProgress);
                                    break;
                                case 2:
                                    EventBus.getDefault().post(new CalibrationEvent(3));
                                    ProtocolService.getService().removeCmdHandler(calibrationHandler);
                                    getDialog().dismiss();
                                    break;
                                case 3:
                                    EventBus.getDefault().post(new CalibrationEvent(4));
                                    ProtocolService.getService().removeCmdHandler(calibrationHandler);
                                    getDialog().dismiss();
                                    break;
                                case 0:
                                    EventBus.getDefault().post(new CalibrationEvent(2));
                                    break;
                            }
                        }
                    });
                }

                // Acknowledge the push back to the sender
                CommProtocol.cmdFrame ack = new CommProtocol.cmdFrame();
                ack.body = null;
                ack.cmd_type = 1; //响应命令
                ack.cmd_id = 22;
                ack.id_receiver = cmd.id_sender;
                ack.id_sender = cmd.id_receiver;
                ProtocolService.getService().sendCmd(ack);
                // Returns 0 for every push, whatever its status.
                return 0;
            }
        };
        CommProtocolCmd.userParamAck ack = DeviceControl.setUserParam(1, 5, data);
        // A null reply ends here as well, leaving the new handler built but never registered.
        if (ack == null) return;
        // Listen for progress only when the device accepted the request
        if (ack.status != 0) {
            return;
        }
        ProtocolService.getService().addCmdHandler(calibrationHandler);

    }

    @Override
    public void onDestroy() {
        // Covers destruction before a finishing status arrives, so ProtocolService keeps no
        // handler pointing at a dead fragment.
        if (calibrationHandler != null) {
            ProtocolService.getService().removeCmdHandler(calibrationHandler);
        }
        super.onDestroy();
    }
}
