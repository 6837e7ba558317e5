/*
 * Gives nullable access to a FirmwareUpdateProvider, which itself yields a nullable service.
 */
package dolphin

interface ProviderHolder {
    fun getProvider(): FirmwareUpdateProvider?
}
