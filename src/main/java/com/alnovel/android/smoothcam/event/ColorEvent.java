/*
 * Bundles three section colors and two dot icons so one constructor call sets them together. Each
 * value is a plain int, and nothing here checks whether it holds a color or a resource id.
 */
package com.alnovel.android.smoothcam.event;

public class ColorEvent {
    private int top;//上半部分颜色
    private int mid;//中间部分颜色
    private int bot;//下半部分颜色
    private int drawable_mid;//中间部分内容点的图标
    private int drawable_bot;//下半部分内容点的图标

    /**
     * The order is top, mid, bot, then the middle icon before the bottom icon. All five parameters
     * are int, so swapping any two still compiles without warning.
     */
    public ColorEvent(int top, int mid, int bot, int drawable_mid, int drawable_bot) {
        this.top = top;
        this.mid = mid;
        this.bot = bot;
        this.drawable_mid = drawable_mid;
        this.drawable_bot = drawable_bot;
    }

    public int getBot() {
        return bot;
    }

    public int getDrawable_bot() {
        return drawable_bot;
    }

    public int getDrawable_mid() {
        return drawable_mid;
    }

    public int getMid() {
        return mid;
    }

    public int getTop() {
        return top;
    }

    public void setBot(int bot) {
        this.bot = bot;
    }

    public void setDrawable_bot(int drawable_bot) {
        this.drawable_bot = drawable_bot;
    }

    public void setDrawable_mid(int drawable_mid) {
        this.drawable_mid = drawable_mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setTop(int top) {
        this.top = top;
    }
}
