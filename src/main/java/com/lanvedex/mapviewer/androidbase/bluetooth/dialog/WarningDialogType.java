package com.lanvedex.mapviewer.androidbase.bluetooth.dialog;

/**
 * The warnings shown on a bike's display (WarningPopupForEBike) or, for the tyre warnings, sent as
 * the information of a Tire_Pressure_Warning engine notification (by ordinal).
 */
public enum WarningDialogType {
    RePlanDialog,
    LowerAssistDialog,
    BatteryTooLowDialog,
    DestinationReached,
    LowFrontTirePressure,
    LowRearTirePressure,
    HighFrontTireTemperature,
    HighRearTireTemperature,
    LowFrontTireBattery,
    LowRearTireBattery
}
