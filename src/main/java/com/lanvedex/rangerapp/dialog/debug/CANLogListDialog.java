/*
 * Reuses the sensor log picker for CAN logs by pointing it at the debug folder under the data path
 * and matching files by the .clg extension.
 */
package com.lanvedex.rangerapp.dialog.debug;

import com.lanvedex.mapviewer.androidbase.helper.DataPathHelper;

public class CANLogListDialog extends SensorLogListDialog {
  @Override
  protected String getLogPath() {
    return DataPathHelper.getInstance().getDataPath() + "/debug/";
  }

  @Override
  protected String getLogPrefix() {
    return "";
  }

  @Override
  protected String getLogExtension() { return ".clg"; }

  @Override
  protected String getTitle() {
    return "Select CAN Log";
  }
}
