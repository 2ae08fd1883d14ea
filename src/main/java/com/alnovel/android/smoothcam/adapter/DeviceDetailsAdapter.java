/*
 * Backs a ListView with one row per DeviceInfo, showing its name, its current software version
 * and, when non-zero, a newer version with its prefix label. Versions are 32-bit ints printed as
 * four dot-separated byte values by formatVer. Rows are recycled through a ViewHolder kept in each
 * view's tag, and setList swaps the list and redraws.
 */
package com.alnovel.android.smoothcam.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.UpgradeActivity;
import com.alnovel.android.smoothcam.bean.DeviceInfo;

import java.math.BigInteger;
import java.util.List;

public class DeviceDetailsAdapter extends BaseAdapter {

    List<DeviceInfo> devices;

    Context context;
    public DeviceDetailsAdapter(Context context, List<DeviceInfo> deviceInfos){
        devices = deviceInfos;
        this.context = context;
        // The cast fails unless the context is an UpgradeActivity.
        UpgradeActivity activity = (UpgradeActivity)context;

    }

    private String formatVer(int ver){

        String m = String.format("%08x",ver);

        return String.format("%s.%s.%s.%s",
                String.valueOf(new BigInteger(m.substring(0,2),16)),
                String.valueOf(new BigInteger(m.substring(2,4),16)),
                String.valueOf(new BigInteger(m.substring(4,6),16)),
                String.valueOf(new BigInteger(m.substring(6),16)));
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row position doubles as the id, so ids do not follow an item when setList reorders the
        // list.
        return position;
    }

    @SuppressLint("WrongConstant")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view is inflated and its four TextViews looked up only when there is none to recycle;
        // otherwise the holder comes from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.device_detail_item,
                    null);

            holder.imuVerValue = (TextView) convertView.findViewById(R.id.textView_imu_ver_value);
            holder.imuTitle = (TextView) convertView.findViewById(R.id.textView_imu_title);
            holder.newValue = (TextView) convertView.findViewById(R.id.textView_new_value);
            holder.newPrefix = (TextView) convertView.findViewById(R.id.tv_new_prefix);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();


        }

        int ver = devices.get(position).getDeviceSoftVersion();
        int dirVer = devices.get(position).getDeviceNewVersion();

        if(ver != 0){
            String str = formatVer(ver);
            holder.imuVerValue.setText(str);
        }else {
            holder.imuVerValue.setText("0");
        }

        // With no newer version the value and prefix become INVISIBLE, which keeps their space in
        // the layout.
        if(dirVer != 0){
            String str = formatVer(dirVer);
            holder.newValue.setText(str);
            holder.newValue.setVisibility(View.VISIBLE);
            holder.newPrefix.setVisibility(View.VISIBLE);
        }else{
            holder.newValue.setVisibility(View.INVISIBLE);
            holder.newPrefix.setVisibility(View.INVISIBLE);
        }

        holder.imuTitle.setText(devices.get(position).getDeviceName());

        return convertView;
    }

    public void setList(final List<DeviceInfo> devices){
        this.devices = devices;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView imuVerValue;
        TextView imuTitle;
        TextView newValue;
        TextView newPrefix;
    }
}
