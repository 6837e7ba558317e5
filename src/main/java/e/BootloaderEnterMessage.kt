/*
 * Supplies the fixed text BootloaderStateListener passes to logger().debug on a Bootloader state.
 */
package e

internal object BootloaderEnterMessage : () -> String {
    override fun invoke() = "Driver is enter the bootloader"
}
