/*
 * Identify instruction from IdentifyChannelBase, bound to channel 0x00011001 and linked to
 * 0x00011000.
 */
package swordfish

internal class BatteryIdentifyChannel : IdentifyChannelBase() {
    override val id = 0x00011001L

    override val linkedId: Long? = 0x00011000L
}
