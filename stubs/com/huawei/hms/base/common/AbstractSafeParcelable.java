/*
 * Replacement for com.huawei.hms.base.common.AbstractSafeParcelable of the HMS base (not served): a
 * Parcelable that writes its fields with ParcelWriter, each under an id, so a reader of another
 * version skips the fields it doesn't know.
 */
package com.huawei.hms.base.common;

import android.os.Parcelable;

public abstract class AbstractSafeParcelable implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
