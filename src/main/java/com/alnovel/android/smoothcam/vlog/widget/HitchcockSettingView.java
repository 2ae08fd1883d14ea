/*
 * Lets the user choose a start zoom level (A), an end zoom level (B) and a clip duration, then
 * animates a scale value toward the end level. Tapping A or B decides which level the drag bar
 * edits, and onValueChanged writes the bar's value into the selected side. The plus and minus
 * icons step the duration among 5, 10 and 15 seconds. startZoom turns both levels into scale
 * factors and posts a runnable that moves MagicCameraView.scaleFact on a 50 ms tick until
 * resetZoom removes it. scaleFact and enableHitchcock are static fields, so this view shares them
 * with the camera view.
 */
package com.alnovel.android.smoothcam.vlog.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.view.DragProgressPotBar;
import com.ixnono.magicfilter.widget.MagicCameraView;

public class HitchcockSettingView extends ConstraintLayout implements View.OnClickListener, DragProgressPotBar.OnValueChangeListener {
    private static final String TAG = "HitchcockSettingView";
    /**
     * 最大缩放级别
     */
    public static final int MAX_ZOOM_LEVEL = 30;
    /**
     * Tick length in milliseconds, used to work out how many steps the zoom takes. The runnable's
     * repost delay is a separate literal 50.
     */
    public static final int ZOOM_INTERVAL = 50;
    /**
     * Maps a zoom level to a scale factor as 1 - 0.01 * level. Level 0 gives 1.0 and
     * MAX_ZOOM_LEVEL (30) gives 0.7.
     */
    private static final float CONVERSION_FACTOR = 0.01f;

    /**
     * Clip length in seconds. The plus and minus buttons only ever set it to 5, 10 or 15.
     */
    public int duration = 10;
    public int startLevel = 0;
    public int endLevel = MAX_ZOOM_LEVEL;

    private TextView tvA;
    private TextView tvB;
    private TextView tvAValue;
    private TextView tvBValue;
    private TextView tvDuration;
    private TextView tvStartShooting;

    private DragProgressPotBar dragProgressPotBar;

    private ImageView ivMinusDuration;
    private ImageView ivPlusDuration;
    private ImageView ivClose;

    private int count = 0;

    /**
     * Set by resetZoom and checked at the start of each tick so a pending tick can stop itself.
     * startZoom clears it.
     */
    private boolean isReset = false;
    /**
     * These three are overwritten by every startZoom call. zoomOut records whether the scale
     * factor shrinks from start to end, and scaleStride is the change applied per tick.
     */
    private boolean zoomOut = true;
    private float scaleStride = 0.001f;
    private float scaleFactEnd = 0.6f;
    private float scaleFactStart = 1f;

    private View.OnClickListener startClickListener;

