/*
 * Identify packet subtype whose default eid comes from EID.
 */
package io.alverel.hap.protocol.v2.packet.general

class DriverIdentify(override var eid: Int = EID) : IdentifyPacket() {

    companion object {
        const val EID = 77824
    }
}
