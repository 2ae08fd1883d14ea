/*
 * Shows photos, videos or both in a grid grouped by date, and lets the user preview, select and
 * delete them. initAlbumBeanData loads the files for mCurMediaType on an io thread and puts a
 * header entry (item type 1) before each run of equal dates. It then hands the list to
 * MediaGridViewAdapter, whose column spans setGridLayoutManager sets by orientation. A tap opens a
 * preview activity or, in manager mode, toggles the item into mCheckBeanList; MediaEvent posts on
 * EventBus switch that mode and request deletion through showDialog and removeMedia.
 */
package com.alnovel.android.smoothcam.fragment.media;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.PlaySlidePictureActivity;
import com.alnovel.android.smoothcam.activity.PlayVideoActivity;
import com.alnovel.android.smoothcam.adapter.MediaGridViewAdapter;
import com.alnovel.android.smoothcam.bean.AlbumPhotoBean;
import com.alnovel.android.smoothcam.config.CameraConstants;
import com.alnovel.android.smoothcam.event.MediaEvent;
import com.alnovel.android.smoothcam.language.SPUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.io.MediaScanner;

public class MediaFragment extends Fragment {

    /**
     * 媒体类型
     */
    public @interface MediaType {
        /**
         * 全部类型
         */
        int MEDIA_TYPE_ALL = 1;

        /**
         * 图片类型
         */
        int MEDIA_TYPE_PHOTO = 2;

        /**
         * 视频类型
         */
        int MEDIA_TYPE_VIDEO = 3;
    }

    private final String TAG = "MediaFragment";

    /**
     * 从相册启动查看页的请求码
     */
    public static final int START_ACTIVITY_REQUEST = 1;

    /**
     * 回调数据时的返回码:删除
     */
    public static final int PREVIEW_ACTIVITY_RESULT_DELETE = 2;

    /**
     * 回调数据时的返回码:当前预览的item
     */
    public static final String PREVIEW_INTENT_RESULT_NAME = "curItemPath";

    /**
     * 用于区分是否点击了管理
     */
    private boolean isOpenManager;

    /**
     * Selects the CameraConstants source in initAlbumBeanData. Android recreates fragments through
     * the no-argument constructor, and a fragment built that way keeps MEDIA_TYPE_ALL.
     */
    private int mCurMediaType = MediaType.MEDIA_TYPE_ALL;

    /**
     * 专辑集合列表
     */
    public ArrayList<AlbumPhotoBean> mAlbumPhotoBeanList = new ArrayList<>();

    /**
     * 被选中的图片列表
     */
    private final ArrayList<AlbumPhotoBean> mCheckBeanList = new ArrayList<>();

    /**
     * Null until onCreateView, which is why setGridLayoutManager checks it before setting the
     * layout manager.
     */
    private RecyclerView mAlbumGridRv;
    // 无内容提示
    private RelativeLayout rlTip;
    /**
     * Created in initRecyclerView. initAlbumBeanData and removeMediaByName check it for null
     * because a load can finish before the view exists.
     */
    private MediaGridViewAdapter mAlbumAdapter;
    /**
     * May be null, for example after the no-argument constructor; removeMedia then reports no
     * names.
     */
    private MediaRemoveCallback mMediaRemoveCallback;
    /**
     * Set by onActivityResult and consumed by the next onResume, which then skips the reload so
     * the current list stays in place for removeMedia to edit.
     */
    private boolean isPreviewReturn;

    /**
     * Created lazily in removeMedia; holds the file names of deleted entries until they are passed
     * to mMediaRemoveCallback.
     */
    private ArrayList<String> mRemovedMediaList;

    /**
     * type must be one of the MediaType values; any other value makes initAlbumBeanData throw when
     * it loads data.
     */
    public MediaFragment(@MediaType int type,@Nullable MediaRemoveCallback callback) {
        mCurMediaType = type;
        mMediaRemoveCallback = callback;
    }

    /**
     * Leaves MEDIA_TYPE_ALL and no removal callback.
     */
    public MediaFragment() {
    }

