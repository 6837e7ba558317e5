/*
 * Carries one set of power readings (watts, pedal balance, smoothness, torque effectiveness) as a
 * DataEvent that can travel through an Android Parcel. A producer creates it with the no-arg
 * constructor and fills it through the chained with-methods, each of which returns this. Consumers
 * read the values through the getters. writeToParcel and the Parcel constructor must keep the same
 * field order, since Parcel data carries no field names.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.external;

import android.os.Parcel;

import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DataEvent;

public class ExternalPowerDataEvent extends DataEvent implements ExternalProcessDataEvent {
    /**
     * Numeric fields start at -1 and flags start at false, so a reader sees -1 for any value whose
     * with-method was never called.
     */
    private double mPowerInWatt = -1.0;
    private boolean mBalanceIsRightPedal = false;
    private int mBalancePedalPowerPercentage = -1;
    private boolean mSeparatePedalSmoothnessSupport = false;
    private double mSmoothnessLeftOrCombinedPedal = -1.0;
    private double mSmoothnessRightPedal = -1.0;
    private double mTorqueEffectivenessLeft = -1.0;
    private double mTorqueEffectivenessRight = -1.0;
    /**
     * Unlike the other flags, this one starts true, and only withNewPowerEvent(false) clears it.
     */
    private boolean mIsNewPowerEvent = true;

    public ExternalPowerDataEvent() {
        // Passes 23 to DataEvent, the same code the other external events in this package pass.
        super(23);
    }

    /**
     * Reads the superclass fields first, then this class's fields in exactly the order
     * writeToParcel writes them. Booleans come back as a byte, where 1 means true.
     */
    protected ExternalPowerDataEvent(Parcel in) {
        super(in);
        mPowerInWatt = in.readDouble();
        mBalanceIsRightPedal = in.readByte() == 1;
        mBalancePedalPowerPercentage = in.readInt();
        mSeparatePedalSmoothnessSupport = in.readByte() == 1;
        mSmoothnessLeftOrCombinedPedal = in.readDouble();
        mSmoothnessRightPedal = in.readDouble();
        mTorqueEffectivenessLeft = in.readDouble();
        mTorqueEffectivenessRight = in.readDouble();
        mIsNewPowerEvent = in.readByte() == 1;
    }

    public ExternalPowerDataEvent withPowerInWatt(double value) {
        this.mPowerInWatt = value;
        return this;
    }

    /**
     * Percentage and side are set together, so the stored side always belongs to the last stored
     * percentage.
     */
    public ExternalPowerDataEvent withBalancePedalPowerPercentage(int value, boolean isRightPedal) {
        this.mBalancePedalPowerPercentage = value;
        this.mBalanceIsRightPedal = isRightPedal;
        return this;
    }

    /**
     * All three values are stored together. When the flag is false, the right-pedal value is still
     * kept exactly as given.
     */
    public ExternalPowerDataEvent withPedalSmoothness(double valueLeftOrCombinedPedal, double valueRightPedal, boolean isSmoothnessSeparatePerPedal) {
        this.mSmoothnessLeftOrCombinedPedal = valueLeftOrCombinedPedal;
        this.mSmoothnessRightPedal = valueRightPedal;
        this.mSeparatePedalSmoothnessSupport = isSmoothnessSeparatePerPedal;
        return this;
    }

    public ExternalPowerDataEvent withTorqueEffectivenessLeft(double value) {
        this.mTorqueEffectivenessLeft = value;
        return this;
    }

    public ExternalPowerDataEvent withTorqueEffectivenessRight(double value) {
        this.mTorqueEffectivenessRight = value;
        return this;
    }

    public ExternalPowerDataEvent withNewPowerEvent(boolean value) {
        this.mIsNewPowerEvent = value;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeDouble(this.mPowerInWatt);
        // Booleans are written as one byte, 1 or 0, which matches the == 1 check in the Parcel
        // constructor.
        dest.writeByte((byte)(this.mBalanceIsRightPedal ? 1 : 0));
        dest.writeInt(this.mBalancePedalPowerPercentage);
        dest.writeByte((byte)(this.mSeparatePedalSmoothnessSupport ? 1 : 0));
        dest.writeDouble(this.mSmoothnessLeftOrCombinedPedal);
        dest.writeDouble(this.mSmoothnessRightPedal);
        dest.writeDouble(this.mTorqueEffectivenessLeft);
        dest.writeDouble(this.mTorqueEffectivenessRight);
        dest.writeByte((byte)(this.mIsNewPowerEvent ? 1 : 0));
    }

    public double getPowerInWatt() {
        return this.mPowerInWatt;
    }

    public boolean isBalanceIsRightPedal() {
        return this.mBalanceIsRightPedal;
    }

    public int getBalancePedalPowerPercentage() {
        return this.mBalancePedalPowerPercentage;
    }

    public boolean isSeparatePedalSmoothnessSupport() {
        return this.mSeparatePedalSmoothnessSupport;
    }

    public double getSmoothnessLeftOrCombinedPedal() {
        return this.mSmoothnessLeftOrCombinedPedal;
    }

    public double getSmoothnessRightPedal() {
        return this.mSmoothnessRightPedal;
    }

    public double getTorqueEffectivenessLeft() {
        return this.mTorqueEffectivenessLeft;
    }

    public double getTorqueEffectivenessRight() {
        return this.mTorqueEffectivenessRight;
    }

    public boolean isNewPowerEvent() {
        return this.mIsNewPowerEvent;
    }
}
