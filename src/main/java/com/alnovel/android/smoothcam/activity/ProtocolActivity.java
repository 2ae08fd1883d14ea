/*
 * Shows the user agreement by reading a raw HTML resource into a string, parsing it with
 * Html.fromHtml and showing it in a TextView, with a title bar whose left button acts as back.
 */
package com.alnovel.android.smoothcam.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.util.StringUtil;
import com.alnovel.android.smoothcam.view.TitleBarView;

import java.io.InputStream;

public class ProtocolActivity extends BaseActivity {
    /**
     * Static launcher so callers need no intent setup; the activity takes no extras.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ProtocolActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From Android M on, the light status bar flag draws dark status icons over a light
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Clears the full-screen window flag so the status bar is shown while reading.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_protocol);
        TextView textView = findViewById(R.id.tv_user_protocol);
        // The raw file is read whole into a string and then parsed as HTML.
        InputStream inputStream = getResources().openRawResource(R.raw.userprotocol);
        String text = StringUtil.getString(inputStream);
        Spanned spanned = Html.fromHtml(text);
        textView.setText(spanned);
        TitleBarView titleBarView = findViewById(R.id.title_bar);
        titleBarView.setOnTitleViewListener(new TitleBarView.OnTitleViewClickListener() {
            @Override
            public void leftClick() {
                onBackPressed();
            }

            @Override
            public void rightImg2Click() {

            }
        });
    }
}
