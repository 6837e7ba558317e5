/*
 * Function object that returns fixed bootloader log text, which StateListener hands to the debug
 * logger.
 */
package f

internal object BootloaderMessage : () -> String {
    override fun invoke(): String {
        return "Battery is enter the bootloader"
    }
}
