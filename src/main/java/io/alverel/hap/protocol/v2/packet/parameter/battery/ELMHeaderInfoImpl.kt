/*
 * Parses the three header bytes of a received battery-control body into typed values, matching
 * each position against the same codes the commands send. Each property re-scans dataBin every
 * time it is read.
 */
package io.alverel.hap.protocol.v2.packet.parameter.battery

import util.toHex

class ELMHeaderInfoImpl(private val dataBin: ByteArray) : BatteryControl00.IResHeaderInfo {
    override val batteryNumber: BatteryControl00.IBatteryNumber
        get() {
            // A known fixed number is returned first, and any other byte is wrapped as a
            // ReceiveBatteryNumber rather than rejected.
            for (num in BatteryControl00.FixedBatteryNumber.values()) {
                if (dataBin[num.index].toUByte() == num.number) {
                    return num
                }
            }
            return BatteryControl00.ReceiveBatteryNumber(dataBin)
        }

    override val operationMode: BatteryControl00.OperationMode
        get() {
            for (mode in BatteryControl00.OperationMode.values()) {
                if (this.dataBin[mode.index].toUByte() == mode.modeVal) {
                    return mode
                }
            }
            throw IllegalArgumentException(dataBin.toString())
        }

    override val request: BatteryControl00.IRequestCmd
        get() {
            // The fixed codes 0x00, 0x0A and 0x13 are tried first, then the 0x14 to 0x27 history
            // band. A history match returns a SplitHistory built with default arguments, so its
            // cmd is 0x15 whatever byte was received.
            for (req in BatteryControl00.FixedBatteryRequest.values()) {
                if (this.dataBin[req.index].toUByte() == req.cmd) {
                    return req
                }
            }
            val splitHistory = BatteryControl00.SplitHistory()
            if (splitHistory.isInRange(this.dataBin)) {
                return splitHistory
            }
            throw IllegalArgumentException("illegal request ${dataBin.toHex()}")
        }

    /**
     * This is a parity test on index 2 and is meaningful only when request is a SplitHistory.
     */
    override val isTimeHistory: Boolean
        get() = BatteryControl00.SplitHistory().isTimeLog(this.dataBin)
}
