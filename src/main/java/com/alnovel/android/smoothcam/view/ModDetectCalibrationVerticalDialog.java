/*
 * Shows a row of eleven cells and two arrow buttons for one signed calibration value, moved in
 * steps of 6 between -30 and 30. An arrow click snaps the held value to a step, moves it one step,
 * writes it with CameraAdapter.setGimbalParam and highlights the matching cell.
 * refreshCalibrationData reads the value with DeviceControl.getUserParam when a per-type counter
 * has just reached 1, which happens on the first call after publicModAjustType changes and on the
 * call after a failed read; it then picks a cell by six-wide bands. Both paths share
 * calibrationDataY, so a value read from the device becomes the base of the next arrow step.
 */
package com.alnovel.android.smoothcam.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.adapter.CameraAdapter;
import com.alnovel.android.smoothcam.connection.DeviceControl;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;

/**
 * Acts as its own click listener. Both arrows route to onClick, which tells them apart by view id,
 * and initView calls onClick once with the view itself to draw the first highlight. A caller sets
 * publicModAjustType and then calls refreshCalibrationData to pull the stored value from the
 * device.
 */
public class ModDetectCalibrationVerticalDialog extends ConstraintLayout implements View.OnClickListener {
    /**
     * Log tag for every log call in this class.
     */
    private static final String TAG = "ModDetectDialog";
    /**
     * Each click on this arrow moves calibrationDataY one step of 6 down, stopping at -30.
     */
    private ImageView leftVerticalBtn;
    /**
     * Each click on this arrow moves calibrationDataY one step of 6 up, stopping at 30.
     */
    private ImageView rightVerticalBtn;
    /**
     * Cell 1 stands for 0. Cells 2 to 6 stand for -6 down to -30 and cells 7 to 11 for 6 up to 30,
     * one cell per step of 6. Both highlight chains in this class use this mapping.
     */
    private TextView detectgridTv1,detectgridTv2,detectgridTv3,detectgridTv4,detectgridTv5,detectgridTv6;
    private TextView detectgridTv7,detectgridTv8,detectgridTv9,detectgridTv10,detectgridTv11;
    /**
     * Arrow clicks snap this to a multiple of 6 from -30 to 30 before stepping. A
     * successful read replaces it with whatever the device returns.
     */
    private int calibrationDataY = 0;
    /**
     * One of four counters, with the next three, one for each publicModAjustType value 0, 1, 2 and
     * 3. refreshCalibrationData raises the counter of the current type, zeroes the others, and
     * reads from the device when any counter is exactly 1. For example, three calls with type 2
     * give counts 1, 2 and 3, so only the first reads. A call with type 0 then gives 1 and reads,
     * and a later type 2 call starts again at 1.
     */
    private int getUserParamCount = 0;//轴向选择的次数
    private int getUserParamCount1 = 0;//轴向选择的次数
    private int getUserParamCount2 = 0;//轴向选择的次数
    private int getUserParamCount3 = 0;//轴向选择的次数
    /**
     * The caller sets this before calling refreshCalibrationData, and it picks which counter is
     * raised. A value other than 0 to 3 raises none and leaves all four as they were, so a read
     * then repeats only if some counter is still at 1.
     */
    public int publicModAjustType;
    private View.OnClickListener onClickListener = null;
    /**
     * The (Context, AttributeSet) constructor used when the view is created from XML. Constructing
     * the view sends nothing to the device.
     */
    public ModDetectCalibrationVerticalDialog(Context context, AttributeSet attrs) {
        // Passes the XML attributes to ConstraintLayout, so the layout parameters and id given in
        // the parent layout apply to this view.
        super(context, attrs);
        // Inflating with this view as root adds the layout's children to it. This must happen
        // before initView, because findViewById searches those children.
        ViewGroup.inflate(context, R.layout.widget_mod_detect_calibration_vertical_dialog, this);
        // After this call calibrationDataY is still 0, all four counters are 0 and cell 1 is
        // highlighted.
        initView();
    }
    /**
     * Binds the arrows and the eleven cells, then draws the grid for the starting value.
     */
    @SuppressLint("LongLogTag")
    private void initView() {
        // findViewById returns null when the inflated layout has no view with that id, and the
        // setOnClickListener calls below would then throw a NullPointerException. The ids here
        // must match the layout.
        leftVerticalBtn = findViewById(R.id.iv_vertical_left_btn);
        rightVerticalBtn = findViewById(R.id.iv_vertical_right_btn);
        // The eleven cells in grid order. Every branch of both highlight chains refers to each
        // cell by its own field, so adding or dropping a cell means editing all of them.
        detectgridTv1 = findViewById(R.id.tv_vertical_detect_grid1);
        detectgridTv2 = findViewById(R.id.tv_vertical_detect_grid2);
        detectgridTv3 = findViewById(R.id.tv_vertical_detect_grid3);
        detectgridTv4 = findViewById(R.id.tv_vertical_detect_grid4);
        detectgridTv5 = findViewById(R.id.tv_vertical_detect_grid5);
        detectgridTv6 = findViewById(R.id.tv_vertical_detect_grid6);
        detectgridTv7 = findViewById(R.id.tv_vertical_detect_grid7);
        detectgridTv8 = findViewById(R.id.tv_vertical_detect_grid8);
        detectgridTv9 = findViewById(R.id.tv_vertical_detect_grid9);
        detectgridTv10 = findViewById(R.id.tv_vertical_detect_grid10);
        detectgridTv11 = findViewById(R.id.tv_vertical_detect_grid11);

        // Both arrows share this view as their listener, and onClick tells them apart by view id.
        leftVerticalBtn.setOnClickListener(this);
        rightVerticalBtn.setOnClickListener(this);
        // Rotation is in degrees, clockwise about the view's pivot. It changes only how the arrow
        // images are drawn, not which click steps which way.
        leftVerticalBtn.setRotation(90);
        rightVerticalBtn.setRotation(90);

        // The fields already start at 0. Keeping them at 0 means the first refreshCalibrationData
        // call, whatever its type, brings a counter to 1 and reads from the device.
        getUserParamCount = 0;
        getUserParamCount1 = 0;
        getUserParamCount2 = 0;
        getUserParamCount3 = 0;
        // A pass through onClick with no arrow highlights cell 1 for the starting 0 and sends
        // nothing, so the trim the gimbal holds stays until the user steps it.
        onClick(this);
    }

