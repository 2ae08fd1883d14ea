/*
 * Displays the app's version and links to the user agreement and privacy policy screens. onCreate
 * sets a light status bar on API 23 and above, clears fullscreen and inflates the layout. It then
 * writes the version from getVersionName into the label. Finally it wires the title bar and the
 * two rows, which open their screens through the static starters on ProtocolActivity and
 * PrivacyPolicyActivity.
 */
package com.alnovel.android.smoothcam.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.view.TitleBarView;

public class UserPermissionActivity extends BaseActivity {

    /**
     * Reads versionName from the package manager for this app's own package; if the lookup throws
     * NameNotFoundException, the text error is returned and shown instead.
     */
    public String getVersionName(Context context) {
        PackageManager pm=context.getPackageManager();
        PackageInfo pi;
        String version = "";
        try{
            pi=pm.getPackageInfo(context.getPackageName(),0);
            version = pi.versionName;
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
            version="error";
        }
        return version;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
        	getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // Fullscreen is cleared so the status bar, with the dark icons set just above, stays
        // visible.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_user_permission);
        TextView tvVersionNumber = findViewById(R.id.tv_version_number);
        TitleBarView titleBar = findViewById(R.id.title_bar);
        RelativeLayout user_protocol_layout = findViewById(R.id.rl_user_protocol);
        RelativeLayout privacy_layout = findViewById(R.id.rl_privacy);

        tvVersionNumber.setText(getVersionName(this));
        titleBar.setOnTitleViewListener(new TitleBarView.OnTitleViewClickListener() {
            @Override
            public void leftClick() {
                // The title bar's left action behaves like the system back key.
                onBackPressed();
            }

            @Override
            public void rightImg2Click() {

            }
        });

        user_protocol_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProtocolActivity.startActivity(UserPermissionActivity.this);
            }
        });

        privacy_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyPolicyActivity.startActivity(UserPermissionActivity.this);
            }
        });


    }

}
