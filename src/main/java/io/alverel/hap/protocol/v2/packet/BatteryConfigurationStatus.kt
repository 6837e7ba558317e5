package io.alverel.hap.protocol.v2.packet

open class BatteryConfigurationStatus : HapPacketV2() {

    // Bits of the first data byte, least significant bit first
    val dischargeCapability by lz {
        // An empty dataBin makes this index throw.
        val b = dataBin[0]
        val bits = IntArray(8) { (b.toInt() shr it) and 1 }
        bits[0]
    }
    val chargeCapability by lz {
        val b = dataBin[0]
        val bits = IntArray(8) { 1 and (b.toInt() shr it) }
        bits[1]
    }
    // Bits 2-3 read as a number, bit 3 being the most significant
    val batteryConfiguration by lz {
        val b = dataBin[0]
        val bits = IntArray(8) { 1 and (b.toInt() shr it) }
        // Reversing gives bit 3 weight 2, so bit2=1, bit3=0 yields 1.
        val configBits = bits.copyOfRange(2, 4).reversedArray()
        var value = 0
        for (i in configBits.indices) {
            value += configBits[i] * (1 shl (configBits.size - 1 - i))
        }
        // Always in the range 0-3.
        value
    }

}
