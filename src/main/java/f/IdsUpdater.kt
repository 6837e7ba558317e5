/*
 * Replaces a shared ID set with the given items while holding the target's mutex, then refreshes
 * the target before releasing the lock.
 */
package f

import f.BatteryTarget as DfuTarget

internal class IdsUpdater(
    private val target: DfuTarget,
    private val ids: MutableSet<Int>,
    private val items: List<Int>,
) {
    suspend operator fun invoke() {
        val mutex = DfuTarget.mutexOf(target)
        mutex.lock()
        try {
            ids.clear()
            ids.addAll(items)
            // The refresh runs inside the lock, so it sees the complete new set and never a partly
            // filled one.
            DfuTarget.refreshLocked(target)
        } finally {
            mutex.unlock()
        }
    }
}
