/*
 * Event with type code 23 carrying a crank length int and a flag named userCanSet, both fixed at
 * construction and parcelled after the base fields.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.external;

import android.os.Parcel;

import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DataEvent;

public class ExternalPowerCrankDataEvent extends DataEvent implements ExternalProcessDataEvent {
  private int mCrankLength;
  private boolean mUserCanSet;

  public ExternalPowerCrankDataEvent(int crankLength, boolean userCanSet) {
    super(23);
    mCrankLength = crankLength;
    mUserCanSet = userCanSet;
  }

  public int getCrankLength() { return mCrankLength; }
  public boolean userCanSet() { return mUserCanSet; }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeInt(mCrankLength);
    dest.writeByte((byte)(mUserCanSet ? 1 : 0));
  }

  protected ExternalPowerCrankDataEvent(Parcel in) {
    super(in);
    // Reads length then flag, the same order writeToParcel uses; the flag is true only for byte 1.
    mCrankLength = in.readInt();
    mUserCanSet = in.readByte() == 1;
  }
}
