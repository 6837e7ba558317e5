/*
 * Runs request invocations one at a time. startNext polls only when no invocation is current and
 * passes it to onStartRequest. popCurrent clears the current invocation and starts the next. Both
 * lock on the queue, so adding to the queue alone starts nothing.
 */
package app.bike.sdk.ble.transport

import java.util.concurrent.PriorityBlockingQueue

internal class RequestQueue(private val onStartRequest: (RequestInvocation) -> Unit) {
    val queue =
        PriorityBlockingQueue<RequestInvocation>(5, RequestPriorityComparator())
    private var current: RequestInvocation? = null

    fun startNext() {
        synchronized(queue) {
            val currentValue = current
            if (currentValue == null) {
                val nextInvocation = queue.poll()
                current = nextInvocation
                nextInvocation?.let(onStartRequest)
            }
        }
    }

    fun popCurrent(): RequestInvocation? {
        synchronized(queue) {
            val value = current
            if (value != null) {
                current = null
                startNext()
            }
            return value
        }
    }

    /**
     * Orders by ascending priority, so the lowest priority value is polled first.
     */
    private class RequestPriorityComparator : Comparator<RequestInvocation> {
        override fun compare(o1: RequestInvocation, o2: RequestInvocation): Int {
            return compareValues(o1.request.priority, o2.request.priority)
        }
    }
}
