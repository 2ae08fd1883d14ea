/*
 * Lets the user pick one of three panorama picture sizes and stores the choice in default shared
 * preferences under pano_picture_size as a WIDTHxHEIGHT string. On start, loadSize reads the
 * stored value and shows the check marker of the matching row. A click hides all markers, marks
 * and saves the chosen size, and then the screen closes. onCreate must assign the preference field
 * before initView, because initView calls loadSize, which reads it.
 */
package com.alnovel.android.smoothcam.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.protocol.Bangjudge;

public class SettingPanoActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llPanoHigh;//1080p
    private ImageView ivHigh;
    private LinearLayout llPanoMiddle;//720p
    private ImageView ivMiddle;
    private LinearLayout llPanoLow;//480p
    private ImageView ivLow;
    private RelativeLayout rlBack;
    private TextView tvFinish;
    private SharedPreferences preference;
    /**
     * Holds the value last read by loadSize; clicks save new values without updating this field.
     */
    private String picvalue;

    private void initView() {
        llPanoHigh = (LinearLayout) findViewById(R.id.ll_pano_high);
        llPanoHigh.setOnClickListener(this);
        ivHigh = (ImageView) findViewById(R.id.iv_high);
        llPanoMiddle = (LinearLayout) findViewById(R.id.ll_pano_middle);
        llPanoMiddle.setOnClickListener(this);
        ivMiddle = (ImageView) findViewById(R.id.iv_middle);
        llPanoLow = (LinearLayout) findViewById(R.id.ll_pano_low);
        llPanoLow.setOnClickListener(this);
        ivLow = (ImageView) findViewById(R.id.iv_low);
        loadSize();
        rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        rlBack.setOnClickListener(this);
        tvFinish = (TextView) findViewById(R.id.tv_finish);
        tvFinish.setOnClickListener(this);
    }

    /**
     * Only the part before the x is compared: the default 1280x720 splits into 1280 and 720,
     * matches 1280 and shows the middle marker, and 800x480 gives 800 and the low marker. A width
     * other than 1920, 1280 or 800 leaves every marker as the layout set it.
     */
    private void loadSize() {
        picvalue = preference.getString("pano_picture_size", "1280x720");
        String[] size = picvalue.split("x");
        int width = Integer.valueOf(size[0]);
        switch (width) {
            case 1920:
                ivHigh.setVisibility(View.VISIBLE);
                break;
            case 1280:
                ivMiddle.setVisibility(View.VISIBLE);
                break;
            case 800:
                ivLow.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }


    /**
     * Hides all three markers so that exactly one is visible after a size row sets its own.
     */
    private void resetChoices() {
        ivHigh.setVisibility(View.INVISIBLE);
        ivMiddle.setVisibility(View.INVISIBLE);
        ivLow.setVisibility(View.INVISIBLE);
    }

    /**
     * apply writes to disk in the background, so the new value can be read from the preferences at
     * once and the UI thread is not blocked.
     */
    private void saveSize(String value) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("pano_picture_size", value);
        editor.apply();
    }

    @Override
    public void onClick(View v) {
        // Markers are cleared on every click, including finish and back, before the switch decides
        // what else to do.
        resetChoices();
        switch (v.getId()) {
            case R.id.ll_pano_high:
                ivHigh.setVisibility(View.VISIBLE);
                saveSize("1920x1080");
                break;
            case R.id.ll_pano_middle:
                ivMiddle.setVisibility(View.VISIBLE);
                saveSize("1280x720");
                break;
            case R.id.ll_pano_low:
                ivLow.setVisibility(View.VISIBLE);
                saveSize("800x480");
                break;
            case R.id.tv_finish:
                Intent finish_intent = new Intent(SettingPanoActivity.this, CameraActivity.class);
                finish_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(finish_intent);
                break;
            case R.id.rl_back:
                finish();
                break;
        }
        // Every click ends here, so picking a size saves it and closes the screen in a single tap.
        finish();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (android.os.Build.VERSION.SDK_INT >= 21)
            getWindow().setStatusBarColor(Color.BLACK);
        if(!Bangjudge.isbang(this)){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_setting_pano);
        preference = PreferenceManager.getDefaultSharedPreferences(SettingPanoActivity.this);
        initView();
    }
}
