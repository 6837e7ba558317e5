/*
 * Unsigned long parameter at a caller-given index and size of at least four bytes.
 */
package walrus

class UnsignedLongParamWithSize(index: Int, size: Int) : UnsignedLongParam(index, size)
