/*
 * Callback for signal strength readings, where a null value is allowed.
 */
package expose.hbp

interface RSSIListener {
    fun onRSSIValue(value: Int?)
}
