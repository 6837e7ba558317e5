/*
 * Sends reports to listeners: report queues one task on the executor, and that task calls each
 * registered listener in turn with this transport, the level, the item, an optional error, extra
 * data and brand. Listeners are kept in a copy-on-write set, so adding or removing one while a
 * report runs does not disturb it, and a listener added twice is kept once. reportEvent is report
 * with no error.
 */
package otter

import java.util.concurrent.Executor
import solratix.EventLog

/**
 * Carries the protocol's reports about the items one direction of the link moves (sent or
 * received) to its listeners, on [executor].
 */
class PacketTransport<T>(
    val name: String,
    val category: String,
    private val executor: Executor
) {
    fun interface Listener<T> {
        fun onReport(
            transport: PacketTransport<T>,
            level: EventLog.Level,
            item: T,
            error: Throwable?,
            extra: Map<String, Any>,
            brand: String
        )
    }

    private val listeners = java.util.concurrent.CopyOnWriteArraySet<Listener<T>>()

    fun addListener(listener: Listener<T>) {
        listeners.add(listener)
    }

    fun removeListener(listener: Listener<T>) {
        listeners.remove(listener)
    }

    fun report(
        level: EventLog.Level,
        item: T,
        error: Throwable? = null,
        extra: Map<String, Any> = emptyMap(),
        brand: String
    ) {
        // The listener set is read when the task runs, not when report is called, so a listener
        // added or removed in between is already counted.
        executor.execute {
            listeners.forEach { it.onReport(this, level, item, error, extra, brand) }
        }
    }
}

/**
 * A report without an error.
 */
fun <T> PacketTransport<T>.reportEvent(
    level: EventLog.Level,
    item: T,
    extra: Map<String, Any> = emptyMap(),
    brand: String
) = report(level = level, item = item, error = null, extra = extra, brand = brand)

typealias LogContentAdapter<O> = LogSetting<O>
