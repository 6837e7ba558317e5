/*
 * Wraps a 64-bit feature mask as a parcelable DataEvent. The mask is fixed at construction, and
 * hasFeature tests single bits of it.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.external;

import android.os.Parcel;

import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DataEvent;

public class ExternalPowerFeaturesEvent extends DataEvent implements ExternalProcessDataEvent {
    private final long mFeatures;

    public ExternalPowerFeaturesEvent(long features) {
        super(23);
        mFeatures = features;
    }

    /**
     * Tests bit id. With mask 5 (binary 101), id 2 gives 4 & 5 = 4, so true; id 1 gives 2 & 5 = 0,
     * so false.
     */
    public boolean hasFeature(int id) {
        return ((1L << id) & mFeatures) != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(mFeatures);
    }

    protected ExternalPowerFeaturesEvent(Parcel in) {
        super(in);
        mFeatures = in.readLong();
    }
}
