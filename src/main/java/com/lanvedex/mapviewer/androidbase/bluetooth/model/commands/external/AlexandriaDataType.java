/*
 * Lists the kinds of value the external Alexandria events tag themselves with; those events parcel
 * a constant with writeSerializable, which stores enums by name, so renaming a constant stops
 * parcels holding the old name from being read back.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.external;

/**
 * Data type for Alexandria
 */
public enum AlexandriaDataType {
  DeviceName,
  ProtocolVersion,
  SerialNumber,
  AssistModeNames,
  MaxAssistMode,
  AssistMode,
  ForcedEco,
  StartupAssistance,
  AssistModeAuto,
  BatteryPercent,
  NumBatteryLevels,
  BatteryLevel,
  BatteryVoltage,
  BatteryCurrent,
  BatteryFlashIndicator,
  NumberRearGears,
  NumberFrontGears,
  RearGear,
  FrontGear,
  CurrentSpeed,
  Cadence,
  TripDistance,
  Odometer,
  TotalRideTime,
  EstimatedRangeRemaining,
  LightStatus,
  ShiftingAdvice,
  NextServiceDate,
  NextServiceOdometer,
  ServiceAlert,
  ErrorStatus,
  HumanPower,
  MaximumMotorPower,
  MotorPower,
  MotorAssistancePercent,
  ConnectedProtocol,
  ManufacturerName,
  SigmaOemManufacturerId
}
