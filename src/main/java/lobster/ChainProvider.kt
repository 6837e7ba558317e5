/*
 * Supplies the head of a step chain; both chain builders implement it.
 */
package lobster

interface ChainProvider {
    fun chain(): Step<*, *>
}
