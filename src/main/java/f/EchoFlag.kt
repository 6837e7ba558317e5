/*
 * Suspending function object that returns its Boolean argument unchanged.
 */
package f

internal class EchoFlag {
    suspend operator fun invoke(value: Boolean): Boolean = value
}
