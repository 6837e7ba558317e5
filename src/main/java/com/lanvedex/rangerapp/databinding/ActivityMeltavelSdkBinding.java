/*
 * Turns the activity_meltavel_sdk layout into one object whose fields point straight at its views,
 * so callers need no findViewById of their own. Either inflate overload builds the view tree from
 * the layout and hands its root to bind. bind looks up each id in a fixed order and only then
 * calls the private constructor. If an id is absent, bind stops at the first one and throws a
 * NullPointerException naming it, so a caller gets either a complete binding or none.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;

/**
 * Holds a typed reference to the root and to every view with an id in R.layout.activity_meltavel_sdk.
 * Only bind() creates an instance, and it does so only after every lookup has succeeded, so no
 * field is ever null.
 */
public final class ActivityMeltavelSdkBinding implements ViewBinding {
  /**
   * The outermost view of the layout, returned by getRoot. bind casts it to LinearLayout, so a
   * root of any other type fails there with a ClassCastException, once the lookups that come
   * before the cast have passed.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public view field has the same name as the id bind looks it up with, spelling and case
   * included. The field, the constructor parameter and the local in bind all share that name.
   */
  @NonNull
  public final TextView actualCurrent;

  @NonNull
  public final TextView actualVoltage;

  @NonNull
  public final TextView availableFirmwareVersion;

  @NonNull
  public final TextView batteryFirmwareVersion;

  @NonNull
  public final TextView batteryFullChargeCapacity;

  @NonNull
  public final TextView batteryLevelAbsolute;

  @NonNull
  public final TextView batteryLevelRelative;

  @NonNull
  public final TextView batteryLoadCycles;

  @NonNull
  public final TextView batterySerialNumber;

  @NonNull
  public final TextView batteryStateOfHealth;

  @NonNull
  public final TextView batterytemperature;

  @NonNull
  public final TextView bikeId;

  @NonNull
  public final TextView bikeSpeed;

  @NonNull
  public final TextView boardSerialNumber;

  @NonNull
  public final TextView currentScaling;

  /**
   * The three currentScalingBtn buttons are plain Button references. Nothing in this class gives
   * the numbers in their names a meaning or attaches listeners to them.
   */
  @NonNull
  public final Button currentScalingBtn10;

  @NonNull
  public final Button currentScalingBtn100;

  @NonNull
  public final Button currentScalingBtn50;

  @NonNull
  public final TextView driveUnitDataSerialNumber;

  @NonNull
  public final TextView estimatedRange;

  @NonNull
  public final TextView firmwareUpdateIsAvailable;

  @NonNull
  public final TextView frameNumber;

  @NonNull
  public final TextView hmiDataFirmwareVersion;

  @NonNull
  public final TextView hmiDataSerialNumber;

  @NonNull
  public final TextView installedFirmwareVersion;

  @NonNull
  public final TextView isCharging;

  @NonNull
  public final TextView light;

  @NonNull
  public final TextView modelName;

  @NonNull
  public final TextView motorTemperature;

  @NonNull
  public final TextView odometer;

  @NonNull
  public final TextView oemName;

  @NonNull
  public final TextView pedalTorque;

  @NonNull
  public final TextView productionDate;

  @NonNull
  public final TextView pushingHelp;

  /**
   * Besides the three scaling buttons, only these two and startScanBtn are Buttons, and every
   * other field found by id is a TextView. The declared type here decides what the lookup result
   * in bind is cast to.
   */
  @NonNull
  public final Button setDefaultThrustFactor;

  @NonNull
  public final Button setMaxThrustFactor;

  @NonNull
  public final Button startScanBtn;

  @NonNull
  public final TextView supportProfile;

  @NonNull
  public final TextView supportProfileScale;

  @NonNull
  public final TextView thrustFactors;

  @NonNull
  public final TextView treadleCadence;

  @NonNull
  public final TextView treadlePower;

  @NonNull
  public final TextView tripDistance;

  /**
   * Not found by id: bind assigns the root view itself, so this field and rootView always hold the
   * same object.
   */
  @NonNull
  public final LinearLayout viewBaseConstraint;

  @NonNull
  public final TextView wheelCircumference;

