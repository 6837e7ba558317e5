/*
 * Ties a bike's cloud data and background jobs to the connection lifecycle. At construction it
 * installs a hook that the connection manager calls with a bike, and BikeDataCollector fills that
 * bike with cloud data. It also listens for Connected events and starts four jobs in that bike's
 * scope, so the jobs end when the scope ends. Each job receives this manager and, for most of
 * them, the bike. Results reach the four listener lists through launchCallbacks on the IO
 * dispatcher.
 */
package app

import app.bike.sdk.cloud.BikeCloudApi
import app.bike.sdk.cloud.BikeNotFoundException
import app.bike.sdk.cloud.TelemetryRecorder
import app.bike.sdk.status.ConnectedBike
import app.bike.sdk.status.ThrustFactorData
import app.db.util.launchCallbacks
import app.scheduling.JobSchedulerHolder
import com.meltavel.ebike.sdk.api.BikeInformationError
import com.meltavel.ebike.sdk.api.Config
import com.meltavel.ebike.sdk.api.ConnectionEvent
import com.meltavel.ebike.sdk.api.ControlError
import com.meltavel.ebike.sdk.api.SupportProfile
import com.meltavel.ebike.sdk.api.manager.BikeInformationManager
import com.meltavel.ebike.sdk.api.model.ConnectedMeltavelBike
import com.meltavel.ebike.sdk.api.model.MeltavelLiveData
import com.meltavel.ebike.sdk.api.successOrNull
import com.meltavel.ebike.sdk.implementation.network.model.BikeInformation
import com.meltavel.ebike.sdk.implementation.network.model.FirmwareUpdate
import kotlinx.coroutines.launch
import net.grandcentrix.either.Either
import net.grandcentrix.either.Failure
import net.grandcentrix.either.Success

/**
 * The bike information manager (also named BikeInfoManager): it adds the cloud data to a bike before
 * it is reported connected, then runs the bike's jobs in the bike's scope (live data polling,
 * firmware check, hourly refresh, telemetry upload) and hands their results to the registered listeners.
 */
