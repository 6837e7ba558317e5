/*
 * Event with type code 23 pairing an AlexandriaDataType tag with a long value, parcelled as tag
 * then value after the base fields.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.external;

import android.os.Parcel;

import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DataEvent;

public class ExternalAlexandriaLongDataEvent extends DataEvent implements ExternalProcessDataEvent {
  private AlexandriaDataType mType;
  private long mValue;

  public ExternalAlexandriaLongDataEvent(AlexandriaDataType type, long value) {
    super(23);
    mType = type;
    mValue = value;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeSerializable(mType);
    // Written as a full 64-bit long, so values beyond int range survive the round trip.
    dest.writeLong(mValue);
  }

  protected ExternalAlexandriaLongDataEvent(Parcel in) {
    super(in);
    mType = (AlexandriaDataType) in.readSerializable();
    mValue = in.readLong();
  }

  public AlexandriaDataType getType() {
    return mType;
  }

  public long getValue() {
    return mValue;
  }
}