    /**
     * Handles an arrow click in three stages: snap calibrationDataY to a step, move it one step
     * and send it, then redraw the grid. It runs as a click callback, and also directly from
     * initView with this view as the argument. The snap uses Math.round on a float, which rounds
     * halves upward. So -2.5 becomes -2 and 2.5 becomes 3.
     */
    @SuppressLint("LongLogTag")
    @Override
    public void onClick(View view) {
        // Snap to the nearest step inside -30 to 30 so a value read from the device lines up with a cell.
        calibrationDataY = Math.max(-30, Math.min(30, Math.round(calibrationDataY / 6f) * 6));
        // A view other than the two arrows, such as this view when initView calls in, matches no
        // case. Nothing is sent and only the redraw below runs.
        switch (view.getId()) {
            case R.id.iv_vertical_left_btn:
                // Example: at 24 a left click gives 18 and sends 18. At -30 the guard fails, the
                // value stays -30 and -30 is sent again.
                int value1= calibrationDataY;
                // The limit is tested before the step, so the value stops at -30.
                if(value1>-30){
                    calibrationDataY = value1-6;
                }
                // The write goes out even when the guard held the value at the limit, so each
                // click at an end sends the same value again. The second argument 22 is also the
                // one refreshCalibrationData reads with.
                CameraAdapter.setGimbalParam(calibrationDataY,22);
                break;
            case R.id.iv_vertical_right_btn:
                // Example: a device value of 10 is first snapped to 12 (10/6 = 1.67, rounded to
                // 2), then stepped to 18 and sent. At 30 the value stays 30 and 30 is sent again.
                int value2= calibrationDataY;
                // Same rule as the left guard: the value stops at 30.
                if(value2<30){
                    calibrationDataY = value2+6;
                }
                // Written under the same rule as the left arrow: the stepped value, or the held
                // value at the end.
                CameraAdapter.setGimbalParam(calibrationDataY,22);
                break;
        }
        // Logs the value after the step. The chain below draws this same value.
        Log.d(TAG, "modAjustValue: "+ calibrationDataY);
        // Highlight the grid cell matching the current step value
        if(calibrationDataY==0){
            // The highlighted cell gets the highlight color and a width of 48 pixels, twice the 24
            // of an unselected cell. TextView.setWidth and setHeight fix the size in pixels, and
            // every cell keeps a height of 12.
            detectgridTv1.setBackgroundColor(Color.parseColor("#02B9FF"));
            detectgridTv1.setWidth(48);
            detectgridTv1.setHeight(12);
            // Each of the other ten cells goes back to white and a width of 24, because the
            // earlier highlight could be on any of them. Every branch of both chains does the
            // same.
            detectgridTv2.setBackgroundColor(Color.WHITE);
            detectgridTv2.setWidth(24);
            detectgridTv2.setHeight(12);
            detectgridTv3.setBackgroundColor(Color.WHITE);
            detectgridTv3.setWidth(24);
            detectgridTv3.setHeight(12);
            detectgridTv4.setBackgroundColor(Color.WHITE);
            detectgridTv4.setWidth(24);
            detectgridTv4.setHeight(12);
            detectgridTv5.setBackgroundColor(Color.WHITE);
            detectgridTv5.setWidth(24);
            detectgridTv5.setHeight(12);
            detectgridTv6.setBackgroundColor(Color.WHITE);
            detectgridTv6.setWidth(24);
            detectgridTv6.setHeight(12);
            detectgridTv7.setBackgroundColor(Color.WHITE);
            detectgridTv7.setWidth(24);
            detectgridTv7.setHeight(12);
            detectgridTv8.setBackgroundColor(Color.WHITE);
            detectgridTv8.setWidth(24);
            detectgridTv8.setHeight(12);
            detectgridTv9.setBackgroundColor(Color.WHITE);
            detectgridTv9.setWidth(24);
            detectgridTv9.setHeight(12);
            detectgridTv10.setBackgroundColor(Color.WHITE);
            detectgridTv10.setWidth(24);
            detectgridTv10.setHeight(12);
            detectgridTv11.setBackgroundColor(Color.WHITE);
            detectgridTv11.setWidth(24);
            detectgridTv11.setHeight(12);
        }else if(calibrationDataY==-6){
            detectgridTv2.setBackgroundColor(Color.parseColor("#02B9FF"));
            detectgridTv2.setWidth(48);
            detectgridTv2.setHeight(12);
            detectgridTv1.setBackgroundColor(Color.WHITE);
            detectgridTv1.setWidth(24);
            detectgridTv1.setHeight(12);
            detectgridTv3.setBackgroundColor(Color.WHITE);
            detectgridTv3.setWidth(24);
            detectgridTv3.setHeight(12);
            detectgridTv4.setBackgroundColor(Color.WHITE);
            detectgridTv4.setWidth(24);
            detectgridTv4.setHeight(12);
            detectgridTv5.setBackgroundColor(Color.WHITE);
            detectgridTv5.setWidth(24);
            detectgridTv5.setHeight(12);
            detectgridTv6.setBackgroundColor(Color.WHITE);
            detectgridTv6.setWidth(24);
            detectgridTv6.setHeight(12);
            detectgridTv7.setBackgroundColor(Color.WHITE);
            detectgridTv7.setWidth(24);
            detectgridTv7.setHeight(12);
            detectgridTv8.setBackgroundColor(Color.WHITE);
            detectgridTv8.setWidth(24);
            detectgridTv8.setHeight(12);
            detectgridTv9.setBackgroundColor(Color.WHITE);
            detectgridTv9.setWidth(24);
            detectgridTv9.setHeight(12);
            detectgridTv10.setBackgroundColor(Color.WHITE);
            detectgridTv10.setWidth(24);
            detectgridTv10.setHeight(12);
            detectgridTv11.setBackgroundColor(Color.WHITE);
            detectgridTv11.setWidth(24);
            detectgridTv11.setHeight(12);
        }else if(calibrationDataY==-12){
            detectgridTv3.setBackgroundColor(Color.parseColor("#02B9FF"));
            detectgridTv3.setWidth(48);
            detectgridTv3.setHeight(12);
            detectgridTv2.setBackgroundColor(Color.WHITE);
            detectgridTv2.setWidth(24);
            detectgridTv2.setHeight(12);
            detectgridTv1.setBackgroundColor(Color.WHITE);
            detectgridTv1.setWidth(24);
            detectgridTv1.setHeight(12);
            detectgridTv4.setBackgroundColor(Color.WHITE);
            detectgridTv4.setWidth(24);
            detectgridTv4.setHeight(12);
            detectgridTv5.setBackgroundColor(Color.WHITE);
            detectgridTv5.setWidth(24);
            detectgridTv5.setHeight(12);
            detectgridTv6.setBackgroundColor(Color.WHITE);
            detectgridTv6.setWidth(24);
            detectgridTv6.setHeight(12);
            detectgridTv7.setBackgroundColor(Color.WHITE);
            detectgridTv7.setWidth(24);
            detectgridTv7.setHeight(12);
            detectgridTv8.setBackgroundColor(Color.WHITE);
            detectgridTv8.setWidth(24);
            detectgridTv8.setHeight(12);
            detectgridTv9.setBackgroundColor(Color.WHITE);
            detectgridTv9.setWidth(24);
            detectgridTv9.setHeight(12);
            detectgridTv10.setBackgroundColor(Color.WHITE);
            detectgridTv10.setWidth(24);
            detectgridTv10.setHeight(12);
            detectgridTv11.setBackgroundColor(Color.WHITE);
            detectgridTv11.setWidth(24);
            detectgridTv11.setHeight(12);
        }else if(calibrationDataY==-18){
            detectgridTv4.setBackgroundColor(Color.parseColor("#02B9FF"));
            detectgridTv4.setWidth(48);
            detectgridTv4.setHeight(12);
            detectgridTv2.setBackgroundColor(Color.WHITE);
            detectgridTv2.setWidth(24);
            detectgridTv2.setHeight(12);
            detectgridTv1.setBackgroundColor(Color.WHITE);
            detectgridTv1.setWidth(24);
            detectgridTv1.setHeight(12);
            detectgridTv3.setBackgroundColor(Color.WHITE);
            detectgridTv3.setWidth(24);
            detectgridTv3.setHeight(12);
            detectgridTv5.setBackgroundColor(Color.WHITE);
            detectgridTv5.setWidth(24);
            detectgridTv5.setHeight(12);
            detectgridTv6.setBackgroundColor(Color.WHITE);
            detectgridTv6.setWidth(24);
            detectgridTv6.setHeight(12);
            detectgridTv7.setBackgroundColor(Color.WHITE);
            detectgridTv7.setWidth(24);
            detectgridTv7.setHeight(12);
            detectgridTv8.setBackgroundColor(Color.WHITE);
            detectgridTv8.setWidth(24);
            detectgridTv8.setHeight(12);
            detectgridTv9.setBackgroundColor(Color.WHITE);
            detectgridTv9.setWidth(24);
            detectgridTv9.setHeight(12);
            detectgridTv10.setBackgroundColor(Color.WHITE);
            detectgridTv10.setWidth(24);
            detectgridTv10.setHeight(12);
            detectgridTv11.setBackgroundColor(Color.WHITE);
            detectgridTv11.setWidth(24);
            detectgridTv11.setHeight(12);
        }else if(calibrationDataY==-24){
            detectgridTv5.setBackgroundColor(Color.parseColor("#02B9FF"));
            detectgridTv5.setWidth(48);
            detectgridTv5.setHeight(12);
            detectgridTv2.setBackgroundColor(Color.WHITE);
            detectgridTv2.setWidth(24);
            detectgridTv2.setHeight(12);
            detectgridTv1.setBackgroundColor(Color.WHITE);
            detectgridTv1.setWidth(24);
            detectgridTv1.setHeight(12);
            detectgridTv4.setBackgroundColor(Color.WHITE);
            detectgridTv4.setWidth(24);
            detectgridTv4.setHeight(12);
            detectgridTv3.setBackgroundColor(Color.WHITE);
            detectgridTv3.setWidth(24);
            detectgridTv3.setHeight(12);
            detectgridTv6.setBackgroundColor(Color.WHITE);
            detectgridTv6.setWidth(24);
            detectgridTv6.setHeight(12);
            detectgridTv7.setBackgroundColor(Color.WHITE);
            detectgridTv7.setWidth(24);
            detectgridTv7.setHeight(12);
            detectgridTv8.setBackgroundColor(Color.WHITE);
            detectgridTv8.setWidth(24);
            detectgridTv8.setHeight(12);
            detectgridTv9.setBackgroundColor(Color.WHITE);
            detectgridTv9.setWidth(24);
            detectgridTv9.setHeight(12);
            detectgridTv10.setBackgroundColor(Color.WHITE);
            detectgridTv10.setWidth(24);
            detectgridTv10.setHeight(12);
            detectgridTv11.setBackgroundColor(Color.WHITE);
            detectgridTv11.setWidth(24);
            detectgridTv11.setHeight(12);
        }else if(calibrationDataY==-30){
            detectgridTv6.setBackgroundColor(Color.parseColor("#02B9FF"));
            detectgridTv6.setWidth(48);
            detectgridTv6.setHeight(12);
            detectgridTv2.setBackgroundColor(Color.WHITE);
            detectgridTv2.setWidth(24);
            detectgridTv2.setHeight(12);
            detectgridTv1.setBackgroundColor(Color.WHITE);
            detectgridTv1.setWidth(24);
            detectgridTv1.setHeight(12);
            detectgridTv4.setBackgroundColor(Color.WHITE);
            detectgridTv4.setWidth(24);
            detectgridTv4.setHeight(12);
            detectgridTv5.setBackgroundColor(Color.WHITE);
            detectgridTv5.setWidth(24);
            detectgridTv5.setHeight(12);
            detectgridTv3.setBackgroundColor(Color.WHITE);
            detectgridTv3.setWidth(24);
            detectgridTv3.setHeight(12);
            detectgridTv7.setBackgroundColor(Color.WHITE);
            detectgridTv7.setWidth(24);
            detectgridTv7.setHeight(12);
            detectgridTv8.setBackgroundColor(Color.WHITE);
            detectgridTv8.setWidth(24);
            detectgridTv8.setHeight(12);
            detectgridTv9.setBackgroundColor(Color.WHITE);
            detectgridTv9.setWidth(24);
            detectgridTv9.setHeight(12);
            detectgridTv10.setBackgroundColor(Color.WHITE);
            detectgridTv10.setWidth(24);
            detectgridTv10.setHeight(12);
            detectgridTv11.setBackgroundColor(Color.WHITE);
            detectgridTv11.setWidth(24);
            detectgridTv11.setHeight(12);
        }else if(calibrationDataY==6){
            detectgridTv7.setBackgroundColor(Color.parseColor("#02B9FF"));
            detectgridTv7.setWidth(48);
            detectgridTv7.setHeight(12);
            detectgridTv2.setBackgroundColor(Color.WHITE);
            detectgridTv2.setWidth(24);
            detectgridTv2.setHeight(12);
            detectgridTv1.setBackgroundColor(Color.WHITE);
            detectgridTv1.setWidth(24);
            detectgridTv1.setHeight(12);
            detectgridTv4.setBackgroundColor(Color.WHITE);
            detectgridTv4.setWidth(24);
            detectgridTv4.setHeight(12);
            detectgridTv5.setBackgroundColor(Color.WHITE);
            detectgridTv5.setWidth(24);
            detectgridTv5.setHeight(12);
            detectgridTv6.setBackgroundColor(Color.WHITE);
            detectgridTv6.setWidth(24);
            detectgridTv6.setHeight(12);
            detectgridTv3.setBackgroundColor(Color.WHITE);
            detectgridTv3.setWidth(24);
            detectgridTv3.setHeight(12);
            detectgridTv8.setBackgroundColor(Color.WHITE);
            detectgridTv8.setWidth(24);
            detectgridTv8.setHeight(12);
            detectgridTv9.setBackgroundColor(Color.WHITE);
            detectgridTv9.setWidth(24);
            detectgridTv9.setHeight(12);
            detectgridTv10.setBackgroundColor(Color.WHITE);
            detectgridTv10.setWidth(24);
            detectgridTv10.setHeight(12);
            detectgridTv11.setBackgroundColor(Color.WHITE);
            detectgridTv11.setWidth(24);
            detectgridTv11.setHeight(12);
        }else if(calibrationDataY==12){
            detectgridTv8.setBackgroundColor(Color.parseColor("#02B9FF"));
            detectgridTv8.setWidth(48);
            detectgridTv8.setHeight(12);
            detectgridTv2.setBackgroundColor(Color.WHITE);
            detectgridTv2.setWidth(24);
            detectgridTv2.setHeight(12);
            detectgridTv1.setBackgroundColor(Color.WHITE);
            detectgridTv1.setWidth(24);
            detectgridTv1.setHeight(12);
            detectgridTv4.setBackgroundColor(Color.WHITE);
            detectgridTv4.setWidth(24);
            detectgridTv4.setHeight(12);
            detectgridTv5.setBackgroundColor(Color.WHITE);
            detectgridTv5.setWidth(24);
            detectgridTv5.setHeight(12);
            detectgridTv6.setBackgroundColor(Color.WHITE);
            detectgridTv6.setWidth(24);
            detectgridTv6.setHeight(12);
            detectgridTv7.setBackgroundColor(Color.WHITE);
            detectgridTv7.setWidth(24);
            detectgridTv7.setHeight(12);
            detectgridTv3.setBackgroundColor(Color.WHITE);
            detectgridTv3.setWidth(24);
            detectgridTv3.setHeight(12);
            detectgridTv9.setBackgroundColor(Color.WHITE);
            detectgridTv9.setWidth(24);
            detectgridTv9.setHeight(12);
            detectgridTv10.setBackgroundColor(Color.WHITE);
            detectgridTv10.setWidth(24);
            detectgridTv10.setHeight(12);
            detectgridTv11.setBackgroundColor(Color.WHITE);
            detectgridTv11.setWidth(24);
            detectgridTv11.setHeight(12);
        }else if(calibrationDataY==18){
            detectgridTv9.setBackgroundColor(Color.parseColor("#02B9FF"));
            detectgridTv9.setWidth(48);
            detectgridTv9.setHeight(12);
            detectgridTv2.setBackgroundColor(Color.WHITE);
            detectgridTv2.setWidth(24);
            detectgridTv2.setHeight(12);
            detectgridTv1.setBackgroundColor(Color.WHITE);
            detectgridTv1.setWidth(24);
            detectgridTv1.setHeight(12);
            detectgridTv4.setBackgroundColor(Color.WHITE);
            detectgridTv4.setWidth(24);
            detectgridTv4.setHeight(12);
            detectgridTv5.setBackgroundColor(Color.WHITE);
            detectgridTv5.setWidth(24);
            detectgridTv5.setHeight(12);
            detectgridTv6.setBackgroundColor(Color.WHITE);
            detectgridTv6.setWidth(24);
            detectgridTv6.setHeight(12);
            detectgridTv7.setBackgroundColor(Color.WHITE);
            detectgridTv7.setWidth(24);
            detectgridTv7.setHeight(12);
            detectgridTv3.setBackgroundColor(Color.WHITE);
            detectgridTv3.setWidth(24);
            detectgridTv3.setHeight(12);
            detectgridTv8.setBackgroundColor(Color.WHITE);
            detectgridTv8.setWidth(24);
            detectgridTv8.setHeight(12);
            detectgridTv10.setBackgroundColor(Color.WHITE);
            detectgridTv10.setWidth(24);
            detectgridTv10.setHeight(12);
            detectgridTv11.setBackgroundColor(Color.WHITE);
            detectgridTv11.setWidth(24);
            detectgridTv11.setHeight(12);
        }else if(calibrationDataY==24){
            detectgridTv10.setBackgroundColor(Color.parseColor("#02B9FF"));
            detectgridTv10.setWidth(48);
            detectgridTv10.setHeight(12);
            detectgridTv2.setBackgroundColor(Color.WHITE);
            detectgridTv2.setWidth(24);
            detectgridTv2.setHeight(12);
            detectgridTv1.setBackgroundColor(Color.WHITE);
            detectgridTv1.setWidth(24);
            detectgridTv1.setHeight(12);
            detectgridTv4.setBackgroundColor(Color.WHITE);
            detectgridTv4.setWidth(24);
            detectgridTv4.setHeight(12);
            detectgridTv5.setBackgroundColor(Color.WHITE);
            detectgridTv5.setWidth(24);
            detectgridTv5.setHeight(12);
            detectgridTv6.setBackgroundColor(Color.WHITE);
            detectgridTv6.setWidth(24);
            detectgridTv6.setHeight(12);
            detectgridTv7.setBackgroundColor(Color.WHITE);
            detectgridTv7.setWidth(24);
            detectgridTv7.setHeight(12);
            detectgridTv3.setBackgroundColor(Color.WHITE);
            detectgridTv3.setWidth(24);
            detectgridTv3.setHeight(12);
            detectgridTv9.setBackgroundColor(Color.WHITE);
            detectgridTv9.setWidth(24);
            detectgridTv9.setHeight(12);
            detectgridTv8.setBackgroundColor(Color.WHITE);
            detectgridTv8.setWidth(24);
            detectgridTv8.setHeight(12);
            detectgridTv11.setBackgroundColor(Color.WHITE);
            detectgridTv11.setWidth(24);
            detectgridTv11.setHeight(12);
        }else if(calibrationDataY==30){
            detectgridTv11.setBackgroundColor(Color.parseColor("#02B9FF"));
            detectgridTv11.setWidth(48);
            detectgridTv11.setHeight(12);
            detectgridTv2.setBackgroundColor(Color.WHITE);
            detectgridTv2.setWidth(24);
            detectgridTv2.setHeight(12);
            detectgridTv1.setBackgroundColor(Color.WHITE);
            detectgridTv1.setWidth(24);
            detectgridTv1.setHeight(12);
            detectgridTv4.setBackgroundColor(Color.WHITE);
            detectgridTv4.setWidth(24);
            detectgridTv4.setHeight(12);
            detectgridTv5.setBackgroundColor(Color.WHITE);
            detectgridTv5.setWidth(24);
            detectgridTv5.setHeight(12);
            detectgridTv6.setBackgroundColor(Color.WHITE);
            detectgridTv6.setWidth(24);
            detectgridTv6.setHeight(12);
            detectgridTv7.setBackgroundColor(Color.WHITE);
            detectgridTv7.setWidth(24);
            detectgridTv7.setHeight(12);
            detectgridTv3.setBackgroundColor(Color.WHITE);
            detectgridTv3.setWidth(24);
            detectgridTv3.setHeight(12);
            detectgridTv9.setBackgroundColor(Color.WHITE);
            detectgridTv9.setWidth(24);
            detectgridTv9.setHeight(12);
            detectgridTv10.setBackgroundColor(Color.WHITE);
            detectgridTv10.setWidth(24);
            detectgridTv10.setHeight(12);
            detectgridTv8.setBackgroundColor(Color.WHITE);
            detectgridTv8.setWidth(24);
            detectgridTv8.setHeight(12);
        }
    }
    /**
     * Pulls the stored value from the device and redraws the grid from it, but reads only when one
     * of the four counters has just become 1. Set publicModAjustType before calling. The read
     * result is used on the calling thread and the method changes view sizes and colors, so as
     * with any Android view work, it belongs on the UI thread.
     */
    @SuppressLint("LongLogTag")
    public void refreshCalibrationData(){
        // The four branches exclude each other. The current type's counter is raised and the other
        // three are zeroed, so switching to another type and back restarts the count at 1.
        if(publicModAjustType==0){
            getUserParamCount =getUserParamCount+1;
            getUserParamCount1 =0;
            getUserParamCount2 =0;
            getUserParamCount3 =0;
        }else if(publicModAjustType==1){
            getUserParamCount1 =getUserParamCount1+1;
            getUserParamCount = 0;
            getUserParamCount2 =0;
            getUserParamCount3 =0;
        }else if(publicModAjustType==2){
            getUserParamCount2 =getUserParamCount2+1;
            getUserParamCount1 =0;
            getUserParamCount = 0;
            getUserParamCount3 =0;
        }else if(publicModAjustType==3){
            getUserParamCount3 =getUserParamCount3+1;
            getUserParamCount = 0;
            getUserParamCount2 =0;
            getUserParamCount1 =0;
        }
        // The type and all four counters are logged on every call, whether or not a read follows.
        Log.e(TAG, "publicModAjustType: "+ publicModAjustType);
        Log.e(TAG, "getUserParamCount: "+ getUserParamCount);
        Log.e(TAG, "getUserParamCount1: "+ getUserParamCount1);
        Log.e(TAG, "getUserParamCount2: "+ getUserParamCount2);
        Log.e(TAG, "getUserParamCount3: "+ getUserParamCount3);
        // True on the first call after a type change, and on the call after a failed read. When
        // false the method does nothing more: no read, no redraw, and calibrationDataY is
        // unchanged.
        if(getUserParamCount==1||getUserParamCount1==1||getUserParamCount2==1||getUserParamCount3==1){
            // Reads with first argument 1 and the same 22 the arrows write with. The result may be
            // null, and both checks below allow for that.
            CommProtocolCmd.userParamAck ack2 = DeviceControl.getUserParam(1,22);

            // The null test keeps the status log from dereferencing a missing ack.
            if(ack2!=null){
                Log.e(TAG,"ack2.status: "+ack2.status);
            }else {
                Log.e(TAG,"ack2.status: "+ack2);
            }
            // Only status 0 counts as success. A null ack or any other status takes the failure
            // branch.
            if(ack2 != null && ack2.status == 0){
                // The raw device value replaces the stepped value, so it need not be a multiple of
                // 6. Arrow clicks first snap it to the nearest step. For example, 5 becomes 12
                // or 0.
                calibrationDataY = (int)ack2.data[0];
                // Logs the raw value just read, before any banding.
                Log.e(TAG,"获取云台校准数据成功Y: "+ calibrationDataY);
                // The chain maps the raw value to a cell through bands six wide, centred on each
                // step. It leaves calibrationDataY itself unsnapped. Each int falls in exactly one
                // band, and anything below -27 or at least 27 goes to an end cell. This first
                // band, -3 to 3, selects cell 1.
                if(calibrationDataY>=-3&&calibrationDataY<=3){
                    detectgridTv1.setBackgroundColor(Color.parseColor("#02B9FF"));
                    detectgridTv1.setWidth(48);
                    detectgridTv1.setHeight(12);
                    detectgridTv2.setBackgroundColor(Color.WHITE);
                    detectgridTv2.setWidth(24);
                    detectgridTv2.setHeight(12);
                    detectgridTv3.setBackgroundColor(Color.WHITE);
                    detectgridTv3.setWidth(24);
                    detectgridTv3.setHeight(12);
                    detectgridTv4.setBackgroundColor(Color.WHITE);
                    detectgridTv4.setWidth(24);
                    detectgridTv4.setHeight(12);
                    detectgridTv5.setBackgroundColor(Color.WHITE);
                    detectgridTv5.setWidth(24);
                    detectgridTv5.setHeight(12);
                    detectgridTv6.setBackgroundColor(Color.WHITE);
                    detectgridTv6.setWidth(24);
                    detectgridTv6.setHeight(12);
                    detectgridTv7.setBackgroundColor(Color.WHITE);
                    detectgridTv7.setWidth(24);
                    detectgridTv7.setHeight(12);
                    detectgridTv8.setBackgroundColor(Color.WHITE);
                    detectgridTv8.setWidth(24);
                    detectgridTv8.setHeight(12);
                    detectgridTv9.setBackgroundColor(Color.WHITE);
                    detectgridTv9.setWidth(24);
                    detectgridTv9.setHeight(12);
                    detectgridTv10.setBackgroundColor(Color.WHITE);
                    detectgridTv10.setWidth(24);
                    detectgridTv10.setHeight(12);
                    detectgridTv11.setBackgroundColor(Color.WHITE);
                    detectgridTv11.setWidth(24);
                    detectgridTv11.setHeight(12);
                }else if(calibrationDataY<-3&&calibrationDataY>=-9){
                    detectgridTv1.setBackgroundColor(Color.WHITE);
                    detectgridTv1.setWidth(24);
                    detectgridTv1.setHeight(12);
                    detectgridTv2.setBackgroundColor(Color.parseColor("#02B9FF"));
                    detectgridTv2.setWidth(48);
                    detectgridTv2.setHeight(12);
                    detectgridTv3.setBackgroundColor(Color.WHITE);
                    detectgridTv3.setWidth(24);
                    detectgridTv3.setHeight(12);
                    detectgridTv4.setBackgroundColor(Color.WHITE);
                    detectgridTv4.setWidth(24);
                    detectgridTv4.setHeight(12);
                    detectgridTv5.setBackgroundColor(Color.WHITE);
                    detectgridTv5.setWidth(24);
                    detectgridTv5.setHeight(12);
                    detectgridTv6.setBackgroundColor(Color.WHITE);
                    detectgridTv6.setWidth(24);
                    detectgridTv6.setHeight(12);
                    detectgridTv7.setBackgroundColor(Color.WHITE);
                    detectgridTv7.setWidth(24);
                    detectgridTv7.setHeight(12);
                    detectgridTv8.setBackgroundColor(Color.WHITE);
                    detectgridTv8.setWidth(24);
                    detectgridTv8.setHeight(12);
                    detectgridTv9.setBackgroundColor(Color.WHITE);
                    detectgridTv9.setWidth(24);
                    detectgridTv9.setHeight(12);
                    detectgridTv10.setBackgroundColor(Color.WHITE);
                    detectgridTv10.setWidth(24);
                    detectgridTv10.setHeight(12);
                    detectgridTv11.setBackgroundColor(Color.WHITE);
                    detectgridTv11.setWidth(24);
                    detectgridTv11.setHeight(12);
                }else if(calibrationDataY<-9&&calibrationDataY>=-15){
                    detectgridTv1.setBackgroundColor(Color.WHITE);
                    detectgridTv1.setWidth(24);
                    detectgridTv1.setHeight(12);
                    detectgridTv2.setBackgroundColor(Color.WHITE);
                    detectgridTv2.setWidth(24);
                    detectgridTv2.setHeight(12);
                    detectgridTv3.setBackgroundColor(Color.parseColor("#02B9FF"));
                    detectgridTv3.setWidth(48);
                    detectgridTv3.setHeight(12);
                    detectgridTv4.setBackgroundColor(Color.WHITE);
                    detectgridTv4.setWidth(24);
                    detectgridTv4.setHeight(12);
                    detectgridTv5.setBackgroundColor(Color.WHITE);
                    detectgridTv5.setWidth(24);
                    detectgridTv5.setHeight(12);
                    detectgridTv6.setBackgroundColor(Color.WHITE);
                    detectgridTv6.setWidth(24);
                    detectgridTv6.setHeight(12);
                    detectgridTv7.setBackgroundColor(Color.WHITE);
                    detectgridTv7.setWidth(24);
                    detectgridTv7.setHeight(12);
                    detectgridTv8.setBackgroundColor(Color.WHITE);
                    detectgridTv8.setWidth(24);
                    detectgridTv8.setHeight(12);
                    detectgridTv9.setBackgroundColor(Color.WHITE);
                    detectgridTv9.setWidth(24);
                    detectgridTv9.setHeight(12);
                    detectgridTv10.setBackgroundColor(Color.WHITE);
                    detectgridTv10.setWidth(24);
                    detectgridTv10.setHeight(12);
                    detectgridTv11.setBackgroundColor(Color.WHITE);
                    detectgridTv11.setWidth(24);
                    detectgridTv11.setHeight(12);
                }else if(calibrationDataY<-15&&calibrationDataY>=-21){
                    detectgridTv1.setBackgroundColor(Color.WHITE);
                    detectgridTv1.setWidth(24);
                    detectgridTv1.setHeight(12);
                    detectgridTv2.setBackgroundColor(Color.WHITE);
                    detectgridTv2.setWidth(24);
                    detectgridTv2.setHeight(12);
                    detectgridTv3.setBackgroundColor(Color.WHITE);
                    detectgridTv3.setWidth(24);
                    detectgridTv3.setHeight(12);
                    detectgridTv4.setBackgroundColor(Color.parseColor("#02B9FF"));
                    detectgridTv4.setWidth(48);
                    detectgridTv4.setHeight(12);
                    detectgridTv5.setBackgroundColor(Color.WHITE);
                    detectgridTv5.setWidth(24);
                    detectgridTv5.setHeight(12);
                    detectgridTv6.setBackgroundColor(Color.WHITE);
                    detectgridTv6.setWidth(24);
                    detectgridTv6.setHeight(12);
                    detectgridTv7.setBackgroundColor(Color.WHITE);
                    detectgridTv7.setWidth(24);
                    detectgridTv7.setHeight(12);
                    detectgridTv8.setBackgroundColor(Color.WHITE);
                    detectgridTv8.setWidth(24);
                    detectgridTv8.setHeight(12);
                    detectgridTv9.setBackgroundColor(Color.WHITE);
                    detectgridTv9.setWidth(24);
                    detectgridTv9.setHeight(12);
                    detectgridTv10.setBackgroundColor(Color.WHITE);
                    detectgridTv10.setWidth(24);
                    detectgridTv10.setHeight(12);
                    detectgridTv11.setBackgroundColor(Color.WHITE);
                    detectgridTv11.setWidth(24);
                    detectgridTv11.setHeight(12);
                }else if(calibrationDataY<-21&&calibrationDataY>=-27){
                    detectgridTv1.setBackgroundColor(Color.WHITE);
                    detectgridTv1.setWidth(24);
                    detectgridTv1.setHeight(12);
                    detectgridTv2.setBackgroundColor(Color.WHITE);
                    detectgridTv2.setWidth(24);
                    detectgridTv2.setHeight(12);
                    detectgridTv3.setBackgroundColor(Color.WHITE);
                    detectgridTv3.setWidth(24);
                    detectgridTv3.setHeight(12);
                    detectgridTv4.setBackgroundColor(Color.WHITE);
                    detectgridTv4.setWidth(24);
                    detectgridTv4.setHeight(12);
                    detectgridTv5.setBackgroundColor(Color.parseColor("#02B9FF"));
                    detectgridTv5.setWidth(48);
                    detectgridTv5.setHeight(12);
                    detectgridTv6.setBackgroundColor(Color.WHITE);
                    detectgridTv6.setWidth(24);
                    detectgridTv6.setHeight(12);
                    detectgridTv7.setBackgroundColor(Color.WHITE);
                    detectgridTv7.setWidth(24);
                    detectgridTv7.setHeight(12);
                    detectgridTv8.setBackgroundColor(Color.WHITE);
                    detectgridTv8.setWidth(24);
                    detectgridTv8.setHeight(12);
                    detectgridTv9.setBackgroundColor(Color.WHITE);
                    detectgridTv9.setWidth(24);
                    detectgridTv9.setHeight(12);
                    detectgridTv10.setBackgroundColor(Color.WHITE);
                    detectgridTv10.setWidth(24);
                    detectgridTv10.setHeight(12);
                    detectgridTv11.setBackgroundColor(Color.WHITE);
                    detectgridTv11.setWidth(24);
                    detectgridTv11.setHeight(12);
                }else if(calibrationDataY<-27){
                    detectgridTv1.setBackgroundColor(Color.WHITE);
                    detectgridTv1.setWidth(24);
                    detectgridTv1.setHeight(12);
                    detectgridTv2.setBackgroundColor(Color.WHITE);
                    detectgridTv2.setWidth(24);
                    detectgridTv2.setHeight(12);
                    detectgridTv3.setBackgroundColor(Color.WHITE);
                    detectgridTv3.setWidth(24);
                    detectgridTv3.setHeight(12);
                    detectgridTv4.setBackgroundColor(Color.WHITE);
                    detectgridTv4.setWidth(24);
                    detectgridTv4.setHeight(12);
                    detectgridTv5.setBackgroundColor(Color.WHITE);
                    detectgridTv5.setWidth(24);
                    detectgridTv5.setHeight(12);
                    detectgridTv6.setBackgroundColor(Color.parseColor("#02B9FF"));
                    detectgridTv6.setWidth(48);
                    detectgridTv6.setHeight(12);
                    detectgridTv7.setBackgroundColor(Color.WHITE);
                    detectgridTv7.setWidth(24);
                    detectgridTv7.setHeight(12);
                    detectgridTv8.setBackgroundColor(Color.WHITE);
                    detectgridTv8.setWidth(24);
                    detectgridTv8.setHeight(12);
                    detectgridTv9.setBackgroundColor(Color.WHITE);
                    detectgridTv9.setWidth(24);
                    detectgridTv9.setHeight(12);
                    detectgridTv10.setBackgroundColor(Color.WHITE);
                    detectgridTv10.setWidth(24);
                    detectgridTv10.setHeight(12);
                    detectgridTv11.setBackgroundColor(Color.WHITE);
                    detectgridTv11.setWidth(24);
                    detectgridTv11.setHeight(12);
                }else if(calibrationDataY>3&&calibrationDataY<9){
                    detectgridTv1.setBackgroundColor(Color.WHITE);
                    detectgridTv1.setWidth(24);
                    detectgridTv1.setHeight(12);
                    detectgridTv2.setBackgroundColor(Color.WHITE);
                    detectgridTv2.setWidth(24);
                    detectgridTv2.setHeight(12);
                    detectgridTv3.setBackgroundColor(Color.WHITE);
                    detectgridTv3.setWidth(24);
                    detectgridTv3.setHeight(12);
                    detectgridTv4.setBackgroundColor(Color.WHITE);
                    detectgridTv4.setWidth(24);
                    detectgridTv4.setHeight(12);
                    detectgridTv5.setBackgroundColor(Color.WHITE);
                    detectgridTv5.setWidth(24);
                    detectgridTv5.setHeight(12);
                    detectgridTv6.setBackgroundColor(Color.WHITE);
                    detectgridTv6.setWidth(24);
                    detectgridTv6.setHeight(12);
                    detectgridTv7.setBackgroundColor(Color.parseColor("#02B9FF"));
                    detectgridTv7.setWidth(48);
                    detectgridTv7.setHeight(12);
                    detectgridTv8.setBackgroundColor(Color.WHITE);
                    detectgridTv8.setWidth(24);
                    detectgridTv8.setHeight(12);
                    detectgridTv9.setBackgroundColor(Color.WHITE);
                    detectgridTv9.setWidth(24);
                    detectgridTv9.setHeight(12);
                    detectgridTv10.setBackgroundColor(Color.WHITE);
                    detectgridTv10.setWidth(24);
                    detectgridTv10.setHeight(12);
                    detectgridTv11.setBackgroundColor(Color.WHITE);
                    detectgridTv11.setWidth(24);
                    detectgridTv11.setHeight(12);
                }else if(calibrationDataY>=9&&calibrationDataY<15){
                    detectgridTv1.setBackgroundColor(Color.WHITE);
                    detectgridTv1.setWidth(24);
                    detectgridTv1.setHeight(12);
                    detectgridTv2.setBackgroundColor(Color.WHITE);
                    detectgridTv2.setWidth(24);
                    detectgridTv2.setHeight(12);
                    detectgridTv3.setBackgroundColor(Color.WHITE);
                    detectgridTv3.setWidth(24);
                    detectgridTv3.setHeight(12);
                    detectgridTv4.setBackgroundColor(Color.WHITE);
                    detectgridTv4.setWidth(24);
                    detectgridTv4.setHeight(12);
                    detectgridTv5.setBackgroundColor(Color.WHITE);
                    detectgridTv5.setWidth(24);
                    detectgridTv5.setHeight(12);
                    detectgridTv6.setBackgroundColor(Color.WHITE);
                    detectgridTv6.setWidth(24);
                    detectgridTv6.setHeight(12);
                    detectgridTv7.setBackgroundColor(Color.WHITE);
                    detectgridTv7.setWidth(24);
                    detectgridTv7.setHeight(12);
                    detectgridTv8.setBackgroundColor(Color.parseColor("#02B9FF"));
                    detectgridTv8.setWidth(48);
                    detectgridTv8.setHeight(12);
                    detectgridTv9.setBackgroundColor(Color.WHITE);
                    detectgridTv9.setWidth(24);
                    detectgridTv9.setHeight(12);
                    detectgridTv10.setBackgroundColor(Color.WHITE);
                    detectgridTv10.setWidth(24);
                    detectgridTv10.setHeight(12);
                    detectgridTv11.setBackgroundColor(Color.WHITE);
                    detectgridTv11.setWidth(24);
                    detectgridTv11.setHeight(12);
                }else if(calibrationDataY>=15&&calibrationDataY<21){
                    detectgridTv1.setBackgroundColor(Color.WHITE);
                    detectgridTv1.setWidth(24);
                    detectgridTv1.setHeight(12);
                    detectgridTv2.setBackgroundColor(Color.WHITE);
                    detectgridTv2.setWidth(24);
                    detectgridTv2.setHeight(12);
                    detectgridTv3.setBackgroundColor(Color.WHITE);
                    detectgridTv3.setWidth(24);
                    detectgridTv3.setHeight(12);
                    detectgridTv4.setBackgroundColor(Color.WHITE);
                    detectgridTv4.setWidth(24);
                    detectgridTv4.setHeight(12);
                    detectgridTv5.setBackgroundColor(Color.WHITE);
                    detectgridTv5.setWidth(24);
                    detectgridTv5.setHeight(12);
                    detectgridTv6.setBackgroundColor(Color.WHITE);
                    detectgridTv6.setWidth(24);
                    detectgridTv6.setHeight(12);
                    detectgridTv7.setBackgroundColor(Color.WHITE);
                    detectgridTv7.setWidth(24);
                    detectgridTv7.setHeight(12);
                    detectgridTv8.setBackgroundColor(Color.WHITE);
                    detectgridTv8.setWidth(24);
                    detectgridTv8.setHeight(12);
                    detectgridTv9.setBackgroundColor(Color.parseColor("#02B9FF"));
                    detectgridTv9.setWidth(48);
                    detectgridTv9.setHeight(12);
                    detectgridTv10.setBackgroundColor(Color.WHITE);
                    detectgridTv10.setWidth(24);
                    detectgridTv10.setHeight(12);
                    detectgridTv11.setBackgroundColor(Color.WHITE);
                    detectgridTv11.setWidth(24);
                    detectgridTv11.setHeight(12);
                }else if(calibrationDataY>=21&&calibrationDataY<27){
                    detectgridTv1.setBackgroundColor(Color.WHITE);
                    detectgridTv1.setWidth(24);
                    detectgridTv1.setHeight(12);
                    detectgridTv2.setBackgroundColor(Color.WHITE);
                    detectgridTv2.setWidth(24);
                    detectgridTv2.setHeight(12);
                    detectgridTv3.setBackgroundColor(Color.WHITE);
                    detectgridTv3.setWidth(24);
                    detectgridTv3.setHeight(12);
                    detectgridTv4.setBackgroundColor(Color.WHITE);
                    detectgridTv4.setWidth(24);
                    detectgridTv4.setHeight(12);
                    detectgridTv5.setBackgroundColor(Color.WHITE);
                    detectgridTv5.setWidth(24);
                    detectgridTv5.setHeight(12);
                    detectgridTv6.setBackgroundColor(Color.WHITE);
                    detectgridTv6.setWidth(24);
                    detectgridTv6.setHeight(12);
                    detectgridTv7.setBackgroundColor(Color.WHITE);
                    detectgridTv7.setWidth(24);
                    detectgridTv7.setHeight(12);
                    detectgridTv8.setBackgroundColor(Color.WHITE);
                    detectgridTv8.setWidth(24);
                    detectgridTv8.setHeight(12);
                    detectgridTv9.setBackgroundColor(Color.WHITE);
                    detectgridTv9.setWidth(24);
                    detectgridTv9.setHeight(12);
                    detectgridTv10.setBackgroundColor(Color.parseColor("#02B9FF"));
                    detectgridTv10.setWidth(48);
                    detectgridTv10.setHeight(12);
                    detectgridTv11.setBackgroundColor(Color.WHITE);
                    detectgridTv11.setWidth(24);
                    detectgridTv11.setHeight(12);
                }else if(calibrationDataY>=27){
                    detectgridTv1.setBackgroundColor(Color.WHITE);
                    detectgridTv1.setWidth(24);
                    detectgridTv1.setHeight(12);
                    detectgridTv2.setBackgroundColor(Color.WHITE);
                    detectgridTv2.setWidth(24);
                    detectgridTv2.setHeight(12);
                    detectgridTv3.setBackgroundColor(Color.WHITE);
                    detectgridTv3.setWidth(24);
                    detectgridTv3.setHeight(12);
                    detectgridTv4.setBackgroundColor(Color.WHITE);
                    detectgridTv4.setWidth(24);
                    detectgridTv4.setHeight(12);
                    detectgridTv5.setBackgroundColor(Color.WHITE);
                    detectgridTv5.setWidth(24);
                    detectgridTv5.setHeight(12);
                    detectgridTv6.setBackgroundColor(Color.WHITE);
                    detectgridTv6.setWidth(24);
                    detectgridTv6.setHeight(12);
                    detectgridTv7.setBackgroundColor(Color.WHITE);
                    detectgridTv7.setWidth(24);
                    detectgridTv7.setHeight(12);
                    detectgridTv8.setBackgroundColor(Color.WHITE);
                    detectgridTv8.setWidth(24);
                    detectgridTv8.setHeight(12);
                    detectgridTv9.setBackgroundColor(Color.WHITE);
                    detectgridTv9.setWidth(24);
                    detectgridTv9.setHeight(12);
                    detectgridTv10.setBackgroundColor(Color.WHITE);
                    detectgridTv10.setWidth(24);
                    detectgridTv10.setHeight(12);
                    detectgridTv11.setBackgroundColor(Color.parseColor("#02B9FF"));
                    detectgridTv11.setWidth(48);
                    detectgridTv11.setHeight(12);
                }
            }else{
                // On failure calibrationDataY keeps its previous value, and later arrow clicks
                // step from it. All counters are reset, so the next call reads again.
                Log.d(TAG,"获取云台校准数据失败");
                // This branch does not redraw, so the grid keeps its last highlight. For example,
                // with type 1, each failed read zeroes the counter, the next call raises it to 1
                // again, and so every call reads for as long as reads fail.
                getUserParamCount = 0;
                getUserParamCount1 = 0;
                getUserParamCount2 = 0;
                getUserParamCount3 = 0;
            }
        }
    }
}
