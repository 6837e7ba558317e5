/*
 * Same as EchoFlag: a suspending call that returns its Boolean argument unchanged.
 */
package f

internal class EchoFlagTwo {
    suspend operator fun invoke(value: Boolean): Boolean = value
}
