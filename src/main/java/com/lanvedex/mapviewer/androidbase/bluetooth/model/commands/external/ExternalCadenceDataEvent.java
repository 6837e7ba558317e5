/*
 * Event with type code 23 carrying a cadence in rpm and a total cycle count, set by chained
 * with-methods; both start at -1 so an unset value is visible to readers.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.external;

import android.os.Parcel;

import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DataEvent;

public class ExternalCadenceDataEvent extends DataEvent implements ExternalProcessDataEvent {
  private int mTotalCycleCount;
  private int mCadenceRpm;

  public ExternalCadenceDataEvent() {
    super(23);
    mTotalCycleCount = -1;
    mCadenceRpm = -1;
  }

  public ExternalCadenceDataEvent withCadence(int rpm) {
    mCadenceRpm = rpm;
    return this;
  }

  public int getCadenceRpm() { return mCadenceRpm; }

  public ExternalCadenceDataEvent withTotalCycleCount(int totalCycleCount) {
    mTotalCycleCount = totalCycleCount;
    return this;
  }

  public int getTotalCycleCount() { return mTotalCycleCount; }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    // Rpm is written before the count, the reverse of field declaration order; the parcel
    // constructor reads in this same order, so the two lines must change together.
    dest.writeInt(mCadenceRpm);
    dest.writeInt(mTotalCycleCount);
  }

  protected ExternalCadenceDataEvent(Parcel in) {
    super(in);
    mCadenceRpm = in.readInt();
    mTotalCycleCount = in.readInt();
  }
}
