/*
 * Replacement for com.huawei.hms.mlkit.gesture.common.GestureOptionsParcel of the HMS ML Kit gesture
 * module (not served): the options (a Bundle) sent with each call to the gesture delegate.
 */
package com.huawei.hms.mlkit.gesture.common;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class GestureOptionsParcel implements Parcelable {
    public static final Creator<GestureOptionsParcel> CREATOR = new Creator<GestureOptionsParcel>() {
        @Override
        public GestureOptionsParcel createFromParcel(Parcel source) {
            return new GestureOptionsParcel(source.readBundle(GestureOptionsParcel.class.getClassLoader()));
        }

        @Override
        public GestureOptionsParcel[] newArray(int size) {
            return new GestureOptionsParcel[size];
        }
    };

    public Bundle bundle;

    public GestureOptionsParcel(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(bundle);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
