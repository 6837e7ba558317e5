/*
 * Pairs a raw byte block with the address of its first byte, which loadRaw subtracts to find
 * offsets.
 */
package walrus

class RawParamData(val rawData: ByteArray, val startAddress: Int)
