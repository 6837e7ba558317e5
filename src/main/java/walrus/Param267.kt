/*
 * Two-byte unsigned integer parameter fixed at index 267.
 */
package walrus

class Param267 : UnsignedIntParam(267, 2)
