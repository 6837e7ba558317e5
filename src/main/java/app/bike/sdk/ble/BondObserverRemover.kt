/*
 * Removes one bond-state observer from the receiver's listener list when invoked, locking that
 * list first.
 */
package app.bike.sdk.ble

internal class BondObserverRemover(
    private val receiver: BondStateReceiver,
    private val observer: BondCallback
) : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        val bondState = receiver.bondState
        synchronized(bondState.listeners) {
            bondState.listeners.remove(observer)
        }
    }
}
