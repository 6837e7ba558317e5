/*
 * Parcelable triple of id, value and second value, used to pass a setting between Android
 * components; all three fields are final.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HMISettingDesc implements Parcelable {

    private final int mId;
    private final int mValue;
    private final int mSecondValue;

    public HMISettingDesc(int id, int value) {

        mId = id;
        mValue = value;
        // A second value of -1 is used when none is given. It is still written to the parcel, so
        // the rebuilt object also reads -1.
        mSecondValue = -1;
    }

    public HMISettingDesc(int id, int value, int secondValue) {

        mId = id;
        mValue = value;
        mSecondValue = secondValue;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them: id, value, second value.
     * Changing one order without the other would swap the fields.
     */
    public HMISettingDesc(Parcel in) {
        mId = in.readInt();
        mValue = in.readInt();
        mSecondValue = in.readInt();
    }

    public int getId() {
        return mId;
    }

    public int getValue() {
        return mValue;
    }

    public int getSecondValue() {
        return mSecondValue;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeInt(mValue);
        dest.writeInt(mSecondValue);
    }

    /**
     * Required by Parcelable; rebuilds instances through the Parcel constructor and sizes arrays
     * for bulk reads.
     */
    public static final Creator<HMISettingDesc> CREATOR = new Creator<HMISettingDesc>() {
        @Override
        public HMISettingDesc createFromParcel(Parcel in) {
            return new HMISettingDesc(in);
        }

        @Override
        public HMISettingDesc[] newArray(int size) {
            return new HMISettingDesc[size];
        }
    };
}
