/*
 * Top-level mutable state shared across the bridge: Bluetooth adapter listeners in a map keyed by
 * two string levels, both SDK instances, which stay null until assigned, and drive wrappers.
 */
package bridge

import android.bluetooth.BluetoothAdapter

import io.alverel.hbp.HbpSdk

val listeners: MutableMap<String, MutableMap<String, (adapter: BluetoothAdapter) -> Unit>> = LinkedHashMap()

var hbpSdk: HbpSdk? = null
var migrateSdk: io.alverel.hbp.migrate.HbpSdk? = null

/** HyenaDrive wrappers, one per peripheral id. */
val hyenaDrives: MutableMap<String, io.alverel.hbp.HyenaDrive> = HashMap()
