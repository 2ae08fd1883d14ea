/*
 * Two-button permission prompt built like DoubleBtnDialog. Setters store values, and onCreate sets
 * dialog_permission_request, wires the buttons in initView and applies the values in initDate, so
 * setters must be called before the first show. There is no separate title view: both the title
 * setters and the content setters write into the same content TextView.
 */
package com.alnovel.android.smoothcam.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alnovel.android.smoothcam.R;

public class RequestPermissionDialog extends BaseDialog {
    private static final String TAG="DoubleBtnDialog";
    private int mTitleTextRes=-1;
    private String mTitleTextStr;
    private int mContentText=-1;
    private String mContentTextStr;

    private int mRightBtnText=-1;
    private int mLeftBtnText;
    /**
     * These flags keep the layout's button labels until a setter replaces them; the int fields
     * alone can't show this, because mLeftBtnText starts at 0.
     */
    private boolean isDefaultRightBtnText=true;
    private boolean isDefaultLeftBtnText=true;

    private boolean isDismiss=true;

    private Button mLeftBtn;
    private Button mRightBtn;

    private TextView mDialogContentTv;
    private DialogListener mListener;
    private final Context mContext;


    public RequestPermissionDialog(@NonNull Context context) {
        super(context);
        mContext=context;
    }

    private void initDate() {

        // Title values go to the content view, and a title resource also makes that view visible.
        // Content values are applied after this and overwrite it: with a title resource and a
        // content string both set, the content string is what appears.
        if (mTitleTextRes!=-1){
            mDialogContentTv.setVisibility(View.VISIBLE);
            mDialogContentTv.setText(mTitleTextRes);
        }else {
            if (mTitleTextStr!=null){
                mDialogContentTv.setText(mTitleTextStr);
            }
        }
        if (!isDefaultRightBtnText){
            mRightBtn.setText(mRightBtnText);
        }
        if (!isDefaultLeftBtnText){
            mLeftBtn.setText(mLeftBtnText);
        }
        // A content string wins over a content resource, which is used only while the string is
        // null.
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
        mDialogContentTv = (TextView) findViewById(R.id.dialog_content);
        mLeftBtn = (Button) findViewById(R.id.dialog_left_btn);
        mRightBtn = (Button) findViewById(R.id.dialog_right_btn);
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button closes and then notifies; the right button notifies first and
                // closes only when isDismiss is true.
                dismiss();
                mListener.onClickLeftBtn();
            }
        });
        mRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClickRightBtn();
                if (isDismiss) dismiss();

            }
        });
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission_request);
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
    }

    /**
     * 点击按钮的时候是否消失
     * 默认为true
     */
    public void setDismissWhenClickBtn(boolean isDismissWhenClickBtn){
        isDismiss=isDismissWhenClickBtn;
    }
}
