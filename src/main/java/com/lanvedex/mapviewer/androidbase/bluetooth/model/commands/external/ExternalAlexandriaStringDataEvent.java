/*
 * Event with type code 23 pairing an AlexandriaDataType tag with a single string value, parcelled
 * as tag then string after the base fields.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.external;

import android.os.Parcel;

import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DataEvent;

public class ExternalAlexandriaStringDataEvent extends DataEvent implements ExternalProcessDataEvent {
  private AlexandriaDataType mType;
  private String mValue;

  public ExternalAlexandriaStringDataEvent(AlexandriaDataType type, String value) {
    super(23);
    mType = type;
    mValue = value;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeSerializable(mType);
    dest.writeString(mValue);
  }

  protected ExternalAlexandriaStringDataEvent(Parcel in) {
    super(in);
    mType = (AlexandriaDataType) in.readSerializable();
    // Reads the string last, after the tag, matching the write order; a null written value reads
    // back as null.
    mValue = in.readString();
  }

  public AlexandriaDataType getType() {
    return mType;
  }

  public String getValue() {
    return mValue;
  }
}
