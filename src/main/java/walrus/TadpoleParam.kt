/*
 * Base for 37-byte parameters with default 0 that decode bytes 0, 9, 18 and 27 as signed floats,
 * so 0xFF gives -1.0.
 */
package walrus

internal abstract class TadpoleParam(address: Int) : ParamBase<List<Float>?>(address, 37) {
    public final override fun getDefault(): Int { return 0 }

    public final override fun decode(): List<Float>? {
        val values: MutableList<Float> = ArrayList<Float>()
        var i: Int = 0
        while (i < 36) {
            // Without data nothing is added, so decode returns an empty list rather than null.
            currentData()?.get(i)?.toFloat()?.let { values.add(it) }
            i += 9
        }
        return values
    }
}
