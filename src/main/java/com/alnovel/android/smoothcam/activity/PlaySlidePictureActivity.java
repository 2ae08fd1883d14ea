/*
 * Shows the pictures full screen, one PictureSlideFragment per page, starting at the path passed
 * in the intent. The list is copied once in onCreate. The adapter and the delete handler share
 * that copy, and the handler reads the current page index to pick the file. Deleting asks for
 * confirmation, removes the file through MediaScanner and sets the result, and the screen closes
 * whether or not anything was deleted.
 */
package com.alnovel.android.smoothcam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.config.CameraConstants;
import com.alnovel.android.smoothcam.fragment.PictureSlideFragment;

import java.io.File;
import java.util.ArrayList;

import utils.io.MediaScanner;

/**
 * Photo viewer: pages through the pictures of the media folders, newest first as in the library,
 * starting at the "path" extra. Deleting the shown picture returns result 2 with its path as
 * "curItemPath", as PlayVideoActivity does, so the library drops it.
 */
public class PlaySlidePictureActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager viewPager;
    /**
     * Fixed after onCreate. getCount, getItem and the delete handler all index into it.
     */
    private ArrayList<String> pictures;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_play_slide_picture);
        String path = getIntent().getStringExtra("path");
        // A copy, since getPictures refills one shared list on every call.
        pictures = new ArrayList<>(CameraConstants.getPictures());
        // A path missing from the media list is still shown: it is put first and becomes page 0.
        if (!pictures.contains(path)) {
            pictures.add(0, path);
        }
        viewPager = findViewById(R.id.vp_preview);
        // Only the visible page's fragment is resumed, and pages far off screen are destroyed and
        // rebuilt from their path.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return PictureSlideFragment.newInstance(pictures.get(position));
            }

            @Override
            public int getCount() {
                return pictures.size();
            }
        });
        // By this point the path is always in the list, so indexOf never returns -1. Passing false
        // jumps there without a scroll animation.
        viewPager.setCurrentItem(pictures.indexOf(path), false);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.delete_item).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.delete_item:
                // Read before the dialog opens, so confirming deletes the picture that was shown
                // when delete was tapped.
                final String path = pictures.get(viewPager.getCurrentItem());
                new AlertDialog.Builder(this).setMessage(R.string.delete_this_photo)
                        .setPositiveButton(R.string.confirm, (dialog, which) -> {
                            // If the file is already gone, nothing is deleted and no result is
                            // set, so the caller gets the default canceled result, but the screen
                            // still closes.
                            if (new File(path).exists()) {
                                MediaScanner.getInstance(this).deleteFile(path);
                                Toast.makeText(this, R.string.delete_success, Toast.LENGTH_SHORT).show();
                                setResult(2, new Intent().putExtra("curItemPath", path));
                            }
                            finish();
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .show();
                break;
        }
    }
}
