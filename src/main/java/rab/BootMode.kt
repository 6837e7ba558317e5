package rab

/**
 * The two modes a device can be in: Normal or Bootloader.
 */
enum class BootMode {Normal, Bootloader}
