/*
 * Event with type code 23 pairing an AlexandriaDataType tag with an array of strings, parcelled as
 * tag then array after the base fields.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.external;

import android.os.Parcel;

import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DataEvent;

public class ExternalAlexandriaStringArrayDataEvent extends DataEvent implements ExternalProcessDataEvent {
  private AlexandriaDataType mType;
  private String[] mValue;

  public ExternalAlexandriaStringArrayDataEvent(AlexandriaDataType type, String[] value) {
    super(23);
    mType = type;
    mValue = value;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeSerializable(mType);
    dest.writeStringArray(mValue);
  }

  protected ExternalAlexandriaStringArrayDataEvent(Parcel in) {
    super(in);
    mType = (AlexandriaDataType) in.readSerializable();
    // createStringArray builds a new array from the parcel and yields null if a null array was
    // written.
    mValue = in.createStringArray();
  }

  public AlexandriaDataType getType() {
    return mType;
  }

  public String[] getValue() {
    return mValue;
  }
}
