/*
 * Declares an unsigned integer parameter built from UnsignedIntParam(598, 1).
 */
package walrus

internal class TurtleParam : UnsignedIntParam(598, 1) {
}
