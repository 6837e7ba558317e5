package app

import app.bike.sdk.ble.BondCallback
import app.bike.sdk.ble.RemoveObserverAction
import app.ble.model.ConnectionState
import com.meltavel.ebike.sdk.api.ConnectionEvent
import com.meltavel.ebike.sdk.api.model.ConnectableMeltavelBike
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import net.grandcentrix.either.Failure
import net.grandcentrix.either.Success

/**
 * Suspends until the device is bonded, then connects to the bike.
 */
internal class ConnectBikeSuspend(
    private val controller: ConnectionManager,
    private val bondRequest: ConnectionState.Ready,
    private val bike: ConnectableMeltavelBike,
) {
    suspend fun run(scope: CoroutineScope) {
        // With no bond receiver, the bond wait is skipped and connecting starts at once.
        controller.bondReceiver?.let { receiver ->
            if (!receiver.bondState.value) {
                // ensure bond: Register call back and suspend until it is bonded
                suspendCancellableCoroutine<Unit> { continuation ->
                    val bondCallback = BondCallback(continuation, receiver)

                    // Installed before the callback is added, so a cancelled wait always takes its
                    // callback back off the observer list.
                    continuation.invokeOnCancellation(
                        RemoveObserverAction(
                            receiver,
                            bondCallback,
                        ),
                    )

                    // Adds the callback while holding the observer list's lock.
                    synchronized(receiver.bondState.listeners) {
                        receiver.bondState.listeners.add(bondCallback)
                    }
                }
            }
        }
        //  Device is ready, now create a connection session
        val session =
            controller.provider.createBleSession(bondRequest.device)

        val connectedBike =
            controller.buildConnectedBike(bike, session, scope)

        // A failed build is handed to handleConnectionError and sends no Connected event.
        when (connectedBike) {
            is Failure -> {
                controller.handleConnectionError(connectedBike.failure, bike)
            }
            is Success -> {
                // Stores the bike before the cloud is asked (its token is for this bike) and before
                // notifying, so listeners can already read it from the provider.
                controller.provider.setCurrentConnectedBike(connectedBike.success)
                val connected = controller.withCloudData(connectedBike.success)
                // notify listeners with new event
                controller.notifyListeners(controller.connectionEventListeners, ConnectionEvent.Connected(connected))
            }
        }
    }
}
