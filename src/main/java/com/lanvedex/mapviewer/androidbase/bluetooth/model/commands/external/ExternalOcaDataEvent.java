/*
 * Event with type code 23 carrying one double named oca, which stays 0.0 until withOca sets it and
 * is parcelled after the base fields.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.external;

import android.os.Parcel;

import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DataEvent;

public class ExternalOcaDataEvent extends DataEvent implements ExternalProcessDataEvent {
  private double mOca;



  public ExternalOcaDataEvent() {
    super(23);
  }

  public ExternalOcaDataEvent withOca(double oca) {
    mOca = oca;
    return this;
  }

  public double getOca() {
    return mOca;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    // Written as a full double, so no precision is lost across the parcel.
    dest.writeDouble(mOca);
  }

  protected ExternalOcaDataEvent(Parcel in) {
    super(in);
    mOca = in.readDouble();
  }
}