    /**
     * 进入查看大图界面
     *
     * @param position 位置
     */
    private void enterPreview(int position) {
        // Only a path ending in exactly "jpg" opens the slideshow; any other ending opens
        // PlayVideoActivity. The result comes back through onActivityResult under
        // START_ACTIVITY_REQUEST.
        String title = mAlbumPhotoBeanList.get(position).getFilePath();
        Log.i("mediaName",title);
        Intent intent;
        if (title.endsWith("jpg")) {
            intent = new Intent(getActivity(), PlaySlidePictureActivity.class);
        } else {
            intent = new Intent(getActivity(), PlayVideoActivity.class);
        }
        intent.putExtra("path", title);
        startActivityForResult(intent, START_ACTIVITY_REQUEST);
    }
    /**
     * 单击事件处理
     *
     * @param position RecyclerView数据项所在的索引位置
     */
    private void handleCheckEvent(int position) {
        // Keeps the bean's checked flag and its membership in mCheckBeanList in step, so a second
        // tap on the same cell undoes the first.
        AlbumPhotoBean bean = mAlbumPhotoBeanList.get(position);
        if (!bean.isChecked()) {
            bean.setChecked(true);
            mCheckBeanList.add(bean);
        } else {
            bean.setChecked(false);
            mCheckBeanList.remove(bean);
        }
        mAlbumAdapter.notifyItemChanged(position);
    }
    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        // The adapter is created before setGridLayoutManager because the span lookup calls
        // mAlbumAdapter.getItemViewType during layout.
        mAlbumAdapter = new MediaGridViewAdapter(getActivity());
        setGridLayoutManager();
        mAlbumGridRv.setAdapter(mAlbumAdapter);

