/*
 * Base for four-byte float parameters at a given address with default 0; lobster() also returns
 * the inherited resolve result.
 */
package walrus

internal abstract class SeaHorseParam(address: Int) : ParamBase<Float>(address, 4) {
    public final override fun getDefault(): Int { return 0 }

    final override fun resolve(): Float? { return super.resolve() }

    fun lobster(): Float? { return super.resolve() }
}
