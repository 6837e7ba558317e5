/*
 * Reuses the TPMS bind request parsing, with eid defaulting to 1648.
 */
package io.alverel.hap.protocol.v2.packet

class RearTPMSConfigBindInfoRequest(override var eid: Int = SID): TPMSConfigBindInfoRequest() {
    companion object { const val SID = 1648 }
}
