/*
 * Byte-list parameter with a length the caller chooses.
 */
package walrus

class ByteListParam(length: Int) : ByteListParamBase(length)
