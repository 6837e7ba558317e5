/*
 * Event with type code 23 reporting an error status: an error flag, error type and severity codes,
 * and a display string, appended after the base fields in the order the parcel constructor reads
 * them.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.external;

import android.os.Parcel;

import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DataEvent;

public class ExternalAlexandriaErrorDataEvent extends DataEvent implements ExternalProcessDataEvent {
  /**
   * Fixed to ErrorStatus and never written to the parcel; a rebuilt event gets it from this
   * initializer, which runs right after super(in).
   */
  private AlexandriaDataType mDataType = AlexandriaDataType.ErrorStatus;
  private boolean mError;
  private int mErrorType;
  private int mSeverity;
  private String mDisplay;

  public ExternalAlexandriaErrorDataEvent(boolean error, int errorType, int severity, String display) {
    super(23);
    mError = error;
    mErrorType = errorType;
    mSeverity = severity;
    mDisplay = display;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeByte((byte) (mError ? 1 : 0));
    dest.writeInt(mErrorType);
    dest.writeInt(mSeverity);
    // mDisplay may be null; writeString and readString carry a null through unchanged.
    dest.writeString(mDisplay);
  }

  protected ExternalAlexandriaErrorDataEvent(Parcel in) {
    super(in);
    // Reads the flag, type, severity and display in write order; the flag is true only for byte 1.
    mError = in.readByte() == 1;
    mErrorType = in.readInt();
    mSeverity = in.readInt();
    mDisplay = in.readString();
  }

  public AlexandriaDataType getDataType() { return mDataType; }

  public boolean isError() {
    return mError;
  }

  public int getErrorType() {
    return mErrorType;
  }

  public int getSeverity() { return mSeverity; }

  public String getDisplay() {
    return mDisplay;
  }
}
