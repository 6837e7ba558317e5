/*
 * Supplies one fixed notice text, returned unchanged on every invocation.
 */
package h

private object BootloaderNotice : () -> String {
    override fun invoke() = "ILock is enter the bootloader"
}
