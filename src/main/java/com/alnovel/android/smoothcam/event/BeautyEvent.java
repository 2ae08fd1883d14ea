/*
 * Carries a type code with one of two payloads: a filter choice plus a position, or a single
 * integer value. Fields the chosen constructor skips keep Java defaults, 0 or null, until a setter
 * changes them.
 */
package com.alnovel.android.smoothcam.event;

import com.ixnono.magicfilter.filter.helper.MagicFilterType;

public class BeautyEvent {
    private int type;

    private int value;

    private MagicFilterType FilterType;

    private int position;

    /**
     * Leaves value at 0.
     */
    public BeautyEvent(int type, MagicFilterType FilterType, int position) {
        this.type = type;
        this.FilterType = FilterType;
        this.position = position;
    }

    /**
     * Leaves FilterType null and position 0.
     */
    public BeautyEvent(int type, int value) {
        this.type = type;
        this.value = value;
    }

    public MagicFilterType getFilterType() {
        return FilterType;
    }

    public int getPosition() {
        return position;
    }

    public int getType() {
        return type;
    }

    public int getValue() {
        return value;
    }

    public void setFilterType(MagicFilterType filterType) {
        FilterType = filterType;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setValue(int value) {
        this.value = value;
    }

}
