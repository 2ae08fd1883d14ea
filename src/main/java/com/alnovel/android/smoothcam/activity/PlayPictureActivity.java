/*
 * Shows one picture, named by the intent's "path" extra, in a zoomable PhotoView under a back bar
 * and an action bar. Tapping the picture hides or shows both bars together. Delete removes the
 * file and its entry from the shared MediaFiles list, then closes the screen. Info opens a square
 * dialog listing the file's details through MediaInfoAdapter, and share hands the file to the
 * share SDK.
 */
package com.alnovel.android.smoothcam.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.github.chrisbanes.photoview.PhotoView;
import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.adapter.MediaInfoAdapter;
import com.alnovel.android.smoothcam.media.MediaFiles;
import com.alnovel.android.smoothcam.util.ScreenUtils;

import java.io.File;
import java.util.List;

import utils.file.FileDeleter;
import utils.screen.ScreenSize;

@SuppressLint("WrongConstant")
public class PlayPictureActivity extends AppCompatActivity implements View.OnClickListener {
    private PhotoView photoView;
    private ImageView deleteItem,shareItem,infoItem,backItem;
    private LinearLayout settingLayout,backLayout;

    /**
     * Set from the "path" extra in onCreate, or "" when that extra is absent; it stays null when
     * the intent has no extras at all.
     */
    private String currentPath;
    /**
     * Refers to the list object held in MediaFiles.mediaPathList, so a removal here changes that
     * list too.
     */
    private List<String> mediaList;

    /**
     * Registers this activity as click handler for the four bar icons; the picture's own listener
     * is set in onCreate.
     */
    private void initViews(){
        shareItem = (ImageView) findViewById(R.id.share_item);
        shareItem.setOnClickListener(this);
        deleteItem = (ImageView) findViewById(R.id.delete_item);
        deleteItem.setOnClickListener(this);
        infoItem = (ImageView) findViewById(R.id.info_item);
        infoItem.setOnClickListener(this);
        backItem = (ImageView) findViewById(R.id.iv_back);
        backItem.setOnClickListener(this);
        settingLayout = (LinearLayout) findViewById(R.id.ll_setting);
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
    }

    /**
     * Opens the share SDK's dialog with fixed title, text and site fields and currentPath as the
     * local image.
     */
    private void shareMedia(){
        OnekeyShare onekeyShare = new OnekeyShare();
        onekeyShare.disableSSOWhenAuthorize();

        // 标题
        onekeyShare.setTitle("SAMPLECAM");
        // 标题链接
        onekeyShare.setTitleUrl("http://www.samplecam.example");
        // 分享文本
        onekeyShare.setText("SAMPLECAM: make your life more wonderful!");
        // 图片的本地路径
        onekeyShare.setImagePath(currentPath);
        // 链接
        onekeyShare.setUrl("http://www.samplecam.example");
        // 分享此内容的网站名称
        onekeyShare.setSite("SAMPLECAM");
        // 分享此内容的网站地址
        onekeyShare.setSiteUrl("http://www.samplecam.example");
        // 启动分享GUI
        onekeyShare.show(this);
    }

    private void toggleBackLayout(){
        // backLayout's state decides for both bars, so they always change together. INVISIBLE
        // keeps their space in the layout, so the picture does not move.
        if(backLayout.getVisibility()==View.VISIBLE){
            backLayout.setVisibility(View.INVISIBLE);
            settingLayout.setVisibility(View.INVISIBLE);
        }else {
            backLayout.setVisibility(View.VISIBLE);
            settingLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the info dialog and calls show() before adjusting its window. The dialog is square,
     * with no dimming behind it: its side is three quarters of the shorter screen side, so
     * 1080x1920 and 1920x1080 both give 810.
     */
    private void showInfoDialog(){
        final View dialogView = getLayoutInflater().inflate(R.layout.activity_media_info,null);

        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setView(dialogView);
        dialog.show();

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();

        layoutParams.dimAmount = 0.0f;
        int screenWidth = ScreenSize.getWidth();
        int screenHeight = ScreenSize.getHeight();
        if(screenWidth>screenHeight){
            //横屏
            layoutParams.width = layoutParams.height = screenHeight*3/4;
        }else {
            //竖屏
            layoutParams.width = layoutParams.height = screenWidth*3/4;
        }
        dialogWindow.setAttributes(layoutParams);
        dialogWindow.setAttributes(layoutParams);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);// transparent透明


        RecyclerView recyclerView = (RecyclerView) dialogView.findViewById(R.id.rv_info);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new MediaInfoAdapter(this,currentPath));
        recyclerView.setNestedScrollingEnabled(false);

        TextView title = dialogView.findViewById(R.id.textView);
        // The title says photo info for a "jpg" path and video info for anything else.
        title.setText(currentPath.endsWith("jpg")?R.string.photo_info:R.string.video_info);

        TextView cancel = dialogView.findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.delete_item:
                new AlertDialog.Builder(PlayPictureActivity.this).setMessage(R.string.delete_this_photo)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // After confirmation the file is deleted only if it exists. The path
                            // is then removed from the shared list, which is a no-op when it is
                            // not there, and the screen closes.
                            File file = new File(currentPath);
                            if(file.exists()){
                                FileDeleter.getInstance(PlayPictureActivity.this).delete(currentPath);
                                Toast.makeText(PlayPictureActivity.this,R.string.delete_success,Toast.LENGTH_SHORT).show();
                            }
                            mediaList.remove(currentPath);
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                break;
            case R.id.info_item:
                showInfoDialog();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.share_item:
                shareMedia();
                break;
            case R.id.iv_preview:
                toggleBackLayout();
                break;
        }
    }

    /**
     * All window setup runs before super.onCreate and setContentView; the status bar is set black
     * first, then transparent in the block below.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setStatusBarColor(Color.BLACK);
        // Requests fullscreen only when ScreenUtils reports the window is not already fullscreen.
        if (!ScreenUtils.isFullScreen(this)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //透明状态栏
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                                  | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                  | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            //设置导航栏颜色
            window.setNavigationBarColor(Color.TRANSPARENT);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_pic);
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            currentPath = intent.getExtras().getString("path", "");
        }
        mediaList = MediaFiles.mediaPathList;
        photoView = (PhotoView) findViewById(R.id.iv_preview);
        photoView.setOnClickListener(this);
        // The picture is loaded straight from the file path; zoom levels 1x, 3x and 10x match the
        // pager pages in the video player.
        Uri uri = Uri.fromFile(new File(currentPath));
        photoView.setScale(1.0f);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        photoView.setScaleLevels(1.0f, 3.0f, 10.0f);
        photoView.setImageURI(uri);

        // Runs after setContentView, since findViewById needs the inflated layout.
        initViews();
    }
}
