/*
 * Lists log files in a folder and passes the full path of the chosen one to the host, if the host
 * implements StringResultListener. Subclasses change the folder, name prefix, extension and title
 * through the protected getters, which feed both the file filter and the returned path. A missing
 * or empty folder yields a single placeholder row. Selecting that row only closes the dialog.
 */
package com.lanvedex.rangerapp.dialog.debug;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvedex.mapviewer.androidbase.helper.DataPathHelper;
import com.lanvedex.rangerapp.adapter.RangerStringAdapter;
import com.lanvedex.rangerapp.dialog.RangerListDialog;

import java.io.File;
import java.io.FilenameFilter;

public class SensorLogListDialog extends RangerListDialog<String> {

  private static final String NO_AVAILABLE_LOG = "No Available Log";

  /**
   * Set only while attached, and only when the host implements the listener; otherwise it stays
   * null and selections report nothing.
   */
  RangerListDialog.StringResultListener mStringResultListener = null;

  @Override
  public void onAttach(final Context context) {
    super.onAttach(context);
    if (context instanceof StringResultListener) {
      mStringResultListener = (StringResultListener) context;
    }
  }

  @Override
  public void onDetach() {
    // Cleared on detach so the dialog keeps no reference to the old host.
    mStringResultListener = null;
    super.onDetach();
  }

  @Override
  protected RecyclerView.Adapter<? extends RecyclerView.ViewHolder> createAdapter() {
    final RangerStringAdapter logAdapter = new RangerStringAdapter(getContext());
    final File logDir = new File(getLogPath());
    if (logDir.isDirectory()) {
      final String[] children = logDir.list(new FilenameFilter() {
        @Override
        public boolean accept(File file, String s) {
          // A name must match both ends, e.g. SensorLog_01.txt is listed but SensorLog_01.csv is
          // not.
          return s.startsWith(getLogPrefix()) && s.endsWith(getLogExtension());
        }
      });
      for (int i = 0; i < children.length; i++) {
        logAdapter.add(children[i]);
      }
    }
    // With no matching files, the placeholder keeps the list from being empty.
    if (logAdapter.getItemCount() == 0) {
      logAdapter.add(NO_AVAILABLE_LOG);
    }
    return logAdapter;
  }

  @Override
  protected void itemSelected(final String logFile, final int i) {
    // The placeholder is recognised by its text, and the dialog is dismissed in every case.
    if (mStringResultListener != null && !logFile.equals(NO_AVAILABLE_LOG)) {
      // getLogPath ends with a slash, so appending the file name gives a full path such as
      // <data>/SensorLog/SensorLog_01.txt.
      mStringResultListener.onStringResult(getLogPath() + logFile);
    }
    dismiss();
  }

  @Override
  protected String getTitle() {
    return "Select Sensor Log";
  }

  protected String getLogPath() {
    return DataPathHelper.getInstance().getDataPath() + "/SensorLog/";
  }

  protected String getLogPrefix() {
    return "SensorLog";
  }

  protected String getLogExtension() {
    return ".txt";
  }
}
