/*
 * Pairs a characteristic UUID with the callback that receives a ReadResult for it.
 */
package app.ble.device

import app.ble.model.ReadResult
import java.util.UUID

data class CharacteristicChangeSubscriber(
    val uuid: UUID,
    val callback: (ReadResult) -> Unit)
