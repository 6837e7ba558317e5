/*
 * Identify instruction from IdentifyChannelBase, bound to channel 0x0001F001 and linked to
 * 0x0001F000.
 */
package swordfish

internal class DerailleurIdentifyChannel : IdentifyChannelBase() {
    override val id = 0x0001F001L

    override val linkedId: Long? = 0x0001F000L
}
