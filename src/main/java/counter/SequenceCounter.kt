package counter

import java.util.concurrent.atomic.AtomicInteger

/**
 * Numbers the read requests of the protocol, from 1, shared by all of them.
 */
class SequenceCounter private constructor() {
    private val value = AtomicInteger(0)

    fun next(): Int = value.incrementAndGet()

    companion object {
        private val instance = SequenceCounter()

        fun get(): SequenceCounter = instance
    }
}
