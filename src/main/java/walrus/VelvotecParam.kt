/*
 * Declares the 37-byte TadpoleParam at address 618.
 */
package walrus

internal class VelvotecParam : TadpoleParam(618) {
}
