/*
 * Builds the commands that read one history entry or clear the history, and decodes their
 * responses. Get.Cmd turns a log number and a time-or-info choice into a SplitHistory request
 * code, and TimeRsp and InfoRsp read the two kinds of reply. Clean.Cmd sends a timestamp as its
 * five parameter bytes in minute, hour, day, month, year order. TimeRsp reads the same order from
 * payload indices 3 to 7.
 */
package io.alverel.hap.protocol.v2.packet.parameter.battery

import config.ElmConfig

class ELMHistoryPacket {


    class Get {
        class Cmd(
            override val batteryNumber: BatteryControl00.IBatteryNumber,
            getHistoryConfig: ElmConfig.GetHistoryConfig,
            isTimeLog: Boolean
        ) : BatteryControl00.CmdPacket(
            debugTitle = "ELMHistoryPacket#Get#Cmd"
        ) {
            override val operationMode: BatteryControl00.OperationMode
                get() = BatteryControl00.OperationMode.READ
            /**
             * This is narrowed to SplitHistory, so the log number and variant set the code. For
             * example, historyLog.number 2 with isTimeLog false sends 0x14 + 4 + 1 = 0x19.
             */
            override val request: BatteryControl00.SplitHistory =
                BatteryControl00.SplitHistory(
                    logNumber = getHistoryConfig.historyLog.number,
                    isTimeLog = isTimeLog,
                )

            override val paramsSetting: Array<UByte> =
                arrayOf(
                    DEFAULT_NO_MATTER_BYTE,
                    DEFAULT_NO_MATTER_BYTE,
                    DEFAULT_NO_MATTER_BYTE,
                    DEFAULT_NO_MATTER_BYTE,
                    DEFAULT_NO_MATTER_BYTE,
                )
        }

        class TimeRsp : BatteryControl00.RspPacket(
            debugTitle = "ELMHistoryPacket#Get#TimeRsp"
        ) {
            val day: UInt
                get() = this.payload[5].toUInt()

            val hour: UInt
                get() = this.payload[4].toUInt()

            val min: UInt
                get() = this.payload[3].toUInt()

            val month: UInt
                get() = this.payload[6].toUInt()

            val year: UInt
                get() = this.payload[7].toUInt()


        }

        class InfoRsp : BatteryControl00.RspPacket(
            debugTitle = "ELMHistoryPacket#Get#InfoRsp"
        ) {

            val eventType: EventType
                get() {
                    // Finds the EventType whose hexVal matches payload index 3. An unknown code
                    // throws IllegalArgumentException with the signed byte value in the message.
                    val hexVal = this.payload[3].toUByte()
                    return EventType.values().find { eventType -> eventType.hexVal == hexVal }
                        ?: throw IllegalArgumentException("Illegal event Type, ${this.payload[3]}")
                }

            val extendedMode: Boolean
                get() {
                    // The mode flags are at index 4 here, one position later than in the charging
                    // response, because the event type takes index 3. Decoding uses the same
                    // ELMMode checks.
                    val mode: Byte = this.payload[4]
                    return BatteryControl00.ELMMode.isExtendedMode(mode)
                }

            val longTermMode: Boolean
                get() {
                    val mode: Byte = this.payload[4]
                    return BatteryControl00.ELMMode.isLongTermMode(mode)
                }

            val stateOfCharge: UInt//电量
                get() = this.payload[5].toUInt()

            val stateOfHealth: UInt//寿命
                get() = this.payload[6].toUInt()

        }
    }

    class Clean {
        class Cmd(
            override val batteryNumber: BatteryControl00.IBatteryNumber,
            config: ElmConfig.CleanHistoryConfig
        ) : BatteryControl00.CmdPacket(
            debugTitle = "ELMHistoryPacket#Clean#Cmd"
        ) {
            override val operationMode: BatteryControl00.OperationMode
                get() = BatteryControl00.OperationMode.WRITE
            override val request: BatteryControl00.IRequestCmd
                get() = BatteryControl00.FixedBatteryRequest.CLEAR_EXTENDED_LIFT_MODE_HISTORY

            /**
             * The clear command carries the timestamp in place of padding. toUByte keeps only the
             * low eight bits of each field, so a value of 300 would be sent as 44.
             */
            override val paramsSetting: Array<UByte> =
                arrayOf(
                    config.time.minute.toUByte(),
                    config.time.hour.toUByte(),
                    config.time.day.toUByte(),
                    config.time.month.toUByte(),
                    config.time.year.toUByte()

                )
        }

        class Rsp : BatteryControl00.RspPacket(
            debugTitle = "ELMHistoryPacket#Clean#Rsp"
        ) {
            /**
             * Uses the same success rule as the charging write: payload index 3 must be zero.
             */
            val isSuccess: Boolean
                get() = this.payload[3] == 0x00.toByte()
        }
    }
}