  /**
   * Private, so bind is the only way to create a binding. Every parameter is positional and most
   * share the type TextView, so two swapped arguments in the call in bind would still compile and
   * point fields at the wrong views. Keep this parameter list, the field list and that call in the
   * same order.
   */
  private ActivityMeltavelSdkBinding(@NonNull LinearLayout rootView, @NonNull TextView actualCurrent,
      @NonNull TextView actualVoltage, @NonNull TextView availableFirmwareVersion,
      @NonNull TextView batteryFirmwareVersion, @NonNull TextView batteryFullChargeCapacity,
      @NonNull TextView batteryLevelAbsolute, @NonNull TextView batteryLevelRelative,
      @NonNull TextView batteryLoadCycles, @NonNull TextView batterySerialNumber,
      @NonNull TextView batteryStateOfHealth, @NonNull TextView batterytemperature,
      @NonNull TextView bikeId, @NonNull TextView bikeSpeed, @NonNull TextView boardSerialNumber,
      @NonNull TextView currentScaling, @NonNull Button currentScalingBtn10,
      @NonNull Button currentScalingBtn100, @NonNull Button currentScalingBtn50,
      @NonNull TextView driveUnitDataSerialNumber, @NonNull TextView estimatedRange,
      @NonNull TextView firmwareUpdateIsAvailable, @NonNull TextView frameNumber,
      @NonNull TextView hmiDataFirmwareVersion, @NonNull TextView hmiDataSerialNumber,
      @NonNull TextView installedFirmwareVersion, @NonNull TextView isCharging,
      @NonNull TextView light, @NonNull TextView modelName, @NonNull TextView motorTemperature,
      @NonNull TextView odometer, @NonNull TextView oemName, @NonNull TextView pedalTorque,
      @NonNull TextView productionDate, @NonNull TextView pushingHelp,
      @NonNull Button setDefaultThrustFactor, @NonNull Button setMaxThrustFactor,
      @NonNull Button startScanBtn, @NonNull TextView supportProfile,
      @NonNull TextView supportProfileScale, @NonNull TextView thrustFactors,
      @NonNull TextView treadleCadence, @NonNull TextView treadlePower, @NonNull TextView tripDistance,
      @NonNull LinearLayout viewBaseConstraint, @NonNull TextView wheelCircumference) {
    // No argument is checked here. The @NonNull on each field holds only because bind has already
    // turned away nulls.
    this.rootView = rootView;
    this.actualCurrent = actualCurrent;
    this.actualVoltage = actualVoltage;
    this.availableFirmwareVersion = availableFirmwareVersion;
    this.batteryFirmwareVersion = batteryFirmwareVersion;
    this.batteryFullChargeCapacity = batteryFullChargeCapacity;
    this.batteryLevelAbsolute = batteryLevelAbsolute;
    this.batteryLevelRelative = batteryLevelRelative;
    this.batteryLoadCycles = batteryLoadCycles;
    this.batterySerialNumber = batterySerialNumber;
    this.batteryStateOfHealth = batteryStateOfHealth;
    this.batterytemperature = batterytemperature;
    this.bikeId = bikeId;
    this.bikeSpeed = bikeSpeed;
    this.boardSerialNumber = boardSerialNumber;
    this.currentScaling = currentScaling;
    this.currentScalingBtn10 = currentScalingBtn10;
    this.currentScalingBtn100 = currentScalingBtn100;
    this.currentScalingBtn50 = currentScalingBtn50;
    this.driveUnitDataSerialNumber = driveUnitDataSerialNumber;
    this.estimatedRange = estimatedRange;
    this.firmwareUpdateIsAvailable = firmwareUpdateIsAvailable;
    this.frameNumber = frameNumber;
    this.hmiDataFirmwareVersion = hmiDataFirmwareVersion;
    this.hmiDataSerialNumber = hmiDataSerialNumber;
    this.installedFirmwareVersion = installedFirmwareVersion;
    this.isCharging = isCharging;
    this.light = light;
    this.modelName = modelName;
    this.motorTemperature = motorTemperature;
    this.odometer = odometer;
    this.oemName = oemName;
    this.pedalTorque = pedalTorque;
    this.productionDate = productionDate;
    this.pushingHelp = pushingHelp;
    this.setDefaultThrustFactor = setDefaultThrustFactor;
    this.setMaxThrustFactor = setMaxThrustFactor;
    this.startScanBtn = startScanBtn;
    this.supportProfile = supportProfile;
    this.supportProfileScale = supportProfileScale;
    this.thrustFactors = thrustFactors;
    this.treadleCadence = treadleCadence;
    this.treadlePower = treadlePower;
    this.tripDistance = tripDistance;
    this.viewBaseConstraint = viewBaseConstraint;
    this.wheelCircumference = wheelCircumference;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Same object as viewBaseConstraint. Declaring LinearLayout lets this override narrow the View
    // return type of ViewBinding.getRoot.
    return rootView;
  }

