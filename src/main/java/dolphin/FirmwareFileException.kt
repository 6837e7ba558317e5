/*
 * An exception with a fixed message and no cause, declared by
 * FirmwareFileProvider.getFirmwareFile.
 */
package dolphin

class FirmwareFileException : Exception("Get firmware file fail.")
