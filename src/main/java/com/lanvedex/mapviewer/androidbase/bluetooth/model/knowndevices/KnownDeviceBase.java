package com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices;

/**
 * Base of the stored device records. The list of known devices is written as JSON with type
 * information, so each stored entry is rebuilt as its own subclass.
 */
public abstract class KnownDeviceBase {
}
