/*
 * Marker interface with no members, implemented by the external event classes here.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.external;

public interface ExternalProcessDataEvent {}
