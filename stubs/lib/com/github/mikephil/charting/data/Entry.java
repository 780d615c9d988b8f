/*
 * Stand-in for the MPAndroidChart data entry, part of a replacement for that chart renderer, which is
 * not served.
 */
package com.github.mikephil.charting.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One point of a data set: its value, its index on the x axis and an optional attached object. It is
 * Parcelable so that lists of entries can travel in an Intent.
 */
public class Entry implements Parcelable {

    private float mVal;
    private int mXIndex;
    private Object mData;

    public Entry(float val, int xIndex, Object data) {
        mVal = val;
        mXIndex = xIndex;
        mData = data;
    }

    public float getVal() {
        return mVal;
    }

    public int getXIndex() {
        return mXIndex;
    }

    public Object getData() {
        return mData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** The attached object must be a type Parcel.writeValue accepts. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(mVal);
        dest.writeInt(mXIndex);
        dest.writeValue(mData);
    }

    public static final Creator<Entry> CREATOR = new Creator<Entry>() {
        @Override
        public Entry createFromParcel(Parcel source) {
            float val = source.readFloat();
            int xIndex = source.readInt();
            return new Entry(val, xIndex, source.readValue(Entry.class.getClassLoader()));
        }

        @Override
        public Entry[] newArray(int size) {
            return new Entry[size];
        }
    };
}
