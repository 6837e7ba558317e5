/*
 * Data event with fixed type code 24 that also carries an HMISettingDesc, built from a setting
 * type, a value and optional extra info and parcelled after the base fields.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.commands;

import android.os.Parcel;

import com.lanvedex.mapviewer.androidbase.bluetooth.model.HMISettingDesc;

public class HMISettingsDataEvent extends DataEvent {
  private final HMISettingDesc mSettingDesc;

  public HMISettingsDataEvent(int settingType, int settingValue) {
    super(24);
    mSettingDesc = new HMISettingDesc(settingType, settingValue);
  }

  public HMISettingsDataEvent(int settingType, int settingValue, int extraInfo) {
    super(24);
    mSettingDesc = new HMISettingDesc(settingType, settingValue, extraInfo);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    // Written after the base fields, so the parcel constructor must let super consume those first
    // before HMISettingDesc reads its own part.
    mSettingDesc.writeToParcel(dest, flags);
  }

  protected HMISettingsDataEvent(Parcel in) {
    super(in);
    mSettingDesc = new HMISettingDesc(in);
  }

  public HMISettingDesc getSettingsDesc() {
    return mSettingDesc;
  }
}
