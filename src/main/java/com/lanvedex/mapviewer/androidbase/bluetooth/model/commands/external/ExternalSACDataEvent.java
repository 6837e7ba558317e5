/*
 * Carries a raw byte array as a parcelable DataEvent, set through the chained withData and read
 * back with getSACData.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.external;

import android.os.Parcel;

import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DataEvent;

public class ExternalSACDataEvent extends DataEvent implements ExternalProcessDataEvent {
    private byte[] mSACData;

    public ExternalSACDataEvent() {
        super(23);
    }

    /**
     * Stores the given array itself, not a copy, so later changes by the caller show up in
     * getSACData.
     */
    public ExternalSACDataEvent withData(byte[] data) {
        this.mSACData = data;
        return this;
    }

    public byte[] getSACData() {
        return this.mSACData;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByteArray(this.mSACData);
    }

    protected ExternalSACDataEvent(Parcel in) {
        super(in);
        this.mSACData = in.createByteArray();
    }
}
