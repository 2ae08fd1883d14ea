/*
 * A configurable title bar that inflates the view_title_bar layout into itself, with a left image,
 * a centre title, two right images and right-hand text. Each constructor inflates first and then
 * calls initView, which finds the child views and wires their clicks to two listener fields. Only
 * the two-argument (XML) constructor then applies styled attributes. Public setters change text,
 * image or visibility later. The listeners can be set at any time because every click handler
 * checks for null when it fires.
 */
package com.alnovel.android.smoothcam.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnovel.android.smoothcam.R;

public class TitleBarView extends RelativeLayout {
    private static final String TAG = "TitleBarView";


    private ImageView mLeftIv; //左Img
    private TextView mCenterTitleTv; //标题
    private ImageView mRightIv1; //右Img
    private ImageView mRightIv2; //右Img
    private TextView mRightTv;   //右文字
    /**
     * Container whose background colour the background-colour attribute sets.
     */
    private RelativeLayout rl;
    /**
     * Divider view whose background colour the bottom-line attribute sets.
     */
    private View bottomLine;




    /**
     * Receives clicks from the left image, the right text and the second right image; the first
     * right image reports only through mRightImg1Listener.
     */
    private OnTitleViewClickListener mClick;
    private OnTitleViewRightImg1ClickListener mRightImg1Listener;
    public interface OnTitleViewClickListener{
        void leftClick();
        void rightImg2Click();
    }
    public interface OnTitleViewRightImg1ClickListener{
        void rightImg1Click();
    }

    /**
     * A null or empty title is ignored, so the previous text stays rather than being cleared.
     */
    public void setCenterTitleTv(String title) {
        if (!TextUtils.isEmpty(title)) {
            mCenterTitleTv.setText(title);
        }
    }






    /**
     * As with the title, null or empty text leaves the current right text in place.
     */
    public void setRightText(String text){
        if (!TextUtils.isEmpty(text)){
            mRightTv.setText(text);
        }
    }

    public void setLeftIvVisibility(boolean b){
        if (b)mLeftIv.setVisibility(VISIBLE);
        else mLeftIv.setVisibility(GONE);
    }

    /**
     * Despite the general name, this changes only the second right image, the one whose clicks go
     * to rightImg2Click.
     */
    public void setRightIvResource(int destination){
        mRightIv2.setImageResource(destination);
    }

    public void setRightIv2Visibility(boolean b){
        if (b)mRightIv2.setVisibility(VISIBLE);
        else mRightIv2.setVisibility(GONE);
    }
    public void setRightIv1Visibility(boolean b){
        if (b)mRightIv1.setVisibility(VISIBLE);
        else mRightIv1.setVisibility(GONE);
    }

    public void setRightTvVisibility(boolean b){
        if(b)mRightTv.setVisibility(VISIBLE);
        else mRightTv.setVisibility(GONE);
    }



    public void setOnTitleViewListener(OnTitleViewClickListener c){
        mClick =c;
    }

    public void setOnRightImg1Click(OnTitleViewRightImg1ClickListener c){
        mRightImg1Listener =c;
    }

    //点击事件 (根据需要可以添加多个空间的监听)
    private void initView(){
        // Needs the layout already inflated into this view, which is why every constructor
        // inflates before calling initView.
        mLeftIv = findViewById(R.id.left_img);
        mCenterTitleTv = findViewById(R.id.center_title);
        mRightIv1 = findViewById(R.id.right_img_1);
        mRightIv2 = findViewById(R.id.right_img_2);
        mRightTv = findViewById(R.id.right_text);
        rl=findViewById(R.id.rl);
        bottomLine=findViewById(R.id.bottom_line);

        mLeftIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mClick!=null )mClick.leftClick();
            }
        });

        // The right text reuses rightImg2Click, so a listener cannot tell a text tap from a tap on
        // the second right image.
        mRightTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mClick!=null)mClick.rightImg2Click();
            }
        });

        mRightIv1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRightImg1Listener!=null)mRightImg1Listener.rightImg1Click();
            }
        });

        mRightIv2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClick!=null) mClick.rightImg2Click();
            }
        });

    }


    public TitleBarView(Context context) {
        super(context);
        // Passing this as the root attaches the inflated children directly to this layout.
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this);
        initView();
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this);
        //初始化控件
        initView();
        // Read after initView because each case below writes into child views that must already be
        // found.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TitleBarView);
        // Counts only the attributes actually set in XML, so anything unset keeps the value from
        // the inflated layout.
        int count = ta.getIndexCount(); //总个数

        //通过循环来获取控件属性的值，动态赋值
        for(int i = 0;i< count;i++){
            int attr = ta.getIndex(i); //获取每个属性获取属性
            // The numbers are positions in the R.styleable.TitleBarView array, so they must stay
            // in step with the attribute order declared for that styleable.
            switch(attr){
                case 4: //标题大小
                    // getDimension already returns pixels, hence COMPLEX_UNIT_PX; the 18 is a
                    // pixel fallback, not sp.
                    mCenterTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,ta.getDimension(attr,18));
                    break;
                case 2://标题文字
                    mCenterTitleTv.setText(ta.getString(attr));
                    break;
                case 3: //颜色
                     mCenterTitleTv.setTextColor(ta.getColor(attr,getResources().getColor(R.color.black)));
                     break;
                case 0: //背景色
                    rl.setBackgroundColor(ta.getColor(attr, Color.WHITE));
                    break;
                case 1: //底部线颜色
                    bottomLine.setBackgroundColor(ta.getColor(attr, Color.parseColor("#e0e0e0")));
                    break;
                case 5: //左Img
                    mLeftIv.setImageResource(ta.getResourceId(attr, 0));
                    break;
                case 6:
                     // The left image defaults to visible when the value cannot be read, while the
                     // two right images below default to hidden.
                     if (ta.getBoolean(attr, true)){
                         mLeftIv.setVisibility(VISIBLE);
                     }else{
                         mLeftIv.setVisibility(GONE);
                     }
                    break;
                case 7:
                    mRightIv1.setImageResource(ta.getResourceId(attr,0));
                    break;
                case 8:
                    if (ta.getBoolean(attr,false)){
                        mRightIv1.setVisibility(VISIBLE);
                    }else{
                        mRightIv1.setVisibility(GONE);
                    }
                    break;
                case 9:
                     mRightIv2.setImageResource(ta.getResourceId(attr,0));
                     break;
                case 10:
                     if (ta.getBoolean(attr,false)){
                         mRightIv2.setVisibility(VISIBLE);
                     }else{
                         mRightIv2.setVisibility(GONE);
                     }
                    break;
                case 11:
                     mRightTv.setText(ta.getString(attr));
                     break;
                case 12:
                      mRightTv.setTextColor(ta.getColor(attr,getResources().getColor(R.color.black)));
                      break;
                case 13:
                     mRightTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,ta.getDimension(attr,16));
                     break;
                case 14:
                     if (ta.getBoolean(attr,true))
                         mRightTv.setVisibility(VISIBLE);
                     else
                         mRightTv.setVisibility(GONE);
                      break;
            }
        }
        // The TypedArray goes back to the shared pool here and must not be read afterwards.
        ta.recycle(); //回收内存
    }

    /**
     * No styled attributes are read on this path, so the inflated layout's defaults stand.
     */
    public TitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this);
        initView();
    }
}
