/*
 * Carries one DFU event as a set of optional fields. A constructor fixes the event type, and for
 * connection events the state too; with calls then add the stage, error, progress and device, and
 * the getters read them back. Fields never set keep Java's defaults of 0, 0f or null. The event
 * crosses components as a Parcelable: writeToParcel writes the twelve fields in a fixed order, and
 * the Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.commands;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One event of a Nordic DFU process, sent from the service to the managers in a notification.
 * The event type is 0 for a connection state, 1 for a process stage (6 being an error, with its
 * codes and message) and 2 for progress.
 */
public class DfuEvent implements Parcelable {
  /**
   * Final and set only by the constructors, so no with call can change what kind of event an
   * instance is.
   */
  private final int mEventType;
  private int mConnectionState;
  private int mProcessType;
  private int mError;
  private int mErrorType;
  private String mErrorMessage;
  private int mProgressPercent;
  private float mProgressSpeed;
  private float mProgressAvgSpeed;
  private int mProgressCurrentPart;
  private int mProgressTotalParts;
  private BluetoothDevice mDevice;

  public DfuEvent(int eventType) {
    mEventType = eventType;
  }

  public DfuEvent(int eventType, int connectionState) {
    mEventType = eventType;
    mConnectionState = connectionState;
  }

  /**
   * Reads must follow exactly the order of writeToParcel, because the parcel holds no field names.
   * A read that is left out or swapped would shift every later value into the wrong field.
   */
  protected DfuEvent(Parcel in) {
    mEventType = in.readInt();
    mConnectionState = in.readInt();
    mProcessType = in.readInt();
    mError = in.readInt();
    mErrorType = in.readInt();
    mErrorMessage = in.readString();
    mProgressPercent = in.readInt();
    mProgressSpeed = in.readFloat();
    mProgressAvgSpeed = in.readFloat();
    mProgressCurrentPart = in.readInt();
    mProgressTotalParts = in.readInt();
    // The class loader of BluetoothDevice lets the nested Parcelable be rebuilt. A device that was
    // written as null reads back as null.
    mDevice = in.readParcelable(BluetoothDevice.class.getClassLoader());
  }

  public int getEventType() {
    return mEventType;
  }

  public int getConnectionState() {
    return mConnectionState;
  }

  public DfuEvent withProcessType(int processType) {
    mProcessType = processType;
    return this;
  }

  public int getProcessType() {
    return mProcessType;
  }

  /**
   * All three error fields are set in one call, so the code, type and message of an event always
   * come from the same report.
   */
  public DfuEvent withError(int error, int errorType, String message) {
    mError = error;
    mErrorType = errorType;
    mErrorMessage = message;
    return this;
  }

  public int getError() {
    return mError;
  }

  public int getErrorType() {
    return mErrorType;
  }

  public String getErrorMessage() {
    return mErrorMessage;
  }

  public DfuEvent withProgress(int percent, float speed, float avgSpeed, int currentPart, int totalParts) {
    mProgressPercent = percent;
    mProgressSpeed = speed;
    mProgressAvgSpeed = avgSpeed;
    mProgressCurrentPart = currentPart;
    mProgressTotalParts = totalParts;
    return this;
  }

  public int getProgressPercent() {
    return mProgressPercent;
  }

  public float getProgressSpeed() {
    return mProgressSpeed;
  }

  public float getProgressAvgSpeed() {
    return mProgressAvgSpeed;
  }

  public int getProgressCurrentPart() {
    return mProgressCurrentPart;
  }

  public int getProgressTotalParts() {
    return mProgressTotalParts;
  }

  public DfuEvent withDevice(BluetoothDevice device) {
    mDevice = device;
    return this;
  }

  public BluetoothDevice getDevice() {
    return mDevice;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // This order is the format that the Parcel constructor reads. A new field has to go at the
    // same position in both methods.
    dest.writeInt(mEventType);
    dest.writeInt(mConnectionState);
    dest.writeInt(mProcessType);
    dest.writeInt(mError);
    dest.writeInt(mErrorType);
    dest.writeString(mErrorMessage);
    dest.writeInt(mProgressPercent);
    dest.writeFloat(mProgressSpeed);
    dest.writeFloat(mProgressAvgSpeed);
    dest.writeInt(mProgressCurrentPart);
    dest.writeInt(mProgressTotalParts);
    dest.writeParcelable(mDevice, flags);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<DfuEvent> CREATOR = new Creator<DfuEvent>() {
    @Override
    public DfuEvent createFromParcel(Parcel in) {
      return new DfuEvent(in);
    }

    @Override
    public DfuEvent[] newArray(int size) {
      return new DfuEvent[size];
    }
  };
}
