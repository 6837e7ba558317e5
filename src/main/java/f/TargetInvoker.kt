/*
 * Waits for the target's install result and returns it untyped as Any.
 */
package f

import f.BatteryTarget as DfuTarget

internal class TargetInvoker(private val target: DfuTarget) {
    suspend operator fun invoke(): Any {
        return DfuTarget.waitForInstallResult(target)
    }
}
