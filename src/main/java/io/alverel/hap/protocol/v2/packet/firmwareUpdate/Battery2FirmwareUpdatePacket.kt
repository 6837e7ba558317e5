/*
 * Passes SID, one above REQUEST_ID, to FirmwareUpdatePacket as its eid.
 */
package io.alverel.hap.protocol.v2.packet.firmwareUpdate

class Battery2FirmwareUpdatePacket : FirmwareUpdatePacket(SID) {
    companion object {
        const val REQUEST_ID = 288
        const val SID = 289
    }
}
