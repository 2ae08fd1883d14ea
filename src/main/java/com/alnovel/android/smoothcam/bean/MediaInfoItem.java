package com.alnovel.android.smoothcam.bean;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

/**
 * One row of a photo's or video's info list, a name and its value, bound by item_media_info.
 */
public class MediaInfoItem extends BaseObservable {
    private final String name;
    private final String value;

    public MediaInfoItem(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Bindable
    public String getName() {
        return name;
    }

    @Bindable
    public String getValue() {
        return value;
    }
}
