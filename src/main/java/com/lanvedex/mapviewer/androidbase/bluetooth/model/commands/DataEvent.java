/*
 * Carries an event type code plus optional int, boolean, string, string-list, device and
 * device-type payloads, set through chained with-methods that each return the same instance, and
 * flattens them into an Android Parcel. Writing and reading walk the fields in one fixed order,
 * and subclasses extend that order by appending their own fields after calling the base write or
 * the base parcel constructor.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.commands;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DataEvent implements Parcelable {
  /**
   * Sentinel the constructor stores in the int payload, so a reader can tell no int was supplied;
   * mEDeviceType gets no such default and stays 0.
   */
  public static final int INVALID_INT_PARAM = -1000;

  private int mDataEventType;
  private int mIntParam;
  private boolean mBooleanParam;
  private String mStringParam;
  private List<String> mStringParams;
  private BluetoothDevice mDevice;
  private int mEDeviceType;

  public DataEvent(int dataEventType) {
    this.mDataEventType  = dataEventType;
    // Only the int payload is preset; the other fields keep Java defaults (false, null, 0) until a
    // with-method sets them.
    mIntParam = INVALID_INT_PARAM;
  }

  public int getDataEventType() {
    return mDataEventType;
  }

  public DataEvent withIntParam(int intParam) {
    mIntParam = intParam;
    return this;
  }
  public int getIntParam() { return mIntParam; }

  public DataEvent withBooleanParam(boolean booleanParam) {
    mBooleanParam = booleanParam;
    return this;
  }

  public boolean getBooleanParam() { return mBooleanParam; }

  public DataEvent withStringParam(String stringParam) {
    mStringParam = stringParam;
    return this;
  }

  public String getStringParam() { return mStringParam; }

  public DataEvent withDevice(BluetoothDevice device) {
    mDevice = device;
    return this;
  }

  public BluetoothDevice getDevice() {
    return mDevice;
  }

  public DataEvent withEDeviceType(int eDeviceType) {
    mEDeviceType = eDeviceType;
    return this;
  }

  public int getEDeviceType() { return mEDeviceType; }

  public DataEvent withStringParams(List<String> stringParams) {
    this.mStringParams = stringParams;
    return this;
  }

  public List<String> getStringParams(){
    return mStringParams;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The order of these seven writes is the wire format: readFromParcel must read the same values
    // in the same order, and subclass fields follow right after the last one.
    dest.writeInt(mDataEventType);
    dest.writeInt(mEDeviceType);
    dest.writeInt(mIntParam);
    // A boolean travels as one byte, 1 or 0, and is read back as true for any non-zero byte.
    dest.writeByte((byte) (mBooleanParam ? 1 : 0));
    dest.writeString(mStringParam);
    dest.writeStringList(mStringParams);
    dest.writeParcelable(mDevice, flags);
  }

  protected void readFromParcel(Parcel in) {
    mDataEventType = in.readInt();
    mEDeviceType = in.readInt();
    mIntParam = in.readInt();
    mBooleanParam = in.readByte() != 0;
    mStringParam = in.readString();
    // A null list written by writeStringList reads back as null, not as an empty list.
    mStringParams = in.createStringArrayList();
    // Uses the class loader of BluetoothDevice so the parcelled device object can be rebuilt.
    mDevice = in.readParcelable(BluetoothDevice.class.getClassLoader());
  }

  protected DataEvent(Parcel in) {
    readFromParcel(in);
  }

  public static final Parcelable.Creator<DataEvent> CREATOR = new Parcelable.Creator<DataEvent>() {
    @Override
    public DataEvent createFromParcel(Parcel source) {
      return new DataEvent(source);
    }

    @Override
    public DataEvent[] newArray(int size) {
      return new DataEvent[size];
    }
  };
}
