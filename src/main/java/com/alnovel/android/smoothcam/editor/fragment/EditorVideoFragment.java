/*
 * Lets the user select, reorder, remove, add and edit the clips held by the host
 * VideoMainActivity, shown as a horizontal strip. Two pieces of activity state are shared:
 * infoList, the very list the adapter is built over, and info, the current selection, which cells
 * highlight by matching uuid. Each change to the list is followed by activity.changeVideo() and an
 * adapter refresh. Results come back through onActivityResult, told apart by requestCode1 for the
 * video chooser and editorRequest for the editor; an editor result swaps the selected entry for a
 * fresh VideoInfo of the returned file.
 */
package com.alnovel.android.smoothcam.editor.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.VideoChooseActivity;
import com.alnovel.android.smoothcam.activity.VideoEditorActivity;
import com.alnovel.android.smoothcam.activity.VideoMainActivity;
import com.alnovel.android.smoothcam.editor.utils.VideoUtils;

import java.util.ArrayList;
import java.util.List;

import utils.io.FileUtil;
import utils.video.media.VideoInfo;

/**
 * Shows activity.infoList as a horizontal strip that can be reordered by dragging, and records
 * every path returned by the editor so deleteEditedVideo can remove those files.
 */
public class EditorVideoFragment extends EditorBaseFragment {
    private static final String TAG = "EditorVideoFragment";
    private VideoMainActivity activity;
    private RecyclerView recycler_video;
    private BaseItemDraggableAdapter baseQuickAdapter;
    private TextView tv_editor;
    /**
     * The two request codes only need to differ from each other so onActivityResult can tell a
     * chooser result from an editor result.
     */
    private int requestCode1 = 1;
    private int editorRequest = 2;

