/*
 * Shows the device's videos in a three-column grid grouped under date headers, lets the user tick
 * one, and returns its path. onCreate runs initUI first, which finds the views and builds the
 * adapter and span rules, and only then initMediaBeanData, because the loader's observer writes
 * into rlTip and mMediaAdapter. Loading runs on an IO thread and inserts a header bean wherever
 * the date changes, and the finished list reaches the adapter on the main thread. Clicks keep at
 * most one checked bean in mCurCheckBean, and the confirm button hands its file path back as the
 * "VideoPath" extra with RESULT_OK.
 */
package com.alnovel.android.smoothcam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.adapter.MediaGridViewAdapter;
import com.alnovel.android.smoothcam.bean.AlbumPhotoBean;
import com.alnovel.android.smoothcam.config.CameraConstants;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * 视频选择页面
 */
public class VideoChooseActivity extends BaseActivity {
    /**
     * Holds headers (item type 1) and videos (item type 2) in display order. The click handler
     * indexes it by adapter position, which lines up because this same list object is what the
     * adapter is given in onNext.
     */
    private ArrayList<AlbumPhotoBean> mAlbumPhotoBeanList;//保存的视频资源
    private RecyclerView mMediaGridRv;
    private MediaGridViewAdapter mMediaAdapter;  //媒体资源列表
    /**
     * The one checked video, or null when nothing is checked; the confirm button reads it to build
     * the result.
     */
    private AlbumPhotoBean mCurCheckBean; //当前点击的数据bean
    private RelativeLayout rlTip;
    /**
     * Subscription of the loading pipeline, kept so onDestroy can stop results from reaching views
     * after the page closes.
     */
    private Disposable mDisposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_choose);
        initUI();
        initMediaBeanData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 初始化媒体数据
     */
    private void initMediaBeanData() {
        mAlbumPhotoBeanList = new ArrayList<AlbumPhotoBean>();

        Observable.create(new ObservableOnSubscribe<ArrayList<AlbumPhotoBean>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<ArrayList<AlbumPhotoBean>> emitter) throws Exception {
                // Headers are added only when neighbouring beans differ in date, so equal dates
                // must sit next to each other. With dates A, A, B the list becomes header A,
                // video, video, header B, video.
                ArrayList<AlbumPhotoBean> allFileBeans = CameraConstants.getVideoBean(VideoChooseActivity.this);

                //给资源分组
                for (int i = 0; i < allFileBeans.size(); i++) {
                    // The first bean (i == 0) always opens a group; later ones open a group only
                    // when their date differs from the bean before them.
                    if (i != 0 && allFileBeans.get(i - 1).getFormatDate().equals(allFileBeans.get(i).getFormatDate())) {
                    } else {
                        //为标签赋值
                        AlbumPhotoBean videoHead = new AlbumPhotoBean();
                        videoHead.setFormatDate(allFileBeans.get(i).getFormatDate());
                        videoHead.setItemType(1); //标签
                        mAlbumPhotoBeanList.add(videoHead);
                    }

                    // Every video is marked type 2 so the span lookup gives it one of the three
                    // columns.
                    allFileBeans.get(i).setItemType(2);
                    mAlbumPhotoBeanList.add(allFileBeans.get(i));

                }
                // Emits the field list itself, filled on the IO thread, as a single item and then
                // completes.
                emitter.onNext(mAlbumPhotoBeanList);
                emitter.onComplete();

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<AlbumPhotoBean>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull ArrayList<AlbumPhotoBean> albumBeans) {
                        // An empty result, or any error in onError below, shows the tip layout
                        // instead of filling the grid.
                        if (albumBeans.isEmpty()) {
                            rlTip.setVisibility(View.VISIBLE);
                        } else {
                            rlTip.setVisibility(View.GONE);

                            //添加资源文件到列表中
                            mMediaAdapter.setSourceData(albumBeans);
                            mMediaAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        rlTip.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void initRecyclerView() {
        mMediaAdapter = new MediaGridViewAdapter(this);
        final GridLayoutManager manager = new GridLayoutManager(this,3);
        // 设置分组对应在同一行
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Headers (type 1) take all three spans so each date starts its own row; videos
                // (type 2) take one span, giving three per row.
                int viewType = mMediaAdapter.getItemViewType(position);
                switch(viewType){
                    case 1:
                        return 3; //标签，独占一行
                    case 2:
                        return 1;//资源文件，占据3份中的1份
                    default:
                        return -1;
                }
            }
        });

        mMediaGridRv.setLayoutManager(manager);
        mMediaGridRv.setAdapter(mMediaAdapter);

        mMediaAdapter.setAdapterClickListener(new MediaGridViewAdapter.AdapterClickListener() {
            @Override
            public void onImgClick(int position) {
                if (position >= 0) {
                    AlbumPhotoBean albumPhotoBean = mAlbumPhotoBeanList.get(position);
                    //如果有前一次点击的按钮
                    if (mCurCheckBean!=null){
                        int indexBean = mAlbumPhotoBeanList.indexOf(mCurCheckBean);

                        //如果点击的是同一个按钮，跳过
                        if (position != indexBean ){
                            mCurCheckBean.setChecked(false);//取消上次选中的按钮
                            mMediaAdapter.notifyItemChanged(indexBean);//通知adapter变化
                        }
                    }

                    // Toggles the clicked bean: checking it makes it current, unchecking clears
                    // the selection. Checking item 3 then item 5 leaves only 5 checked; clicking 5
                    // again leaves none.
                    if (!albumPhotoBean.isChecked()){
                        albumPhotoBean.setChecked(true);
                        mCurCheckBean = albumPhotoBean;
                    }else{
                        albumPhotoBean.setChecked(false);
                        mCurCheckBean = null;
                    }

                    mMediaAdapter.notifyItemChanged(position);  //通知adapter变化
                }
            }

            @Override
            public void onTitleClick(int position) {

            }
        });
    }

    /**
     * 初始化ui
     */
    private void initUI() {
        ImageView ivBack = findViewById(R.id.image_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ImageView ivSure = findViewById(R.id.iv_sure);
        ivSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing checked the page closes without setting a result.
                if (mCurCheckBean == null){
                    finish();
                }else{
                    String path = mCurCheckBean.getFilePath();
                    Intent intent = new Intent();
                    intent.putExtra("VideoPath",path);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });
        mMediaGridRv = findViewById(R.id.rl_video);
        rlTip = findViewById(R.id.rl_tip);

        initRecyclerView();

    }


}