    public HitchcockSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.vlog_hitchcock_adjust_window, this);

        tvA = findViewById(R.id.tv_a);
        tvB = findViewById(R.id.tv_b);
        tvAValue = findViewById(R.id.tv_original_zoom_value);
        tvBValue = findViewById(R.id.tv_end_zoom_value);
        tvDuration = findViewById(R.id.tv_duration);
        tvStartShooting = findViewById(R.id.tv_hitchcock_start_shooting);

        dragProgressPotBar = findViewById(R.id.drag_progress_bar);
        dragProgressPotBar.setOnValueChangeListener(this);

        ivMinusDuration = findViewById(R.id.iv_minus_duration);
        ivPlusDuration = findViewById(R.id.iv_plus_duration);
        ivClose = findViewById(R.id.iv_close);

        tvA.setOnClickListener(this);
        tvB.setOnClickListener(this);
        tvAValue.setOnClickListener(this);
        tvBValue.setOnClickListener(this);
        ivMinusDuration.setOnClickListener(this);
        ivPlusDuration.setOnClickListener(this);

        initState();
    }

    /**
     * tvA's selected state is what onValueChanged reads to decide which level to update. Changing
     * the selection also moves the drag bar to that side's stored level.
     */
    private void changeSelectedZoom(boolean isA) {
        tvA.setSelected(isA);
        tvAValue.setSelected(isA);
        tvB.setSelected(!isA);
        tvBValue.setSelected(!isA);
        if (isA) {
            dragProgressPotBar.updateValue(startLevel);
        } else {
            dragProgressPotBar.updateValue(endLevel);
        }
    }

    /**
     * The labels are set as fixed text and are not derived from the levels. Duration is left
     * unchanged.
     */
    private void initDate() {
        tvAValue.setText("1.0X");
        tvBValue.setText("4.0X");
        startLevel = 0;
        endLevel = MAX_ZOOM_LEVEL;
    }

    /**
     * 初始化展示
     */
    public void initState() {
        initDate();
        // Selects A, so after construction the drag bar shows startLevel.
        changeSelectedZoom(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_a:
            case R.id.tv_original_zoom_value: {
                changeSelectedZoom(true);
                break;
            }
            case R.id.tv_b:
            case R.id.tv_end_zoom_value: {
                changeSelectedZoom(false);
                break;
            }
            case R.id.iv_minus_duration: {
                // Steps the duration down 15 → 10 → 5 and disables the minus icon at 5. At 5 no
                // case matches, so a further tap does nothing.
                switch (duration) {
                    case 15: {
                        duration = 10;
                        ivPlusDuration.setEnabled(true);
                        tvDuration.setText("10s");
                        break;
                    }
                    case 10: {
                        duration = 5;
                        ivMinusDuration.setEnabled(false);
                        tvDuration.setText("5s");
                        break;
                    }
                }
                break;
            }
            case R.id.iv_plus_duration: {
                // Steps the duration up 5 → 10 → 15 and disables the plus icon at 15. At 15 no
                // case matches.
                switch (duration) {
                    case 5: {
                        duration = 10;
                        ivMinusDuration.setEnabled(true);
                        tvDuration.setText("10s");
                        break;
                    }
                    case 10: {
                        duration = 15;
                        ivPlusDuration.setEnabled(false);
                        tvDuration.setText("15s");
                        break;
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onValueChanged(int value, String fValue) {
        // value becomes the stored level, and fValue is shown exactly as the drag bar formatted
        // it.
        if (tvA.isSelected()) {
            tvAValue.setText(fValue);
            startLevel = value;
        } else {
            endLevel = value;
            tvBValue.setText(fValue);
        }
    }

    /**
     * Removes the queued tick and sets the flag so any tick still running exits. The runnable
     * calls this method again when it sees the flag, which only repeats the same steps.
     */
    public void resetZoom() {
        isReset = true;
        removeCallbacks(startZoomRunnable);
        MagicCameraView.enableHitchcock = false;
    }

    public void setOnCloseClickListener(View.OnClickListener listener) {
        ivClose.setOnClickListener(listener);
    }

    public void setOnStartClickListener(View.OnClickListener listener) {
        tvStartShooting.setOnClickListener(listener);
    }

    private Runnable startZoomRunnable;

    public void startZoom() {
        // Example: startLevel 0 and endLevel 30 give startScale 1.0 and endScale 0.7.
        float startScale = 1.0f - CONVERSION_FACTOR * startLevel;
        float endScale = 1.0f - CONVERSION_FACTOR * endLevel;
        scaleFactStart = startScale;
        scaleFactEnd = endScale;
        // The start scale is applied at once, even though the first tick is delayed.
        MagicCameraView.scaleFact = scaleFactStart;

        // This local hides the count field. With duration 10, it is 10 * 1000 / 50 = 200 ticks, so
        // the example gives a stride of 0.3 / 200 = 0.0015.
        int count = duration * 1000 / ZOOM_INTERVAL;

        // Equal levels take the else branch with a stride of 0, so scaleFact never changes.
        if (scaleFactStart > scaleFactEnd) {
            zoomOut = true;
            scaleStride = (startScale - endScale) / count;
        } else {
            // 缩小
            zoomOut = false;
            scaleStride = (endScale - startScale) / count;
        }
        isReset = false;

        Log.d(TAG, "startZoom: start=" + startScale + " end=" + endScale + " fact=" + MagicCameraView.scaleFact + " zoom=" + zoomOut + " stride=" + scaleStride);
        startZoomRunnable = new Runnable() {
            @Override
            public void run() {
                // The reset check comes first, so a tick that runs after resetZoom stops without
                // touching scaleFact or reposting.
                if (isReset) {
                    resetZoom();
                    return;
                }

                if (zoomOut) {
                    // 放大
                    if (MagicCameraView.scaleFact > scaleFactEnd) {
                        MagicCameraView.scaleFact = MagicCameraView.scaleFact - scaleStride;
                    }
                } else {
                    // 缩小
                    if (MagicCameraView.scaleFact < scaleFactEnd) {
                        MagicCameraView.scaleFact = MagicCameraView.scaleFact + scaleStride;
                    }
                }

                // The runnable reposts itself even after the end factor is reached, so it keeps
                // running until resetZoom removes it.
                postDelayed(startZoomRunnable, 50);
            }
        };
        // The first tick waits 3.2 seconds after startZoom.
        postDelayed(startZoomRunnable, 3200);
    }
}
