package rab

/**
 * value holds the lowercase format name, e.g. "bin" for Bin.
 */
enum class FirmwareFormat(val value: String) {
    Bin("bin"),
    Zip("zip")
}
