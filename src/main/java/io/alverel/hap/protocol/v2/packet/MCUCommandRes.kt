/*
 * Packet for eid 0x20015 whose first data byte identifies which DriverMCUCommand it answers.
 */
package io.alverel.hap.protocol.v2.packet

class MCUCommandRes(override var eid: Int = EID) : HapPacketV2() {
    companion object {
        const val EID = 0x20015
    }

    /**
     * Reads the first byte of dataBin, so an empty dataBin throws when this is accessed.
     */
    val responseCode: Byte by lz {
        dataBin[0]
    }

    /**
     * Compares the code with each command's value truncated to one byte; any other byte throws
     * IllegalArgumentException when this property is read.
     */
    val responseMCUCommand: DriverMCUCommand by lz {
        when (responseCode) {
            DriverMCUCommand.MCUReboot.value.toByte() -> DriverMCUCommand.MCUReboot
            DriverMCUCommand.MCUPowerOff.value.toByte() -> DriverMCUCommand.MCUPowerOff
            DriverMCUCommand.RidingParameterReload.value.toByte() -> DriverMCUCommand.RidingParameterReload
            else -> throw IllegalArgumentException()
        }
    }
}
