/*
 * Declares an AbaloneParam whose address and length come from its caller.
 */
package walrus

internal class WhaleParam(address: Int, length: Int) : AbaloneParam(address, length) {
}
