/*
 * Replacement for com.huawei.hms.base.common.ParcelReader of the HMS base (not served): reads an
 * object written by ParcelWriter, each field by its id; a field that isn't there gives the default.
 */
package com.huawei.hms.base.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseIntArray;

public class ParcelReader {
    private final Parcel mParcel;
    private final int mEnd;
    /** field id -> position of its value; field id -> its length */
    private final SparseIntArray mPositions = new SparseIntArray();
    private final SparseIntArray mLengths = new SparseIntArray();

    public ParcelReader(Parcel parcel) {
        mParcel = parcel;
        int length = parcel.readInt();
        mEnd = parcel.dataPosition() + length;
        while (parcel.dataPosition() < mEnd) {
            int id = parcel.readInt();
            int fieldLength = parcel.readInt();
            mPositions.put(id, parcel.dataPosition());
            mLengths.put(id, fieldLength);
            parcel.setDataPosition(parcel.dataPosition() + fieldLength);
        }
    }

    /** Moves to the field's value; false when the field isn't there. */
    private boolean seek(int id) {
        int position = mPositions.get(id, -1);
        if (position < 0) {
            return false;
        }
        mParcel.setDataPosition(position);
        return true;
    }

    public int readInt(int id, int defaultValue) {
        return seek(id) ? mParcel.readInt() : defaultValue;
    }

    public byte[] createByteArray(int id, byte[] defaultValue) {
        if (!seek(id)) {
            return defaultValue;
        }
        return mLengths.get(id) == 0 ? null : mParcel.createByteArray();
    }

    public <T extends Parcelable> T readParcelable(int id, Parcelable.Creator<T> creator, T defaultValue) {
        if (!seek(id)) {
            return defaultValue;
        }
        return mLengths.get(id) == 0 ? null : creator.createFromParcel(mParcel);
    }

    /** Leaves the parcel just after the object. */
    public void finish() {
        mParcel.setDataPosition(mEnd);
    }
}
