/*
 * Lists the details of one media file, named by the path intent extra, in a RecyclerView through
 * MediaInfoAdapter, and titles the screen as photo or video information.
 */
package com.alnovel.android.smoothcam.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.adapter.MediaInfoAdapter;

public class MediaInfoActivity extends BaseActivity {
    private TextView textView;
    private RecyclerView rvInfo;

    private void initView() {
        rvInfo = (RecyclerView) findViewById(R.id.rv_info);
        rvInfo.setLayoutManager(new LinearLayoutManager(this));
        String path = getIntent().getStringExtra("path");
        rvInfo.setAdapter(new MediaInfoAdapter(this, path));
        textView = (TextView) findViewById(R.id.textView);
        // The path extra is required, since endsWith on null throws. Only a lower-case jpg ending
        // gives the photo title, so a path ending in .JPG or .png gets the video title.
        if (path.endsWith("jpg")) {
            textView.setText(R.string.photo_info);
        } else {
            textView.setText(R.string.video_info);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_media_info);
        initView();
    }
}
