/*
 * About screen that shows the app version and adapts its look to the Style.style value. onCreate
 * sets up white system bars and inflates the layout through DataBindingUtil. For the UA2 style it
 * then shows an extra about bar that opens BPIPLActivity and calls ua2setting to recolor the
 * header and background. For UA6 the version label is replaced by a fixed text.
 */
package com.alnovel.android.smoothcam.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.function.publictool.Style;

@SuppressLint("SetTextI18n")
public class VersionActivity extends BaseActivity {

    TextView tvVersion;
    ImageView ivBack;
    LinearLayout llVisionBackground, llAboutBar;

    /**
     * Same lookup as the permission screen: versionName for this package, or the text error when
     * the package cannot be found.
     */
    public String getVername(Context context) {
        PackageManager pm = context.getPackageManager();

        String version = "";
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = "error";
        }
        return version;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        int white = Color.parseColor("#ffffff");
        // Translucent status is cleared and system bar backgrounds are enabled because
        // setStatusBarColor only takes effect with that flag on and the translucent flag off.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(white);
            window.setNavigationBarColor(white);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // A light status bar gives dark icons on the white bar; layout fullscreen lets
                // content draw behind the status bar.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        } else {
            // Below API 21 the title is removed instead; requestFeature has to run before the
            // content view is set, or Android throws.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        DataBindingUtil.setContentView(this, R.layout.activity_version);

        tvVersion = findViewById(R.id.tv_version);
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvVersion.setVisibility(View.VISIBLE);
        tvVersion.setText(getVername(this));


        // Style picks the variant: UA2 gets the about bar plus its own colors, UA6 keeps the
        // default look with a fixed version label, and any other style keeps the package version.
        if (Style.style == Style.styles.UA2) {
            llAboutBar = findViewById(R.id.about_bar);
            llAboutBar.setVisibility(View.VISIBLE);
            llAboutBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(VersionActivity.this, BPIPLActivity.class));
                    // This screen finishes after launching BPIPLActivity, so going back from there
                    // skips the about page.
                    finish();
                }
            });
            ua2setting();
        } else if (Style.style == Style.styles.UA6) {
            tvVersion.setText("Example Gimbal v.2.0");
        }
    }

    public void ua2setting() {
        ViewGroup appBarLayout = findViewById(R.id.appbar);
        appBarLayout.setBackgroundColor(Color.parseColor("#000000"));
        if (android.os.Build.VERSION.SDK_INT >= 21)
            getWindow().setStatusBarColor(Color.parseColor("#000000"));
        // Clearing only the light-status-bar bit turns the icons light on the black bar while
        // keeping LAYOUT_FULLSCREEN and any other flags already set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setTextColor(Color.parseColor("#ffffff"));

        llVisionBackground = findViewById(R.id.vision_background);
        llVisionBackground.setBackgroundColor(Color.parseColor("#ffb700"));
    }

}
