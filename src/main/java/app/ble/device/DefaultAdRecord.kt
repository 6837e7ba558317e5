/*
 * Holds one record's type code, declared length and payload, with the payload wrapped in a
 * ByteBufferHolder.
 */
package app.ble.device

import app.ble.model.ByteBufferHolder

data class DefaultAdRecord(
    val type: Int,
    val length: Int,
    val data: ByteBufferHolder
)
