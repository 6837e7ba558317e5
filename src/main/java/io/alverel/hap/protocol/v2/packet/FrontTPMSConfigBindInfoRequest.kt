/*
 * Bind-info request packet for the front TPMS, with eid defaulting to 0x660.
 */
package io.alverel.hap.protocol.v2.packet

class FrontTPMSConfigBindInfoRequest(override var eid: Int = SID) : TPMSConfigBindInfoRequest() {
    companion object {
        const val SID = 0x660
    }
}
