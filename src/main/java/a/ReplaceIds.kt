/*
 * Clears a controller's id set and refills it from values, then refreshes the controller. All of
 * this happens under the controller's mutex, and finally releases the mutex even if refresh
 * throws.
 */
package a


private suspend fun replaceIds(
    target: BatteryController,
    ids: MutableSet<Int>,
    values: List<Int>,) {
    val lock = BatteryController.mutex(target)
    lock.lock()
    try {
        ids.clear()
        ids.addAll(values)
        BatteryController.refresh(target)
    } finally {
        lock.unlock()
    }
}
