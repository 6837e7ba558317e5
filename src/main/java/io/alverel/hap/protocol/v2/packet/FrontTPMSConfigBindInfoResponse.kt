/*
 * Front TPMS bind-info response; the factory maps eid 0x661 to it.
 */
package io.alverel.hap.protocol.v2.packet

class FrontTPMSConfigBindInfoResponse(override var eid: Int = SID) : TPMSConfigBindInfoResponse() {
    companion object {
        const val SID = 0x661
    }
}
