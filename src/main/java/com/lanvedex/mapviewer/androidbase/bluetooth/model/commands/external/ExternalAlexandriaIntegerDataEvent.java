/*
 * Event with type code 23 pairing an AlexandriaDataType tag with an int value; the tag is
 * parcelled with writeSerializable and the value as an int, both after the base fields.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.external;

import android.os.Parcel;

import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DataEvent;

public class ExternalAlexandriaIntegerDataEvent extends DataEvent implements ExternalProcessDataEvent {
  private AlexandriaDataType mType;
  private int mValue;

  public ExternalAlexandriaIntegerDataEvent(AlexandriaDataType type, int value) {
    super(23);
    mType = type;
    mValue = value;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeSerializable(mType);
    dest.writeInt(mValue);
  }

  protected ExternalAlexandriaIntegerDataEvent(Parcel in) {
    super(in);
    // Reads in write order: the base fields via super, then the tag, then the value.
    mType = (AlexandriaDataType) in.readSerializable();
    mValue = in.readInt();
  }

  public AlexandriaDataType getType() {
    return mType;
  }

  public int getValue() {
    return mValue;
  }
}
