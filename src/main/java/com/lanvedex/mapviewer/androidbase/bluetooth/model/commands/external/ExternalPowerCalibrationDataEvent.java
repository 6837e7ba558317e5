/*
 * Event with type code 23 reporting a calibration result: a success flag and an int of calibration
 * data, both fixed at construction and appended after the base fields.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.external;

import android.os.Parcel;

import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DataEvent;

public class ExternalPowerCalibrationDataEvent extends DataEvent implements ExternalProcessDataEvent {
  private boolean mIsSuccess;
  private int mCalibrationData;

  public ExternalPowerCalibrationDataEvent(boolean isSuccess, int calibrationData) {
    super(23);
    mIsSuccess = isSuccess;
    mCalibrationData = calibrationData;
  }

  public boolean isSuccess() { return mIsSuccess; }
  public int getCalibrationData() { return mCalibrationData; }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    // The flag goes as one byte, 1 or 0, before the data int; the parcel constructor reads them in
    // the same order.
    dest.writeByte((byte)(mIsSuccess ? 1 : 0));
    dest.writeInt(mCalibrationData);
  }

  protected ExternalPowerCalibrationDataEvent(Parcel in) {
    super(in);
    // True only for byte 1, matching the 1 or 0 the write side emits.
    mIsSuccess = in.readByte() == 1;
    mCalibrationData = in.readInt();
  }
}
