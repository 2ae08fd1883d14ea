/*
 * Single-button message dialog. Setters store a content string resource, a button label, a content
 * color and a title. onCreate sets widget_single_btn_dialog; initView then styles the views and
 * hooks the button, and initData sets the content text. The values are read only at that point, so
 * setters must be called before the first show.
 */
package com.alnovel.android.smoothcam.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alnovel.android.smoothcam.R;

public class SingleBtnDialog extends BaseDialog {
    /**
     * String resource id for the content; it stays 0 until setDialogContent is called.
     */
    private int mResContent;
    private int mResBtnText;
    private int mContentTextColor;
    private String mTitleText;
    private boolean isTopCloseVieVisibility;
    private boolean isTopRightBtnVisibility;
    private int mTopRightBtnDrawable;

    private DialogClickListener mListener;
    private TextView mDialogContentTv;
    private Context mContext;
    private DialogTopClickListener mTopClickListener;

    public SingleBtnDialog(@NonNull Context context) {
        super(context);
        mContext=context;
    }

    private void initData() {
        // mResContent goes straight to setText with no check for an unset value, so a content
        // resource must be supplied before the dialog is shown.
        mDialogContentTv.setText(mResContent);
    }

    private void initView() {
        mDialogContentTv = (TextView) findViewById(R.id.dialog_content);
        TextView mTitleTv = (TextView) findViewById(R.id.tv_dialog_title);
        Button mButton = (Button) findViewById(R.id.dialog_button);

        // A value of 0 means "not set" for both the color and the button text, so the layout's own
        // values stay.
        if (mContentTextColor!=0){
            mDialogContentTv.setTextColor(mContentTextColor);
        }
        if (mResBtnText!=0){
            mButton.setText(mResBtnText);
        }

        // A null title hides the title view rather than leaving it blank.
        if (mTitleText!=null){
            mTitleTv.setText(mTitleText);
        }else {
            mTitleTv.setVisibility(View.GONE);
        }

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes before notifying, and the listener is optional.
                dismiss();
                if (mListener!=null) mListener.onClickDialogBtn();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_single_btn_dialog);
        initView();
        initData();
    }

    /**
     * 设置内容资源
     */
    public void setDialogContent(int res){
        mResContent=res;
    }
    /**
     * 设置按钮 的内容
     */
    public void setDialogBtnText(int res){
        mResBtnText=res;
    }

    /**
     * 设置 内容TextView的颜色
     */
    public void setContentTvColor(int color){
        mContentTextColor=color;
    }

    /**
     * 设置 标题
     */
    public void setDialogTitle(String title){
        mTitleText=title;
    }


    /**
     * 按钮监听
     */
    public void setDialogClickListener(DialogClickListener listener){
        mListener=listener;
    }
    public interface DialogClickListener{
        void onClickDialogBtn();
    }

    /**
     * 设置关闭imageView 是否显示  默认不显示的
     */
    public void setTopCloseViewVisibility(boolean isVisible){
        isTopCloseVieVisibility=isVisible;
    }

    /**
     * 设置右上角按钮图片
     */
    public void setTopRightIv(int drawable){
        isTopRightBtnVisibility=true;
        mTopRightBtnDrawable=drawable;
    }

    public void setDialogTopClickListener(DialogTopClickListener listener){
        mTopClickListener=listener;
    }

    /**
     * Both callbacks default to no-ops, so a subclass overrides only the ones it needs.
     */
    public abstract static class DialogTopClickListener{
        public void onClickTopLeftBtn(){}
        public void onClickTopRightBtn(){}
    }
}
