/*
 * Refreshes static data once per hour until the given scope stops being active.
 */
package app

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class PeriodicSyncLoop(
    private val manager: SyncManager
) {
    
    suspend fun run(scope: CoroutineScope) {
        while (scope.isActive) {
            // 3,600,000 ms is one hour, so the first refresh comes an hour after start.
            delay(3_600_000L)
            manager.updateStaticData()
        }
    }
}
