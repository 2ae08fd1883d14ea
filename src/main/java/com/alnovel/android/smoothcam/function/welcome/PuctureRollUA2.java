/*
 * Shows a list of pictures one at a time in the top 85% of the view and lets the user swipe
 * horizontally between them, with a row of dots below marking the current picture. addPicture
 * decodes the bitmaps, and onMeasure derives the speed, swipe threshold and dot positions from the
 * view size. onTouchEvent turns drags into currentoffset, index and direction, and onDraw draws
 * either the dragged pair or one step of the settle animation, calling invalidate until reset ends
 * it. The dots are drawn on every frame, and reset draws no button. addPicture must run before the
 * first measure, since onMeasure reads picList.
 */
package com.alnovel.android.smoothcam.function.welcome;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.alnovel.android.smoothcam.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片翻转显示
 */

public class PuctureRollUA2 extends View {

    private int width;
    private int height;
    private Paint paint;
    private Paint paintline;//当前圆点的画笔

    private Rect src;
    private Rect dst1;
    /**
     * Pixels moved per animation frame; onMeasure replaces this with 40 below 1100 pixels of width
     * and 80 otherwise.
     */
    private int speed = 100;//翻屏速度
    private Context context;
    private String entretext = "立即体验";

    private Paint buttonpaint;
    private boolean touching = false;
    private String TAG = "PuctureRoll";
    private Rollback rback;//进入按钮的点击
    private int index = 0;//当前图片索引
    private boolean click = false;
    /**
     * Chosen by onDraw during a drag as the neighbour being uncovered, then reused by the
     * snap-back branch after release.
     */
    private int index2 = 0;//正在轮转的 下一张图片索引


    /**
     * Shift of the current picture in pixels, positive for a rightward drag and negative for a
     * leftward one; after release onDraw steps it until reset zeroes it.
     */
    private int currentoffset = 0;
    private int distance;//判定左转或右转的距离，左划超过此距离显示下一张图片，右划超过此距离显示上一张图片
    private int origin = 0;//按下去时候屏幕所在的横坐标位置
    private boolean iscirculation = false;//是否首尾连接
    //按钮的位置
    private int btnleft;
    private int btnright;
    private int btntop;
    private int btnbottom;
    private List<Bitmap> picList;
    /**
     * "left" or "right" after a swipe past distance, "null" otherwise; the initial "left" with
     * offset 0 sends the first draw straight to reset.
     */
    private String direction = "left";//开始往哪边转
    private List<cricle> clist;


    /**
     * Sets up gray fill for bitmaps and inactive dots, white fill for the active dot, and a white
     * stroke paint.
     */
    public PuctureRollUA2(Context context, AttributeSet attrs2) {
        super(context, attrs2);
        entretext = context.getString(R.string.enter_into);
        Log.i(TAG, "PuctureRoll: " + entretext);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xFF888888);// 灰色
        paint.setStyle(Paint.Style.FILL);

        paintline = new Paint();
        paintline.setAntiAlias(true);
        paintline.setColor(0xFFFFFFFF);
        paintline.setStyle(Paint.Style.FILL);

