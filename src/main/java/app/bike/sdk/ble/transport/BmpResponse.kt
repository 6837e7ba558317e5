package app.bike.sdk.ble.transport

import com.google.protobuf.GeneratedMessageLite

/**
 * Message Data Type Class for decoding a response.
 */
data class BmpResponse(val requestId: Int?, val data: Any) : BmpMessage {
    /**
     * Set by the parser; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var generatePayload: (requestId: Int) -> GeneratedMessageLite<*, *>
}
