/*
 * Adapts an Either-typed bonding result into the caller's two callbacks. A Failure logs its error
 * and goes to onFailure. A Success logs the reported state and calls onSuccess only when that
 * state is BONDED. Because the class is itself a function of the result, an instance can be handed
 * straight to code expecting such a listener. All logging is skipped when logExternalDefault is
 * false.
 */
package app

import app.ble.model.BondStateListenerHolder
import com.meltavel.ebike.sdk.api.MeltavelSdkLog
import com.meltavel.ebike.sdk.api.logExternalDefault
import net.grandcentrix.either.Either
import net.grandcentrix.either.Failure
import net.grandcentrix.either.Success

/**
 * Bond wrapper that converts bond state into success/failure callbacks.
 */
internal class BondResultHandler(
    private val owner: ConnectionManager,
    private val onFailure: (Throwable) -> Unit,
    private val onSuccess: () -> Unit,
) : (Either<Throwable, BondStateListenerHolder.BondState>) -> Unit {
    override fun invoke(result: Either<Throwable, BondStateListenerHolder.BondState>) {
        if (result is Failure) {
            val error = result.failure
            // errors are logged regardless of the configured log level
            if (logExternalDefault) {
                MeltavelSdkLog.logger?.log(MeltavelSdkLog.LogLevel.ERROR, "b", "Explicit Bluetooth Bonding: Error", error)
            }
            onFailure(error)
        }
        if (result is Success) {
            val state = result.success
            val message = "Explicit Bluetooth Bonding: Got Bond State $state"
            // Verbose logging passes only when the configured level's ordinaryValue is at or below
            // VERBOSE's.
            if (logExternalDefault &&
                MeltavelSdkLog.logLevel.ordinaryValue <= MeltavelSdkLog.LogLevel.VERBOSE.ordinaryValue
            ) {
                MeltavelSdkLog.logger?.log(MeltavelSdkLog.LogLevel.VERBOSE, "b", message, null)
            }
            // Any state other than BONDED is only logged, so neither callback fires for it.
            if (state == BondStateListenerHolder.BondState.BONDED) {
                if (logExternalDefault &&
                    MeltavelSdkLog.logLevel.ordinaryValue <= MeltavelSdkLog.LogLevel.INFO.ordinaryValue
                ) {
                    MeltavelSdkLog.logger?.log(
                        MeltavelSdkLog.LogLevel.INFO,
                        "b",
                        "Explicit Bluetooth Bonding: Bonding Successful",
                        null,
                    )
                }
                onSuccess()
            }
        }
    }
}
