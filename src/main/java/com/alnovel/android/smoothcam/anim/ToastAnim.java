/*
 * Shows a message on an existing TextView as a fading toast by animating its alpha. Each method
 * posts its work to the view so that it runs on the UI thread. toastAnimate fades the text in,
 * holds it, then fades it out. toastAnimateEver fades it in and leaves it shown, and
 * toastAnimateDismiss fades it out.
 */
package com.alnovel.android.smoothcam.anim;

import android.os.Handler;
import android.widget.TextView;

public class ToastAnim {

    public static void toastAnimate(TextView textView, String s) {
        textView.post(new Runnable() {
            @Override
            public void run() {
                textView.setText(s);
                textView.animate().alpha(1).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // This Handler is created inside the end action, which runs on the UI
                        // thread, so it uses that thread's looper. The fade-out starts 1600 ms
                        // after the 400 ms fade-in ends, so the text is fully hidden about 2.4 s
                        // after the call.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                textView.animate().alpha(0).setDuration(400);
                            }
                        }, 1600);
                    }
                }).setDuration(400);
            }
        });

    }

    public static void toastAnimateDismiss(TextView textView) {
        textView.post(new Runnable() {
            @Override
            public void run() {
                textView.animate().alpha(0).setDuration(400);
            }
        });
    }

    public static void toastAnimateEver(TextView textView, String s) {
        textView.post(new Runnable() {
            @Override
            public void run() {
                textView.setText(s);
                textView.animate().alpha(1).withEndAction(new Runnable() {
                    @Override
                    public void run() {

                    }
                }).setDuration(400);
            }
        });
    }
}
