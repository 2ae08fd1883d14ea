/*
 * Backs a ListView with exactly two fixed rows: row 0 shows the device code taken from the first
 * DeviceInfo, and row 1 hosts a nested ExtendListView whose DeviceDetailsAdapter lists per-device
 * versions from VersionManager. The devices list given to the constructor drives only these two
 * rows, while setList forwards a new list to the nested adapter and leaves devices unchanged. Both
 * rows read devices.get(position), so that list needs at least two entries.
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
import com.alnovel.android.smoothcam.config.VersionManager;
import com.alnovel.android.smoothcam.view.ExtendListView;

import java.math.BigInteger;
import java.util.List;

public class DeviceInfoAdapter extends BaseAdapter {
    List<DeviceInfo> devices;
    Context context;
    DeviceDetailsAdapter detailsAdapter;
    public DeviceInfoAdapter(Context context, List<DeviceInfo> deviceInfos){
        devices = deviceInfos;
        this.context = context;
        // Fails with a cast error unless the context is an UpgradeActivity; the nested adapter is
        // built once here from VersionManager's current device list.
        UpgradeActivity activity = (UpgradeActivity)context;
        detailsAdapter = new DeviceDetailsAdapter(context,VersionManager.getInstance().getDevices());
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
        // Fixed at two rows, whatever the size of devices.
        return 2;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not a DeviceInfo.
        return position;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("WrongConstant")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled views reuse the holder from their tag; the two row kinds share one layout and
        // differ only in which views are visible.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.device_info_item,
                    null);

            holder.imuVerValue = (TextView) convertView.findViewById(R.id.textView_imu_ver_value);
            holder.imuTitle = (TextView) convertView.findViewById(R.id.textView_imu_title);
            holder.imuVer = (TextView) convertView.findViewById(R.id.textView_imu_ver);
            holder.versionList = (ExtendListView) convertView.findViewById(R.id.lv_version);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        if(position == 0){
           String deviceCode = devices.get(position).getDeviceFactory();
           holder.imuVerValue.setText(deviceCode);

            holder.imuTitle.setText(R.string.device_heading_code);
            holder.imuVerValue.setVisibility(View.VISIBLE);
            holder.imuVer.setVisibility(View.VISIBLE);
            holder.versionList.setVisibility(View.GONE);
        }else {
            holder.imuTitle.setText(R.string.app_vision);
            holder.imuVerValue.setVisibility(View.GONE);
            holder.imuVer.setVisibility(View.GONE);
            holder.versionList.setVisibility(View.VISIBLE);
            // The same detailsAdapter is attached each time row 1 is bound, so updates reach it
            // through setList, not through this adapter's devices.
            holder.versionList.setAdapter(detailsAdapter);

        }

        if(devices.get(position).getUpdate()){
            boolean canUpdate = VersionManager.getInstance().canUpdate;
        }

        return convertView;
    }

    /**
     * Updates only the nested version list; row 0 keeps reading the devices list from the
     * constructor.
     */
    public void setList(final List<DeviceInfo> devices) {
        detailsAdapter.setList(devices);
    }

    private class ViewHolder {
        TextView imuVerValue;
        TextView imuTitle;
        TextView imuVer;
        ExtendListView versionList;

    }
}
