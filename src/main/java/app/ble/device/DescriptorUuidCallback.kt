package app.ble.device

import android.bluetooth.BluetoothGattDescriptor
import net.grandcentrix.either.Success

internal class DescriptorUuidCallback(
    val operation: GattOperation<*>,
    val descriptor: BluetoothGattDescriptor?
) : Runnable {
    /**
     * Needs operation to be a DescriptorWriteOperation and descriptor to be non-null; otherwise this
     * throws.
     */
    override fun run() {
        (operation as GattOperation.DescriptorWriteOperation).callback?.invoke(Success(descriptor!!.uuid))
    }
}