    /**
     * Filled only by editor results and created in onActivityCreated, so deleteEditedVideo must
     * not run before that.
     */
    private ArrayList<String> mEditedVideoPathList;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_editor_video;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a VideoMainActivity, or this cast throws ClassCastException.
        activity = (VideoMainActivity) getActivity();
        recycler_video = (RecyclerView) findViewById(R.id.recycler_video);
        tv_editor = (TextView) findViewById(R.id.tv_editor);
        tv_editor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), VideoEditorActivity.class);
                // The editor receives the path of the currently selected clip, and its result
                // replaces that clip in the list.
                intent.putExtra("VideoPath", activity.info.path);
                startActivityForResult(intent, editorRequest);
            }
        });
        initRecycler();
        mEditedVideoPathList = new ArrayList<>();
    }

    private void initRecycler() {
        // The adapter is built over activity.infoList itself, so changes made to that list are
        // what the strip displays.
        baseQuickAdapter = new BaseItemDraggableAdapter<VideoInfo, BaseViewHolder>(R.layout.item_editor_video, activity.infoList) {
            @Override
            protected void convert(final BaseViewHolder holder, final VideoInfo item) {
                // Numbering is one-based: the cell at position 0 shows "1".
                holder.setText(R.id.tv_number, "" + (holder.getAdapterPosition() + 1));
                Glide.with(getActivity()).load(item.path)
                        .into((ImageView) holder.getView(R.id.iv_cover));
                if (item.uuid == activity.info.uuid) {
                    holder.setVisible(R.id.view_background, true);
                } else holder.setVisible(R.id.view_background, false);
                // Only the last cell gets icon_tianjiashipin on iv_right; the click listener below
                // likewise acts only for the last position.
                if (holder.getAdapterPosition() == activity.infoList.size() - 1)
                    holder.setBackgroundRes(R.id.iv_right, R.drawable.icon_tianjiashipin);
                else holder.setBackgroundRes(R.id.iv_right, R.drawable.icon_zhuangchang);
                holder.getView(R.id.iv_right).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read again at click time because the holder may have
                        // been rebound or moved by a drag since convert ran.
                        if (holder.getAdapterPosition() == activity.infoList.size() - 1) {
                            Intent intent = new Intent(activity, VideoChooseActivity.class);
                            startActivityForResult(intent, requestCode1);
                        }
                    }
                });

                holder.getView(R.id.iv_top).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The only remaining clip cannot be removed; instead the user is asked
                        // whether to leave the activity.
                        if (activity.infoList.size() == 1) setDialog();
                        else {
                            // notifyItemRemoved takes the holder's position before the item is
                            // taken out; the later notifyDataSetChanged redraws the numbers and
                            // the last-cell icon, which shift for every cell after the removed
                            // one.
                            notifyItemRemoved(holder.getAdapterPosition());
                            activity.infoList.remove(item);
                            List<String> paths = new ArrayList<String>();
                            for (VideoInfo t : activity.infoList) {
                                paths.add(t.path);
                            }
                            // changeVideo is called only after infoList holds its new contents.
                            activity.changeVideo();
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        };
        final LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // A tap makes that clip the selection; a full refresh is used because both the old and the
        // new highlighted cells change.
        BaseQuickAdapter.OnItemClickListener onItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                activity.info = activity.infoList.get(position);
                baseQuickAdapter.notifyDataSetChanged();
            }

        };
        OnItemDragListener listener = new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
                // The dragged clip becomes the selection; while it moves, the library reorders the
                // adapter's list, which is activity.infoList.
                activity.info = activity.infoList.get(pos);
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from,
                                         RecyclerView.ViewHolder target, int to) {
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                List<String> paths = new ArrayList<String>();
                for (VideoInfo t : activity.infoList) {
                    paths.add(t.path);
                }
                // After the drop the list already has its new order, so changeVideo and a full
                // refresh renumber the strip.
                activity.changeVideo();
                baseQuickAdapter.notifyDataSetChanged();
            }
        };
        ItemDragAndSwipeCallback callback = new ItemDragAndSwipeCallback(baseQuickAdapter);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(recycler_video);
        // Dragging starts on a long press and is driven by the helper attached to recycler_video
        // just above.
        baseQuickAdapter.enableDragItem(helper);
        baseQuickAdapter.setOnItemClickListener(onItemClickListener);
        baseQuickAdapter.setOnItemDragListener(listener);
        baseQuickAdapter.setToggleDragOnLongPress(true);
        recycler_video.setLayoutManager(manager);
        recycler_video.setAdapter(baseQuickAdapter);
    }

    /**
     * Confirming finishes the activity; the negative button has no listener, so it only closes the
     * dialog.
     */
    private void setDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle(R.string.video_editor_back);
        dialog.setPositiveButton(R.string.video_editor_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
            }
        });
        dialog.setNegativeButton(R.string.video_editor_quxiao, null);
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == requestCode1) {
            if (resultCode == Activity.RESULT_OK) {
                // The chooser's path is a video of the library, which deleteEditedVideo leaves.
                String path = data.getStringExtra("VideoPath");
                // The chosen path is appended through the activity; the refresh also moves the add
                // icon to the new last cell.
                activity.addVideoPath(path);
                baseQuickAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == editorRequest) {
            if (resultCode == Activity.RESULT_OK) {
                // Rebuilds the list with the selected entry swapped for the edited file. Example:
                // [A, B, C] with B selected and result path P gives [A, info(P), C]; info(P) also
                // becomes the selection under a new uuid, so the highlight follows it.
                List<VideoInfo> infoList = new ArrayList<VideoInfo>();
                for (VideoInfo t : activity.infoList) {
                    if (t.uuid == activity.info.uuid) {
                        String string = data.getStringExtra("VideoPath");
                        // Each returned path is recorded for deleteEditedVideo and also stored in
                        // activity.output4; if no entry matches activity.info's uuid, nothing is
                        // recorded and the list keeps its entries.
                        mEditedVideoPathList.add(string);
                        activity.output4 = string;
                        activity.info = VideoUtils.getVideoInfo(string);
                        infoList.add(activity.info);
                    } else infoList.add(t);
                }
                // clear and addAll keep the same list object the adapter was built over, so the
                // adapter sees the new contents.
                activity.infoList.clear();
                activity.infoList.addAll(infoList);
                activity.changeVideo();
                baseQuickAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Deletes each recorded file; the list is not cleared afterwards, so a second call tries the
     * same paths again.
     */
    public void deleteEditedVideo() {
        if (!mEditedVideoPathList.isEmpty()) {
            for (String path : mEditedVideoPathList) {
                FileUtil.deleteFile(path);
            }
        }

    }
}
