/*
 * onStatesChange passes both the previous and the new ILockStates.
 */
package bass

interface LockListener {
    fun onLockTimeCountdown(time: Int)
    fun onLockTimeSetting(time: Int)
    fun onStatesChange(preValue: LockController.ILockStates, value: LockController.ILockStates)
}
