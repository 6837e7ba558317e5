/*
 * Defines the byte layout of battery-control command bodies and the shared command and response
 * base classes. Every body starts with three header bytes: the battery number at index 0, the
 * operation mode at index 1 and the request code at index 2, followed by parameter bytes. The
 * IByteArrayConfig types carry those index and len positions, so CmdPacket.getCommandData builds a
 * body and ELMHeaderInfoImpl parses one with the same offsets. Commands use CMD_SID and responses
 * use RSP_SID.
 */
package io.alverel.hap.protocol.v2.packet.parameter.battery

import io.alverel.hap.protocol.v2.packet.HapPacketV2
import io.alverel.hap.protocol.v2.packet.IHandleReceivePacket
import io.alverel.hap.protocol.v2.packet.parameter.IByteArrayConfig

import util.toHex

class BatteryControl00 {

    companion object {
        internal const val CMD_SID = 802
        internal const val RSP_SID = 803

        /**
         * Created once with the companion, and handlePacket returns that same instance on every
         * access.
         */
        private val receivePacketCondition = ELMReceivePacketCondition()

        val handlePacket: IHandleReceivePacket get() = receivePacketCondition
    }

    interface IBatteryNumber : IByteArrayConfig {
        override val index: Int
            get() = 0
        override val len: Int
            get() = 1

        val number: UByte
    }

    enum class FixedBatteryNumber(
        override val number: UByte
    ) : IBatteryNumber {
        MAIN(0x00u)
    }

    class ConfigurableBatteryNumber(override val number: UByte) : IBatteryNumber

    class ReceiveBatteryNumber(
        byteArray: ByteArray
    ) : IBatteryNumber {
        /**
         * Reads the battery number from position 0 of a received body, and throws on an empty
         * array.
         */
        override val number: UByte = byteArray[this.index].toUByte()
    }


    /**
     * Both modes sit at index 1, so the byte value alone tells them apart: 0x00 is WRITE and 0x01
     * is READ.
     */
    enum class OperationMode(val modeVal: UByte, override val len: Int, override val index: Int)
        : IByteArrayConfig {
        WRITE(0x0u, 1, 1),
        READ(0x01u, 1, 1),
    }


    interface IRequestCmd : IByteArrayConfig {
        val cmd: UByte

        override val index: Int get() = 2
        override val len: Int get() = 1
    }

    enum class FixedBatteryRequest(override val cmd: UByte) : IRequestCmd {
        CHARGING_MODE(0x00u),//Get / Set
        EXTENDED_LIFT_MODE_LOGGED_INFO(0x0Au),
        CLEAR_EXTENDED_LIFT_MODE_HISTORY(0x13u)//Set
    }

    class SplitHistory(
        private val logNumber: UInt = 0u,
        private val isTimeLog: Boolean = false
    ) : IRequestCmd {
        // 0x14 + 2 * logNumber, one higher when no time log is requested
        override val cmd: UByte
            get() {
                // For example, logNumber 3 gives 0x14 + 6 = 0x1A for the time log and 0x1B
                // otherwise. toUByte truncates the product, so only logNumber 0 to 9 stays inside
                // the band that isInRange accepts.
                val first: UByte = 0x14u
                val second: UByte = (logNumber * 2u).toUByte()
                return if (isTimeLog) {
                    (first + second).toUByte()
                } else {
                    (first + second + 1u).toUByte()
                }
            }

        /**
         * Accepts request bytes 0x14 to 0x27 at index 2, which are the 20 codes produced by ten
         * log numbers with two variants each.
         */
        fun isInRange(byteArray: ByteArray): Boolean {
            return byteArray[this.index] in 0x14 until 0x28
        }

        fun isTimeLog(byteArray: ByteArray): Boolean {
            val unsignedInt = byteArray[this.index]
            // An even offset from 0x14 means a time-log code, matching the cmd getter. 0x1A gives
            // 6, so true, and 0x1B gives 7, so false.
            val i = unsignedInt - 0x14
            return i % 2 == 0
        }
    }


    interface IResHeaderInfo {
        val batteryNumber: BatteryControl00.IBatteryNumber
        val operationMode: BatteryControl00.OperationMode
        val request: BatteryControl00.IRequestCmd
        val isTimeHistory: Boolean
    }

    enum class ELMMode(val hexVal: Byte) {
        STANDARD_MODE_WITHOUT_LONG_TERM(0x00),
        EXTENDED_MODE_WITHOUT_LONG_TERM(0x01),
        STANDARD_MODE_WITH_LONG_TERM(0x02),
        EXTENDED_MODE_WITH_LONG_TERM(0x03);

        companion object {
            /**
             * The values 0x00 to 0x03 put extended mode in bit 0 and long-term mode in bit 1. Both
             * checks compare exact values, so a byte outside that set is false for both.
             */
            fun isExtendedMode(mode: Byte): Boolean {
                return mode == EXTENDED_MODE_WITHOUT_LONG_TERM.hexVal ||
                        mode == EXTENDED_MODE_WITH_LONG_TERM.hexVal
            }

            fun isLongTermMode(mode: Byte): Boolean {
                return mode == STANDARD_MODE_WITH_LONG_TERM.hexVal ||
                        mode == EXTENDED_MODE_WITH_LONG_TERM.hexVal
            }
        }
    }

    abstract class CmdPacket(
        override var eid: Int = CMD_SID,
        private val debugTitle: String,
        private val debug: Boolean = false
    ) : HapPacketV2() {
        companion object {
            const val DEFAULT_NO_MATTER_BYTE: UByte = 0u
        }

        abstract val batteryNumber: IBatteryNumber
        abstract val operationMode: OperationMode
        abstract val request: IRequestCmd
        abstract val paramsSetting: Array<UByte>

        /**
         * Builds the body in header order: battery number, mode, request code, then paramsSetting.
         * Every command in these files passes five parameter bytes, which gives eight bytes in
         * total.
         */
        fun getCommandData(): ByteArray = mutableListOf<UByte>().also { list ->
            list.add(batteryNumber.number)
            list.add(operationMode.modeVal)
            list.add(request.cmd)
            list.addAll(paramsSetting.toList())
        }.toUByteArray().toByteArray().also { byteArray ->
            if (debug) {
                println("----> rawBin-send($debugTitle): ${byteArray.toHex()}")
            }
        }
    }

    abstract class RspPacket(
        override var eid: Int = RSP_SID,
        debugTitle: String
    ) :
        HapPacketV2(
            debugTitle = debugTitle,
            isSendOut = false
        )
}
