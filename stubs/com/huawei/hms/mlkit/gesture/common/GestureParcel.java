/*
 * Replacement for com.huawei.hms.mlkit.gesture.common.GestureParcel of the HMS ML Kit gesture module
 * (not served): one detected gesture (its category, box and score) as the delegate returns it.
 */
package com.huawei.hms.mlkit.gesture.common;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

public class GestureParcel implements Parcelable {
    public static final Creator<GestureParcel> CREATOR = new Creator<GestureParcel>() {
        @Override
        public GestureParcel createFromParcel(Parcel source) {
            int category = source.readInt();
            Rect rect = source.readParcelable(Rect.class.getClassLoader());
            return new GestureParcel(category, rect, source.readFloat());
        }

        @Override
        public GestureParcel[] newArray(int size) {
            return new GestureParcel[size];
        }
    };

    public int category;
    public Rect rect;
    public Float score;

    public GestureParcel(int category, Rect rect, float score) {
        this.category = category;
        this.rect = rect;
        this.score = score;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(category);
        dest.writeParcelable(rect, flags);
        dest.writeFloat(score);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
