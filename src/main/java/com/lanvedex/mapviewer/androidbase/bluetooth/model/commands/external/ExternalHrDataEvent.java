/*
 * Event with type code 23 carrying a single heart-rate byte, appended after the base fields.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.external;

import android.os.Parcel;

import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DataEvent;

public class ExternalHrDataEvent extends DataEvent implements ExternalProcessDataEvent {
  /**
   * A Java byte is signed, so a raw value above 127 reads back negative; callers needing 0 to 255
   * must mask with 0xFF.
   */
  private byte mHeartRate;



  public ExternalHrDataEvent() {
    super(23);
  }

  public ExternalHrDataEvent withHeartRate(byte heartRate) {
    mHeartRate = heartRate;
    return this;
  }

  public byte getHeartRate() {
    return mHeartRate;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeByte(mHeartRate);
  }

  protected ExternalHrDataEvent(Parcel in) {
    super(in);
    mHeartRate = in.readByte();
  }
}
