package walrus

/**
 * Bytes read from startAddress onward; loadRaw indexes them at address - startAddress.
 */
internal class RawParamData(val rawData: ByteArray, val startAddress: Int)
