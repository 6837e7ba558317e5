/*
 * Identify instruction from IdentifyChannelBase, bound to channel 0x00013001 and linked to
 * 0x00013000.
 */
package swordfish

internal class DriverIdentifyChannel : IdentifyChannelBase() {
    override val id = 0x00013001L

    override val linkedId: Long? = 0x00013000L
}
