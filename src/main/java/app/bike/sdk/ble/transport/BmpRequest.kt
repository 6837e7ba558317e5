/*
 * Builds outgoing requests lazily. create stores only the priority and a payload generator. The id
 * is set only when generatePayload is called, and the caller's setup then runs on the builder.
 */
package app.bike.sdk.ble.transport

import com.meltavel.ebike.bmpprotobuf.Meltavel
import com.meltavel.ebike.bmpprotobuf.Meltavel.V1.Request
import com.google.protobuf.GeneratedMessageLite

/**
 * Message Data Type Class for encoding a [Request].
 */
data class BmpRequest(val priority: Int) : BmpMessage {
    companion object Factory {
        fun create(priority: Int, setup: Request.Builder.() -> Unit) = BmpRequest(
            priority = priority
        ).apply {
            this.generatePayload = { requestId ->
                Meltavel.V1.newBuilder().setRequest(
                    Request.newBuilder().setId(requestId).run {
                        setup(this)
                        this.build()
                    }
                ).build()
            }
        }
    }

    lateinit var generatePayload: (requestId: Int) -> GeneratedMessageLite<*, *>
}
