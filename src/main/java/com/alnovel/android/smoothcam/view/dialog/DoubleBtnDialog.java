/*
 * Two-button confirm dialog whose setters only store values in fields. onCreate runs when the
 * dialog is first shown: it sets the layout, initView finds the views and wires the clicks, and
 * initDate then copies the stored values onto them, so setters take effect only if called before
 * the first show. A value of -1, or null for strings, means "not set". Setting a background
 * switches to a variant with a "don't show again" checkbox, whose state is reported through
 * DialogListener.checked.
 */
package com.alnovel.android.smoothcam.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.alnovel.android.smoothcam.R;

public class DoubleBtnDialog extends BaseDialog {
    private static final String TAG="DoubleBtnDialog";
    private int mTitleTextRes=-1;
    private String mTitleTextStr;
    private int mContentText=-1;
    private String mContentTextStr;

    /**
     * Defaults to false, so the title stays hidden unless setTitleVisible(true) is called, even
     * when title text is set.
     */
    private boolean isTitleVisible=false;//true，显示标题

    /**
     * The button labels use flags rather than a sentinel, since mLeftBtnText starts at 0; the
     * layout's labels stay until a setter clears the flag.
     */
    private boolean isDefaultRightBtnText=true;
    private int mRightBtnText=-1;
    private boolean isDefaultLeftBtnText=true;
    private int mLeftBtnText;

    private int mRootBackgroundRes=-1;
    private boolean isChecked=false;
    private boolean isDismiss=true;

    private Button mLeftBtn;
    private Button mRightBtn;
    private ImageView mCheckBox;

    private TextView mDialogTitleTv;
    private TextView mDialogContentTv;
    private  DialogListener mListener;
    private final Context mContext;
    private  ConstraintLayout mRootView;

    public DoubleBtnDialog(@NonNull Context context) {
        super(context);
        mContext=context;
    }

    private void initDate() {
        if (!isTitleVisible){
            mDialogTitleTv.setVisibility(View.GONE);
        }

        // A title resource takes precedence over a title string.
        if (mTitleTextRes!=-1){
            mDialogTitleTv.setText(mTitleTextRes);
        }else {
            if (mTitleTextStr!=null){
                mDialogTitleTv.setText(mTitleTextStr);
            }
        }
        if (!isDefaultRightBtnText){
            mRightBtn.setText(mRightBtnText);
        }
        if (!isDefaultLeftBtnText){
            mLeftBtn.setText(mLeftBtnText);
        }
        // A content string beats a content resource: with both set, the string is shown, because
        // the resource branch runs only while the string is null.
        if (mContentTextStr!=null){
            mDialogContentTv.setText(mContentTextStr);
        }
        if (mContentTextStr==null){
            if (mContentText!=-1){
                mDialogContentTv.setText(mContentText);
            }
        }

    }

    private void initView() {
        mRootView = (ConstraintLayout) findViewById(R.id.dialog_root);
        mDialogTitleTv = (TextView) findViewById(R.id.dialog_title);
        mDialogContentTv = (TextView) findViewById(R.id.dialog_content);
        mLeftBtn = (Button) findViewById(R.id.dialog_left_btn);
        mRightBtn = (Button) findViewById(R.id.dialog_right_btn);
        mCheckBox = (ImageView) findViewById(R.id.box_not_shot_tips);
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button always closes first and then notifies; unlike the right button,
                // it ignores isDismiss.
                dismiss();
                mListener.onClickLeftBtn();
            }
        });
        mRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the dismiss, and the dialog stays open if
                // setDismissWhenClickBtn(false) was called.
                mListener.onClickRightBtn();
                if (isDismiss) dismiss();

            }
        });
        mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the state and swaps the drawable; the listener hears the new
                // state only if one was set.
                isChecked=!isChecked;
                int resId=isChecked?R.drawable.icon_pitch_on:R.drawable.icon_choose_box;
                mCheckBox.setBackground(ResourcesCompat.getDrawable(mContext.getResources(),resId,null));
                if (mListener!=null){
                    mListener.checked(isChecked);
                }

            }
        });
        // Runs after every view has been found, because it restyles several of them.
        setCheckBoxDialog();
    }

    private void setCheckBoxDialog() {
        // Only a background set through setBackground turns on this variant: content hidden, title
        // and left-button text white, and the "not show again" label and checkbox shown. initDate
        // still writes content text, but that view stays gone.
        if (mRootBackgroundRes!=-1){
            mRootView.setBackground(ResourcesCompat.getDrawable(mContext.getResources(),mRootBackgroundRes,null));
            mDialogContentTv.setVisibility(View.GONE);
            mDialogTitleTv.setTextColor(mContext.getResources().getColor(R.color.white));
            mLeftBtn.setTextColor(mContext.getResources().getColor(R.color.white));
            TextView title=findViewById(R.id.tv_not_show_again);
            title.setVisibility(View.VISIBLE);
            mCheckBox.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_double_btn_dialog);
        // initView must come before initDate, which writes into the views that initView looks up.
        initView();
        initDate();
    }

    /**
     * 设置标题内容
     */
    public void setDialogTitleTv(int res){
         mTitleTextRes=res;
    }

    /**
     * 设置标题内容
     */
    public void setDialogTitleTv(String titleText){
         mTitleTextStr=titleText;
    }

    /**
     * 设置titleTv 是否可以显示
     */
    public void setTitleVisible(boolean isTitleVisible) {
        this.isTitleVisible = isTitleVisible;
    }

    /**
     * 设置内容
     */
    public void setDialogContentTv(String content){
        mContentTextStr=content;
    }
    /**
     * 设置内容
     */
    public void setDialogContentTv(int contentText){
       mContentText=contentText;
    }

    /**
     * 设置左右按钮内容
     */
    public void setLeftBtnText(int leftBtnText){
        isDefaultLeftBtnText=false;
        mLeftBtnText=leftBtnText;
    }
    public void setRightBtnText(int rightBtnText){
        isDefaultRightBtnText=false;
        mRightBtnText=rightBtnText;
    }

    /**
     * 监听
     */
    public void setDialogListener(DialogListener listener){
        mListener=listener;
    }
    public interface DialogListener{
        void onClickLeftBtn();
        void onClickRightBtn();
         void checked(boolean isChecked);
    }

    /**
     * 设置背景
     */
    public void setBackground(@DrawableRes int id) {
        mRootBackgroundRes=id;
    }
    /**
     * 点击按钮的时候是否消失
     * 默认为true
     */
    public void setDismissWhenClickBtn(boolean isDismissWhenClickBtn){
        isDismiss=isDismissWhenClickBtn;
    }
}
