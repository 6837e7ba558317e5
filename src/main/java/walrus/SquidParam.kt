/*
 * Declares a CarpParam at 249, one of the addresses ParamCache.ids() returns.
 */
package walrus

internal class SquidParam() : CarpParam(249) {
}
