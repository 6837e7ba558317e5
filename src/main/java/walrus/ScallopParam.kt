/*
 * Declares an unsigned long parameter built from UnsignedLongParam(256, 4).
 */
package walrus

internal class ScallopParam : UnsignedLongParam(256, 4) {
}
