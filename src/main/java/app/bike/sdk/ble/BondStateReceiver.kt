/*
 * Watches bond-state broadcasts for the one device whose address equals identifier. Each known
 * state code updates the bonded flag, then notifies the listeners and bondCallback. A BOND_NONE or
 * BOND_BONDED broadcast unregisters the receiver through registeredContext, so that field must be
 * set when registering.
 */
package app.bike.sdk.ble

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.meltavel.ebike.sdk.api.MeltavelSdkLog
import com.meltavel.ebike.sdk.api.logExternalDefault

class BondStateReceiver(val identifier: String, val bondCallback: (BondState) -> Unit) :
    BroadcastReceiver() {

    /**
     * [Context] this receiver was registered with; it is used to unregister the receiver again.
     */
    var registeredContext: Context? = null

    /**
     * Starts as true, so observers read bonded until a broadcast says otherwise.
     */
    val bondState = ObservableValue(true)

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        if (action != BluetoothDevice.ACTION_BOND_STATE_CHANGED) {
            return
        }
        val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE) ?: return
        if (device.address != identifier) {
            return
        }
        val bondStateCode: Int = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, Int.MIN_VALUE)

        if (
            bondStateCode == BluetoothDevice.BOND_NONE ||
            bondStateCode == BluetoothDevice.BOND_BONDED
        ) {
            // Runs before notifying, so no further broadcasts for this device reach the receiver.
            unregister()
        }

        BondState.values().firstOrNull { it.code == bondStateCode }?.let { state ->
            val isBonded = state == BondState.Bonded
            this.bondState.value = isBonded
            // Listeners are copied under the lock and called outside it, so a listener can remove
            // itself, as BondObserverRemover does.
            val listeners = synchronized(this.bondState.listeners) {
                this.bondState.listeners.toList()
            }
            listeners.forEach { it.onValueChanged(isBonded) }
            bondCallback(state)
        }
    }

    /**
     * Clearing registeredContext before unregistering makes a repeated call return false instead
     * of unregistering twice.
     */
    fun unregister(): Boolean {
        val context = registeredContext
        if (context != null) {
            val message = "$identifier: Unregistering Bond Change Receiver"
            val tag = BondStateReceiver::class.java.simpleName
            if (logExternalDefault &&
                MeltavelSdkLog.logLevel.ordinaryValue <= MeltavelSdkLog.LogLevel.VERBOSE.ordinaryValue
            ) {
                MeltavelSdkLog.logger?.log(MeltavelSdkLog.LogLevel.VERBOSE, tag, message, null)
            }
            registeredContext = null
            context.unregisterReceiver(this)
            return true
        }
        return false
    }
}
