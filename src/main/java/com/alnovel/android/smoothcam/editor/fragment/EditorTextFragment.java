/*
 * Sets up the text overlay controls and applies them to the host activity's gifLayout. A seek bar
 * sets the text's transparency and a colour bar sets its colour. onActivityCreated finds the views
 * through the activity and wires both listeners. It then gives the RecyclerView a horizontal
 * layout and fills list with ten drawable ids in initData. After initAdapter it sets
 * baseQuickAdapter on the list.
 */
package com.alnovel.android.smoothcam.editor.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.VideoMainActivity;
import com.alnovel.android.smoothcam.editor.view.ColorSeekBar;

import java.util.ArrayList;
import java.util.List;

public class EditorTextFragment extends EditorBaseFragment {

    private RecyclerView mFiltersList;
    private TextView tvSeekbar;
    private int Volume=100;
    private SeekBar seekBar;
    private ColorSeekBar colorSeekBar;

    private VideoMainActivity activity;
    private BaseQuickAdapter baseQuickAdapter;
    /**
     * Drawable ids for the text list, added in a fixed order by initData.
     */
    private List<Integer> list=new ArrayList<>();
    private LinearLayout llSeekbar;

    private void initAdapter(){
    }
    /**
     * Appends without clearing, so each call adds another ten entries.
     */
    private void initData(){
        list.add(R.drawable.icon_text_xuanzhong);
        list.add(R.drawable.img_denied);
        list.add(R.drawable.img_meishi);
        list.add(R.drawable.img_mylove);
        list.add(R.drawable.img_the);
        list.add(R.drawable.img_time);
        list.add(R.drawable.img_xiatian);
        list.add(R.drawable.img_xihuan);
        list.add(R.drawable.img_xunzhao);
        list.add(R.drawable.img_zhoumo);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Kept so the listeners can reach activity.gifLayout.
        activity=(VideoMainActivity)getActivity();
        mFiltersList = (RecyclerView) findViewById(R.id.recycler_text);
        llSeekbar=(LinearLayout)findViewById(R.id.ll_seekbar);
        colorSeekBar=(ColorSeekBar)findViewById(R.id.color_seekbar);
        tvSeekbar=(TextView) findViewById(R.id.tv_seekbar);

        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is inverted into alpha: 0 gives 255 (opaque) and 100 gives 0. Progress
                // 50 gives 255 - 12750/100 = 255 - 127 = 128, since the division is integer.
                int alpha = 255-(255*progress/100);
                activity.gifLayout.setTextAlpha(alpha);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mFiltersList.setLayoutManager(layoutManager);
        initData();
        initAdapter();
        // Set after initAdapter, so it uses whatever value initAdapter leaves in baseQuickAdapter.
        mFiltersList.setAdapter(baseQuickAdapter);
        colorSeekBar.setOnChooseListener(new ColorSeekBar.ChooseListener() {
            @Override
            public void choose(String color) {
                // The bar reports a colour string, which Color.parseColor turns into an int before
                // it is applied.
                activity.gifLayout.setTextColor(Color.parseColor(color));
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_editor_text;
    }
}
