/*
 * Chooses which response packet class should parse an incoming battery payload, from the operation
 * mode and request decoded from its header. getHandlePacket gets header info through the
 * overridable getHeaderInfo, then branches on write or read and on the request kind. Requests with
 * no response class give null, and any exception thrown during this is printed and also gives
 * null.
 */
package io.alverel.hap.protocol.v2.packet.parameter.battery

import io.alverel.hap.protocol.v2.packet.HapPacketV2
import io.alverel.hap.protocol.v2.packet.IHandleReceivePacket
import io.alverel.hap.protocol.v2.packet.parameter.battery.BatteryControl00.FixedBatteryRequest
import io.alverel.hap.protocol.v2.packet.parameter.battery.BatteryControl00.OperationMode

internal open class ELMReceivePacketCondition : IHandleReceivePacket {
    /**
     * run puts the header's operationMode, request and isTimeHistory in scope, so the header is
     * parsed once per payload.
     */
    override fun getHandlePacket(payload: ByteArray): HapPacketV2? = getHeaderInfo(payload).run {
        try {
            when (operationMode) {
                OperationMode.WRITE -> when (request) {
                    FixedBatteryRequest.CHARGING_MODE -> ELMChargingPacket.Set.Rsp()
                    FixedBatteryRequest.EXTENDED_LIFT_MODE_LOGGED_INFO -> {
                        null //no protocol
                    }

                    // A write of the clear-history request gets the same response class as the
                    // read branch below.
                    FixedBatteryRequest.CLEAR_EXTENDED_LIFT_MODE_HISTORY -> ELMHistoryPacket.Clean.Rsp()
                    is BatteryControl00.SplitHistory -> {
                        //no protocol
                        null
                    }

                    else -> null
                }

                OperationMode.READ -> when (request) {
                    FixedBatteryRequest.CHARGING_MODE -> ELMChargingPacket.Get.Rsp()

                    FixedBatteryRequest.EXTENDED_LIFT_MODE_LOGGED_INFO -> ELMSLoggedPacket.Get.Rsp()

                    FixedBatteryRequest.CLEAR_EXTENDED_LIFT_MODE_HISTORY -> ELMHistoryPacket.Clean.Rsp()

                    is BatteryControl00.SplitHistory -> {
                        // A SplitHistory request splits in two: true picks the time response,
                        // false picks the info response.
                        when (isTimeHistory) {
                            true -> ELMHistoryPacket.Get.TimeRsp() //time
                            false -> ELMHistoryPacket.Get.InfoRsp() //info
                        }
                    }

                    else -> null
                }
            }
        } catch (e: Exception) {
            // The failure is printed, not rethrown, so callers just see no handler.
            e.printStackTrace()
            null
        }
    }

    /**
     * Open so a subclass can supply another header parser without changing the dispatch above.
     */
    open fun getHeaderInfo(byteArray: ByteArray): BatteryControl00.IResHeaderInfo {
        return ELMHeaderInfoImpl(byteArray)
    }
}
