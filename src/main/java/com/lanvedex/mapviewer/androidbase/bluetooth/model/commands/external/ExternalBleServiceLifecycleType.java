/*
 * The two lifecycle states an ExternalBleServiceDataEvent can report: bound or unbound.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.external;

public enum ExternalBleServiceLifecycleType {
  ServiceBound,
  ServiceUnbound
}
