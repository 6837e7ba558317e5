/*
 * Callback receiving log text and ExternalProcessDataEvent data from an external process source.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.external.ExternalProcessDataEvent;

public interface ExternalProcessDataListener {
    public void onExternalLog(String logMessage);
    public void onExternalData(ExternalProcessDataEvent processData);
}
