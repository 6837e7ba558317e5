package app.ble.device.observer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.LocationManager

/**
 * Forwards location services on/off broadcasts to every entry in listeners as true or false.
 */
class LocationStateObserver(val context: Context) {
    val listeners = mutableListOf<(Boolean) -> Unit>()

    val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val enabled = isLocationEnabled(context)
            listeners.forEach { it(enabled) }
        }
    }

    fun isLocationEnabled(context: Context): Boolean =
        (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager).isLocationEnabled
}
