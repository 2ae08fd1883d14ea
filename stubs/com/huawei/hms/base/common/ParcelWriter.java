/*
 * Replacement for com.huawei.hms.base.common.ParcelWriter of the HMS base (not served). An object is
 * written as its length in bytes followed by its fields; each field as its id, its length in bytes
 * and its value, so ParcelReader finds the fields by id in any order.
 */
package com.huawei.hms.base.common;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelWriter {
    private final Parcel mParcel;

    public ParcelWriter(Parcel parcel) {
        mParcel = parcel;
    }

    /** Starts an object; give the result to finishObjectHeader once its fields are written. */
    public int beginObjectHeader() {
        return beginField();
    }

    public void finishObjectHeader(int header) {
        finishField(header);
    }

    /** Writes a placeholder for a length and returns where it is. */
    private int beginField() {
        int lengthPosition = mParcel.dataPosition();
        mParcel.writeInt(0);
        return lengthPosition;
    }

    private void finishField(int lengthPosition) {
        int end = mParcel.dataPosition();
        mParcel.setDataPosition(lengthPosition);
        mParcel.writeInt(end - lengthPosition - 4);
        mParcel.setDataPosition(end);
    }

    public void writeInt(int id, int value) {
        mParcel.writeInt(id);
        int field = beginField();
        mParcel.writeInt(value);
        finishField(field);
    }

    /** A null array is written as an empty field when writeNull, else left out. */
    public void writeByteArray(int id, byte[] value, boolean writeNull) {
        if (value == null && !writeNull) {
            return;
        }
        mParcel.writeInt(id);
        int field = beginField();
        if (value != null) {
            mParcel.writeByteArray(value);
        }
        finishField(field);
    }

    /** A null value is written as an empty field when writeNull, else left out. */
    public void writeParcelable(int id, Parcelable value, int flags, boolean writeNull) {
        if (value == null && !writeNull) {
            return;
        }
        mParcel.writeInt(id);
        int field = beginField();
        if (value != null) {
            value.writeToParcel(mParcel, flags);
        }
        finishField(field);
    }
}
