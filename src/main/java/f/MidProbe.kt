/*
 * Reports whether the target returns a non-null mid for the given flag.
 */
package f

import f.BatteryTarget as DfuTarget

internal class MidProbe(
    private val target: DfuTarget,
    private val enabled: Boolean
) {
    suspend operator fun invoke(): Boolean = target.getMid(enabled) != null
}
