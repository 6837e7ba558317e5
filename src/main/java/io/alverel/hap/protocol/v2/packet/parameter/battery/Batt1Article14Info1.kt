/*
 * Battery 1 first Article 14 page, eid defaulting to 0x0419.
 */
package io.alverel.hap.protocol.v2.packet.parameter.battery

class Batt1Article14Info1(override var eid: Int = SID) : BattArticle14Info1() {

    companion object {
        const val SID = 0x0419
    }
}
