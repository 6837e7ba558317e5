/*
 * Builds the read and write commands for the battery charging mode and parses their responses.
 * Set.Cmd packs an ElmConfig.ChargingConfig into a mode byte, three value bytes and a padding byte
 * after the common header. Get.Cmd sends the same request code with READ and zero padding. Get.Rsp
 * decodes each field from the payload position where Set.Cmd writes it, which is the parameter
 * index plus 3.
 */
package io.alverel.hap.protocol.v2.packet.parameter.battery

import config.ElmConfig

class ELMChargingPacket {

    class Set {
        class Cmd(
            override val batteryNumber: BatteryControl00.IBatteryNumber,
            private val config: ElmConfig.ChargingConfig
        ) : BatteryControl00.CmdPacket(debugTitle = "ELMChargingPacket#Set#Cmd") {
            override val operationMode: BatteryControl00.OperationMode
                get() = BatteryControl00.OperationMode.WRITE
            override val request: BatteryControl00.IRequestCmd
                get() = BatteryControl00.FixedBatteryRequest.CHARGING_MODE

            override val paramsSetting: Array<UByte>
                get() {
                    // The four branches cover every combination of the two flags, so the else
                    // branch is never reached. For example, extended on and long-term off gives
                    // 0x01.
                    val modeVal = when {
                        config.extendedMode && config.longTermMode -> BatteryControl00.ELMMode.EXTENDED_MODE_WITH_LONG_TERM.hexVal
                        config.extendedMode && !config.longTermMode -> BatteryControl00.ELMMode.EXTENDED_MODE_WITHOUT_LONG_TERM.hexVal
                        !config.extendedMode && config.longTermMode -> BatteryControl00.ELMMode.STANDARD_MODE_WITH_LONG_TERM.hexVal
                        !config.extendedMode && !config.longTermMode -> BatteryControl00.ELMMode.STANDARD_MODE_WITHOUT_LONG_TERM.hexVal
                        else -> throw IllegalArgumentException()
                    }
                    // The parameter order is mode, upper, lower, term value, then one padding
                    // zero. After the header these bytes land at indices 3 to 7, which Get.Rsp
                    // reads back.
                    return arrayOf(
                        modeVal.toUByte(),
                        config.extendedUpper,
                        config.extendedLower,
                        config.termValue,
                        BatteryControl00.CmdPacket.DEFAULT_NO_MATTER_BYTE
                    )
                }
        }

        class Rsp : BatteryControl00.RspPacket(debugTitle = "ELMChargingPacket#Cmd#Rsp") {
            /**
             * Only a zero at payload index 3 counts as success.
             */
            val isSuccess: Boolean
                get() = this.payload[3] == 0x00.toByte()
        }

    }


    class Get {
        class Cmd(
            override val batteryNumber: BatteryControl00.IBatteryNumber
        ) : BatteryControl00.CmdPacket(debugTitle = "ELMChargingPacket#Get#Cmd") {
            override val operationMode: BatteryControl00.OperationMode
                get() = BatteryControl00.OperationMode.READ
            override val request: BatteryControl00.IRequestCmd
                get() = BatteryControl00.FixedBatteryRequest.CHARGING_MODE
            /**
             * All five parameter bytes are zero padding, which keeps the read body the same
             * eight-byte length as the write body.
             */
            override val paramsSetting: Array<UByte> =
                arrayOf<UByte>(
                    BatteryControl00.CmdPacket.DEFAULT_NO_MATTER_BYTE,
                    BatteryControl00.CmdPacket.DEFAULT_NO_MATTER_BYTE,
                    BatteryControl00.CmdPacket.DEFAULT_NO_MATTER_BYTE,
                    BatteryControl00.CmdPacket.DEFAULT_NO_MATTER_BYTE,
                    BatteryControl00.CmdPacket.DEFAULT_NO_MATTER_BYTE,
                )
        }

        class Rsp : BatteryControl00.RspPacket(
            debugTitle = "ELMChargingPacket#Get#Rsp"
        ) {
            /**
             * if true, means extended mode on,
             */
            val extendedMode: Boolean
                get() {
                    // One mode byte holds both flags, so extendedMode and longTermMode decode the
                    // same payload byte. 0x03 sets both flags, while 0x02 sets only long-term.
                    val mode: Byte = this.payload[3]
                    return BatteryControl00.ELMMode.isExtendedMode(mode)
                }
            /**
             * Each byte is widened through UByte, so values above 0x7F read as 128 to 255 instead
             * of sign-extending.
             */
            val extenderLower: UInt
                get() = this.payload[5].toUByte().toUInt()
            val extenderUpper: UInt
                get() = this.payload[4].toUByte().toUInt()

            /**
             * if true, means long term mode is on
             */
            val longTermMode: Boolean
                get() {
                    val mode: Byte = this.payload[3]
                    return BatteryControl00.ELMMode.isLongTermMode(mode)
                }

            val termValue: UInt
                get() = this.payload[6].toUByte().toUInt()

        }
    }

}
