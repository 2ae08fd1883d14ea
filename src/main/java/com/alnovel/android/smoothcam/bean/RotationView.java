/*
 * Mutable record that pairs a View with x and y move amounts, a rotation and an animate flag. The
 * three constructors set different subsets of these, and any field left unset stays 0 or false.
 */
package com.alnovel.android.smoothcam.bean;

import android.view.View;

public class RotationView {
    private View view;
    private int xMove;
    private int yMove;
    private int rotation;
    private boolean isAnimate;

    public int getRotation() {
        return rotation;
    }

    public View getView() {
        return view;
    }

    public boolean isAnimate() {
        return isAnimate;
    }

    public int getxMove() {
        return xMove;
    }

    public int getyMove() {
        return yMove;
    }

    public void setAnimate(boolean animate) {
        isAnimate = animate;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setxMove(int xMove) {
        this.xMove = xMove;
    }

    public void setyMove(int yMove) {
        this.yMove = yMove;
    }

    /**
     * Only the view is set, so the moves and rotation start at 0 and isAnimate is false.
     */
    public RotationView(View view) {
        this.view = view;
    }

    public RotationView(View view, int rotation) {
        this.view = view;
        this.rotation = rotation;
        this.isAnimate = isAnimate;
    }

    /**
     * This form still leaves isAnimate false. Use setAnimate to change it.
     */
    public RotationView(View view, int xMove, int yMove, int rotation) {
        this.view = view;
        this.xMove = xMove;
        this.yMove = yMove;
        this.rotation = rotation;
    }
}
