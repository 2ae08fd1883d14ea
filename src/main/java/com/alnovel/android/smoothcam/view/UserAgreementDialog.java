/*
 * A start-up agreement dialog that shows HTML text from a raw resource, with links that open the
 * protocol or privacy policy screens. onCreate sets the layout, blocks closing by an outside touch
 * and then calls initView, so the views exist only after the dialog is created. The left button
 * ends the app's own process. The right button records first use through SPUtil, dismisses the
 * dialog and then notifies the optional listener.
 */
package com.alnovel.android.smoothcam.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.PrivacyPolicyActivity;
import com.alnovel.android.smoothcam.activity.ProtocolActivity;
import com.alnovel.android.smoothcam.language.SPUtil;
import com.alnovel.android.smoothcam.rxpermissions2.ContextUtils;
import com.alnovel.android.smoothcam.util.ClickUrlSpanUtil;
import com.alnovel.android.smoothcam.util.FindUrlTouchListener;
import com.alnovel.android.smoothcam.util.StringUtil;
import com.alnovel.android.smoothcam.view.dialog.BaseDialog;

import java.io.InputStream;

public class UserAgreementDialog extends BaseDialog implements View.OnClickListener{
    private static final String TAG = "UserAgreementDialog";
    private TextView contentTv;
    private TextView leftBtn;
    private TextView rightBtn;
    /**
     * Optional; it is told only about the right button.
     */
    private OnClickListener onClickListener = null;
    private Context mContext;
    public interface  OnClickListener{
        void onRightClick();
    }

    public UserAgreementDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public UserAgreementDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }


    /**
     * Must run after setContentView, because the views are looked up in the dialog's content.
     */
    private void initView(){
       leftBtn = findViewById(R.id.btn_left);
       rightBtn = findViewById(R.id.btn_right);
       contentTv = findViewById(R.id.tv_content_view);
       leftBtn.setOnClickListener(this);
       rightBtn.setOnClickListener(this);


        contentTv.setOnTouchListener(new FindUrlTouchListener() {
            @Override
            public void onClick(String url) {
                // Only these two exact link targets do anything; any other link is ignored.
                if(url.equals("UserAgreementActivity")){
                    ProtocolActivity.startActivity(UserAgreementDialog.this.getContext());
                }else if( url.equals("PrivacyPolicyActivity") ) {
                    PrivacyPolicyActivity.startActivity(UserAgreementDialog.this.getContext());
                }

            }
        });
        // The raw text is loaded through the ContextUtils resources rather than the dialog's own
        // context.
        Resources resources = ContextUtils.getResources();

        InputStream Testfile = resources.openRawResource(R.raw.appstartdialogtext);
        Spanned spannedText = Html.fromHtml(StringUtil.getString(Testfile));
        contentTv.setText(spannedText);
        //去掉下划线

        ClickUrlSpanUtil.stripUnderLine(mContext,contentTv);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_left:
                //取消关闭应用
                android.os.Process.killProcess(android.os.Process.myPid());
                this.dismiss();
                break;
            case R.id.btn_right:
                // Records that the agreement was accepted before the dialog closes and the
                // listener runs.
                SPUtil.getInstance(mContext).notFirstUsrApp();
                this.dismiss(); //取消对话框显示
                if(onClickListener!=null) onClickListener.onRightClick();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_user_agreement_dialog);
        // An outside touch cannot close the dialog; the dialog ends only through its buttons.
        setCanceledOnTouchOutside(false);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: ");
    }

    /**
     * Sends contentTv a synthetic down event at its own position and then gives focus to the right
     * button. This uses the views, so call it only after the dialog has been created.
     */
    public void requestFocus(){
        contentTv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, contentTv.getX(), contentTv.getY(), 0));
        rightBtn.requestFocus();
        rightBtn.requestLayout();

    }

    public void setOnClickListener(OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

}