  @NonNull
  public static ActivityMeltavelSdkBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater has nothing to build layout params from. The layout_
    // attributes on the XML root element therefore do not become layout params on the returned
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMeltavelSdkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attachToParent is true. With true,
    // LayoutInflater would return parent instead of the inflated root, and bind would then search
    // the wrong tree. A non-null parent still lets the inflater give the root layout params that
    // suit it.
    View root = inflater.inflate(R.layout.activity_meltavel_sdk, parent, false);
    // parent is dereferenced only on this path, so a null parent works only while attachToParent
    // is false.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after the optional addView, so if an id is missing, the view is already in
    // parent when bind throws.
    return bind(root);
  }

  @NonNull
  public static ActivityMeltavelSdkBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block gives failure a single exit. Each lookup that returns null breaks out of
    // it, skips the return, and falls through to the error code below. Lookups that succeed just
    // continue, so reaching the constructor call proves every view was found.
    missingId: {
      // id is set before each lookup and never reset, so at a break it still holds the id of the
      // view that just failed. That is what lets the one shared error path report the right id.
      id = R.id.actualCurrent;
      // ViewBindings.findChildViewById searches beneath rootView and returns null when nothing
      // matches, instead of throwing. The result is cast to the declared type, so an id that
      // belongs to a view of another class fails with a ClassCastException, not the missing-id
      // error.
      TextView actualCurrent = ViewBindings.findChildViewById(rootView, id);
      if (actualCurrent == null) {
        break missingId;
      }

      id = R.id.actualVoltage;
      TextView actualVoltage = ViewBindings.findChildViewById(rootView, id);
      if (actualVoltage == null) {
        break missingId;
      }

      id = R.id.availableFirmwareVersion;
      TextView availableFirmwareVersion = ViewBindings.findChildViewById(rootView, id);
      if (availableFirmwareVersion == null) {
        break missingId;
      }

      id = R.id.batteryFirmwareVersion;
      TextView batteryFirmwareVersion = ViewBindings.findChildViewById(rootView, id);
      if (batteryFirmwareVersion == null) {
        break missingId;
      }

      id = R.id.batteryFullChargeCapacity;
      TextView batteryFullChargeCapacity = ViewBindings.findChildViewById(rootView, id);
      if (batteryFullChargeCapacity == null) {
        break missingId;
      }

      id = R.id.batteryLevelAbsolute;
      TextView batteryLevelAbsolute = ViewBindings.findChildViewById(rootView, id);
      if (batteryLevelAbsolute == null) {
        break missingId;
      }

      id = R.id.batteryLevelRelative;
      TextView batteryLevelRelative = ViewBindings.findChildViewById(rootView, id);
      if (batteryLevelRelative == null) {
        break missingId;
      }

      id = R.id.batteryLoadCycles;
      TextView batteryLoadCycles = ViewBindings.findChildViewById(rootView, id);
      if (batteryLoadCycles == null) {
        break missingId;
      }

      id = R.id.batterySerialNumber;
      TextView batterySerialNumber = ViewBindings.findChildViewById(rootView, id);
      if (batterySerialNumber == null) {
        break missingId;
      }

      id = R.id.batteryStateOfHealth;
      TextView batteryStateOfHealth = ViewBindings.findChildViewById(rootView, id);
      if (batteryStateOfHealth == null) {
        break missingId;
      }

      id = R.id.batterytemperature;
      TextView batterytemperature = ViewBindings.findChildViewById(rootView, id);
      if (batterytemperature == null) {
        break missingId;
      }

      id = R.id.bikeId;
      TextView bikeId = ViewBindings.findChildViewById(rootView, id);
      if (bikeId == null) {
        break missingId;
      }

      id = R.id.bikeSpeed;
      TextView bikeSpeed = ViewBindings.findChildViewById(rootView, id);
      if (bikeSpeed == null) {
        break missingId;
      }

      id = R.id.boardSerialNumber;
      TextView boardSerialNumber = ViewBindings.findChildViewById(rootView, id);
      if (boardSerialNumber == null) {
        break missingId;
      }

      id = R.id.currentScaling;
      TextView currentScaling = ViewBindings.findChildViewById(rootView, id);
      if (currentScaling == null) {
        break missingId;
      }

      // Lookups run in the same order as the fields. If several ids are missing, the error names
      // only the first one in this order. For example, with both bikeSpeed and odometer absent,
      // the message reports bikeSpeed.
      id = R.id.currentScalingBtn10;
      Button currentScalingBtn10 = ViewBindings.findChildViewById(rootView, id);
      if (currentScalingBtn10 == null) {
        break missingId;
      }

      id = R.id.currentScalingBtn100;
      Button currentScalingBtn100 = ViewBindings.findChildViewById(rootView, id);
      if (currentScalingBtn100 == null) {
        break missingId;
      }

      id = R.id.currentScalingBtn50;
      Button currentScalingBtn50 = ViewBindings.findChildViewById(rootView, id);
      if (currentScalingBtn50 == null) {
        break missingId;
      }

      id = R.id.driveUnitDataSerialNumber;
      TextView driveUnitDataSerialNumber = ViewBindings.findChildViewById(rootView, id);
      if (driveUnitDataSerialNumber == null) {
        break missingId;
      }

      id = R.id.estimatedRange;
      TextView estimatedRange = ViewBindings.findChildViewById(rootView, id);
      if (estimatedRange == null) {
        break missingId;
      }

      id = R.id.firmwareUpdateIsAvailable;
      TextView firmwareUpdateIsAvailable = ViewBindings.findChildViewById(rootView, id);
      if (firmwareUpdateIsAvailable == null) {
        break missingId;
      }

      id = R.id.frameNumber;
      TextView frameNumber = ViewBindings.findChildViewById(rootView, id);
      if (frameNumber == null) {
        break missingId;
      }

      id = R.id.hmiDataFirmwareVersion;
      TextView hmiDataFirmwareVersion = ViewBindings.findChildViewById(rootView, id);
      if (hmiDataFirmwareVersion == null) {
        break missingId;
      }

      id = R.id.hmiDataSerialNumber;
      TextView hmiDataSerialNumber = ViewBindings.findChildViewById(rootView, id);
      if (hmiDataSerialNumber == null) {
        break missingId;
      }

      id = R.id.installedFirmwareVersion;
      TextView installedFirmwareVersion = ViewBindings.findChildViewById(rootView, id);
      if (installedFirmwareVersion == null) {
        break missingId;
      }

      id = R.id.isCharging;
      TextView isCharging = ViewBindings.findChildViewById(rootView, id);
      if (isCharging == null) {
        break missingId;
      }

      id = R.id.light;
      TextView light = ViewBindings.findChildViewById(rootView, id);
      if (light == null) {
        break missingId;
      }

      id = R.id.modelName;
      TextView modelName = ViewBindings.findChildViewById(rootView, id);
      if (modelName == null) {
        break missingId;
      }

      id = R.id.motorTemperature;
      TextView motorTemperature = ViewBindings.findChildViewById(rootView, id);
      if (motorTemperature == null) {
        break missingId;
      }

      id = R.id.odometer;
      TextView odometer = ViewBindings.findChildViewById(rootView, id);
      if (odometer == null) {
        break missingId;
      }

      id = R.id.oemName;
      TextView oemName = ViewBindings.findChildViewById(rootView, id);
      if (oemName == null) {
        break missingId;
      }

      id = R.id.pedalTorque;
      TextView pedalTorque = ViewBindings.findChildViewById(rootView, id);
      if (pedalTorque == null) {
        break missingId;
      }

      id = R.id.productionDate;
      TextView productionDate = ViewBindings.findChildViewById(rootView, id);
      if (productionDate == null) {
        break missingId;
      }

      id = R.id.pushingHelp;
      TextView pushingHelp = ViewBindings.findChildViewById(rootView, id);
      if (pushingHelp == null) {
        break missingId;
      }

      id = R.id.setDefaultThrustFactor;
      Button setDefaultThrustFactor = ViewBindings.findChildViewById(rootView, id);
      if (setDefaultThrustFactor == null) {
        break missingId;
      }

      id = R.id.setMaxThrustFactor;
      Button setMaxThrustFactor = ViewBindings.findChildViewById(rootView, id);
      if (setMaxThrustFactor == null) {
        break missingId;
      }

      id = R.id.startScanBtn;
      Button startScanBtn = ViewBindings.findChildViewById(rootView, id);
      if (startScanBtn == null) {
        break missingId;
      }

      id = R.id.supportProfile;
      TextView supportProfile = ViewBindings.findChildViewById(rootView, id);
      if (supportProfile == null) {
        break missingId;
      }

      id = R.id.supportProfileScale;
      TextView supportProfileScale = ViewBindings.findChildViewById(rootView, id);
      if (supportProfileScale == null) {
        break missingId;
      }

      id = R.id.thrustFactors;
      TextView thrustFactors = ViewBindings.findChildViewById(rootView, id);
      if (thrustFactors == null) {
        break missingId;
      }

      id = R.id.treadleCadence;
      TextView treadleCadence = ViewBindings.findChildViewById(rootView, id);
      if (treadleCadence == null) {
        break missingId;
      }

      id = R.id.treadlePower;
      TextView treadlePower = ViewBindings.findChildViewById(rootView, id);
      if (treadlePower == null) {
        break missingId;
      }

      id = R.id.tripDistance;
      TextView tripDistance = ViewBindings.findChildViewById(rootView, id);
      if (tripDistance == null) {
        break missingId;
      }

      // viewBaseConstraint is taken from the root itself rather than looked up, so it needs no
      // null check. The cast throws a ClassCastException if the root is not a LinearLayout, and it
      // runs only after every lookup above it has passed.
      LinearLayout viewBaseConstraint = (LinearLayout) rootView;

      // wheelCircumference is looked up after the cast, so a root of the wrong type is reported
      // before a missing wheelCircumference id.
      id = R.id.wheelCircumference;
      TextView wheelCircumference = ViewBindings.findChildViewById(rootView, id);
      if (wheelCircumference == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The root is cast again for the rootView
      // parameter, which gives the same object as viewBaseConstraint.
      return new ActivityMeltavelSdkBinding((LinearLayout) rootView, actualCurrent, actualVoltage,
          availableFirmwareVersion, batteryFirmwareVersion, batteryFullChargeCapacity,
          batteryLevelAbsolute, batteryLevelRelative, batteryLoadCycles, batterySerialNumber,
          batteryStateOfHealth, batterytemperature, bikeId, bikeSpeed, boardSerialNumber,
          currentScaling, currentScalingBtn10, currentScalingBtn100, currentScalingBtn50,
          driveUnitDataSerialNumber, estimatedRange, firmwareUpdateIsAvailable, frameNumber,
          hmiDataFirmwareVersion, hmiDataSerialNumber, installedFirmwareVersion, isCharging, light,
          modelName, motorTemperature, odometer, oemName, pedalTorque, productionDate, pushingHelp,
          setDefaultThrustFactor, setMaxThrustFactor, startScanBtn, supportProfile,
          supportProfileScale, thrustFactors, treadleCadence, treadlePower, tripDistance,
          viewBaseConstraint, wheelCircumference);
    }
    // Reached only through a break, with id holding the id of the failed lookup. getResourceName
    // turns that number into the full resource name, for example one ending in id/bikeSpeed, so
    // the message shows which view is absent rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is unchecked, so callers of bind and of both inflate overloads need
    // no try block. None of these methods catches it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
