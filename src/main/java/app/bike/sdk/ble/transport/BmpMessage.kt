/*
 * Decodes a raw V1 envelope into a BmpResponse or a BmpRequest. For a response, the message case
 * picks which sub-message becomes data, and the response id becomes requestId. A request gets
 * priority -1. Both get a generatePayload that ignores its id argument and returns the parsed
 * message unchanged.
 */
package app.bike.sdk.ble.transport

import com.meltavel.ebike.bmpprotobuf.Meltavel
import com.meltavel.ebike.bmpprotobuf.Meltavel.V1.Response.MsgCase

/**
 * Internal Message Interface to differentiate between [BmpRequest] and [BmpResponse].
 */
interface BmpMessage {

    companion object {
        /**
         * Request id used when no id is known.
         */
        val NO_ID = 0
    }

    object Parser {
        fun parse(encoded: ByteArray): BmpMessage {
            return Meltavel.V1.parseFrom(encoded).let { message ->
                when {
                    message.hasResponse() -> message.response.let {
                        // Any case not listed here throws, including an unset case. A new response
                        // type must therefore be added to this list.
                        val data = it.msgCase.run {
                            when (this) {
                                MsgCase.READ_LIVE_DATA -> it.readLiveData
                                MsgCase.READ_STATIC_DATA -> it.readStaticData
                                MsgCase.WRITE_THRUSTFACTOR -> it.writeThrustfactor
                                MsgCase.WRITE_CURRENT_SCALING -> it.writeCurrentScaling
                                MsgCase.WRITE_SUPPORT_PROFILE -> it.writeSupportProfile
                                MsgCase.WRITE_SUPPORT_PROFILE_SCALE -> it.writeSupportProfileScale
                                MsgCase.RESET_TRIP_DISTANCE -> it.resetTripDistance
                                else -> throw IllegalStateException("Data can not be determined as the Message is no Response!")
                            }
                        }

                        BmpResponse(
                            requestId = it.id,
                            data = data
                        ).apply { this.generatePayload = { _ -> message.response } }
                    }
                    // The parsed request already carries its own id, so the id passed to
                    // generatePayload is ignored. An envelope with neither part throws
                    // MessageNotSupported.
                    message.hasRequest() ->
                        BmpRequest(-1)
                            .apply { this.generatePayload = { _ -> message.request } }
                    else -> throw MessageNotSupported(message)
                }
            }
        }
    }
}
