/*
 * Shows a list driven by MyAdapter and, through the options menu, swaps it for a settings screen
 * hosted as a child fragment. The "setting" item hides the list container and puts the single
 * SettingFragment into setting_container, and "close" removes it and shows the list again.
 * onCreateView inflates the layout and tints its background, onViewCreated keeps the root view and
 * attaches the adapter, and the menu handler later uses that kept view.
 */
package com.alnovel.android.smoothcam.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.adapter.MyAdapter;
import com.alnovel.android.smoothcam.fragment.setting.SettingFragment;
import com.alnovel.android.smoothcam.function.publictool.Style;

public class MyFragment extends Fragment{
    /**
     * Root view kept by onViewCreated so the menu handler can reach rl_recycle; it is only set
     * once the view exists.
     */
    private View view;
    private RecyclerView recyclerView;
    private SettingFragment settingFragment;


    static {
        // Runs once, when the class is first loaded, and turns on AppCompat's
        // vector-from-resources support for the whole process, not just for this fragment.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private void initView(View view){
        recyclerView = (RecyclerView) view.findViewById(R.id.rl_my);
        recyclerView.setAdapter(new MyAdapter(getActivity()));
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the setting/close items never
        // appear.
        setHasOptionsMenu(true);
        // One instance is created per fragment (or the restored one is taken back) and reused, so
        // "setting" and "close" always act on the same child fragment.
        Fragment restored = savedInstanceState != null
                ? getChildFragmentManager().findFragmentById(R.id.setting_container) : null;
        settingFragment = restored instanceof SettingFragment
                ? (SettingFragment) restored : new SettingFragment();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.setting,menu);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is not attached here because the fragment manager adds the returned view to
        // the container itself.
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        ViewGroup rlRecycle = (ViewGroup) view.findViewById(R.id.rl_recycle);
        rlRecycle.setBackgroundColor(Style.fragment_background_color_03);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.setting:
                // The list is hidden first so the settings child fragment is the only visible
                // content in this fragment.
                view.findViewById(R.id.rl_recycle).setVisibility(View.GONE);
                getChildFragmentManager()
                        .beginTransaction().replace(R.id.setting_container, settingFragment)
                        .commit();
                break;
            case R.id.close:
                view.findViewById(R.id.rl_recycle).setVisibility(View.VISIBLE);
                getChildFragmentManager()
                        .beginTransaction().remove(settingFragment)
                        .commit();
                break;
        }
        // Returns the superclass result instead of true, so a handled setting/close item is still
        // not reported as consumed.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        initView(view);
    }
}
