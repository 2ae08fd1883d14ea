/*
 * Carries one image frame for gesture detection across a Binder call, either as raw bytes or as a
 * Bitmap, along with width, height, rotation and format. writeToParcel stores each field under a
 * numeric id inside an object header. The Parcel constructor, reached through CREATOR, reads the
 * same ids back and falls back to null or 0.
 */
package com.huawei.hms.mlkit.gesture.common;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.base.common.AbstractSafeParcelable;
import com.huawei.hms.base.common.ParcelReader;
import com.huawei.hms.base.common.ParcelWriter;

import java.util.Arrays;

public class GestureFrameParcel extends AbstractSafeParcelable {
    /**
     * Used by the delegate's Stub to rebuild a frame from incoming transaction data.
     */
    public static final Parcelable.Creator<GestureFrameParcel> CREATOR = new Parcelable.Creator<GestureFrameParcel>() {
        @Override
        public GestureFrameParcel createFromParcel(Parcel source) {
            return new GestureFrameParcel(source);
        }

        @Override
        public GestureFrameParcel[] newArray(int size) {
            return new GestureFrameParcel[size];
        }
    };
    public byte[] bytes;
    public Bitmap bitmap;
    public int height;
    public int format;
    public int width;
    public int rotation;

    public GestureFrameParcel() {

    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelWriter writer = new ParcelWriter(parcel);
        // The header returned here must be passed to finishObjectHeader after the last field so
        // the object is closed. Every id written below must match an id read in the Parcel
        // constructor.
        int objectHeader = writer.beginObjectHeader();
        writer.writeInt(3, this.width);
        writer.writeByteArray(2, this.bytes, false);
        writer.writeInt(5, this.rotation);
        writer.writeInt(4, this.height);
        writer.writeParcelable(7, this.bitmap, flags, false);
        writer.writeInt(6, this.format);

        writer.finishObjectHeader(objectHeader);
    }

    public GestureFrameParcel(byte[] bytes, int width, int height, int rotation, int format, Bitmap bitmap) {
        if (bytes != null) {
            // The array is copied so later changes to the caller's buffer don't alter the frame. A
            // null array leaves bytes null, and the Bitmap is kept by reference.
            this.bytes = Arrays.copyOf(bytes, bytes.length);
        }

        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.format = format;
        this.bitmap = bitmap;
    }

    protected GestureFrameParcel(Parcel parcel) {
        ParcelReader reader = new ParcelReader(parcel);
        this.bytes = reader.createByteArray(2, null);
        this.width = reader.readInt(3, 0);
        this.height = reader.readInt(4, 0);
        this.rotation = reader.readInt(5, 0);
        this.format = reader.readInt(6, 0);
        this.bitmap = reader.readParcelable(7, Bitmap.CREATOR, null);
        reader.finish();
    }
}