        mAlbumAdapter.setAdapterClickListener(new MediaGridViewAdapter.AdapterClickListener() {
            @Override
            public void onImgClick(int position) {
                // Negative positions are ignored, so a click that no longer maps to an item does
                // nothing.
                if (position < 0) {
                    return;
                }
                if (!isOpenManager) {
                    enterPreview(position);
                } else {
                    handleCheckEvent(position);
                }

            }

            @Override
            public void onTitleClick(int position) {

            }
        });
        // If data was loaded before this view was created, for example when the view is rebuilt,
        // the new adapter gets it at once instead of waiting for the next load.
        if (!mAlbumPhotoBeanList.isEmpty()) {
            mAlbumAdapter.setSourceData(mAlbumPhotoBeanList);
            mAlbumAdapter.notifyDataSetChanged();
        }

    }
    /**
     * Deletes every selected file, removes its entry and any header left empty from
     * mAlbumPhotoBeanList, and reports the file names through the callback. With an empty
     * selection, nothing is removed.
     */
    private void removeMedia() {
        // 删除文件和数据库
        for (int i = 0; i < mCheckBeanList.size(); i++) {
            AlbumPhotoBean currentBean = mCheckBeanList.get(i);
            File file = new File(currentBean.getFilePath());
            if (file.exists()) {
                // A file that is already gone is not deleted again, but its entry is still removed
                // from the list below.
                MediaScanner.getInstance(getActivity()).deleteFile(currentBean.getFilePath());
            }

            // The index is taken before the removal so that notifyItemRemoved names the row that
            // disappears.
            int index = mAlbumPhotoBeanList.indexOf(currentBean);
            if (mRemovedMediaList == null) {
                mRemovedMediaList = new ArrayList<>();
            }
            mRemovedMediaList.add(currentBean.getFileName());
            mAlbumPhotoBeanList.remove(currentBean);
            Log.d("debugggggg", "mAlbumPhotoBeanList.remove = " + mCurMediaType + " " + mAlbumPhotoBeanList.size());
            mAlbumAdapter.notifyItemRemoved(index);
            //判断是否需要删除日期: the header before it is left with no items (next entry is a header or none)
            if ((index > 0) && (mAlbumPhotoBeanList.get(index - 1).getItemType() == 1)
                    && (index == mAlbumPhotoBeanList.size() || mAlbumPhotoBeanList.get(index).getItemType() == 1)) {
                // Example: in [H(a), x, H(b), y], removing x at index 1 leaves [H(a), H(b), y].
                // Entry 0 is a header and entry 1 is also a header, so H(a) is dropped. The same
                // applies when x was last, because index then equals the size.
                mAlbumPhotoBeanList.remove(index - 1);
                Log.d("debugggggg", "mAlbumPhotoBeanList.removess = " + mCurMediaType + " " + mAlbumPhotoBeanList.size());
                mAlbumAdapter.notifyItemRemoved(index - 1);
            }
        }

        // The same list instance is handed to the callback and then cleared, ready for the next
        // deletion.
        if (mMediaRemoveCallback != null && mRemovedMediaList != null) {
            mMediaRemoveCallback.removeCallback(mRemovedMediaList);
            mRemovedMediaList.clear();
        }
        // Redraws the whole grid after the single-item removals so that the positions shown match
        // the list.
        mAlbumAdapter.notifyDataSetChanged();

        mCheckBeanList.clear();

    }
    /**
     * 设置行列.横向6列，纵向3列
     */
    private void setGridLayoutManager() {
        // Example: in portrait there are 3 columns, so a header (type 1) fills a row and media
        // items (type 2) sit three to a row.
        int value;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            value = 6;
        } else {
            value = 3;
        }
        final int lookupSpanCount = value;

        GridLayoutManager params = new GridLayoutManager(getActivity(), lookupSpanCount);
        params.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The view type is read at layout time, so the lookup follows list changes without
                // being rebuilt.
                switch (mAlbumAdapter.getItemViewType(position)) {
                    case 1:
                        return lookupSpanCount;

                    case 2:
                        return 1;

                    default:
                        return GridLayoutManager.DEFAULT_SPAN_COUNT;
                }
            }
        });

        if (mAlbumGridRv != null) {
            mAlbumGridRv.setLayoutManager(params);
        }
    }
    /**
     * 弹出是否删除的对话框
     */
    private void showDialog() {
        // A bottom-anchored dialog with a transparent window background and a custom animation.
        // Confirm and cancel both end manager mode and post MediaEvent(5).
        View dialogView = getLayoutInflater().inflate(R.layout.layout_delete_tip, null);
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setView(dialogView);
        dialog.show();
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        TextView tvDelete = dialogView.findViewById(R.id.tv_confirm);
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Manager mode is turned off on the worker thread. The removal, the event and the
                // toast then run on the UI thread, because they touch views.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        isOpenManager = false;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                removeMedia();
                                EventBus.getDefault().post(new MediaEvent(5));
                                Toast.makeText(getActivity(), R.string.file_delete, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }).start();

                // The dialog is dismissed at once, before the queued removal has run.
                dialog.dismiss();
            }
        });
        TextView tvCancel = dialogView.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears each checked flag through the bean's position in the list, then empties
                // the selection without deleting anything.
                isOpenManager = false;
                for (AlbumPhotoBean bean : mCheckBeanList) {
                    int index = mAlbumPhotoBeanList.indexOf(bean);
                    mAlbumPhotoBeanList.get(index).setChecked(false);
                    mAlbumAdapter.notifyItemChanged(index);
                }
                mCheckBeanList.clear();
                EventBus.getDefault().post(new MediaEvent(5));
                dialog.dismiss();
            }
        });
    }

    /**
     * Can run repeatedly, from onResume; each run replaces mAlbumPhotoBeanList instead of editing
     * it.
     */
    public void initAlbumBeanData() {
        Log.d(TAG, "initAlbumBeanData: ");
        // Builds a new list on an io thread, then makes it mAlbumPhotoBeanList on the main thread.
        Observable.create(new ObservableOnSubscribe<ArrayList<AlbumPhotoBean>>() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<ArrayList<AlbumPhotoBean>> emitter) {
                        ArrayList<AlbumPhotoBean> items;
                        // mCurMediaType is read on the io thread. An unknown value throws, which
                        // RxJava passes to onError, where it is only logged.
                        switch (mCurMediaType) {
                            case MediaType.MEDIA_TYPE_ALL:
                                items = CameraConstants.getAllMediaFiles(getActivity());
                                break;

                            case com.alnovel.android.smoothcam.fragment.media.MediaFragment.MediaType.MEDIA_TYPE_PHOTO:
                                items = CameraConstants.getPicBean(getActivity());
                                break;

                            case com.alnovel.android.smoothcam.fragment.media.MediaFragment.MediaType.MEDIA_TYPE_VIDEO:
                                items = CameraConstants.getVideoBean(getActivity());
                                break;

                            default:
                                throw new Resources.NotFoundException("unknown media type");
                        }
                        ArrayList<AlbumPhotoBean> beanList = new ArrayList<>();
                        if (items.isEmpty()) {
                            beanList.clear();
                        } else {
                            for (int i = 0; i < items.size(); i++) {
                                // A header is added whenever the date differs from the previous
                                // item's. Example: dates [d1, d1, d2] give [H(d1), a, b, H(d2),
                                // c]. A date therefore gets a single header only when its items
                                // are adjacent in the source order.
                                if (i == 0 || !items.get(i - 1).getFormatDate().equals(items.get(i).getFormatDate())) {
                                    AlbumPhotoBean formatBean = new AlbumPhotoBean();
                                    formatBean.setFormatDate(items.get(i).getFormatDate());
                                    formatBean.setItemType(1);
                                    beanList.add(formatBean);
                                    Log.d("debugggg", "removeMediaByName mAlbumPhotoBeanList.add:" + mCurMediaType + " size = " + beanList.size());
                                }
                                items.get(i).setItemType(2);
                                beanList.add(items.get(i));
                            }
                        }
                        emitter.onNext(beanList);
                        emitter.onComplete();
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<AlbumPhotoBean>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull ArrayList<AlbumPhotoBean> albumPhotoBeans) {
                        // Only the list reference changes; mCheckBeanList keeps whatever beans
                        // were selected before.
                        mAlbumPhotoBeanList = albumPhotoBeans;
                        if (rlTip != null) {
                            if (albumPhotoBeans.isEmpty()) {
                                rlTip.setVisibility(View.VISIBLE);
                            } else {
                                rlTip.setVisibility(View.GONE);
                            }
                        }
                        if (mAlbumAdapter != null) {
                            mAlbumAdapter.setSourceData(mAlbumPhotoBeanList);
                            mAlbumAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.e(TAG, "onError: ", e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        isPreviewReturn = true;
        // The preview reports a deletion with result code 2 and the deleted file's path under
        // PREVIEW_INTENT_RESULT_NAME. A matching entry is added to the selection so that
        // removeMedia handles it like a manual delete.
        if ((requestCode == START_ACTIVITY_REQUEST)
                && (resultCode == PREVIEW_ACTIVITY_RESULT_DELETE)
                && (data != null)) {
            String curItem = data.getStringExtra(PREVIEW_INTENT_RESULT_NAME);
            for (AlbumPhotoBean bean : mAlbumPhotoBeanList) {
                if (bean.getFilePath() != null && bean.getFilePath().equals(curItem)) {
                    mCheckBeanList.add(bean);
                    break;
                }
            }
        }

        // About one second later removeMedia runs on the UI thread on every return from a preview,
        // whether or not anything was selected. It is skipped if the fragment has lost its
        // activity by then.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            removeMedia();
                        }
                    });
                }
            }
        }).start();

    }
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setGridLayoutManager();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The recycler view and tip view are looked up before initRecyclerView, which needs
        // mAlbumGridRv.
        View rootView = inflater.inflate(R.layout.fragment_med, null);
        mAlbumGridRv = rootView.findViewById(R.id.rv_album_grid);

        rlTip = rootView.findViewById(R.id.rl_tip);

        initRecyclerView();

        return rootView;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy: ");
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * POSTING runs this on the poster's thread; the posts in this class are made on the UI thread,
     * so the view updates here run there as well.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onManagerOpen(MediaEvent e) {
        // The old mode is kept so the selection is only emptied on an actual switch from open to
        // closed.
        boolean wasOpen = isOpenManager;
        isOpenManager = e.isOpenManager();
        if (!isOpenManager) {
            //关闭管理的时候取消所有选中
            for (AlbumPhotoBean bean : mCheckBeanList) {
                bean.setChecked(false);
                mAlbumAdapter.notifyItemChanged(mAlbumPhotoBeanList.indexOf(bean));
            }
            // Only on leaving selection: outside it the list carries a preview's delete.
            if (wasOpen) {
                mCheckBeanList.clear();
            }
        }
        //收到删除事件则调用删除方法
        if (e.getDelete() == 1) {
            if (mCheckBeanList.size() > 0) {
                showDialog();
            }
        } else if (e.getDelete() == 5) {
            isOpenManager = false;
            if (mAlbumPhotoBeanList.isEmpty()) {
                rlTip.setVisibility(View.VISIBLE);
            } else {
                rlTip.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause: ");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isPreviewReturn) {
            if (!SPUtil.getInstance(getActivity()).isFirstUseApp()) {
                initAlbumBeanData();
            }
        } else {
            isPreviewReturn = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart: ");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "onStop: ");
    }

    /**
     * Removes every entry whose file name is in removeList, along with any header left empty,
     * using the same test as removeMedia. It does not delete files.
     */
    public synchronized void removeMediaByName(ArrayList<String> removeList){
        if(mAlbumPhotoBeanList!=null && !mAlbumPhotoBeanList.isEmpty()){
            for (int i = 0; i < mAlbumPhotoBeanList.size(); i++) {
                AlbumPhotoBean item = mAlbumPhotoBeanList.get(i);
                if(removeList.contains(item.getFileName())){
                    mAlbumPhotoBeanList.remove(item);
                    if(mAlbumAdapter!=null){
                        mAlbumAdapter.notifyItemRemoved(i);
                    }

                    // Same header cleanup as in removeMedia.
                    if ((i > 0) && (mAlbumPhotoBeanList.get(i - 1).getItemType() == 1)
                            && (i == mAlbumPhotoBeanList.size() || mAlbumPhotoBeanList.get(i).getItemType() == 1)) {
                        mAlbumPhotoBeanList.remove(i - 1);
                        if(mAlbumAdapter!=null){
                            mAlbumAdapter.notifyItemRemoved(i - 1);
                        }
                    }
                    // Steps back so the entry that moved into position i is checked next. If a
                    // header was dropped too, the entry skipped is the following header, which
                    // this class builds with only a date.
                    i--;
                }
            }
        }
        if(mAlbumAdapter!=null){
            mAlbumAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Receives the file names removed by removeMedia; the list is cleared as soon as this method
     * returns.
     */
    public interface MediaRemoveCallback{
        void removeCallback(ArrayList<String> removedMediaList);
    }



}
