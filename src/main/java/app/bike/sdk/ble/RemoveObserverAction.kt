/*
 * Serves as a (Throwable?) -> Unit handler that unregisters one BondCallback from the owner's
 * bond-state listener list when it is invoked.
 */
package app.bike.sdk.ble

class RemoveObserverAction(private val owner: BondStateReceiver, private val observer: BondCallback): (Throwable?) -> Unit {

    override fun invoke(throwable: Throwable?) {
        val bondState = owner.bondState
        // Locks on the listener collection itself, so the removal cannot interleave with other
        // code that synchronizes on that collection.
        synchronized(bondState.listeners) {
            bondState.listeners.remove(observer)
        }
    }
}
