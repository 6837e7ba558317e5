/*
 * Identify instruction from IdentifyChannelBase, bound to channel 0x00017001 and linked to
 * 0x00017000.
 */
package swordfish

internal class ILockIdentifyChannel : IdentifyChannelBase() {
    override val id = 0x00017001L

    override val linkedId: Long? = 0x00017000L
}
