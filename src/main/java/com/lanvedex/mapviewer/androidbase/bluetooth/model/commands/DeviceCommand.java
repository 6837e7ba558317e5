package com.lanvedex.mapviewer.androidbase.bluetooth.model.commands;

import android.bluetooth.BluetoothDevice;

/**
 * A command for one device, handed from the managers to the Bluetooth service. The type is one of
 * DefEnums.DeviceCommandType; the parameters are set in a chain of with calls.
 */
public class DeviceCommand {
  private final int mCommandType;
  private BluetoothDevice mDevice;
  private int mIntParam = DataEvent.INVALID_INT_PARAM;
  private boolean mBooleanParam;
  private Object mObjectParam;

  public DeviceCommand(int commandType) {
    mCommandType = commandType;
  }

  public int getCommandType() {
    return mCommandType;
  }

  public DeviceCommand withDevice(BluetoothDevice device) {
    mDevice = device;
    return this;
  }

  public BluetoothDevice getDevice() {
    return mDevice;
  }

  public DeviceCommand withIntParam(int intParam) {
    mIntParam = intParam;
    return this;
  }

  public int getIntParam() {
    return mIntParam;
  }

  public DeviceCommand withBooleanParam(boolean booleanParam) {
    mBooleanParam = booleanParam;
    return this;
  }

  public boolean getBooleanParam() {
    return mBooleanParam;
  }

  public DeviceCommand withObjectParam(Object objectParam) {
    mObjectParam = objectParam;
    return this;
  }

  public Object getObjectParam() {
    return mObjectParam;
  }
}
