/*
 * Declares one callback per reported value, each taking the Data subclass that carries it. Every
 * method has an empty default body, so an implementation overrides only the values it uses. Units
 * are written into the method names and match the suffixes IntData and LongData print.
 */
package com.evveto.alexandria;

public interface DataUpdateListener {

    default void assistMode(IntData data) {}

    default void maxAssistMode(IntData data) {}

    default void assistModeNames(StringArrayData data) {}

    /**
     * Speed arrives in metres per hour; IntData divides by 1000 to show km/h, e.g. 18000 shows as
     * 18.0km/h.
     */
    default void currentSpeed_metres_per_hour(IntData data) {}

    default void tripDistance_metres(LongData data) {}

    default void cadence_rpm(IntData data) {}

    default void odometer_metres(LongData data) {}

    default void rearGear(IntData data) {}

    default void frontGear(IntData data) {}

    default void numberRearGears(IntData data) {}

    default void numberFrontGears(IntData data) {}

    default void estimatedRangeRemaining_metres(LongData data) {}

    default void lightStatus(IntData data) {}

    /**
     * Receives ErrorData, whose toString adds type, severity and code details only when an error
     * is present.
     */
    default void errorStatus(ErrorData data) {}

    default void humanPower_Watt(IntData data) {}

    default void motorPower_Watt(IntData data) {}

    default void maximumMotorPower_Watt(IntData data) {}

    default void batteryVoltage_mV(IntData data) {}

    default void batteryCurrent_mA(IntData data) {}

    default void batteryLevel(IntData data) {}

    default void numBatteryLevels(IntData data) {}

    default void battery_Percent(IntData data) {}

    default void motorAssistance_Percent(IntData data) {}

    default void serialNumber(StringData data) {}

    default void deviceName(StringData data) {}

    default void protocolVersion(StringData data) {}

    default void connectedProtocol(IntData data) {}

    default void shiftingAdvice(IntData data) {}

    default void forcedEco(BoolData data) {}

    default void startupAssistance(BoolData data) {}

    default void totalRideTime_seconds(LongData data) {}

    default void batteryFlashIndicator(BoolData data) {}

    default void serviceAlert(BoolData data) {}

    default void nextServiceOdometer_metres(LongData data) {}

    /**
     * Given in milliseconds as a LongData; its text form for key 14 is the raw number followed by
     * ms.
     */
    default void nextServiceDate_ms(LongData data) {}

    default void sigmaOemManufacturerId(IntData data) {}

    default void manufacturerName(StringData data) {}

    default void assistModeAuto(IntData data) {}
}
