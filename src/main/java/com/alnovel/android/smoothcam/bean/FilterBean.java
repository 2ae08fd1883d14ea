/*
 * Pairs an image id with a text id for one filter option, plus a selection flag that the
 * two-argument constructor leaves false.
 */
package com.alnovel.android.smoothcam.bean;

public class FilterBean {

    public int textId, imageId;
    public boolean isSelected = false;

    public FilterBean(int imageId, int textId) {
        this.imageId = imageId;
        this.textId = textId;
    }

    public FilterBean(int imageId, int textId, boolean isSelected) {
        this.imageId = imageId;
        this.textId = textId;
        this.isSelected = isSelected;
    }
}
