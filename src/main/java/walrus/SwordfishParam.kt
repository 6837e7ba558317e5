/*
 * Declares a CarpParam at 24, one of the addresses ParamCache.ids() returns.
 */
package walrus

internal class SwordfishParam : CarpParam(24) {
}
