/*
 * Shows an eleven-tick scale for one gimbal trim value and lets the user step that value left or
 * right by 6 within -30 to 30. Every arrow press sends the current value to the gimbal through
 * CameraAdapter.setGimbalParam. The value lives in calibrationData, which both onClick and
 * refreshCalibrationData write and draw from: onClick snaps it to a tick and draws by exact match,
 * while refreshCalibrationData loads it from the device with DeviceControl.getUserParam and draws
 * by range. Callers set publicModAjustType before each refreshCalibrationData call, because the
 * per-type counters decide whether that call reads the device at all. The close icon notifies the
 * registered listener and then hides the view.
 */
package com.alnovel.android.smoothcam.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.adapter.CameraAdapter;
import com.alnovel.android.smoothcam.connection.DeviceControl;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;

/**
 * The class is its own View.OnClickListener for the two arrows and the close icon, and it also
 * declares a nested OnClickListener with a single onRightClick method. Inside the class the short
 * name OnClickListener resolves to the nested type, because a declared member type hides the
 * inherited View.OnClickListener. The field and setter below also spell the nested type out in
 * full.
 */
public class ModDetectCalibrationDialog extends ConstraintLayout implements View.OnClickListener{
    private static final String TAG = "ModDetectCalibrationDialog";
    /**
     * All three images are wired to this class in initView and land in onClick, where their ids
     * pick the action.
     */
    private ImageView leftBtn, rightBtn,ivClose;
    /**
     * This field is public, so holders of this view can change the heading text directly. Nothing
     * here writes to it after the lookup, so its text otherwise comes from the layout.
     */
    public TextView titleTv;
    /**
     * These are the eleven ticks. Tick 1 stands for 0, ticks 2 to 6 for -6 down to -30, and ticks
     * 7 to 11 for 6 up to 30. Every drawing pass sets all eleven: one gets the #02B9FF background
     * and a height of 48, and the other ten get white and 24, all with a width of 12.
     * TextView.setWidth and setHeight take these sizes in pixels.
     */
    private TextView detectgridTv1;
    private TextView detectgridTv2;
    private TextView detectgridTv3;
    private TextView detectgridTv4;
    private TextView detectgridTv5;
    private TextView detectgridTv6;
    private TextView detectgridTv7;
    private TextView detectgridTv8;
    private TextView detectgridTv9;
    private TextView detectgridTv10;
    private TextView detectgridTv11;

    /**
     * This is the trim value shared by onClick and refreshCalibrationData. Right after a read it
     * holds the raw signed byte from the device, -128 to 127. After any onClick it is a multiple
     * of 6 between -30 and 30.
     */
    private int calibrationData = 0;
    private int calibrationDataY = 0;
    /**
     * There is one counter for each publicModAjustType value, 0 to 3. Each counts consecutive
     * refreshCalibrationData calls made in its type, and the device is read when the active
     * counter equals 1.
     */
    private int getUserParamCount = 0;
    private int getUserParamCount1 = 0;
    private int getUserParamCount2 = 0;
    private int getUserParamCount3 = 0;
    /**
     * Callers write this before refreshCalibrationData. Only 0, 1, 2 and 3 move a counter; any
     * other value leaves all four untouched.
     */
    public int publicModAjustType;

    /**
     * onRightClick is called only from the close icon branch of onClick, just before the view is
     * set to GONE.
     */
    public interface OnClickListener {
        void onRightClick();
    }

