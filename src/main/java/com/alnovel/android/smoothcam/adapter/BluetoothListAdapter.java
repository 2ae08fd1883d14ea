/*
 * Feeds a RecyclerView with one row per BluetoothListBean, showing a device icon, a name and a
 * signal-strength icon. The list reference is held directly, so setBeans swaps it and redraws all
 * rows, and a null list just yields zero rows. A bound row gets a click listener only if one was
 * registered before binding, and it reports the bound position through
 * AdapterView.OnItemClickListener with no parent view.
 */
package com.alnovel.android.smoothcam.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.bean.BluetoothListBean;

import java.util.ArrayList;

public class BluetoothListAdapter extends RecyclerView.Adapter<BluetoothListAdapter.ViewHolder> {
    private static final String TAG = "BluetoothListAdapter";
    /**
     * Shared with the caller, not copied; may be null, which getItemCount reports as empty.
     */
    private ArrayList<BluetoothListBean> beans;
    private AdapterView.OnItemClickListener itemClickListener;

    /**
     * Looks up the row's four views once per inflated item_bluetooth_list layout, so binding does
     * no lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivGimbal;
        public TextView tvName;
        public ImageView ivRssi;
        public View line;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivGimbal = itemView.findViewById(R.id.iv_gimbal);
            tvName = itemView.findViewById(R.id.tv_name);
            ivRssi = itemView.findViewById(R.id.iv_connect_status);
            line = itemView.findViewById(R.id.line);
        }
    }

    public BluetoothListAdapter(ArrayList<BluetoothListBean> beans) {
        this.beans = beans;
    }

    public int getItemCount() {
        return beans == null ? 0 : beans.size();
    }

    public void setBeans(ArrayList<BluetoothListBean> beans) {
        this.beans = beans;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        BluetoothListBean bluetoothListBean = beans.get(position);
        // The latest device gets the connected icon and the divider line, and shows the bean's own
        // name, falling back to the Bluetooth device name only when that is null; other rows
        // always show the device name.
        if (bluetoothListBean.isLatest) {
            holder.ivGimbal.setImageResource(R.mipmap.icon_device_connected);
            holder.line.setVisibility(View.VISIBLE);
            holder.tvName.setText((bluetoothListBean.name == null) ? bluetoothListBean.device.getName() : bluetoothListBean.name);
        } else {
            holder.ivGimbal.setImageResource(R.mipmap.icon_device);
            holder.line.setVisibility(View.GONE);
            holder.tvName.setText(bluetoothListBean.device.getName());
        }

        final int rssi = bluetoothListBean.rssi;
        // Zero shows the empty-signal icon, the same as anything at or below -90; other values
        // fall in 10-unit bands, e.g. -65 fails > -60 but passes > -70, giving signal3.
        if (rssi == 0) {
            holder.ivRssi.setImageResource(R.mipmap.icon_device_signal0);
        } else if (rssi > -50) {
            holder.ivRssi.setImageResource(R.mipmap.icon_device_signal5);
        } else if (rssi > -60) {
            holder.ivRssi.setImageResource(R.mipmap.icon_device_signal4);
        } else if (rssi > -70) {
            holder.ivRssi.setImageResource(R.mipmap.icon_device_signal3);
        } else if (rssi > -80) {
            holder.ivRssi.setImageResource(R.mipmap.icon_device_signal2);
        } else if (rssi > -90) {
            holder.ivRssi.setImageResource(R.mipmap.icon_device_signal1);
        } else {
            holder.ivRssi.setImageResource(R.mipmap.icon_device_signal0);
        }

        // position is captured at bind time and sent as both position and id; a listener set after
        // binding reaches rows only once they are rebound.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(null, holder.itemView, position, position);
                }
            });
        }
    }

    @NonNull
    @Override
    public BluetoothListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bluetooth_list, parent, false);
        return new BluetoothListAdapter.ViewHolder(view);
    }
}
