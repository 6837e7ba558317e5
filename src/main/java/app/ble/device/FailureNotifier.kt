/*
 * Runnable that takes the head of the owner's operation queue and fails its callback with an
 * OperationTimeoutException.
 */
package app.ble.device

import app.ble.model.OperationTimeoutException
import net.grandcentrix.either.Either
import net.grandcentrix.either.Failure

internal class FailureNotifier(private val owner: ScanScheduler) : Runnable {
    override fun run() {
        (QueuePoll.poll(owner.operationQueue) as GattOperation<*>?)?.let {
            (it.callback as (Either<Throwable, Any>) -> Unit).invoke(Failure(OperationTimeoutException()))
        }
        // Called whether or not an operation was polled, so queue processing resumes after the
        // timeout.
        owner.processQueue()
    }
}
