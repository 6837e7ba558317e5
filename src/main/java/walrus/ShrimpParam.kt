/*
 * Declares a CarpParam at 251, one of the addresses ParamCache.ids() returns.
 */
package walrus

internal class ShrimpParam() : CarpParam(251) {
}
