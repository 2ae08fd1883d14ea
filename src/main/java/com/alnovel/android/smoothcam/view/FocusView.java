/*
 * Draws a focus-box bitmap centred on a tapped point, an exposure-knob bitmap beside it (to the
 * right or below), and two yellow guide lines along the knob's track. Dragging moves the knob
 * within ±length pixels, and that offset is turned into an exposure level that goes to
 * CameraEngine and out as a BeautyEvent. The constructor loads the bitmaps and computes screen
 * metrics; updatePos places everything on a tap using the stored offset. updateExpo clamps a drag
 * and redraws through updateAngle, and saveExpo/resetExpo keep or clear the offset between drags.
 */
package com.alnovel.android.smoothcam.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.CameraActivity;
import com.alnovel.android.smoothcam.event.BeautyEvent;
import com.alnovel.android.smoothcam.event.TimerDelayEvent;
import com.alnovel.android.smoothcam.util.RxTimerUtil;
import com.ixnono.magicfilter.camera.CameraEngine;

import org.greenrobot.eventbus.EventBus;

import utils.sys.DensityUtil;
import utils.sys.ScreenUtil;

public class FocusView extends View {
    /**
     * Yellow 1.9 dp stroke paint used for both bitmaps and both guide lines; it is created only if
     * initDrawTools gets that far without an exception.
     */
    private Paint mPaint;

    private Context cx;
    private float screenWidth;
    private float screenHeight;//增加屏高计算值

    private float mTapPosX;
    private float mTapPosY;
    private int gap=8;//曝光条和对焦框的间隔，像素
    private int leftFocus;
    private int leftExpo;
    private int widthFocus; //对焦框的宽度
    private int widthExpo; //曝光球的直径
    private int topCenterFocus;//画布上下中间的对焦框
    private int topCenterExpo;//画布上下中间的曝光球
    private int topFocus;  //对焦框上顶边
    private int topExpo;  //曝光条上顶点
    /**
     * Set to the mean of the two bitmap widths; it bounds differ to [-length, length] and divides
     * it when the exposure level is computed.
     */
    private int length;  //曝光条长度一半
    private int expoNumbers; //缩放倍数
    private boolean hideLines;//隐藏直线

    private Bitmap focus_view;
    private Bitmap expo_view;

    /**
     * Current knob offset in pixels, clamped to [-length, length]; a positive value moves the knob
     * down in the right-hand layout and left in the below layout.
     */
    private int differ;

    /**
     * Both guide segments run along the knob's track on either side of the knob, ending 2 px short
     * of it and reaching half a knob width past the focus box edges.
     */
    private int topLineXStart;
    private int topLineYStart;
    private int topLineXEnd;
    private int topLineYEnd;
    private int bottomLineXStart;
    private int bottomLineYStart;
    private int bottomLineXEnd;
    private int bottomLineYEnd;

    /**
     * Offset stored by saveExpo; each new drag adds onto it, and updatePos draws the knob at this
     * offset.
     */
    private int saved;  //点住曝光球后移动的距离

    /**
     * Added to every vertical position so the drawing lines up with the recorded area inside the
     * letterbox margin.
     */
    private int missdistance; //录制画面相对屏幕的分屏距离
    private boolean isFullScreen; //是否是宽面屏

    private int beauty;

