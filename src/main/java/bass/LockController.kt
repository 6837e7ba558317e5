/*
 * Declares the lock commands and three lock-related state enums. Each enum maps a raw Int to a
 * constant through a ValueLookup built from its values. ILockStates holds one optional value of
 * each, and all three start as null.
 */
package bass

import scallop.MapLookup as ValueLookup

interface LockController : DeviceSession<LockListener> {

    public enum class LockState(val value: Int) {
        Lock(1),
        Unlock(0),
        InLockOrUnLock(2);

        /**
         * The keys are the value fields 0, 1 and 2; they must stay distinct, or associateBy keeps
         * only the last constant for a shared key.
         */
        companion object : ValueLookup<Int, LockState>(LockState.values().associateBy { it.value })
    }

    public enum class RingLockState(val value: Int) {
        Lock(1),
        Unlock(0);

        companion object : ValueLookup<Int, RingLockState>(RingLockState.values().associateBy { it.value })
    }

    public enum class ChainLockState(val value: Int) {
        Insert(1),
        UnInsert(0);

        companion object : ValueLookup<Int, ChainLockState>(ChainLockState.values().associateBy { it.value })
    }

    data class ILockStates(
        var lockState: LockState? = null,
        var ringLockState: RingLockState? = null,
        var chainLockState: ChainLockState? = null,
    )

    @Throws(Exception::class)
    suspend fun lock()

    @Throws(Exception::class)
    suspend fun unlock()

    @Throws(Exception::class)
    suspend fun setLockCountdownTime(time: Int)

    @Throws(Exception::class)
    suspend fun register(isEnabled: Boolean)
}
