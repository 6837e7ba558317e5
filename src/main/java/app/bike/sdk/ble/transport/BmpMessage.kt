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

    /**
     * A message with both a response and a request is parsed as a response, as that branch is
     * checked first.
     */
    object Parser {
        fun parse(encoded: ByteArray): BmpMessage {
            val deviceMessage = Meltavel.V1.parseFrom(encoded).let { message ->
                when {
                    message.hasResponse() -> message.response.let {
                        val data = it.msgCase.run {
                            val msgBase = it
                            // Only these cases carry data; any other response case throws
                            // IllegalStateException, not MessageNotSupportedException.
                            when (this) {
                                MsgCase.READ_LIVE_DATA -> msgBase.readLiveData
                                MsgCase.READ_STATIC_DATA -> msgBase.readStaticData
                                MsgCase.WRITE_THRUSTFACTOR -> msgBase.writeThrustfactor
                                MsgCase.WRITE_CURRENT_SCALING -> msgBase.writeCurrentScaling
                                MsgCase.WRITE_SUPPORT_PROFILE -> msgBase.writeSupportProfile
                                MsgCase.WRITE_SUPPORT_PROFILE_SCALE -> msgBase.writeSupportProfileScale
                                MsgCase.RESET_TRIP_DISTANCE -> msgBase.resetTripDistance
                                else -> throw IllegalStateException("Data can not be determined as the Message is no Response!")
                            }
                        }

                        // The payload generator ignores the id passed in and returns the parsed
                        // response unchanged.
                        BmpResponse(
                            requestId = it.id,
                            data = data
                        ).apply { this.generatePayload = { _ -> message.response } }
                    }
                    // Parsed requests get priority -1 and always re-emit the received request,
                    // whatever id is passed.
                    message.hasRequest() ->
                        BmpRequest(-1)
                            .apply { this.generatePayload = { _ -> message.request } }
                    else -> throw MessageNotSupported(message)
                }
            }
            return deviceMessage
        }
    }
}
