/*
 * Library screen with three tabbed pages, each a MediaFragment built with type 1, 2 or 3. A
 * ViewPager pages them and is tied to a PagerSlidingTabStrip for the tabs. This fragment is the
 * removal callback for all three pages and forwards each list of removed names to every page.
 */
package com.alnovel.android.smoothcam.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.fragment.media.MediaFragment;
import com.alnovel.android.smoothcam.function.publictool.Style;

import java.util.ArrayList;
import java.util.List;

public class LibraryFragment extends Fragment implements MediaFragment.MediaRemoveCallback {
  private static final String TAG = "LibraryFragment";

  /**
   * Pages in tab order; the adapter reads them by position.
   */
  List<Fragment> fragments = new ArrayList<>();

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_library, container, false);
    view.setBackgroundColor(Style.fragment_background_color_02);
    return view;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Each page gets this fragment as its removal callback.
    fragments.add(new MediaFragment(1, this));
    fragments.add(new MediaFragment(2, this));
    fragments.add(new MediaFragment(3, this));

    // The application context is used only to read the tab titles.
    LibraryPagerAdapter adapter = new LibraryPagerAdapter(getActivity().getApplicationContext(),
            getChildFragmentManager());

    final ViewPager viewPager = view.findViewById(R.id.view_pager_view_pager);
    viewPager.setAdapter(adapter);
    // Two off-screen pages plus the current one keep all three pages alive at once.
    viewPager.setOffscreenPageLimit(2);

    PagerSlidingTabStrip mPagerSlidingStrip = view.findViewById(R.id.tabs);
    mPagerSlidingStrip.setViewPager(viewPager);
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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

  @Override
  public void removeCallback(ArrayList<String> fileNames) {
    if (fragments != null && !fragments.isEmpty()) {
      for (Fragment fragment : fragments) {
        ((MediaFragment) fragment).removeMediaByName(fileNames);
      }
    }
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
      // Fixed at three, matching the three pages added in onViewCreated.
      return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      // Positions 0 to 2 each get their own title; any other position falls back to the first
      // title.
      switch (position) {
        case 0:
          return context.getText(R.string.library_media_title);
        case 1:
          return context.getText(R.string.library_pic_title);
        case 2:
          return context.getText(R.string.library_video_title);
      }
      return context.getText(R.string.library_media_title);
    }
  }
}
