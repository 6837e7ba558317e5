/*
 * Declares an unsigned integer parameter built from UnsignedIntParam(496, 2).
 */
package walrus

internal class IxvoVanParam : UnsignedIntParam(496, 2)
