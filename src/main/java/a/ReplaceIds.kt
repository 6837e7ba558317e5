package a

import f.BatteryTarget as BatteryController

private suspend fun replaceIds(
    target: BatteryController,
    ids: MutableSet<Int>,
    values: List<Int>,) {
    val lock = BatteryController.mutexOf(target)
    lock.lock()
    // Clear, refill and refresh under one lock so mutex holders never see a partial set.
    try {
        ids.clear()
        ids.addAll(values)
        BatteryController.refreshLocked(target)
    } finally {
        lock.unlock()
    }
}
