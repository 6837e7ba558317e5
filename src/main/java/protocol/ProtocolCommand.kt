/*
 * Lists protocol command codes and splits each into its bytes.
 */
package protocol

enum class ProtocolCommand(private val protocolCmd: Int) {
    HEALTH_CMD(0x41), // 65
    CHARGE_CMD(0x43), // 67
    COUNT_CMD(0x4A); // 74

    /**
     * For example, CHARGE_CMD 0x43 gives high 0 and low 0x43.
     */
    val high get() = (this.protocolCmd and 0xFF00)shr 8
    val low get() = (this.protocolCmd and 0xFF)
}
