/*
 * Holds one satellite's ID, azimuth, signal-to-noise ratio and elevation as read-only values, and
 * can pass them between Android components as a Parcelable. The ID alone decides which navigation
 * system the satellite is reported under.
 */
package com.lanvedex.mapviewer.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SatelliteInfo implements Parcelable {
    private int mID;
    private float mAzimuth;
    private float mSNR;
    private float mElevation;

    public SatelliteInfo(int id, float azimuth, float SNR, float elevation)
    {
        mID = id;
        mAzimuth = azimuth;
        mSNR = SNR;
        mElevation = elevation;
    }

    public enum SatelliteSystems {
        GPS,
        GLONASS,
        BEIDOU,
        GALILEO,
        UNKNOWN
    }

    public int getID() {
        return mID;
    }

    public float getAzimuth() {
        return mAzimuth;
    }

    public float getSNR() {
        return mSNR;
    }

    public float getElevation() {
        return mElevation;
    }

    public SatelliteSystems getSatelliteSystem() {

        // Ranges are inclusive and checked in order. For example, ID 70 falls in 65–88 and gives
        // GLONASS, while 33 or 0 match no range and give UNKNOWN.
        if (mID >= 1 && mID <= 32)
            return SatelliteSystems.GPS;
        else if (mID >= 65 && mID <= 88)
            return SatelliteSystems.GLONASS;
        else if (mID >= 201 && mID <= 235)
            return SatelliteSystems.BEIDOU;
        else if (mID >= 301 && mID <= 336)
            return SatelliteSystems.GALILEO;
        else
            return SatelliteSystems.UNKNOWN;
    }


    // Parcelling part
    SatelliteInfo(Parcel in){
        // Fields must be read in exactly the order writeToParcel writes them: the int, then
        // azimuth, SNR and elevation. Swapping two float reads would silently exchange those
        // values.
        mID = in.readInt();
        mAzimuth = in.readFloat();
        mSNR = in.readFloat();
        mElevation = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(mID);
        parcel.writeFloat(mAzimuth);
        parcel.writeFloat(mSNR);
        parcel.writeFloat(mElevation);
    }

    public static final Parcelable.Creator<SatelliteInfo> CREATOR = new Parcelable.Creator<SatelliteInfo>() {
        public SatelliteInfo createFromParcel(Parcel in) {
            return new SatelliteInfo(in);
        }

        public SatelliteInfo[] newArray(int size) {
            return new SatelliteInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Nothing but plain numbers is written, so no content flags are reported.
        return 0;
    }
}
