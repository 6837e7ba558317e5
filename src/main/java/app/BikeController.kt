/*
 * Exposes bike control commands by sending each one through launchRequest, which looks up the
 * connected bike's messenger, runs a command lambda against it and routes the Either result to a
 * success or failure callback. Every public operation passes its own callbacks. Simple writes log
 * at INFO and then report null to onResult. Failures are wrapped as ControlError and handed to
 * onResult unchanged. After a successful write, profile-scale and thrust-factor start a second
 * coroutine that passes the work, and onResult, to ScalingSetter or ThrustFactorSetter.
 */
package app

import app.bike.sdk.ble.transport.BikeCommandApi
import com.meltavel.ebike.bmpprotobuf.Meltavel
import com.meltavel.ebike.sdk.api.MeltavelSdkLog
import com.meltavel.ebike.sdk.api.ControlError
import com.meltavel.ebike.sdk.api.SupportProfile
import com.meltavel.ebike.sdk.api.failureOrNull
import com.meltavel.ebike.sdk.api.logExternalDefault
import com.meltavel.ebike.sdk.api.manager.BikeControlManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.grandcentrix.either.Either
import net.grandcentrix.either.Success

/**
 * provider is mutable, and launchRequest reads it each time it runs, so replacing it changes the
 * scope and bike that later requests use.
 */
class BikeController(
    val informationManager: SyncManager,
    var provider: BikeProvider,
    val dispatchers: DispatcherProvider
) : BikeControlManager {
    // Runs a request against the connected bike; reports NotConnected when no bike is available.
    fun <T> launchRequest(
        request: suspend CoroutineScope.(BikeCommandApi) -> Either<Throwable, T>,
        onSuccess: (T) -> Unit,
        onFailure: (ControlError) -> Unit
    ) {
        // The request runs on the main dispatcher, but every callback, the NotConnected case
        // included, is switched to the IO dispatcher, so callers must not assume main-thread
        // delivery.
        provider.scope.launch(dispatchers.mainDispatcher) {
            // Null means no bike is connected, so the request is never sent.
            val messenger = provider.getCurrentConnectedBike()?.messenger
            if (messenger == null) withContext(dispatchers.ioDispatcher) {
                onFailure(ControlError.NotConnected)
            } else {
                request(messenger).let { answer ->
                    withContext(dispatchers.ioDispatcher) {
                        // Any answer that is not a Success is treated as a failure, and its
                        // failure value becomes the cause inside ControlFailed.
                        if (answer is Success) {
                            onSuccess(answer.success!!)
                        } else {
                            val failure = answer.failureOrNull
                            // with turns the class-name string into the receiver, so this becomes
                            // the tag passed to the logger.
                            with(CoroutineScope::class.java.simpleName) {
                                // The warning is logged only when external logging is enabled and
                                // the configured level's ordinaryValue is at or below WARNING's.
                                if (logExternalDefault &&
                                    MeltavelSdkLog.logLevel.ordinaryValue <= MeltavelSdkLog.LogLevel.WARNING.ordinaryValue
                                ) {
                                    MeltavelSdkLog.logger?.log(MeltavelSdkLog.LogLevel.WARNING, this, "Error while setting:", failure)
                                }
                            }
                            onFailure(ControlError.ControlFailed(failure!!))
                        }
                    }
                }
            }
        }
    }

    override fun resetTripDistance(onResult: (error: ControlError?) -> Unit) {
        launchRequest(
            { messenger ->
                messenger.resetTripDistance()
            },
            {
                // The same receiver trick supplies the INFO log tag, and passing null to onResult
                // signals success.
                with(Meltavel.Empty::class.java.simpleName) {
                    if (MeltavelSdkLog.logLevel.ordinaryValue <= MeltavelSdkLog.LogLevel.INFO.ordinaryValue) {
                        MeltavelSdkLog.logger?.log(MeltavelSdkLog.LogLevel.INFO, this, "Successful reset trip distance.", null)
                    }
                    onResult(null)
                }
            },
            {
                onResult(it)
            })
    }

    override fun setCurrentScaling(value: Int, onResult: (error: ControlError?) -> Unit) {
        launchRequest(
            { messenger -> messenger.writeCurrentScaling(value) },
            {
                with(Meltavel.Empty::class.java.simpleName) {
                    if (MeltavelSdkLog.logLevel.ordinaryValue <= MeltavelSdkLog.LogLevel.INFO.ordinaryValue) {
                        MeltavelSdkLog.logger?.log(
                            MeltavelSdkLog.LogLevel.INFO,
                            this,
                            "Successful setting of the bike current scaling to $value.",
                            null
                        )
                    }
                    onResult(null)
                }
            },
            {
                onResult(it)
            })
    }

    override fun setSupportProfile(
        supportProfile: SupportProfile,
        onResult: (error: ControlError?) -> Unit
    ) = launchRequest(
        { messenger ->
            val meltavelSupportProfile =
                when (supportProfile) {
                    SupportProfile.BOOST -> Meltavel.SupportProfile.BOOST
                    SupportProfile.SPORT -> Meltavel.SupportProfile.SPORT
                    SupportProfile.TOUR -> Meltavel.SupportProfile.TOUR
                    SupportProfile.ECO -> Meltavel.SupportProfile.ECO
                    SupportProfile.OFF -> Meltavel.SupportProfile.OFF
                }
            messenger.setSupportProfile(meltavelSupportProfile)
        },
        {
            with(Meltavel.Empty::class.java.simpleName) {
                if (MeltavelSdkLog.logLevel.ordinaryValue <= MeltavelSdkLog.LogLevel.INFO.ordinaryValue) {
                    MeltavelSdkLog.logger?.log(
                        MeltavelSdkLog.LogLevel.INFO,
                        this,
                        "Successful setting of the bike support profile to ${supportProfile}.",
                        null
                    )
                }
                onResult(null)
            }
        },
        {
            onResult(it)
        }
    )

    override fun setSupportProfileScale(value: Int, onResult: (error: ControlError?) -> Unit) =
        launchRequest(
            { messenger -> messenger.writeSupportProfileScale(value) },
            {
                // This success callback does not call onResult itself. It launches a new
                // main-dispatcher coroutine, leaving the IO context it was invoked on, and passes
                // the controller, that coroutine's scope, the value and onResult to ScalingSetter.
                provider.scope.launch(dispatchers.mainDispatcher) {
                    ScalingSetter(this@BikeController, this, value, onResult).run()
                }
            },
            {
                onResult(it)
            }
        )

    override fun setThrustFactor(
        supportProfile: SupportProfile,
        value: Int,
        onResult: (error: ControlError?) -> Unit
    ) = launchRequest({ messenger -> messenger.writeThrustFactor(supportProfile.value, value) }, {
        provider.scope.launch(dispatchers.mainDispatcher) {
            ThrustFactorSetter(this@BikeController, this, value, supportProfile, onResult).run()
        }
    }, { onResult(it) })
}
