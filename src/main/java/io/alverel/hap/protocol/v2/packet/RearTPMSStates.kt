/*
 * Reuses the TPMS state parsing, with eid defaulting to 421892.
 */
package io.alverel.hap.protocol.v2.packet

class RearTPMSStates(override var eid: Int = EID): TPMSStates() {
    companion object { const val EID = 421892 }
}
