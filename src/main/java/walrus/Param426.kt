/*
 * One-byte unsigned integer parameter fixed at index 426.
 */
package walrus

class Param426 : UnsignedIntParam(426, 1)
