/*
 * Passes the data through when there is no error; otherwise it reports false with the exception.
 */
package bridge

internal class BooleanCallback(private val callback: (Boolean, Exception?) -> Unit) : (Boolean, Exception?) -> Unit {
    override fun invoke(data: Boolean, e: Exception?) {
        if (e == null) callback.invoke(data, null)
        e?.let { callback.invoke(false, it) }
    }
}
