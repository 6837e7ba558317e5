/*
 * Pairs a location flag listener with a Bluetooth flag listener.
 */
package app.bluetooth.observer

internal data class ListenerHolder(val locationListener: (Boolean) -> Unit, val bluetoothListener: (Boolean) -> Unit)
