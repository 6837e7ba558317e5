/*
 * Gives the fixed debug text for the Bootloader state as a function, so the logger builds it only
 * when asked.
 */
package a

object BootloaderMessage : () -> String {
    override fun invoke(): String {
        return "Battery is enter the bootloader"
    }
}
