/*
 * Defines the command and response for reading a battery's extended lift mode logged info. Cmd
 * fixes the mode to READ and the request to EXTENDED_LIFT_MODE_LOGGED_INFO, and sends five filler
 * parameter bytes. Rsp pulls two little-endian counters out of the reply payload, and
 * ELMReceivePacketCondition returns an Rsp for a READ of this request.
 */
package io.alverel.hap.protocol.v2.packet.parameter.battery

import bytes.to32BitMap
import io.alverel.hap.protocol.v2.packet.parameter.battery.BatteryControl00.CmdPacket
import io.alverel.hap.protocol.v2.packet.parameter.battery.BatteryControl00.IBatteryNumber
import io.alverel.hap.protocol.v2.packet.parameter.battery.BatteryControl00.IRequestCmd
import io.alverel.hap.protocol.v2.packet.parameter.battery.BatteryControl00.OperationMode
import io.alverel.hap.protocol.v2.packet.parameter.battery.BatteryControl00.RspPacket

internal class ELMSLoggedPacket {
    class Get {
        class Cmd(override val batteryNumber: IBatteryNumber) : CmdPacket(debugTitle = "ELMSLoggedPacket#Get#Cmd") {
            override val operationMode: OperationMode = OperationMode.READ
            override val request: IRequestCmd =
                BatteryControl00.FixedBatteryRequest.EXTENDED_LIFT_MODE_LOGGED_INFO
            /**
             * A read carries no settings, so all five parameter slots hold the filler byte.
             */
            override val paramsSetting: Array<UByte> = arrayOf(
                DEFAULT_NO_MATTER_BYTE,
                DEFAULT_NO_MATTER_BYTE,
                DEFAULT_NO_MATTER_BYTE,
                DEFAULT_NO_MATTER_BYTE,
                DEFAULT_NO_MATTER_BYTE,
            )
        }

        /**
         * Response to the logged-info read command.
         * Two-byte counters are stored little-endian in the payload.
         */
        class Rsp : RspPacket(debugTitle = "ELMSLoggedPacket#Get#Cmd") {
            fun getCycleCount(): UInt {
                // copyOfRange has an exclusive end, so this takes bytes 5 and 6 and throws if the
                // payload is shorter than 7. Reversing puts the high byte first, so 0x2C,0x01
                // becomes 0x01,0x2C.
                val slice = payload.copyOfRange(5, 7) //5~6
                val bit32 = slice.reversedArray().to32BitMap()
                return bit32.toUInt()
            }

            fun getEnableCount(): UInt {
                // The same decoding as the cycle count, applied to bytes 3 and 4.
                val slice = payload.copyOfRange(3, 5) //3~4
                val bit32 = slice.reversedArray().to32BitMap()
                return bit32.toUInt()
            }
        }
    }
}
