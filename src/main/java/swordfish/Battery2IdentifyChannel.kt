/*
 * Identify instruction from IdentifyChannelBase, bound to channel 0x00012001 and linked to
 * 0x00012000.
 */
package swordfish

internal class Battery2IdentifyChannel : IdentifyChannelBase() {
    override val id = 0x00012001L

    override val linkedId: Long? = 0x00012000L
}
