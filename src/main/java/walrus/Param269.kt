/*
 * Two-byte unsigned integer parameter fixed at index 269.
 */
package walrus

class Param269 : UnsignedIntParam(269, 2)
