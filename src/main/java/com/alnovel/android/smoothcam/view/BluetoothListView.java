/*
 * Builds its whole layout in code inside the constructor, so no layout file is needed. The adapter
 * holds the devices, and the setters pass the caller's list and click listeners on to the adapter
 * and the two buttons.
 */
package com.alnovel.android.smoothcam.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.adapter.BluetoothListAdapter;
import com.alnovel.android.smoothcam.bean.BluetoothListBean;

import java.util.ArrayList;

import utils.sys.DensityUtil;

/**
 * The scan result panel of the home page's connect screen: a title row with a refresh button, the
 * gimbals found (adapter.BluetoothListAdapter) and an "enter camera" button under them.
 */
public class BluetoothListView extends LinearLayout {
    /**
     * Starts with no list; setList supplies it later.
     */
    private final BluetoothListAdapter adapter = new BluetoothListAdapter(null);
    private final ImageView ivRefresh;
    private final Button btCamera;

    public BluetoothListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // 48dp serves both as the title row height and as the square size of the refresh button.
        int size = DensityUtil.dp2px(context, 48);
        LinearLayout title = new LinearLayout(context);
        title.setGravity(Gravity.CENTER_VERTICAL);
        TextView tvTitle = new TextView(context);
        tvTitle.setText(R.string.device_list);
        tvTitle.setGravity(Gravity.CENTER);
        // Zero width with weight 1 lets the title fill the row left of the refresh button.
        title.addView(tvTitle, new LayoutParams(0, size, 1));
        ivRefresh = new ImageView(context);
        ivRefresh.setImageResource(android.R.drawable.ic_popup_sync);
        ivRefresh.setContentDescription(context.getString(R.string.search_again));
        title.addView(ivRefresh, new LayoutParams(size, size));
        addView(title);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        // Zero height with weight 1 gives the list the height left between the title row and the
        // camera button, keeping the button at the bottom.
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        btCamera = new Button(context);
        btCamera.setText(R.string.enter_into_camera);
        addView(btCamera);
    }

    /** The list is shown as it is, so it is the one the item click positions refer to. */
    public void setList(ArrayList<BluetoothListBean> list) {
        adapter.setBeans(list);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        // Clicks are handled by the adapter, which reports positions in the list given to setList.
        adapter.setOnItemClickListener(listener);
    }

    public void setCameraClickListener(OnClickListener listener) {
        btCamera.setOnClickListener(listener);
    }

    public void setRefreshClickListener(OnClickListener listener) {
        ivRefresh.setOnClickListener(listener);
    }
}
