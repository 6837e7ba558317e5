/*
 * Event with type code 23 pairing an AlexandriaDataType tag with a boolean value, both appended to
 * the parcel after the base DataEvent fields.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.external;

import android.os.Parcel;

import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DataEvent;

public class ExternalAlexandriaBooleanDataEvent extends DataEvent implements ExternalProcessDataEvent {
  private AlexandriaDataType mType;
  private boolean mValue;

  public ExternalAlexandriaBooleanDataEvent(AlexandriaDataType type, boolean value) {
    super(23);
    mType = type;
    mValue = value;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeSerializable(mType);
    dest.writeByte((byte) (mValue ? 1 : 0));
  }

  protected ExternalAlexandriaBooleanDataEvent(Parcel in) {
    super(in);
    // The cast is needed because readSerializable returns a plain Serializable; the tag must be
    // read before the value, as written.
    mType = (AlexandriaDataType) in.readSerializable();
    // True only when the byte is exactly 1, matching the 1 or 0 written by writeToParcel.
    mValue = in.readByte() == 1;
  }

  public AlexandriaDataType getType() {
    return mType;
  }

  public boolean getValue() {
    return mValue;
  }
}
