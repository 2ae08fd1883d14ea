/*
 * Shows the waypoints of a moving time-lapse as thumbnails in a RecyclerView and captures new ones
 * from the live camera preview. The adapter shares its list with the caller, and selection is kept
 * as a flag on each item. Every add, replace or delete made here is passed on to the
 * MobileTimeDelayMessige singleton by position. Adding or replacing a waypoint runs in a one-shot
 * preview callback, which updates the list and refreshes the adapter once a frame arrives.
 */
package com.alnovel.android.smoothcam.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.bean.Location;
import com.alnovel.android.smoothcam.bean.MoveTimeLapseInfo;
import com.alnovel.android.smoothcam.connection.MobileTimeDelayMessige;
import com.ixnono.magicfilter.camera.CameraEngine;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * The list field is the same List object passed to the constructor, so both the caller and this
 * adapter see each change made here.
 */
public class MoveTimeLapseAddAdapter extends BaseQuickAdapter<MoveTimeLapseInfo, BaseViewHolder> {

    public MoveTimeLapseAddAdapter(List<MoveTimeLapseInfo> data, PictureSerlectCallback callback) {
        super(R.layout.recycle_item_moveshow_addphoto, data);
        this.pback=callback;
        list=data;
    }

    /**
     * Holds the position chosen by the last reset tap, and the replace branch of the preview
     * callback reads it later.
     */
    private int index=0;



    private PictureSerlectCallback pback;


    /**
     * Modes for getRealTimePhoto: 0 appends a new waypoint, and 1 overwrites the one at index.
     */
    public static int ADD_REAL_TIME_SHOW=0;
    public static int REPLACE_REAL_TIME_SHOW=1;

    public List<MoveTimeLapseInfo> list;

    private void allHideBg() {
        for (int i=0;i<list.size();i++){
            list.get(i).setSelect(false);
        }
    }


    /**
     * Returns the speed of the first selected item, or the last item's speed if none is selected,
     * or 0 for a null or empty list. For example, with speeds [5, 7] and nothing selected, it
     * returns 7.
     */
    private int getSpeed(List<MoveTimeLapseInfo> list) {
        int speed=0;
        if (list!=null&&list.size()>0){
            for (MoveTimeLapseInfo info :list){
                if (info.getSelect()){
                    speed=info.getSpeed();
                    return speed;
                }
            }
            speed=list.get(list.size()-1).getSpeed();
        }
        return speed;
    }

    /**
     * Works the same way as getSpeed, but reads time and falls back to 2 when the list is null or
     * empty.
     */
    private int getTime(List<MoveTimeLapseInfo> list) {
        int time=2;
        if (list!=null&&list.size()>0){
            for (MoveTimeLapseInfo info :list){
                if (info.getSelect()){
                    time=info.getTime();
                    return time;
                }
            }
            time=list.get(list.size()-1).getTime();
        }
        return time;
    }

    @Override
    public void setNewData(@Nullable List<MoveTimeLapseInfo> data) {
        super.setNewData(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MoveTimeLapseInfo item) {
        ImageView move_reset= helper.getView(R.id.iv_movetime_reset);
        move_reset.setOnClickListener((view1)->{
            onResetClick(helper,view1);
        });

        ImageView move_delete= helper.getView(R.id.iv_movetime_delete);
        move_delete.setOnClickListener((view2)->{
            onDeleteClick(helper,view2);
        });
        TextView move_index= helper.getView(R.id.iv_movetime_index);
        // Shows positions starting at 1, so the first waypoint is labelled 1.
        move_index.setText(""+(helper.getAdapterPosition()+1));

        //选择的效果

        ImageView move_show=helper.getView(R.id.iv_movetime_show);
        move_show.setImageBitmap(item.getBitmap());
        // The selected state drives the thumbnail's highlighted look, following the "selection
        // effect" comment above.
        move_show.setSelected(item.getSelect());

        move_show.setOnClickListener((view)->{
            onItemClick(item,helper,view);
        });


    }

    /**
     * The position must be stored in index before the capture starts, because the preview callback
     * reads index only when the frame arrives.
     */
    private void onResetClick(BaseViewHolder helper, View view) {
           index=helper.getAdapterPosition();

           getRealTimePhoto(list,this,REPLACE_REAL_TIME_SHOW);

           MobileTimeDelayMessige.getInstance().remarkLocation(index);
    }

    private void onDeleteClick(BaseViewHolder helper, View view) {
        list.remove(helper.getAdapterPosition());
        MobileTimeDelayMessige.getInstance().removeLocation(helper.getAdapterPosition());
        setNewData(list);
    }

    /**
     * Moves the selection to the tapped item and reports its position and the matching Location
     * from the singleton's list. The adapter and the singleton must therefore hold their entries
     * in the same order.
     */
    private void onItemClick(MoveTimeLapseInfo item, BaseViewHolder helper, View view) {
        allHideBg();
        item.setSelect(true);
        pback.onserlect(helper.getLayoutPosition(), MobileTimeDelayMessige.getInstance().getList().get(helper.getLayoutPosition()));
        setNewData(list);//这个地方是通知刷新
        list.add(new MoveTimeLapseInfo());
        list.remove(list.size()-1);
    }

    /**
     * Restarts the preview and waits for one frame. The NV21 frame is encoded as a full-frame JPEG
     * at quality 80, then decoded into a Bitmap for the thumbnail.
     */
    public void getRealTimePhoto(List<MoveTimeLapseInfo> list, MoveTimeLapseAddAdapter addAdapter,int camera_show) {
        Camera camera=CameraEngine.getCamera(" CameraActivity onCreate");

        camera.startPreview();

        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {

            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                Camera.Size size = camera.getParameters().getPreviewSize();
                YuvImage image = new YuvImage(data, ImageFormat.NV21, size.width, size.height, null);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                image.compressToJpeg(new Rect(0, 0, size.width, size.height), 80, stream);

                byte[] bytes = stream.toByteArray();

                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

                if (camera_show==ADD_REAL_TIME_SHOW){
                    // The first waypoint gets fixed defaults (time 2, speed 5) and is selected.
                    // Later waypoints take their time and speed from the selected item, or the
                    // last item if none is selected, and start unselected.
                    if (list.size()==0){
                        list.add(new MoveTimeLapseInfo(bitmap,2,5,true));
                    }else {
                        list.add(new MoveTimeLapseInfo(bitmap,getTime(list),getSpeed(list),false));
                    }
                    // Both branches pick the item that was just appended, since with one item the
                    // first and last are the same. Its time and speed are then recorded as a new
                    // location.
                    MobileTimeDelayMessige.getInstance().markLocation(list.size()>1?list.get(list.size()-1).getTime():list.get(0).getTime(),list.size()>1?list.get(list.size()-1).getSpeed():list.get(0).getSpeed());
                }else {
                    // Replacing keeps the old time, speed and selection, so only the picture
                    // changes.
                    list.set(index,new MoveTimeLapseInfo(bitmap,list.get(index).getTime(),list.get(index).getSpeed(),list.get(index).getSelect()));
                }

                addAdapter.setNewData(list);

                // With more than one item, selection moves to the new last item when adding, or to
                // the reset item when replacing.
                if (list.size()>1){
                    if (camera_show==ADD_REAL_TIME_SHOW){
                        allHideBg();
                        list.get(list.size()-1).setSelect(true);
                    }else {
                        allHideBg();
                        list.get(index).setSelect(true);
                    }
                }

            }
        });
    }

    public interface PictureSerlectCallback{
        void onserlect(int position, Location location);
    }

}