        buttonpaint = new Paint();
        buttonpaint.setColor(0xFFFFFFFF);
        buttonpaint.setAntiAlias(true);
        buttonpaint.setStyle(Paint.Style.STROKE);
        this.context = context;


    }

    /**
     * @param w     圆点半径
     * @param n     圆点数量
     * @param space 圆点间距
     */
    private void addcircle(int w, int n, int space) {
        // A fresh list is built each time, so repeated measures replace the dots rather than
        // adding to them.
        clist = new ArrayList<cricle>();
        if (n % 2 != 0) {
            addcircle2(w, n, space);
        }
        else {
            addcircle3(w, n, space);
        }
    }

    /**
     * Odd count, spaced space + w apart around the centre. With width 1080, w 10, space 60 and n
     * 3, center is 1 and the x values are 465, 535 and 605.
     */
    private void addcircle2(int w, int n, int space) {
        //横坐标依次上升 距离为space+w

        int center = (n - 1) / 2;
        for (int i = 0; i < n; i++) {
            cricle c;
            c = new cricle();
            c.setR(w);
            c.setRy((int) (height * 0.92));
            if (i - center <= 0) {
                c.setRx(width / 2 - w / 2 - (center - i) * (space + w));
            }
            else if (i - center == 1) {
                c.setRx(width / 2 + w / 2 + space);
            }
            else {
                c.setRx(width / 2 - w / 2 + (i - center) * (w + space));
            }
            clist.add(c);

        }
    }

    /**
     * Even count, with the two middle dots on either side of width/2. With width 1080, w 10, space
     * 60 and n 2, center is 1 and siciw 40, giving 500 for index 0 and 570 for index 1.
     */
    private void addcircle3(int w, int n, int space) {
        int center = n / 2;
        int siciw = space / 2 + w;
        int nw = space + w;
        for (int i = 0; i < n; i++) {
            cricle c;
            c = new cricle();
            c.setR(w);
            c.setRy((int) (height * 0.92));
            if (i == center) {
                c.setRx(width / 2 + siciw - w);
            }
            else if (i + 1 == center) {
                c.setRx(width / 2 - siciw);
            }
            else if (i < center) {
                c.setRx(width / 2 - siciw - (center - i - 1) * nw);
            }
            else {
                c.setRx(width / 2 + siciw - w + (i - center) * nw);
            }
            clist.add(c);

        }
    }


    /**
     * Decodes each resource id in order; a null or empty list keeps the old picList. The first
     * bitmap's size becomes src for every picture.
     */
    public void addPicture(List<Integer> idlist) {
        if (idlist != null && idlist.size() > 0) {
            picList = new ArrayList<Bitmap>();
            for (int id :
                    idlist) {
                Bitmap btmp = BitmapFactory.decodeResource(context.getResources(), id);
                picList.add(btmp);
            }
            src = new Rect(0, 0, picList.get(0).getWidth(),
                    picList.get(0).getHeight());
        }

    }


    private Bitmap getBitmap(int n) {
        if (n < 0) {
            return picList.get(picList.size() - 1);
        }
        else if (n == picList.size()) {
            return picList.get(0);
        }
        else {
            return picList.get(n);
        }
    }

    /**
     * The destination covers the full width but only 0.85 of the height, which leaves the strip at
     * 0.92 of the height free for the dots.
     */
    private void draw(Bitmap btmp, int pos, Canvas cav) {
        dst1 = new Rect(pos, 0,
                width + pos, (int)((double)height * 0.85));
        cav.drawBitmap(btmp, src, dst1, paint);
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {


        // During a drag the current picture sits at currentoffset and its neighbour one width away
        // on the side being revealed.
        if (touching) {
            if (currentoffset > 0) {
                index2 = changeIndex(index - 1);
                draw(picList.get(index), currentoffset, canvas);
                draw(picList.get(index2), currentoffset - width, canvas);
            }
            else {
                index2 = changeIndex(index + 1);
                draw(picList.get(index), currentoffset, canvas);
                draw(picList.get(index2), currentoffset + width, canvas);
            }
            drawcircle(canvas);
        }
        else {
            //没有启动触屏
            if (direction.equals("left")) {
                //在向左翻转过程中
                if (currentoffset == 0) {
                    //翻转结束的时候的复位处理
                    reset(canvas);
                    return;
                }
                else if (width - currentoffset < speed) {
                    //剩下的翻转距离不足

                    reset(canvas);
                    return;
                }
                else {
                    // After a right swipe, index is already the new picture; the old one, index +
                    // 1, moves right by speed per frame with the new one one width behind.
                    index2 = changeIndex(index + 1);
                    currentoffset += speed;
                    draw(picList.get(index), currentoffset - width, canvas);
                    draw(picList.get(index2), currentoffset, canvas);
                  drawcircle(canvas);
                }
            }
            else if (direction.equals("right")) {
                if (currentoffset == 0) {
                    reset(canvas);
                    return;
                }
                else if (width + currentoffset < speed) {

                    reset(canvas);
                    return;
                }
                else {
                    // After a left swipe, the old picture moves left and the new one follows at
                    // width + currentoffset. With width 1080, speed 40 and a release at -300, the
                    // offset goes -340, -380 and so on until width + currentoffset falls below 40,
                    // then reset.
                    index2 = changeIndex(index - 1);
                    currentoffset -= speed;
                    draw(picList.get(index), width + currentoffset, canvas);
                    draw(picList.get(index2), currentoffset, canvas);
                   drawcircle(canvas);
                }
            }
            else {
                // A short swipe or a cancel moves the offset back toward 0 by speed per frame,
                // drawing index2 from the drag alongside, and resets when less than one step
                // remains.
                if (currentoffset > 0) {
                    if (currentoffset < speed) {
                        reset(canvas);
                        return;
                    }
                    currentoffset -= speed;
                    draw(picList.get(index), currentoffset, canvas);
                    draw(picList.get(index2), currentoffset - width, canvas);
                   drawcircle(canvas);
                }
                else if (currentoffset < 0) {
                    if (-currentoffset >= speed) {
                        currentoffset += speed;
                        draw(picList.get(index2), width + currentoffset, canvas);
                        draw(picList.get(index), currentoffset, canvas);
                       drawcircle(canvas);
                    }
                    else {

                        reset(canvas);
                        return;
                    }
                }
                else {

                    reset(canvas);
                    return;
                }
            }
            // Schedules the next frame; branches that reset return before this, which ends the
            // animation.
            invalidate();
        }
    }

    /**
     * Draws the current picture alone at offset 0 with its dots; the offset must be zeroed so the
     * next drag and settle start from rest.
     */
    private void reset(Canvas canvas) {

        currentoffset = 0;
        draw(picList.get(index), 0, canvas);
        drawcircle(canvas);
    }


    /**
     * The dot whose position equals index uses the white paint and the rest gray; nothing is drawn
     * without dots.
     */
    private void drawcircle(Canvas cv) {
        if (clist != null && clist.size() > 0) {
            for (int i = 0; i < clist.size(); i++) {
                if (i == index) {
                    cv.drawCircle(clist.get(i).getRx(), clist.get(i).getRy(), clist.get(i).getR(), paintline);
                }
                else {
                    cv.drawCircle(clist.get(i).getRx(), clist.get(i).getRy(), clist.get(i).getR(), paint);
                }
            }
        }

    }

    /**
     * One dot: radius r and centre x, y.
     */
    public class cricle {
        int r;
        int x;
        int y;

        public int getR() {
            return r;
        }

        public int getRx() {
            return x;
        }

        public int getRy() {
            return y;
        }

        public void setR(int x) {
            this.r = x;
        }

        public void setRx(int x) {
            this.x = x;
        }

        public void setRy(int y) {
            this.y = y;
        }
    }


    public void prepare() {
        invalidate();
    }

    /**
     * Wraps only one step past either end: -1 becomes the last index and picList.size() becomes 0.
     */
    private int changeIndex(int old) {
        if (old < 0) {
            return picList.size() - 1;
        }
        else if (old == picList.size()) {
            return 0;
        }
        else {
            return old;
        }
    }


    /**
     * Takes the measured size as is, sets speed and a threshold of a seventh of the width, and
     * lays out one dot per picture, so addPicture must have been called first.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        //这里获得的是直接尺寸
        width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        Log.i(TAG, "onMeasure: " + width + ":" + height);
        speed = width < 1100 ? 40 : 80;
        distance = width / 7;
        addcircle(10, picList.size(), 60);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //模仿 在1到n-1之间滑动
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A button press can only start on the last picture; every press also restarts the
                // drag from its x.
                if (index == picList.size() - 1) {
                    //如果此时处于最后一张图片显示，就有可能点击按钮
                    preclick(event.getX(), event.getY());
                }
                touching = true;
                currentoffset = 0;
                origin = (int) event.getX();

                break;
            case MotionEvent.ACTION_UP:
                // A press that started as a click fires rback.click(0) when it also lifts inside
                // the button, and skips swipe handling; rback must have been set with onclickback.
                if (click) {
                    if (isclick(event.getX(), event.getY())) {
                        rback.click(0);//作相应事件
                    }
                    click = false;
                    break;
                }
                // A drag longer than distance changes index by one and picks the animation
                // direction; a shorter one leaves "null" so the pictures snap back.
                direction = "null";

                if (currentoffset < 0) {
                    //向左边移动，即，点右翻图片

                    if (-currentoffset > distance) {
                        //移动距离大于规定距离
                        index = changeIndex(index + 1);
                        direction = "right";
                    }
                }
                else {
                    if (currentoffset > distance) {
                        //移动距离大于规定距离
                        index = changeIndex(index - 1);
                        direction = "left";
                    }
                }
                touching = false;
                //开始转化
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (click) {
                    break;
                }
                //计算和初始位置的偏移量
                if (iscirculation) {
                    if (index == 0) {
                        if (event.getX() - origin > 0 && currentoffset >= 0) {
                            break;
                        }

                    }
                    if (index == picList.size() - 1) {
                        if (event.getX() - origin < 0 && currentoffset <= 0) {
                            break;
                        }
                    }
                }
                // Measured from the press point each time, so the pictures track the finger
                // directly.
                currentoffset = (int) event.getX() - origin;
                invalidate();
                break;
            // Drops any click and lets the snap-back branch return the pictures to 0.
            case MotionEvent.ACTION_CANCEL:
                click = false;
                direction = "null";
                touching = false;
                invalidate();
                break;
            default:
                // Other actions, such as unmasked multi-pointer actions, are not
                // consumed.
                return false;
        }


        return true;
    }

    /**
     * True only strictly inside btnleft..btnright and btntop..btnbottom.
     */
    private boolean isclick(float x, float y) {
        if (x > btnleft && x < btnright) {
            if (y > btntop && y < btnbottom) {
                return true;
            }
        }
        return false;
    }

    private void preclick(float x, float y) {
        if (isclick(x, y)) {
            click = true;
        }
    }


    public interface Rollback {
        //进入按钮被点击时回调
        void click(int id);
    }

    /**
     * Registers the callback that the button click calls from ACTION_UP.
     */
    public void onclickback(Rollback c) {
        this.rback = c;
    }

}
