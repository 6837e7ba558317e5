/*
 * Declares the lock part contract: lock, unlock, countdown and registration calls, plus a mutable
 * state snapshot. Each state enum carries an integer code. Its companion builds a lookup from code
 * to constant with associateBy.
 */
package io.alverel.hbp.migrate.part.iLock

import io.alverel.hbp.migrate.part.HyenaPart
import scallop.MapLookup as ValueMapper

interface ILockPart : HyenaPart<ILockPartListener> {
    var iLockStates: ILockStates

    suspend fun lock()
    suspend fun unlock()
    suspend fun setLockCountdownTime(second: Int)
    suspend fun register(forceRenew: Boolean = false)

    enum class ILockState(val value: Int) {
        Lock(1),
        Unlock(0),
        InLockOrUnLock(2);

        // associateBy keys each constant by its value; for example, 2 maps to InLockOrUnLock. The
        // codes are distinct, so no entry is overwritten.
        companion object : ValueMapper<Int, ILockState>(values().associateBy { it.value })
    }

    enum class ILockRingLockState(val value: Int) {
        Lock(1),
        Unlock(0);

        companion object : ValueMapper<Int, ILockRingLockState>(values().associateBy { it.value })
    }

    enum class ILockChainLockState(val value: Int) {
        Insert(1),
        UnInsert(0);

        companion object : ValueMapper<Int, ILockChainLockState>(values().associateBy { it.value })
    }

    /**
     * All fields are mutable and default to null, so a fresh instance has no state set.
     */
    data class ILockStates(
        var lockState: ILockState? = null,
        var ringLockState: ILockRingLockState? = null,
        var chainLockState: ILockChainLockState? = null,
    )
}
