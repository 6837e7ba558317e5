/*
 * Publishes an instruction state as a read-only StateFlow, and a mutex makes setActive calls run
 * one at a time. The sequence rises by one only when the active flag actually changes.
 */
package ixvoVan

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import log.Logger

internal class InstructionManager {
    private val mutex = Mutex()

    private val mutableState = MutableStateFlow(InstructionState(0, false))
    val state = mutableState.asStateFlow()

    suspend fun setActive(isActive: Boolean) {
        mutex.withLock {
            // Setting the current flag again is a no-op. For example, (0, false) becomes (1, true)
            // after setActive(true), and a second setActive(true) leaves it at (1, true).
            if (mutableState.value.isActive != isActive) {
                val newState = InstructionState(mutableState.value.sequence + 1, isActive)

                mutableState.value = newState

                Logger.instance.d(null) {
                    "updateState InstructionManager: No.${newState.sequence} isActive have been set ${newState.isActive}."
                }
            }
        }
    }
}
