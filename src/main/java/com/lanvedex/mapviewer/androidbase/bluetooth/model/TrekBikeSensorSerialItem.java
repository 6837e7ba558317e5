/*
 * Mutable record of one sensor entry: a name, a numeric serial, a barcode string, an enabled flag,
 * and integer type and position codes, all set by the full constructor or the setters.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model;

public class TrekBikeSensorSerialItem {

    private String mSensorName;
    /**
     * The serial is a long, while the barcode is a separate string, so the two identifiers are
     * stored and updated independently.
     */
    private long mSensorSerial;
    private String mSensorBarcode;
    private boolean mIsEnabled;
    private int mSensorType;
    private int mSensorPosition;


    /**
     * Unlike the other models, the defaults are left to Java: both strings are null, the serial,
     * type and position are 0, and the entry is disabled.
     */
    public TrekBikeSensorSerialItem() {  }

    public TrekBikeSensorSerialItem (String sensorName, long sensorSerial, String sensorBarcode, boolean isEnabled, int sensorType, int sensorPosition) {
        mSensorName = sensorName;
        mSensorSerial = sensorSerial;
        mSensorBarcode = sensorBarcode;
        mIsEnabled = isEnabled;
        mSensorType = sensorType;
        mSensorPosition = sensorPosition;
    }

    public String getSensorName() {
        return mSensorName;
    }

    public void setSensorName(String sensorName) {
        mSensorName = sensorName;
    }

    public long getSensorSerial() { return mSensorSerial; }

    public void setSensorSerial(long sensorSerial) { mSensorSerial = sensorSerial; }

    public int getSensorType() { return mSensorType; }

    public void setSensorType(int sensorType) { mSensorType = sensorType; }

    /**
     * The getter is spelled IsEnabled with a capital I, while its setter is setEnabled.
     */
    public boolean IsEnabled() {
        return mIsEnabled;
    }

    public void setEnabled(boolean isEnabled) {
        mIsEnabled = isEnabled;
    }

    public int getSensorPosition() {
        return mSensorPosition;
    }

    public void setSensorPosition(int sensorPosition) {
        mSensorPosition = sensorPosition;
    }

    public String getSensorBarcode() { return mSensorBarcode; }

    public void setSensorBarcode(String sensorBarcode) { mSensorBarcode = sensorBarcode; }
}