class SyncManager(
    val connectionManager: ConnectionManager,
    val config: Config,
    val bikeInfoService: BikeCloudApi,
    val jobService: JobSchedulerHolder,
    val errorManager: ErrorSink,
    val diagnosticService: TelemetryRecorder,
    val provider: BikeProvider = DefaultDependencies,
    val dispatchers: DispatcherProvider = DefaultDispatchers(),
) : BikeInformationManager {
    /**
     * Public, unlike the error and firmware lists, so code outside the class can reach these two
     * lists directly.
     */
    val bikeListeners: MutableList<(ConnectedMeltavelBike) -> Unit> = ArrayList()
    val liveDataListeners: MutableList<(MeltavelLiveData) -> Unit> = ArrayList()
    private val errorListeners: MutableList<(BikeInformationError) -> Unit> = ArrayList()
    private val firmwareUpdateListeners: MutableList<(Boolean) -> Unit> = ArrayList()

    /**
     * Both hooks are set while the manager is being constructed. Only Connected events start jobs,
     * and the cast to ConnectedBike throws a ClassCastException for any other implementation of
     * the bike type.
     */
    init {
        connectionManager.withCloudData = { BikeDataCollector(this, it).run() }
        connectionManager.registerConnectionEventListener { event ->
            (event as? ConnectionEvent.Connected)?.let { startJobs(it.meltavelBike as ConnectedBike) }
        }
    }

    /**
     * Launches four independent coroutines in the bike's scope, and each job's run receives its
     * own coroutine as scope. Cancelling the bike's scope stops all four.
     */
    private fun startJobs(bike: ConnectedBike) {
        bike.scope.launch { LiveDataPoller(bike.messenger, this@SyncManager, bike).run(this) }
        bike.scope.launch { FirmwareUpdateChecker(this@SyncManager, bike).run(this) }
        bike.scope.launch { PeriodicSyncLoop(this@SyncManager).run(this) }
        bike.scope.launch { TelemetryUploadScheduler(this@SyncManager, bike).run(this) }
    }

    /**
     * Every listener list is notified through launchCallbacks, using the provider and the IO
     * dispatcher.
     */
    fun <T> notifyListeners(listeners: List<(T) -> Unit>, value: T) =
        launchCallbacks(listeners, provider, dispatchers.ioDispatcher, value)

    /** The cloud's information on the bike; null when it can't be had (a 404 is reported as BikeNotFound). */
    suspend fun fetchBikeInfo(state: ConnectedBike): BikeInformation? =
        when (val result = bikeInfoService.fetchBikeInformation(state.bikeData.bikeId)) {
            is Success -> result.success
            is Failure -> {
                // Only a not-found failure reaches the error listeners. Every other failure just
                // returns null.
                if (result.failure is BikeNotFoundException) {
                    notifyListeners(errorListeners, BikeInformationError.BikeNotFound(state))
                }
                null
            }
        }

    /** The cloud's firmware overview for the bike's drive unit; listeners learn whether an update is available. */
    suspend fun checkFirmwareUpdate(state: ConnectedBike): FirmwareUpdate? =
        bikeInfoService.checkFirmwareUpdate(
            state.bikeData.bikeId,
            state.bikeData.driveUnitData.installedFirmwareVersion
        ).successOrNull?.also { notifyListeners(firmwareUpdateListeners, it.driveUnit.firmwareUpdateAvailable) }

    /** Reads the bike's static data again (thrust factors change with the settings) and publishes it with the cloud data. */
    suspend fun updateStaticData(): Either<Throwable, Unit> {
        // Returns NotConnected when the provider's slot holds no bike, and reads nothing from the
        // bike in that case.
        val bike = provider.getCurrentConnectedBike() ?: return Failure(ControlError.NotConnected)
        return when (val result = bike.messenger.readStaticData()) {
            is Failure -> Failure(result.failure)
            is Success -> {
                // Each reported thrust factor becomes a ThrustFactorData whose profile is mapped
                // by SupportProfile.from, and the third field is left null.
                val thrustFactors = result.success.driveUnitData.thrustfactorsList.map {
                    ThrustFactorData(SupportProfile.from(it.profile), it.thrustfactor, null)
                }
                val data = bike.bikeData
                // Nested copies replace only the drive unit's thrust factors, so the bike object
                // read from the provider stays unchanged. Only the collector sees the new factors.
                BikeDataCollector(
                    this,
                    bike.copy(bikeData = data.copy(driveUnitData = data.driveUnitData.copy(thrustFactors = thrustFactors)))
                ).run()
                Success(Unit)
            }
        }
    }

    /**
     * Duplicates are allowed, so registering the same lambda twice notifies it twice.
     */
    override fun registerBikeListener(bikeInfoListener: (bikeInfo: ConnectedMeltavelBike) -> Unit) {
        bikeListeners.add(bikeInfoListener)
    }

    /**
     * Matches by equality, which for lambdas usually means the same instance, and removes only the
     * first occurrence.
     */
    override fun unregisterBikeListener(bikeInfoListener: (bikeInfo: ConnectedMeltavelBike) -> Unit) {
        bikeListeners.remove(bikeInfoListener)
    }

    override fun registerLiveDataListener(liveDataListener: (livedata: MeltavelLiveData) -> Unit) {
        liveDataListeners.add(liveDataListener)
    }

    override fun unregisterLiveDataListener(liveDataListener: (livedata: MeltavelLiveData) -> Unit) {
        liveDataListeners.remove(liveDataListener)
    }

    override fun registerErrorListener(informationErrorListener: (informationError: BikeInformationError) -> Unit) {
        errorListeners.add(informationErrorListener)
    }

    override fun unregisterErrorListener(informationErrorListener: (informationError: BikeInformationError) -> Unit) {
        errorListeners.remove(informationErrorListener)
    }

    override fun registerFirmwareUpdateListener(firmwareUpdateAvailableListener: (driveUnitUpdateAvailable: Boolean) -> Unit) {
        firmwareUpdateListeners.add(firmwareUpdateAvailableListener)
    }

    override fun unregisterFirmwareUpdateListener(firmwareUpdateAvailableListener: (driveUnitUpdateAvailable: Boolean) -> Unit) {
        firmwareUpdateListeners.remove(firmwareUpdateAvailableListener)
    }
}
