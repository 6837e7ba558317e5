/*
 * Battery 1 second Article 14 page, eid defaulting to 0x0420.
 */
package io.alverel.hap.protocol.v2.packet.parameter.battery

class Batt1Article14Info2(override var eid: Int = SID) : BattArticle14Info2() {

    companion object {
        const val SID = 0x0420
    }
}
