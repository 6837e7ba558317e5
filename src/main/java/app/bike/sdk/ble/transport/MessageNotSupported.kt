/*
 * An exception that carries the unsupported protobuf message; equality compares that message.
 */
package app.bike.sdk.ble.transport

import com.google.protobuf.GeneratedMessageLite

data class MessageNotSupported(
    val bmpMessage: GeneratedMessageLite<*, *>
) : IllegalArgumentException("BMP Message is not supported, yet! [$bmpMessage]")
