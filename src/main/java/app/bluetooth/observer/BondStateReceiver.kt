/*
 * Listens for bond state broadcasts about the one device whose address equals identifier and
 * reports them to bondCallback as an Either. Bonding is passed on as a success while the receiver
 * stays registered. Bonded, none and any other state first unregister the receiver through the
 * given context, so after one final result it hears no more broadcasts.
 */
package app.bluetooth.observer

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.ble.model.BondStateListenerHolder.BondState
import app.ble.model.GattException
import app.ble.model.ScanFailedException
import net.grandcentrix.either.Either
import net.grandcentrix.either.Failure
import net.grandcentrix.either.Success

internal class BondStateReceiver(val identifier: String, val bondCallback: (Either<Throwable, BondState>) -> Unit) :
    BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) return
        // A broadcast without the device extra leaves deviceAddress null, which never equals the
        // non-null identifier, so it is ignored just like broadcasts about other devices.
        val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
        val deviceAddress = device?.address

        // BondState=12,10,11
        when (intent.action) {
            BluetoothDevice.ACTION_BOND_STATE_CHANGED -> {
                if (deviceAddress == identifier) {
                    bondCallback.invoke(
                        when (intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, Int.MIN_VALUE)) {
                            BluetoothDevice.BOND_BONDING -> Success(BondState.BONDING)
                            BluetoothDevice.BOND_BONDED -> {
                                context?.unregisterReceiver(this)
                                Success(BondState.BONDED)
                            }

                            BluetoothDevice.BOND_NONE -> {
                                context?.unregisterReceiver(this)
                                Failure(GattException())
                            }

                            else -> {
                                context?.unregisterReceiver(this)
                                Failure(ScanFailedException())
                            }
                        }
                    )
                } else Unit
            }

            else -> {}
        }
    }
}
