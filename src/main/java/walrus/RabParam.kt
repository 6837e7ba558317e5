/*
 * Declares an unsigned integer parameter whose address and length come from its caller.
 */
package walrus

internal class RabParam(address: Int, length: Int) : UnsignedIntParam(address, length) {
}
