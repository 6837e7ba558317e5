package app.ble.device

import android.bluetooth.BluetoothGattDescriptor
import net.grandcentrix.either.Success

internal class DescriptorUuidCallback(
    val gatt: GattOperation<*>,
    val descriptor: BluetoothGattDescriptor?
) : Runnable {
    /**
     * Needs gatt to be a DescriptorOperation and descriptor to be non-null; otherwise this throws.
     */
    override fun run() {
        (gatt as GattOperation.DescriptorWriteOperation).callback?.invoke(Success(descriptor!!.uuid))
    }
}
