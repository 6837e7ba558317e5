/*
 * Wraps a nullable byte array in a ByteBuffer, using an empty array for null.
 */
package app.ble.device

import java.nio.ByteBuffer

fun ByteArray?.toByteBuffer(): ByteBuffer = if (this == null) ByteBuffer.wrap(byteArrayOf()) else ByteBuffer.wrap(this)
