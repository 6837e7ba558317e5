/*
 * One-byte unsigned integer parameter fixed at index 621.
 */
package walrus

class Param621 : UnsignedIntParam(621, 1)
