/*
 * Event with type code 23 carrying a device's manufacturer ID, model and serial number strings
 * plus battery voltage, battery percent and RSSI ints. The fields are filled by chained
 * with-methods that return this instance; unset strings stay null and unset ints stay -1. All six
 * are appended after the base DataEvent fields in one fixed order that the parcel constructor
 * mirrors.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.external;

import android.os.Parcel;

import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DataEvent;

public class ExternalGeneralInfoDataEvent extends DataEvent implements ExternalProcessDataEvent {
  private String mManufacturerID;
  private String mModelNumber;
  private String mSerialNumber;
  private int mBatteryVoltage;
  private int mBatteryPercent;
  private int mRssi;


  public ExternalGeneralInfoDataEvent() {
    super(23);
    // Explicit unset markers: null for the strings and -1 for the ints, which callers can test to
    // skip values the device did not report.
    mManufacturerID = null;
    mModelNumber = null;
    mSerialNumber = null;
    mBatteryVoltage = -1;
    mBatteryPercent = -1;
    mRssi = -1;
  }

  public String getManufacturerID() { return mManufacturerID; }
  public String getModelNumber() { return mModelNumber; }
  public String getSerialNumber() { return mSerialNumber; }
  public int getBatteryVoltage() { return mBatteryVoltage; }
  public int getBatteryPercent() { return mBatteryPercent; }
  public int getRssi() { return mRssi; }

  public ExternalGeneralInfoDataEvent withRssi(int rssi) {
    mRssi = rssi;
    return this;
  }

  public ExternalGeneralInfoDataEvent withManufacturerID(String manufacturerID) {
    mManufacturerID = manufacturerID;
    return this;
  }

  public ExternalGeneralInfoDataEvent withModelNumber(String modelNumber) {
    mModelNumber = modelNumber;
    return this;
  }

  public ExternalGeneralInfoDataEvent withSerialNumber(String serialNumber) {
    mSerialNumber = serialNumber;
    return this;
  }

  public ExternalGeneralInfoDataEvent withBatteryVoltage(int batteryVoltage) {
    mBatteryVoltage = batteryVoltage;
    return this;
  }

  public ExternalGeneralInfoDataEvent withBatteryPercent(int batteryPercent) {
    mBatteryPercent = batteryPercent;
    return this;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    // Null strings are allowed here and read back as null.
    dest.writeString(mManufacturerID);
    dest.writeString(mModelNumber);
    dest.writeString(mSerialNumber);
    dest.writeInt(mBatteryVoltage);
    dest.writeInt(mBatteryPercent);
    dest.writeInt(mRssi);
  }

  protected ExternalGeneralInfoDataEvent(Parcel in) {
    super(in);
    // Must read in the exact write order; since voltage, percent and RSSI are all plain ints,
    // swapping two reads would silently mix their values rather than fail.
    mManufacturerID = in.readString();
    mModelNumber = in.readString();
    mSerialNumber = in.readString();
    mBatteryVoltage = in.readInt();
    mBatteryPercent = in.readInt();
    mRssi = in.readInt();
  }
}
