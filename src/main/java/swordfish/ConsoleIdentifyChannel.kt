/*
 * Identify instruction from IdentifyChannelBase, bound to channel 0x00014001 and linked to
 * 0x00014000.
 */
package swordfish

internal class ConsoleIdentifyChannel : IdentifyChannelBase() {
    override val id = 0x00014001L

    override val linkedId: Long? = 0x00014000L
}
