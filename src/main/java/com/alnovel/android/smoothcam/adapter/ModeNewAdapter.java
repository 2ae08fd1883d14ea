/*
 * Lists the camera capture modes as icon-and-title rows for an AdapterView. The constructor fills
 * two parallel lists once, and getView reads both by the same position. So a row's title and icon
 * always come from matching entries.
 */
package com.alnovel.android.smoothcam.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnovel.android.smoothcam.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps titles and picture the same length and in the same order, because getCount uses titles
 * while getView indexes both lists.
 */
public class ModeNewAdapter extends BaseAdapter{
    public Context context;
    List<String> titles = new ArrayList<>();
    List<Integer> picture = new ArrayList<>();

    public ModeNewAdapter(Context con, int capType) {

        this.context = con;

        titles.add(con.getString(R.string.take_photo));
        picture.add(R.drawable.icon_xiangji);

        titles.add(con.getString(R.string.take_video));
        picture.add(R.drawable.icon_shexiang);

        // Only capType 1 adds the extra modes. On Lollipop (API 21) or later that gives five rows,
        // or four below it; any other capType gives just photo and video.
        if (capType==1){
            titles.add(con.getString(R.string.time_lapse));
            picture.add(R.drawable.icon_yanshipaizhao);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                titles.add(con.getString(R.string.slow_motion));
                picture.add(R.drawable.icon_mandongzuo);
            }

            titles.add(con.getString(R.string.panorama));
            picture.add(R.drawable.icon_quanjing);
        }

    }

    @Override
    public int getCount() {
        return titles.size();
    }

    /**
     * Returns the position itself rather than the title, so callers get an Integer index back.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates the camera_mode row only when there is no recycled view to reuse, then rebinds
        // the image and text for the current position either way.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.camera_mode, null);
        }
        ImageView ivMode = (ImageView) convertView.findViewById(R.id.iv_mode); //模式图片
        TextView tvMode = (TextView) convertView.findViewById(R.id.tv_mode);//模式标题

        ivMode.setImageResource(picture.get(position));
        tvMode.setText(titles.get(position));

        return convertView;

    }

}
