/*
 * Models GATT requests as a sealed family. Each subclass holds a timeout in milliseconds, an
 * action for that timeout and a callback typed by its result. execute() only starts the Android
 * request and returns whether the stack accepted it. The outcome must therefore reach callback
 * later, outside execute().
 */
package app.ble.device

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import app.ble.model.ReadResult
import net.grandcentrix.either.Either
import java.util.UUID

sealed class GattOperation<T>(
    protected val gatt: BluetoothGatt?,
    val timeoutMs: Long,
    val timeoutAction: Runnable?,
    val callback: ((Either<Throwable, T>) -> Unit)?
) {

    abstract fun execute(): Boolean

    class WriteOperation(
        gatt: BluetoothGatt,
        timeoutMs: Long,
        timeoutAction: Runnable,
        private val characteristic: BluetoothGattCharacteristic,
        private val value: ByteArray,
        callback: (Either<Throwable, ReadResult>) -> Unit
    ) : GattOperation<ReadResult>(gatt, timeoutMs, timeoutAction, callback) {

        override fun execute(): Boolean {
            // The single-argument writeCharacteristic sends the value already stored on the
            // characteristic, so this assignment must come first.
            characteristic.value = value
            // The constructor takes a non-null BluetoothGatt, so this !! cannot throw here.
            return gatt!!.writeCharacteristic(characteristic)
        }
    }

    class ReadOperation protected constructor(): GattOperation<ReadResult>(null, 0, null, null) {

        override fun execute(): Boolean {
            return gatt!!.readCharacteristic(null)
        }

    }

    class DescriptorWriteOperation(
        gatt: BluetoothGatt,
        timeoutMs: Long,
        timeoutAction: Runnable,
        val enabled: Boolean,
        private val descriptor: BluetoothGattDescriptor,
        callback: (Either<Throwable, UUID>) -> Unit
    ) : GattOperation<UUID>(gatt, timeoutMs, timeoutAction, callback) {
        /**
         * The descriptor's value is not set here, so it is sent as it already stands; enabled is
         * only carried along.
         */
        override fun execute(): Boolean {
            return gatt!!.writeDescriptor(descriptor)
        }
    }

}
