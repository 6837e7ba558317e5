/*
 * Callback interface for lock events; every method has an empty default, so implementers override
 * only what they need.
 */
package io.alverel.hbp.migrate.part.iLock

interface ILockPartListener {
    fun onStatesChange(prevState: ILockPart.ILockStates, state: ILockPart.ILockStates) {}
    fun onLockRequest(flag: Boolean) {}
    fun onLockTimeCountdown(second: Int) {}
    fun onLockTimeSetting(second: Int) {}
}
