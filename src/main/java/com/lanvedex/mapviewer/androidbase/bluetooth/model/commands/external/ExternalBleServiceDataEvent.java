/*
 * Immutable event carrying only a service lifecycle type; it does not extend DataEvent, so it has
 * no event type code or base payload.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.external;

/**
 * For events like service binding/unbinding
 */
public class ExternalBleServiceDataEvent implements ExternalProcessDataEvent {
  private final ExternalBleServiceLifecycleType type;

  public ExternalBleServiceDataEvent(ExternalBleServiceLifecycleType type) {
    this.type = type;
  }

  public ExternalBleServiceLifecycleType getType() {
    return type;
  }
}