    /**
     * This stays null until setOnClickListener is given a listener. With null, a tap on the close
     * icon only hides the view.
     */
    private ModDetectCalibrationDialog.OnClickListener onClickListener = null;
    /**
     * Inflation constructor. Creating this view from XML sends nothing to the gimbal; the stored
     * value is read by refreshCalibrationData.
     */
    public ModDetectCalibrationDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as the root attaches the layout's children directly to this
        // ConstraintLayout. It must run before initView, whose findViewById calls search those
        // children.
        inflate(context,R.layout.widget_mod_detect_calibration_dialog,this);
        initView();
    }


    /**
     * Looks up the arrows, close icon, title and eleven ticks, wires the click handler, then draws
     * the first state.
     */
    @SuppressLint("LongLogTag")
    private void initView(){
        // findViewById searches the views just inflated. Each id must exist in
        // widget_mod_detect_calibration_dialog, because a missing one returns null and the
        // setOnClickListener calls below would then throw.
        leftBtn= findViewById(R.id.iv_left_btn);
        rightBtn= findViewById(R.id.iv_right_btn);
        ivClose= findViewById(R.id.iv_close);
        titleTv= findViewById(R.id.title);

        // The number in each field name fixes which value that tick shows, as laid out at the
        // field declarations. The drawing branches in onClick and refreshCalibrationData rely on
        // this exact pairing of id and field.
        detectgridTv1 = findViewById(R.id.tv_detect_grid1);
        detectgridTv2 = findViewById(R.id.tv_detect_grid2);
        detectgridTv3 = findViewById(R.id.tv_detect_grid3);
        detectgridTv4 = findViewById(R.id.tv_detect_grid4);
        detectgridTv5 = findViewById(R.id.tv_detect_grid5);
        detectgridTv6 = findViewById(R.id.tv_detect_grid6);
        detectgridTv7 = findViewById(R.id.tv_detect_grid7);
        detectgridTv8 = findViewById(R.id.tv_detect_grid8);
        detectgridTv9 = findViewById(R.id.tv_detect_grid9);
        detectgridTv10 = findViewById(R.id.tv_detect_grid10);
        detectgridTv11 = findViewById(R.id.tv_detect_grid11);
        
        // All three clicks arrive at this class's onClick, which tells them apart by getId. The
        // nested listener is not involved at this point.
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        ivClose.setOnClickListener(this);

        // Starting all counters at 0 means the first refreshCalibrationData with any type from 0
        // to 3 raises that type's counter to 1, and so that first call reads the device.
        getUserParamCount = 0;
        getUserParamCount1 = 0;
        getUserParamCount2 = 0;
        getUserParamCount3 = 0;
        // A pass through onClick with no arrow draws the grid for the starting 0 (tick 1) and
        // sends nothing, so the trim the gimbal holds stays until the user steps it.
        onClick(this);
    }

    /**
     * Handles each click in four steps: it snaps calibrationData to a tick, acts on the clicked
     * id, logs the value and then redraws every tick from calibrationData. The redraw runs for any
     * v, including the close icon and the call from initView. Nothing here reads from the gimbal;
     * the value sent is whatever calibrationData held, which refreshCalibrationData may have
     * filled from the device.
     */
    @SuppressLint("LongLogTag")
    @Override
    public void onClick(View v) {
        // Snap to the nearest step inside -30 to 30 so a value read from the device lines up with a tick.
        calibrationData = Math.max(-30, Math.min(30, Math.round(calibrationData / 6f) * 6));
        // Worked example: a device value of -23 gives -23 / 6f = -3.83. Math.round turns that into
        // -4, and times 6 that is -24, which is tick 5. Math.round rounds halves upward, so 3
        // becomes 6 while -3 becomes 0. A value of 50 gives 8.33, rounds to 8 and becomes 48,
        // which is then clamped to 30.
        switch (v.getId()) {
            case R.id.iv_left_btn:
                // The guard keeps the value at -30 or above. At -30 the press leaves the value
                // unchanged, but the send below still goes out with -30.
                if (calibrationData > -30) {
                    calibrationData = calibrationData - 6;
                }
                // The second argument is the same index 21 that refreshCalibrationData passes to
                // DeviceControl.getUserParam when it fills calibrationData. This keeps the value
                // that is stepped here and the value that is read there under one index.
                CameraAdapter.setGimbalParam(calibrationData, 21);
                break;
            case R.id.iv_right_btn:
                // This mirrors the left arrow: at 30 the value stays put, yet 30 is sent again.
                // For example, from 24 one press sends 30 and lights tick 11, and a second press
                // sends 30 once more.
                if (calibrationData < 30) {
                    calibrationData = calibrationData + 6;
                }
                CameraAdapter.setGimbalParam(calibrationData, 21);
                break;
            // The listener is called first and the view is hidden after it. The view is hidden,
            // not removed, so calibrationData and the counters keep their values if it is shown
            // again later.
            case R.id.iv_close:
                if (onClickListener != null) {
                    onClickListener.onRightClick();
                }
                setVisibility(GONE);
                break;
        }
        // Reached for every v. An id that matches no case, such as this view's own when initView
        // passes it, skips straight here with only the snap applied and nothing sent.
        Log.d(TAG, "modAjustValue: " + calibrationData);
        // These branches test for exact values. After the snap at the top of the method,
        // calibrationData is always one of the eleven multiples of 6 from -30 to 30, so exactly
        // one branch draws. For example, two left presses from 0 reach -12 and light tick 3.
        if (calibrationData==0){
            detectgridTv1.setBackgroundColor(Color.parseColor("#02B9FF"));
            detectgridTv1.setWidth(12);
            detectgridTv1.setHeight(48);
            detectgridTv2.setBackgroundColor(Color.WHITE);
            detectgridTv2.setWidth(12);
            detectgridTv2.setHeight(24);
            detectgridTv3.setBackgroundColor(Color.WHITE);
            detectgridTv3.setWidth(12);
            detectgridTv3.setHeight(24);
            detectgridTv4.setBackgroundColor(Color.WHITE);
            detectgridTv4.setWidth(12);
            detectgridTv4.setHeight(24);
            detectgridTv5.setBackgroundColor(Color.WHITE);
            detectgridTv5.setWidth(12);
            detectgridTv5.setHeight(24);
            detectgridTv6.setBackgroundColor(Color.WHITE);
            detectgridTv6.setWidth(12);
            detectgridTv6.setHeight(24);
            detectgridTv7.setBackgroundColor(Color.WHITE);
            detectgridTv7.setWidth(12);
            detectgridTv7.setHeight(24);
            detectgridTv8.setBackgroundColor(Color.WHITE);
            detectgridTv8.setWidth(12);
            detectgridTv8.setHeight(24);
            detectgridTv9.setBackgroundColor(Color.WHITE);
            detectgridTv9.setWidth(12);
            detectgridTv9.setHeight(24);
            detectgridTv10.setBackgroundColor(Color.WHITE);
            detectgridTv10.setWidth(12);
            detectgridTv10.setHeight(24);
            detectgridTv11.setBackgroundColor(Color.WHITE);
            detectgridTv11.setWidth(12);
            detectgridTv11.setHeight(24);
        }else if (calibrationData==-6){
            detectgridTv2.setBackgroundColor(Color.parseColor("#02B9FF"));
            detectgridTv2.setWidth(12);
            detectgridTv2.setHeight(48);
            detectgridTv1.setBackgroundColor(Color.WHITE);
            detectgridTv1.setWidth(12);
            detectgridTv1.setHeight(24);
            detectgridTv3.setBackgroundColor(Color.WHITE);
            detectgridTv3.setWidth(12);
            detectgridTv3.setHeight(24);
            detectgridTv4.setBackgroundColor(Color.WHITE);
            detectgridTv4.setWidth(12);
            detectgridTv4.setHeight(24);
            detectgridTv5.setBackgroundColor(Color.WHITE);
            detectgridTv5.setWidth(12);
            detectgridTv5.setHeight(24);
            detectgridTv6.setBackgroundColor(Color.WHITE);
            detectgridTv6.setWidth(12);
            detectgridTv6.setHeight(24);
            detectgridTv7.setBackgroundColor(Color.WHITE);
            detectgridTv7.setWidth(12);
            detectgridTv7.setHeight(24);
            detectgridTv8.setBackgroundColor(Color.WHITE);
            detectgridTv8.setWidth(12);
            detectgridTv8.setHeight(24);
            detectgridTv9.setBackgroundColor(Color.WHITE);
            detectgridTv9.setWidth(12);
            detectgridTv9.setHeight(24);
            detectgridTv10.setBackgroundColor(Color.WHITE);
            detectgridTv10.setWidth(12);
            detectgridTv10.setHeight(24);
            detectgridTv11.setBackgroundColor(Color.WHITE);
            detectgridTv11.setWidth(12);
            detectgridTv11.setHeight(24);
        }else if (calibrationData==-12){
            detectgridTv3.setBackgroundColor(Color.parseColor("#02B9FF"));
            detectgridTv3.setWidth(12);
            detectgridTv3.setHeight(48);
            detectgridTv2.setBackgroundColor(Color.WHITE);
            detectgridTv2.setWidth(12);
            detectgridTv2.setHeight(24);
            detectgridTv1.setBackgroundColor(Color.WHITE);
            detectgridTv1.setWidth(12);
            detectgridTv1.setHeight(24);
            detectgridTv4.setBackgroundColor(Color.WHITE);
            detectgridTv4.setWidth(12);
            detectgridTv4.setHeight(24);
            detectgridTv5.setBackgroundColor(Color.WHITE);
            detectgridTv5.setWidth(12);
            detectgridTv5.setHeight(24);
            detectgridTv6.setBackgroundColor(Color.WHITE);
            detectgridTv6.setWidth(12);
            detectgridTv6.setHeight(24);
            detectgridTv7.setBackgroundColor(Color.WHITE);
            detectgridTv7.setWidth(12);
            detectgridTv7.setHeight(24);
            detectgridTv8.setBackgroundColor(Color.WHITE);
            detectgridTv8.setWidth(12);
            detectgridTv8.setHeight(24);
            detectgridTv9.setBackgroundColor(Color.WHITE);
            detectgridTv9.setWidth(12);
            detectgridTv9.setHeight(24);
            detectgridTv10.setBackgroundColor(Color.WHITE);
            detectgridTv10.setWidth(12);
            detectgridTv10.setHeight(24);
            detectgridTv11.setBackgroundColor(Color.WHITE);
            detectgridTv11.setWidth(12);
            detectgridTv11.setHeight(24);
        }else if (calibrationData==-18){
            detectgridTv4.setBackgroundColor(Color.parseColor("#02B9FF"));
            detectgridTv4.setWidth(12);
            detectgridTv4.setHeight(48);
            detectgridTv2.setBackgroundColor(Color.WHITE);
            detectgridTv2.setWidth(12);
            detectgridTv2.setHeight(24);
            detectgridTv1.setBackgroundColor(Color.WHITE);
            detectgridTv1.setWidth(12);
            detectgridTv1.setHeight(24);
            detectgridTv3.setBackgroundColor(Color.WHITE);
            detectgridTv3.setWidth(12);
            detectgridTv3.setHeight(24);
            detectgridTv5.setBackgroundColor(Color.WHITE);
            detectgridTv5.setWidth(12);
            detectgridTv5.setHeight(24);
            detectgridTv6.setBackgroundColor(Color.WHITE);
            detectgridTv6.setWidth(12);
            detectgridTv6.setHeight(24);
            detectgridTv7.setBackgroundColor(Color.WHITE);
            detectgridTv7.setWidth(12);
            detectgridTv7.setHeight(24);
            detectgridTv8.setBackgroundColor(Color.WHITE);
            detectgridTv8.setWidth(12);
            detectgridTv8.setHeight(24);
            detectgridTv9.setBackgroundColor(Color.WHITE);
            detectgridTv9.setWidth(12);
            detectgridTv9.setHeight(24);
            detectgridTv10.setBackgroundColor(Color.WHITE);
            detectgridTv10.setWidth(12);
            detectgridTv10.setHeight(24);
            detectgridTv11.setBackgroundColor(Color.WHITE);
            detectgridTv11.setWidth(12);
            detectgridTv11.setHeight(24);
        }else if (calibrationData==-24){
            detectgridTv5.setBackgroundColor(Color.parseColor("#02B9FF"));
            detectgridTv5.setWidth(12);
            detectgridTv5.setHeight(48);
            detectgridTv2.setBackgroundColor(Color.WHITE);
            detectgridTv2.setWidth(12);
            detectgridTv2.setHeight(24);
            detectgridTv1.setBackgroundColor(Color.WHITE);
            detectgridTv1.setWidth(12);
            detectgridTv1.setHeight(24);
            detectgridTv4.setBackgroundColor(Color.WHITE);
            detectgridTv4.setWidth(12);
            detectgridTv4.setHeight(24);
            detectgridTv3.setBackgroundColor(Color.WHITE);
            detectgridTv3.setWidth(12);
            detectgridTv3.setHeight(24);
            detectgridTv6.setBackgroundColor(Color.WHITE);
            detectgridTv6.setWidth(12);
            detectgridTv6.setHeight(24);
            detectgridTv7.setBackgroundColor(Color.WHITE);
            detectgridTv7.setWidth(12);
            detectgridTv7.setHeight(24);
            detectgridTv8.setBackgroundColor(Color.WHITE);
            detectgridTv8.setWidth(12);
            detectgridTv8.setHeight(24);
            detectgridTv9.setBackgroundColor(Color.WHITE);
            detectgridTv9.setWidth(12);
            detectgridTv9.setHeight(24);
            detectgridTv10.setBackgroundColor(Color.WHITE);
            detectgridTv10.setWidth(12);
            detectgridTv10.setHeight(24);
            detectgridTv11.setBackgroundColor(Color.WHITE);
            detectgridTv11.setWidth(12);
            detectgridTv11.setHeight(24);
        }else if (calibrationData==-30){
            detectgridTv6.setBackgroundColor(Color.parseColor("#02B9FF"));
            detectgridTv6.setWidth(12);
            detectgridTv6.setHeight(48);
            detectgridTv2.setBackgroundColor(Color.WHITE);
            detectgridTv2.setWidth(12);
            detectgridTv2.setHeight(24);
            detectgridTv1.setBackgroundColor(Color.WHITE);
            detectgridTv1.setWidth(12);
            detectgridTv1.setHeight(24);
            detectgridTv4.setBackgroundColor(Color.WHITE);
            detectgridTv4.setWidth(12);
            detectgridTv4.setHeight(24);
            detectgridTv5.setBackgroundColor(Color.WHITE);
            detectgridTv5.setWidth(12);
            detectgridTv5.setHeight(24);
            detectgridTv3.setBackgroundColor(Color.WHITE);
            detectgridTv3.setWidth(12);
            detectgridTv3.setHeight(24);
            detectgridTv7.setBackgroundColor(Color.WHITE);
            detectgridTv7.setWidth(12);
            detectgridTv7.setHeight(24);
            detectgridTv8.setBackgroundColor(Color.WHITE);
            detectgridTv8.setWidth(12);
            detectgridTv8.setHeight(24);
            detectgridTv9.setBackgroundColor(Color.WHITE);
            detectgridTv9.setWidth(12);
            detectgridTv9.setHeight(24);
            detectgridTv10.setBackgroundColor(Color.WHITE);
            detectgridTv10.setWidth(12);
            detectgridTv10.setHeight(24);
            detectgridTv11.setBackgroundColor(Color.WHITE);
            detectgridTv11.setWidth(12);
            detectgridTv11.setHeight(24);
        }else if (calibrationData==6){
            detectgridTv7.setBackgroundColor(Color.parseColor("#02B9FF"));
            detectgridTv7.setWidth(12);
            detectgridTv7.setHeight(48);
            detectgridTv2.setBackgroundColor(Color.WHITE);
            detectgridTv2.setWidth(12);
            detectgridTv2.setHeight(24);
            detectgridTv1.setBackgroundColor(Color.WHITE);
            detectgridTv1.setWidth(12);
            detectgridTv1.setHeight(24);
            detectgridTv4.setBackgroundColor(Color.WHITE);
            detectgridTv4.setWidth(12);
            detectgridTv4.setHeight(24);
            detectgridTv5.setBackgroundColor(Color.WHITE);
            detectgridTv5.setWidth(12);
            detectgridTv5.setHeight(24);
            detectgridTv6.setBackgroundColor(Color.WHITE);
            detectgridTv6.setWidth(12);
            detectgridTv6.setHeight(24);
            detectgridTv3.setBackgroundColor(Color.WHITE);
            detectgridTv3.setWidth(12);
            detectgridTv3.setHeight(24);
            detectgridTv8.setBackgroundColor(Color.WHITE);
            detectgridTv8.setWidth(12);
            detectgridTv8.setHeight(24);
            detectgridTv9.setBackgroundColor(Color.WHITE);
            detectgridTv9.setWidth(12);
            detectgridTv9.setHeight(24);
            detectgridTv10.setBackgroundColor(Color.WHITE);
            detectgridTv10.setWidth(12);
            detectgridTv10.setHeight(24);
            detectgridTv11.setBackgroundColor(Color.WHITE);
            detectgridTv11.setWidth(12);
            detectgridTv11.setHeight(24);
        }else if (calibrationData==12){
            detectgridTv8.setBackgroundColor(Color.parseColor("#02B9FF"));
            detectgridTv8.setWidth(12);
            detectgridTv8.setHeight(48);
            detectgridTv2.setBackgroundColor(Color.WHITE);
            detectgridTv2.setWidth(12);
            detectgridTv2.setHeight(24);
            detectgridTv1.setBackgroundColor(Color.WHITE);
            detectgridTv1.setWidth(12);
            detectgridTv1.setHeight(24);
            detectgridTv4.setBackgroundColor(Color.WHITE);
            detectgridTv4.setWidth(12);
            detectgridTv4.setHeight(24);
            detectgridTv5.setBackgroundColor(Color.WHITE);
            detectgridTv5.setWidth(12);
            detectgridTv5.setHeight(24);
            detectgridTv6.setBackgroundColor(Color.WHITE);
            detectgridTv6.setWidth(12);
            detectgridTv6.setHeight(24);
            detectgridTv7.setBackgroundColor(Color.WHITE);
            detectgridTv7.setWidth(12);
            detectgridTv7.setHeight(24);
            detectgridTv3.setBackgroundColor(Color.WHITE);
            detectgridTv3.setWidth(12);
            detectgridTv3.setHeight(24);
            detectgridTv9.setBackgroundColor(Color.WHITE);
            detectgridTv9.setWidth(12);
            detectgridTv9.setHeight(24);
            detectgridTv10.setBackgroundColor(Color.WHITE);
            detectgridTv10.setWidth(12);
            detectgridTv10.setHeight(24);
            detectgridTv11.setBackgroundColor(Color.WHITE);
            detectgridTv11.setWidth(12);
            detectgridTv11.setHeight(24);
        }else if (calibrationData==18){
            detectgridTv9.setBackgroundColor(Color.parseColor("#02B9FF"));
            detectgridTv9.setWidth(12);
            detectgridTv9.setHeight(48);
            detectgridTv2.setBackgroundColor(Color.WHITE);
            detectgridTv2.setWidth(12);
            detectgridTv2.setHeight(24);
            detectgridTv1.setBackgroundColor(Color.WHITE);
            detectgridTv1.setWidth(12);
            detectgridTv1.setHeight(24);
            detectgridTv4.setBackgroundColor(Color.WHITE);
            detectgridTv4.setWidth(12);
            detectgridTv4.setHeight(24);
            detectgridTv5.setBackgroundColor(Color.WHITE);
            detectgridTv5.setWidth(12);
            detectgridTv5.setHeight(24);
            detectgridTv6.setBackgroundColor(Color.WHITE);
            detectgridTv6.setWidth(12);
            detectgridTv6.setHeight(24);
            detectgridTv7.setBackgroundColor(Color.WHITE);
            detectgridTv7.setWidth(12);
            detectgridTv7.setHeight(24);
            detectgridTv8.setBackgroundColor(Color.WHITE);
            detectgridTv8.setWidth(12);
            detectgridTv8.setHeight(24);
            detectgridTv3.setBackgroundColor(Color.WHITE);
            detectgridTv3.setWidth(12);
            detectgridTv3.setHeight(24);
            detectgridTv10.setBackgroundColor(Color.WHITE);
            detectgridTv10.setWidth(12);
            detectgridTv10.setHeight(24);
            detectgridTv11.setBackgroundColor(Color.WHITE);
            detectgridTv11.setWidth(12);
            detectgridTv11.setHeight(24);
        }else if (calibrationData==24){
            detectgridTv10.setBackgroundColor(Color.parseColor("#02B9FF"));
            detectgridTv10.setWidth(12);
            detectgridTv10.setHeight(48);
            detectgridTv2.setBackgroundColor(Color.WHITE);
            detectgridTv2.setWidth(12);
            detectgridTv2.setHeight(24);
            detectgridTv1.setBackgroundColor(Color.WHITE);
            detectgridTv1.setWidth(12);
            detectgridTv1.setHeight(24);
            detectgridTv4.setBackgroundColor(Color.WHITE);
            detectgridTv4.setWidth(12);
            detectgridTv4.setHeight(24);
            detectgridTv5.setBackgroundColor(Color.WHITE);
            detectgridTv5.setWidth(12);
            detectgridTv5.setHeight(24);
            detectgridTv6.setBackgroundColor(Color.WHITE);
            detectgridTv6.setWidth(12);
            detectgridTv6.setHeight(24);
            detectgridTv7.setBackgroundColor(Color.WHITE);
            detectgridTv7.setWidth(12);
            detectgridTv7.setHeight(24);
            detectgridTv8.setBackgroundColor(Color.WHITE);
            detectgridTv8.setWidth(12);
            detectgridTv8.setHeight(24);
            detectgridTv9.setBackgroundColor(Color.WHITE);
            detectgridTv9.setWidth(12);
            detectgridTv9.setHeight(24);
            detectgridTv3.setBackgroundColor(Color.WHITE);
            detectgridTv3.setWidth(12);
            detectgridTv3.setHeight(24);
            detectgridTv11.setBackgroundColor(Color.WHITE);
            detectgridTv11.setWidth(12);
            detectgridTv11.setHeight(24);
        }else if (calibrationData==30){
            detectgridTv11.setBackgroundColor(Color.parseColor("#02B9FF"));
            detectgridTv11.setWidth(12);
            detectgridTv11.setHeight(48);
            detectgridTv2.setBackgroundColor(Color.WHITE);
            detectgridTv2.setWidth(12);
            detectgridTv2.setHeight(24);
            detectgridTv1.setBackgroundColor(Color.WHITE);
            detectgridTv1.setWidth(12);
            detectgridTv1.setHeight(24);
            detectgridTv4.setBackgroundColor(Color.WHITE);
            detectgridTv4.setWidth(12);
            detectgridTv4.setHeight(24);
            detectgridTv5.setBackgroundColor(Color.WHITE);
            detectgridTv5.setWidth(12);
            detectgridTv5.setHeight(24);
            detectgridTv6.setBackgroundColor(Color.WHITE);
            detectgridTv6.setWidth(12);
            detectgridTv6.setHeight(24);
            detectgridTv7.setBackgroundColor(Color.WHITE);
            detectgridTv7.setWidth(12);
            detectgridTv7.setHeight(24);
            detectgridTv8.setBackgroundColor(Color.WHITE);
            detectgridTv8.setWidth(12);
            detectgridTv8.setHeight(24);
            detectgridTv9.setBackgroundColor(Color.WHITE);
            detectgridTv9.setWidth(12);
            detectgridTv9.setHeight(24);
            detectgridTv10.setBackgroundColor(Color.WHITE);
            detectgridTv10.setWidth(12);
            detectgridTv10.setHeight(24);
            detectgridTv3.setBackgroundColor(Color.WHITE);
            detectgridTv3.setWidth(12);
            detectgridTv3.setHeight(24);
        }
    }

    /**
     * Meant to be called repeatedly, with publicModAjustType set beforehand. It advances the
     * counter for that type and reads both gimbal values only when one counter equals 1. On
     * success it redraws the ticks by range from the raw X value. For example, calls with types 0,
     * 0, 0, 1, 0 read on the first, fourth and fifth calls; the second and third return without
     * reading or drawing.
     */
    @SuppressLint("LongLogTag")
    public void refreshCalibrationData() {
        Log.d(TAG, "publicModAjustType: " + publicModAjustType);
        // Moving to a type zeroes the other three counters, so going back to an earlier type
        // restarts its count at 1. A type outside 0 to 3 changes no counter. If the previous call
        // left a counter at 1 the read repeats: type 2 followed by type 7 reads both times, but
        // type 2 twice followed by type 7 reads only on the first call.
        if(publicModAjustType == 0){
            getUserParamCount++;
            getUserParamCount1 = 0;
            getUserParamCount2 = 0;
            getUserParamCount3 = 0;
        }else if(publicModAjustType == 1){
            getUserParamCount1++;
            getUserParamCount = 0;
            getUserParamCount2 = 0;
            getUserParamCount3 = 0;
        }else if(publicModAjustType == 2){
            getUserParamCount2++;
            getUserParamCount1 = 0;
            getUserParamCount = 0;
            getUserParamCount3 = 0;
        }else if(publicModAjustType == 3){
            getUserParamCount3++;
            getUserParamCount = 0;
            getUserParamCount2 = 0;
            getUserParamCount1 = 0;
        }
        // Read the gimbal values only on the first refresh after the mode changes
        if (getUserParamCount == 1 || getUserParamCount1 == 1 || getUserParamCount2 == 1 || getUserParamCount3 == 1) {
            // Both reads pass 1 as the first argument; X uses index 21, the index onClick sends
            // to, and Y uses index 22. Only the X result drives the drawing, but Y must also
            // succeed, otherwise the else branch runs.
            CommProtocolCmd.userParamAck responseX = DeviceControl.getUserParam(1, 21);
            CommProtocolCmd.userParamAck responseY = DeviceControl.getUserParam(1, 22);
            // Both responses must be non-null and report status 0. If either fails, nothing is
            // stored or drawn, and the counters are cleared so a retry happens on the next call.
            if(responseX != null && responseX.status == 0 && responseY != null && responseY.status == 0){
                byte[] dataX = responseX.data;
                byte[] dataY = responseY.data;
                // Widening from byte to int keeps the sign, so the stored value lies between -128
                // and 127. It is stored raw, not snapped to a tick. For example, a raw 5 lights
                // tick 7 here, and a later right press first snaps 5 to 6 and then sends 12, which
                // lights tick 8.
                calibrationData = (int)dataX[0];
                calibrationDataY = (int)dataY[0];
                Log.d(TAG, "获取云台校准数据成功X: " + calibrationData + "获取云台校准数据成功Y: " + calibrationDataY);

                // Unlike the exact match in onClick, these branches are ranges around the tick
                // values. Negative side: -3 to 3 is tick 1, -9 to -4 tick 2, -15 to -10 tick 3,
                // -21 to -16 tick 4, -27 to -22 tick 5, and -28 or lower tick 6. For example, -5
                // lights tick 2, -23 tick 5 and -28 tick 6.
                if(calibrationData >= -3 && calibrationData <= 3){
                    detectgridTv1.setBackgroundColor(Color.parseColor("#02B9FF"));
                    detectgridTv1.setWidth(12);
                    detectgridTv1.setHeight(48);
                    detectgridTv2.setBackgroundColor(Color.WHITE);
                    detectgridTv2.setWidth(12);
                    detectgridTv2.setHeight(24);
                    detectgridTv3.setBackgroundColor(Color.WHITE);
                    detectgridTv3.setWidth(12);
                    detectgridTv3.setHeight(24);
                    detectgridTv4.setBackgroundColor(Color.WHITE);
                    detectgridTv4.setWidth(12);
                    detectgridTv4.setHeight(24);
                    detectgridTv5.setBackgroundColor(Color.WHITE);
                    detectgridTv5.setWidth(12);
                    detectgridTv5.setHeight(24);
                    detectgridTv6.setBackgroundColor(Color.WHITE);
                    detectgridTv6.setWidth(12);
                    detectgridTv6.setHeight(24);
                    detectgridTv7.setBackgroundColor(Color.WHITE);
                    detectgridTv7.setWidth(12);
                    detectgridTv7.setHeight(24);
                    detectgridTv8.setBackgroundColor(Color.WHITE);
                    detectgridTv8.setWidth(12);
                    detectgridTv8.setHeight(24);
                    detectgridTv9.setBackgroundColor(Color.WHITE);
                    detectgridTv9.setWidth(12);
                    detectgridTv9.setHeight(24);
                    detectgridTv10.setBackgroundColor(Color.WHITE);
                    detectgridTv10.setWidth(12);
                    detectgridTv10.setHeight(24);
                    detectgridTv11.setBackgroundColor(Color.WHITE);
                    detectgridTv11.setWidth(12);
                    detectgridTv11.setHeight(24);

                }else if (calibrationData < -3 && calibrationData >= -9){
                    detectgridTv1.setBackgroundColor(Color.WHITE);
                    detectgridTv1.setWidth(12);
                    detectgridTv1.setHeight(24);
                    detectgridTv2.setBackgroundColor(Color.parseColor("#02B9FF"));
                    detectgridTv2.setWidth(12);
                    detectgridTv2.setHeight(48);
                    detectgridTv3.setBackgroundColor(Color.WHITE);
                    detectgridTv3.setWidth(12);
                    detectgridTv3.setHeight(24);
                    detectgridTv4.setBackgroundColor(Color.WHITE);
                    detectgridTv4.setWidth(12);
                    detectgridTv4.setHeight(24);
                    detectgridTv5.setBackgroundColor(Color.WHITE);
                    detectgridTv5.setWidth(12);
                    detectgridTv5.setHeight(24);
                    detectgridTv6.setBackgroundColor(Color.WHITE);
                    detectgridTv6.setWidth(12);
                    detectgridTv6.setHeight(24);
                    detectgridTv7.setBackgroundColor(Color.WHITE);
                    detectgridTv7.setWidth(12);
                    detectgridTv7.setHeight(24);
                    detectgridTv8.setBackgroundColor(Color.WHITE);
                    detectgridTv8.setWidth(12);
                    detectgridTv8.setHeight(24);
                    detectgridTv9.setBackgroundColor(Color.WHITE);
                    detectgridTv9.setWidth(12);
                    detectgridTv9.setHeight(24);
                    detectgridTv10.setBackgroundColor(Color.WHITE);
                    detectgridTv10.setWidth(12);
                    detectgridTv10.setHeight(24);
                    detectgridTv11.setBackgroundColor(Color.WHITE);
                    detectgridTv11.setWidth(12);
                    detectgridTv11.setHeight(24);

                }else if(calibrationData < -9 && calibrationData >= -15) {
                    detectgridTv1.setBackgroundColor(Color.WHITE);
                    detectgridTv1.setWidth(12);
                    detectgridTv1.setHeight(24);
                    detectgridTv2.setBackgroundColor(Color.WHITE);
                    detectgridTv2.setWidth(12);
                    detectgridTv2.setHeight(24);
                    detectgridTv3.setBackgroundColor(Color.parseColor("#02B9FF"));
                    detectgridTv3.setWidth(12);
                    detectgridTv3.setHeight(48);
                    detectgridTv4.setBackgroundColor(Color.WHITE);
                    detectgridTv4.setWidth(12);
                    detectgridTv4.setHeight(24);
                    detectgridTv5.setBackgroundColor(Color.WHITE);
                    detectgridTv5.setWidth(12);
                    detectgridTv5.setHeight(24);
                    detectgridTv6.setBackgroundColor(Color.WHITE);
                    detectgridTv6.setWidth(12);
                    detectgridTv6.setHeight(24);
                    detectgridTv7.setBackgroundColor(Color.WHITE);
                    detectgridTv7.setWidth(12);
                    detectgridTv7.setHeight(24);
                    detectgridTv8.setBackgroundColor(Color.WHITE);
                    detectgridTv8.setWidth(12);
                    detectgridTv8.setHeight(24);
                    detectgridTv9.setBackgroundColor(Color.WHITE);
                    detectgridTv9.setWidth(12);
                    detectgridTv9.setHeight(24);
                    detectgridTv10.setBackgroundColor(Color.WHITE);
                    detectgridTv10.setWidth(12);
                    detectgridTv10.setHeight(24);
                    detectgridTv11.setBackgroundColor(Color.WHITE);
                    detectgridTv11.setWidth(12);
                    detectgridTv11.setHeight(24);

                }else if(calibrationData < -15 && calibrationData >= -21) {
                    detectgridTv1.setBackgroundColor(Color.WHITE);
                    detectgridTv1.setWidth(12);
                    detectgridTv1.setHeight(24);
                    detectgridTv2.setBackgroundColor(Color.WHITE);
                    detectgridTv2.setWidth(12);
                    detectgridTv2.setHeight(24);
                    detectgridTv3.setBackgroundColor(Color.WHITE);
                    detectgridTv3.setWidth(12);
                    detectgridTv3.setHeight(24);
                    detectgridTv4.setBackgroundColor(Color.parseColor("#02B9FF"));
                    detectgridTv4.setWidth(12);
                    detectgridTv4.setHeight(48);
                    detectgridTv5.setBackgroundColor(Color.WHITE);
                    detectgridTv5.setWidth(12);
                    detectgridTv5.setHeight(24);
                    detectgridTv6.setBackgroundColor(Color.WHITE);
                    detectgridTv6.setWidth(12);
                    detectgridTv6.setHeight(24);
                    detectgridTv7.setBackgroundColor(Color.WHITE);
                    detectgridTv7.setWidth(12);
                    detectgridTv7.setHeight(24);
                    detectgridTv8.setBackgroundColor(Color.WHITE);
                    detectgridTv8.setWidth(12);
                    detectgridTv8.setHeight(24);
                    detectgridTv9.setBackgroundColor(Color.WHITE);
                    detectgridTv9.setWidth(12);
                    detectgridTv9.setHeight(24);
                    detectgridTv10.setBackgroundColor(Color.WHITE);
                    detectgridTv10.setWidth(12);
                    detectgridTv10.setHeight(24);
                    detectgridTv11.setBackgroundColor(Color.WHITE);
                    detectgridTv11.setWidth(12);
                    detectgridTv11.setHeight(24);

                }else if(calibrationData < -21 && calibrationData >= -27) {
                    detectgridTv1.setBackgroundColor(Color.WHITE);
                    detectgridTv1.setWidth(12);
                    detectgridTv1.setHeight(24);
                    detectgridTv2.setBackgroundColor(Color.WHITE);
                    detectgridTv2.setWidth(12);
                    detectgridTv2.setHeight(24);
                    detectgridTv3.setBackgroundColor(Color.WHITE);
                    detectgridTv3.setWidth(12);
                    detectgridTv3.setHeight(24);
                    detectgridTv4.setBackgroundColor(Color.WHITE);
                    detectgridTv4.setWidth(12);
                    detectgridTv4.setHeight(24);
                    detectgridTv5.setBackgroundColor(Color.parseColor("#02B9FF"));
                    detectgridTv5.setWidth(12);
                    detectgridTv5.setHeight(48);
                    detectgridTv6.setBackgroundColor(Color.WHITE);
                    detectgridTv6.setWidth(12);
                    detectgridTv6.setHeight(24);
                    detectgridTv7.setBackgroundColor(Color.WHITE);
                    detectgridTv7.setWidth(12);
                    detectgridTv7.setHeight(24);
                    detectgridTv8.setBackgroundColor(Color.WHITE);
                    detectgridTv8.setWidth(12);
                    detectgridTv8.setHeight(24);
                    detectgridTv9.setBackgroundColor(Color.WHITE);
                    detectgridTv9.setWidth(12);
                    detectgridTv9.setHeight(24);
                    detectgridTv10.setBackgroundColor(Color.WHITE);
                    detectgridTv10.setWidth(12);
                    detectgridTv10.setHeight(24);
                    detectgridTv11.setBackgroundColor(Color.WHITE);
                    detectgridTv11.setWidth(12);
                    detectgridTv11.setHeight(24);

                }else if(calibrationData < -27) {
                    detectgridTv1.setBackgroundColor(Color.WHITE);
                    detectgridTv1.setWidth(12);
                    detectgridTv1.setHeight(24);
                    detectgridTv2.setBackgroundColor(Color.WHITE);
                    detectgridTv2.setWidth(12);
                    detectgridTv2.setHeight(24);
                    detectgridTv3.setBackgroundColor(Color.WHITE);
                    detectgridTv3.setWidth(12);
                    detectgridTv3.setHeight(24);
                    detectgridTv4.setBackgroundColor(Color.WHITE);
                    detectgridTv4.setWidth(12);
                    detectgridTv4.setHeight(24);
                    detectgridTv5.setBackgroundColor(Color.WHITE);
                    detectgridTv5.setWidth(12);
                    detectgridTv5.setHeight(24);
                    detectgridTv6.setBackgroundColor(Color.parseColor("#02B9FF"));
                    detectgridTv6.setWidth(12);
                    detectgridTv6.setHeight(48);
                    detectgridTv7.setBackgroundColor(Color.WHITE);
                    detectgridTv7.setWidth(12);
                    detectgridTv7.setHeight(24);
                    detectgridTv8.setBackgroundColor(Color.WHITE);
                    detectgridTv8.setWidth(12);
                    detectgridTv8.setHeight(24);
                    detectgridTv9.setBackgroundColor(Color.WHITE);
                    detectgridTv9.setWidth(12);
                    detectgridTv9.setHeight(24);
                    detectgridTv10.setBackgroundColor(Color.WHITE);
                    detectgridTv10.setWidth(12);
                    detectgridTv10.setHeight(24);
                    detectgridTv11.setBackgroundColor(Color.WHITE);
                    detectgridTv11.setWidth(12);
                    detectgridTv11.setHeight(24);

                }else if(calibrationData > 3 && calibrationData < 9) {
                    detectgridTv1.setBackgroundColor(Color.WHITE);
                    detectgridTv1.setWidth(12);
                    detectgridTv1.setHeight(24);
                    detectgridTv2.setBackgroundColor(Color.WHITE);
                    detectgridTv2.setWidth(12);
                    detectgridTv2.setHeight(24);
                    detectgridTv3.setBackgroundColor(Color.WHITE);
                    detectgridTv3.setWidth(12);
                    detectgridTv3.setHeight(24);
                    detectgridTv4.setBackgroundColor(Color.WHITE);
                    detectgridTv4.setWidth(12);
                    detectgridTv4.setHeight(24);
                    detectgridTv5.setBackgroundColor(Color.WHITE);
                    detectgridTv5.setWidth(12);
                    detectgridTv5.setHeight(24);
                    detectgridTv6.setBackgroundColor(Color.WHITE);
                    detectgridTv6.setWidth(12);
                    detectgridTv6.setHeight(24);
                    detectgridTv7.setBackgroundColor(Color.parseColor("#02B9FF"));
                    detectgridTv7.setWidth(12);
                    detectgridTv7.setHeight(48);
                    detectgridTv8.setBackgroundColor(Color.WHITE);
                    detectgridTv8.setWidth(12);
                    detectgridTv8.setHeight(24);
                    detectgridTv9.setBackgroundColor(Color.WHITE);
                    detectgridTv9.setWidth(12);
                    detectgridTv9.setHeight(24);
                    detectgridTv10.setBackgroundColor(Color.WHITE);
                    detectgridTv10.setWidth(12);
                    detectgridTv10.setHeight(24);
                    detectgridTv11.setBackgroundColor(Color.WHITE);
                    detectgridTv11.setWidth(12);
                    detectgridTv11.setHeight(24);

                }else if(calibrationData >= 9 && calibrationData < 15) {
                    detectgridTv1.setBackgroundColor(Color.WHITE);
                    detectgridTv1.setWidth(12);
                    detectgridTv1.setHeight(24);
                    detectgridTv2.setBackgroundColor(Color.WHITE);
                    detectgridTv2.setWidth(12);
                    detectgridTv2.setHeight(24);
                    detectgridTv3.setBackgroundColor(Color.WHITE);
                    detectgridTv3.setWidth(12);
                    detectgridTv3.setHeight(24);
                    detectgridTv4.setBackgroundColor(Color.WHITE);
                    detectgridTv4.setWidth(12);
                    detectgridTv4.setHeight(24);
                    detectgridTv5.setBackgroundColor(Color.WHITE);
                    detectgridTv5.setWidth(12);
                    detectgridTv5.setHeight(24);
                    detectgridTv6.setBackgroundColor(Color.WHITE);
                    detectgridTv6.setWidth(12);
                    detectgridTv6.setHeight(24);
                    detectgridTv7.setBackgroundColor(Color.WHITE);
                    detectgridTv7.setWidth(12);
                    detectgridTv7.setHeight(24);
                    detectgridTv8.setBackgroundColor(Color.parseColor("#02B9FF"));
                    detectgridTv8.setWidth(12);
                    detectgridTv8.setHeight(48);
                    detectgridTv9.setBackgroundColor(Color.WHITE);
                    detectgridTv9.setWidth(12);
                    detectgridTv9.setHeight(24);
                    detectgridTv10.setBackgroundColor(Color.WHITE);
                    detectgridTv10.setWidth(12);
                    detectgridTv10.setHeight(24);
                    detectgridTv11.setBackgroundColor(Color.WHITE);
                    detectgridTv11.setWidth(12);
                    detectgridTv11.setHeight(24);

                }else if(calibrationData >= 15 && calibrationData < 21) {
                    detectgridTv1.setBackgroundColor(Color.WHITE);
                    detectgridTv1.setWidth(12);
                    detectgridTv1.setHeight(24);
                    detectgridTv2.setBackgroundColor(Color.WHITE);
                    detectgridTv2.setWidth(12);
                    detectgridTv2.setHeight(24);
                    detectgridTv3.setBackgroundColor(Color.WHITE);
                    detectgridTv3.setWidth(12);
                    detectgridTv3.setHeight(24);
                    detectgridTv4.setBackgroundColor(Color.WHITE);
                    detectgridTv4.setWidth(12);
                    detectgridTv4.setHeight(24);
                    detectgridTv5.setBackgroundColor(Color.WHITE);
                    detectgridTv5.setWidth(12);
                    detectgridTv5.setHeight(24);
                    detectgridTv6.setBackgroundColor(Color.WHITE);
                    detectgridTv6.setWidth(12);
                    detectgridTv6.setHeight(24);
                    detectgridTv7.setBackgroundColor(Color.WHITE);
                    detectgridTv7.setWidth(12);
                    detectgridTv7.setHeight(24);
                    detectgridTv8.setBackgroundColor(Color.WHITE);
                    detectgridTv8.setWidth(12);
                    detectgridTv8.setHeight(24);
                    detectgridTv9.setBackgroundColor(Color.parseColor("#02B9FF"));
                    detectgridTv9.setWidth(12);
                    detectgridTv9.setHeight(48);
                    detectgridTv10.setBackgroundColor(Color.WHITE);
                    detectgridTv10.setWidth(12);
                    detectgridTv10.setHeight(24);
                    detectgridTv11.setBackgroundColor(Color.WHITE);
                    detectgridTv11.setWidth(12);
                    detectgridTv11.setHeight(24);

                }else if(calibrationData >= 21 && calibrationData < 27) {
                    detectgridTv1.setBackgroundColor(Color.WHITE);
                    detectgridTv1.setWidth(12);
                    detectgridTv1.setHeight(24);
                    detectgridTv2.setBackgroundColor(Color.WHITE);
                    detectgridTv2.setWidth(12);
                    detectgridTv2.setHeight(24);
                    detectgridTv3.setBackgroundColor(Color.WHITE);
                    detectgridTv3.setWidth(12);
                    detectgridTv3.setHeight(24);
                    detectgridTv4.setBackgroundColor(Color.WHITE);
                    detectgridTv4.setWidth(12);
                    detectgridTv4.setHeight(24);
                    detectgridTv5.setBackgroundColor(Color.WHITE);
                    detectgridTv5.setWidth(12);
                    detectgridTv5.setHeight(24);
                    detectgridTv6.setBackgroundColor(Color.WHITE);
                    detectgridTv6.setWidth(12);
                    detectgridTv6.setHeight(24);
                    detectgridTv7.setBackgroundColor(Color.WHITE);
                    detectgridTv7.setWidth(12);
                    detectgridTv7.setHeight(24);
                    detectgridTv8.setBackgroundColor(Color.WHITE);
                    detectgridTv8.setWidth(12);
                    detectgridTv8.setHeight(24);
                    detectgridTv9.setBackgroundColor(Color.WHITE);
                    detectgridTv9.setWidth(12);
                    detectgridTv9.setHeight(24);
                    detectgridTv10.setBackgroundColor(Color.parseColor("#02B9FF"));
                    detectgridTv10.setWidth(12);
                    detectgridTv10.setHeight(48);
                    detectgridTv11.setBackgroundColor(Color.WHITE);
                    detectgridTv11.setWidth(12);
                    detectgridTv11.setHeight(24);

                }else if(calibrationData >= 27) {
                    detectgridTv1.setBackgroundColor(Color.WHITE);
                    detectgridTv1.setWidth(12);
                    detectgridTv1.setHeight(24);
                    detectgridTv2.setBackgroundColor(Color.WHITE);
                    detectgridTv2.setWidth(12);
                    detectgridTv2.setHeight(24);
                    detectgridTv3.setBackgroundColor(Color.WHITE);
                    detectgridTv3.setWidth(12);
                    detectgridTv3.setHeight(24);
                    detectgridTv4.setBackgroundColor(Color.WHITE);
                    detectgridTv4.setWidth(12);
                    detectgridTv4.setHeight(24);
                    detectgridTv5.setBackgroundColor(Color.WHITE);
                    detectgridTv5.setWidth(12);
                    detectgridTv5.setHeight(24);
                    detectgridTv6.setBackgroundColor(Color.WHITE);
                    detectgridTv6.setWidth(12);
                    detectgridTv6.setHeight(24);
                    detectgridTv7.setBackgroundColor(Color.WHITE);
                    detectgridTv7.setWidth(12);
                    detectgridTv7.setHeight(24);
                    detectgridTv8.setBackgroundColor(Color.WHITE);
                    detectgridTv8.setWidth(12);
                    detectgridTv8.setHeight(24);
                    detectgridTv9.setBackgroundColor(Color.WHITE);
                    detectgridTv9.setWidth(12);
                    detectgridTv9.setHeight(24);
                    detectgridTv10.setBackgroundColor(Color.WHITE);
                    detectgridTv10.setWidth(12);
                    detectgridTv10.setHeight(24);
                    detectgridTv11.setBackgroundColor(Color.parseColor("#02B9FF"));
                    detectgridTv11.setWidth(12);
                    detectgridTv11.setHeight(48);

                }

            }
            else{
                // A failed read leaves calibrationData and the drawing untouched. All counters are
                // reset, so the next refresh reads again.
                Log.d(TAG, "获取云台校准数据失败");
                getUserParamCount = 0;
                getUserParamCount1 = 0;
                getUserParamCount2 = 0;
                getUserParamCount3 = 0;
            }
        }
    }
    /**
     * This overloads View.setOnClickListener(View.OnClickListener) rather than overriding it. A
     * View.OnClickListener argument goes to View's method and listens for taps on the whole view,
     * while an argument of the nested type is called only by the close icon. Passing null clears
     * the listener, so closing then only hides the view.
     */
    public void setOnClickListener(ModDetectCalibrationDialog.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
