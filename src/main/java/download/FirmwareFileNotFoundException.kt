/*
 * Exception with one fixed message for a firmware file that was not found.
 */
package download

class FirmwareFileNotFoundException : Exception("Firmware file not found.")
