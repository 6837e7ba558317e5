/*
 * Declares a CarpParam at 26, one of the addresses ParamCache.ids() returns.
 */
package walrus

internal class SnailParam : CarpParam(26){
}
