/*
 * Shows a three-tab media library and a selection mode that it shares with its tabs over EventBus.
 * initView puts three MediaFragment instances into the fragments list, and a pager adapter serves
 * them with their titles. The manager button flips the select flag, swaps the button text and the
 * delete icon, and posts a MediaEvent carrying the new state. In select mode the delete icon posts
 * a MediaEvent instead of closing the screen. MediaEvents that come back through onManagerOpen
 * change the icon or leave select mode, and removeCallback spreads a removal to every tab.
 */
package com.alnovel.android.smoothcam.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.databinding.ActivityMediaBinding;
import com.alnovel.android.smoothcam.event.MediaEvent;
import com.alnovel.android.smoothcam.fragment.media.MediaFragment;
import com.alnovel.android.smoothcam.protocol.Bangjudge;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MediaActivity extends BaseActivity implements MediaFragment.MediaRemoveCallback {

    private ActivityMediaBinding binding;
    /**
     * Holds the three tabs in tab order. The adapter reads it by position and removeCallback casts
     * each entry, so every entry must be a MediaFragment.
     */
    List<Fragment> fragments = new ArrayList<>();
    private TextView tvTitle;
    private ImageView ivDelete;
    private TextView tvManager;
    /**
     * True while selection mode is on; it decides whether the delete icon closes the screen or
     * posts a delete event.
     */
    private boolean select;

    private void initView() {
        tvTitle = binding.tvTitle;
        ivDelete = binding.ivDelete;
        tvManager = binding.tvManager;
        tvTitle.setText(R.string.moments);
        fragments.add(new MediaFragment(1, this));
        fragments.add(new MediaFragment(2, this));
        fragments.add(new MediaFragment(3, this));

        LibraryPagerAdapter adapter = new LibraryPagerAdapter(this, getSupportFragmentManager());

        ViewPager pager = (ViewPager) findViewById(R.id.view_pager_view_pager);
        pager.setAdapter(adapter);
        // With three pages, a limit of two keeps the other pages alive from any position, so all
        // three tab views are kept.
        pager.setOffscreenPageLimit(2);
        PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabStrip.setViewPager(pager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    private class LibraryPagerAdapter extends FragmentPagerAdapter {

        private final Context context;

        public LibraryPagerAdapter(Context context, FragmentManager fm) {
            super(fm);
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Fixed at three to match the fragments added in initView; getItem would throw
            // IndexOutOfBoundsException if the list held fewer.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 1 gives library_pic_title and 2 gives library_video_title; position 0 and
            // any other position fall through to library_media_title.
            switch (position) {
                case 1:
                    return context.getText(R.string.library_pic_title);
                case 2:
                    return context.getText(R.string.library_video_title);
            }
            return context.getText(R.string.library_media_title);
        }
    }

    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_delete:
                // Outside select mode the icon closes the screen; inside it, the same tap posts a
                // MediaEvent built from 1 for the tabs to act on.
                if (!select){
                    finish();
                } else {
                    EventBus.getDefault().post(new MediaEvent(1));
                }
                break;
            case R.id.tv_manager:
                // Leaving select mode restores the manager text and icon_tuku_fanhui, while
                // entering it shows cancel and icon_quedingshan. Either way the new state is
                // posted so the tabs can follow.
                if (select){
                    tvManager.setText(R.string.manager);
                    ivDelete.setImageResource(R.drawable.icon_tuku_fanhui);
                    select = false;
                    EventBus.getDefault().post(new MediaEvent(false));
                } else {
                    tvManager.setText(R.string.cancel);
                    ivDelete.setImageResource(R.drawable.icon_quedingshan);
                    select = true;
                    EventBus.getDefault().post(new MediaEvent(true));
                }
                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, so it comes ahead of
        // super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The tab fragments are always built fresh in initView, so saved fragments are not restored.
        super.onCreate(null);
            if (Build.VERSION.SDK_INT >= 21){
                Window window = getWindow();
               window.setStatusBarColor(Color.BLACK);
            }
        // Unless Bangjudge.isbang returns true for this screen, the window hides the status bar
        // and goes fullscreen.
        if (!Bangjudge.isbang(this)){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        EventBus.getDefault().register(this);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_media);
        binding.setMedia(this);

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * POSTING runs this on whichever thread posts, and it changes views, so MediaEvents must be
     * posted from the main thread. Codes other than 13, 5 and 17 change nothing. Code 5 leaves
     * select mode as the manager button does but posts no event of its own.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onManagerOpen(MediaEvent event){
        if (event.getDelete() == 13) {
            ivDelete.setImageResource(R.drawable.icon_quedingshan_selelcted);
            Log.i("", "onManagerOpen: 点亮");
        }else if (event.getDelete() == 5){
            tvManager.setText(R.string.manager);
            ivDelete.setImageResource(R.drawable.icon_tuku_fanhui);
            select = false;
        }else if (event.getDelete() == 17) {
            Log.i("", "onManagerOpen: 点暗");
            ivDelete.setImageResource(R.drawable.icon_quedingshan);
        }
    }

    @Override
    public void removeCallback(ArrayList<String> paths) {
        // A removal is handed to every tab, including the one that reported it, with the same path
        // list.
        if (fragments == null || fragments.isEmpty()) {
            return;
        }
        for (Fragment fragment:fragments){
            MediaFragment mediaFragment = (MediaFragment) fragment;
            mediaFragment.removeMediaByName(paths);
        }
    }
}
