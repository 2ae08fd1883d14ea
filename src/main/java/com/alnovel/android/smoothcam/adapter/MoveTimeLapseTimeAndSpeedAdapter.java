/*
 * Fills each row's item_value text with one string from the list, used for the time and speed
 * value choices.
 */
package com.alnovel.android.smoothcam.adapter;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alnovel.android.smoothcam.R;

import java.util.List;

public class MoveTimeLapseTimeAndSpeedAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public MoveTimeLapseTimeAndSpeedAdapter(@Nullable List<String> data) {
        super(R.layout.view_item, data);
    }

    /**
     * Binds each row's single TextView directly to its string; there is no other state or click
     * handling.
     */
    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ((TextView) helper.getView(R.id.item_value)).setText(item);
    }

}
