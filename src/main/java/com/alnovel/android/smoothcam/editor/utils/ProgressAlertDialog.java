/*
 * Shows a non-cancelable loading dialog with an animated indicator and a percentage label:
 * construct it, call show, feed setProgress while work runs, then dismiss. setProgress posts to
 * the activity's UI thread, so it can be called from a worker thread, while show and dismiss act
 * on the dialog directly.
 */
package com.alnovel.android.smoothcam.editor.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.alnovel.android.smoothcam.R;
import com.wang.avi.AVLoadingIndicatorView;

public class ProgressAlertDialog {
    private Activity context;
    private Dialog dialog;
    private TextView completedView;

    public ProgressAlertDialog(Activity context) {
        this.context = context;
        dialog = new Dialog(context);
        View top = View.inflate(context, R.layout.popup_loading, null);
        completedView = (TextView) top.findViewById(R.id.text);
        dialog.getWindow().setContentView(top);
        AVLoadingIndicatorView view = (AVLoadingIndicatorView) top.findViewById(R.id.avload);
        view.show();
        // Because it is not cancelable, neither the back button nor an outside touch closes it;
        // only dismiss does.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setProgress(final int progress) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Values above 100 clear the label: 42 shows "42%", 101 shows nothing.
                completedView.setText(progress > 100 ? "" : progress + "%");
            }
        });
    }

    public void show() {
        dialog.show();
    }
}
