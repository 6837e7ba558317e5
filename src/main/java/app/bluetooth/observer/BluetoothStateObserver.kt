/*
 * Forwards adapter state broadcasts from stateReceiver to each function in listeners, passing true
 * for STATE_ON and false for STATE_OFF.
 */
package app.bluetooth.observer

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class BluetoothStateObserver(context: Context) {

    val listeners = mutableListOf<(Boolean) -> Unit>()
    val appContext: Context = context.applicationContext

    val stateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A broadcast without the state extra reads as BluetoothAdapter.ERROR and, like the
            // turning-on and turning-off states, falls into the empty branch, so no listener hears
            // it.
            when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                BluetoothAdapter.STATE_ON -> {
                    listeners.forEach { it(true) }
                }
                BluetoothAdapter.STATE_OFF -> {
                    listeners.forEach { it(false) }
                }
                else -> {}
            }
        }

    }
}
