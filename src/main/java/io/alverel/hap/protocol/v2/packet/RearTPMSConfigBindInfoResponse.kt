/*
 * Reuses the TPMS bind response parsing, with eid defaulting to 1649.
 */
package io.alverel.hap.protocol.v2.packet

class RearTPMSConfigBindInfoResponse(override var eid: Int = SID): TPMSConfigBindInfoResponse() {
    companion object { const val SID = 1649 }
}
