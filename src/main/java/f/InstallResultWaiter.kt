/*
 * Registers a new deferred on the target, waits for the install result and stores it. If waiting
 * fails, the deferred completes exceptionally. Cancellation is rethrown, and other errors are
 * logged and swallowed.
 */
package f

import f.BatteryTarget as DfuTarget

import logging.logger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred

internal class InstallResultWaiter(private val target: DfuTarget) {
    suspend operator fun invoke() {
        val deferred = CompletableDeferred<Boolean>()
        DfuTarget.setDeferred(target, deferred)
        try {
            DfuTarget.setResult(target, DfuTarget.waitForInstallResult(target))
        } catch (e: Exception) {
            deferred.completeExceptionally(e)
            // The deferred is failed before rethrowing, so anyone awaiting it sees the
            // cancellation too.
            if (e is CancellationException) throw e
            logger().error(null) {
                e.printStackTrace()
                "update newData: ${Unit}"
            }
        }
    }
}