    public FocusView(Activity context) {
        super(context);
        cx=context;
        focus_view = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_duijiaokuang);
        expo_view = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_baoguang);
        // Example: a 120 px focus box and 80 px knob give length = 100, so the knob can move at
        // most 100 px either way.
        length=(focus_view.getWidth()+expo_view.getWidth())/2;
        widthExpo=expo_view.getWidth();
        widthFocus=focus_view.getWidth();
        initDrawTools(context);
        this.setVisibility(INVISIBLE);
    }

    /**
     * 初始化宽、高、画笔等
     *
     * @param context
     */
    private void initDrawTools(Activity context) {
        try {
            screenWidth = ScreenUtil.getScreenWidth();
            screenHeight = ScreenUtil.getScreenHeight();
            //计算录制效果图宽高
            if (ScreenUtil.navigationBarExist2(context)) {
                int navBarHeight = ScreenUtil.getNavBarHeight(context);
                //有虚拟按键
                if (screenHeight % 10 != 0) {
                    //全面屏手机，需增加虚拟按键的高度
                    screenHeight = screenHeight + navBarHeight;
                }
                Log.i("screenInfo", screenWidth + "  " + screenHeight + "  " + isFullScreen + " " + navBarHeight);
            }
            //判断是否是宽面屏、和计算宽面屏时的录制图像距离
            isFullScreen = !(screenHeight / screenWidth == (16.0f / 9.0f));
            missdistance = isFullScreen ? (int) ((screenHeight - screenWidth * 16.0f / 9.0f) / 2) : 0;
            // Before any tap, the focus box is centred on the screen with the knob directly to its
            // right.
            topCenterFocus = (int) ((screenHeight - focus_view.getHeight()) / 2);
            topCenterExpo = (int) ((screenHeight - expo_view.getHeight()) / 2);
            leftFocus = (int) ((screenWidth - focus_view.getWidth()) / 2);
            leftExpo = (int) ((screenWidth + focus_view.getWidth()) / 2);

            topFocus = topCenterFocus + missdistance;
            topExpo = topCenterExpo + missdistance;

            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setColor(Color.parseColor("#ffff00"));
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(DensityUtil.dp2px(context, 1.9f));
        } catch (Exception ignored) {}
    }

    /**
     * @param canvas 画正方形
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Positions come from initDrawTools until the first updatePos or updateAngle call replaces
        // them.
        canvas.drawBitmap(focus_view, leftFocus, topFocus, mPaint);
        canvas.drawBitmap(expo_view, leftExpo, topExpo, mPaint);
        if(!hideLines){
            canvas.drawLine(topLineXStart,topLineYStart,topLineXEnd,topLineYEnd,mPaint);
            canvas.drawLine(bottomLineXStart,bottomLineYStart,bottomLineXEnd,bottomLineYEnd,mPaint);
        }
    }

    /**
     * 上次结束曝光归零
     */
    public void resetExpo() {
        saved=0;
    }

    /**
     * 锁定曝光
     */
    public void saveExpo(){
        saved = differ;
    }

    /**
     * 透明度改变
     */
    public void setAlpha(){
        // Dims the view to 40% opacity, shows the lines, and schedules a FOCUS_TIME timer event
        // after 4800 ms.
        this.setAlpha(0.4f);
        hideLines=false;
        invalidate();
        RxTimerUtil.timer(4800,TimerDelayEvent.FOCUS_TIME);
    }

    /**
     * 重新绘制图像
     * @param isRight
     */
    public void updateAngle(boolean isRight){
        this.setAlpha(1f);
        hideLines=false;
        expoNumbers=CameraEngine.getExpoNumbers();
        // Repeats updatePos's layout, but offsets the knob by the live differ instead of saved so
        // it follows the finger.
        leftFocus= (int) (mTapPosX-focus_view.getWidth()/2);
        topFocus= (int) (mTapPosY-focus_view.getHeight()/2)+missdistance;
        if(isRight){
            leftExpo=(int)(mTapPosX+focus_view.getWidth()/2)+gap;
            topExpo= (int) (mTapPosY-expo_view.getHeight()/2) +differ+missdistance;
            topLineXStart=bottomLineXStart=topLineXEnd=bottomLineXEnd=leftExpo+widthExpo/2;
            topLineYStart=topFocus-widthExpo/2;
            topLineYEnd=topExpo-2<topFocus-widthExpo/2?topFocus-widthExpo/2:topExpo-2;
            bottomLineYStart=topExpo+widthExpo+2>topFocus+widthFocus+widthExpo/2?topFocus+widthFocus+widthExpo/2:topExpo+widthExpo+2;
            bottomLineYEnd=topFocus+widthFocus+widthExpo/2;
        }else{
            leftExpo= (int) (mTapPosX-expo_view.getWidth()/2) - differ;
            topExpo= (int) (mTapPosY + focus_view.getHeight() /2) + gap+missdistance;
            topLineYStart=bottomLineYStart=topLineYEnd=bottomLineYEnd=topExpo+widthExpo/2;
            topLineXStart=leftFocus+widthFocus+widthExpo/2;
            topLineXEnd=leftExpo+widthExpo+2>leftFocus+widthFocus+widthExpo/2?leftFocus+widthFocus+widthExpo/2:leftExpo+widthExpo+2;
            bottomLineXStart=leftExpo-2<leftFocus-widthExpo/2?leftFocus-widthExpo/2:leftExpo-2;
            bottomLineXEnd=leftFocus-widthExpo/2;
        }

        // Integer scaling of the offset: differ -50, expoNumbers 4, length 100 gives 2, plus 6 for
        // each beauty step.
        int expoLevel = -differ * expoNumbers / length;
        expoLevel += beauty * 6;

        // Exposure is pushed and a redraw requested only while visible; in slow motion the camera
        // call is skipped but the event is still posted.
        if(getVisibility() == VISIBLE) {
            if(!CameraActivity.isSlowMotion) {
                CameraEngine.handleExpo( expoLevel);
            }
            // Carries only the drag part of the level, without the beauty term.
            EventBus.getDefault().post(new BeautyEvent(3, -differ*expoNumbers/length));
            postInvalidate();
        }
    }

    /**
     * 收到触屏变化消息，更新差值
     * @param differ
     */
    public void updateExpo(int differ,boolean isRight,int beauty){
        if(isRight){
            // The touch delta is divided by 10 and added to saved, then clamped: delta 1500, saved
            // 20, length 100 gives 170, clamped to 100. The below layout negates the delta.
            this.differ=differ/10+saved>length?length:differ/10+saved<-length?-length:differ/10+saved;
        }else{
            this.differ=-differ/10+saved>length?length:-differ/10+saved<-length?-length:-differ/10+saved;
        }
        this.beauty = beauty;
        updateAngle(isRight);
    }


    /**
     * 更新对焦框左上角坐标位置
     *
     * @param x
     * @param y
     */
    public void updatePos(float x, float y, boolean isRight) {
        this.setAlpha(1f);
        hideLines=false;
        mTapPosX = x;
        mTapPosY = y;
        // Centres the focus box on the tap, then shifts it down by the letterbox margin.
        leftFocus= (int) (mTapPosX-focus_view.getWidth()/2);
        topFocus= (int) (mTapPosY-focus_view.getHeight()/2)+missdistance;
        if(isRight){
            leftExpo=(int)(mTapPosX+focus_view.getWidth()/2)+gap;
            topExpo= (int) (mTapPosY-expo_view.getHeight()/2) +saved+missdistance;
            topLineXStart=bottomLineXStart=topLineXEnd=bottomLineXEnd=leftExpo+widthExpo/2;
            topLineYStart=topFocus-widthExpo/2;
            bottomLineYStart=topExpo+widthExpo+2>topFocus+widthFocus+widthExpo/2?topFocus+widthFocus+widthExpo/2:topExpo+widthExpo+2;
            topLineYEnd=topExpo-2<topFocus-widthExpo/2?topFocus-widthExpo/2:topExpo-2;
            bottomLineYEnd=topFocus+widthFocus+widthExpo/2;
        }else{
            leftExpo= (int) (mTapPosX-expo_view.getWidth()/2) - saved;
            topExpo= (int) (mTapPosY + focus_view.getHeight() /2) + gap+missdistance;
            topLineYStart=bottomLineYStart=topLineYEnd=bottomLineYEnd=topExpo+widthExpo/2;
            topLineXStart=leftFocus+widthFocus+widthExpo/2;
            topLineXEnd=leftExpo+widthExpo+2>leftFocus+widthFocus+widthExpo/2?leftFocus+widthFocus+widthExpo/2:leftExpo+widthExpo+2;
            bottomLineXStart=leftExpo-2<leftFocus-widthExpo/2?leftFocus-widthExpo/2:leftExpo-2;
            bottomLineXEnd=leftFocus-widthExpo/2;
        }
        invalidate();
    }

}
