/*
 * Builds the SDK's objects around one shared Config and exposes four managers through
 * ManagerProvider. Kotlin runs init blocks and property initializers in declaration order, so the
 * backend is stored in DefaultDependencies before any service is built. Building the information
 * manager eagerly forces the lazy connection and error managers during construction. The control
 * manager stays lazy until first read.
 */
package com.meltavel.ebike.sdk.api

import app.SyncManager
import app.ConnectionManager
import app.BikeController
import app.DefaultDependencies
import app.DefaultDispatchers
import app.ErrorSink
import app.bike.sdk.cloud.BikeCloudApi
import app.bike.sdk.cloud.BikeApiClient
import app.bike.sdk.cloud.TelemetryRecorder
import app.bike.sdk.cloud.TelemetryRepository
import app.scheduling.JobSchedulerHolder
import com.meltavel.ebike.sdk.api.manager.BikeConnectionManager
import com.meltavel.ebike.sdk.api.manager.BikeControlManager
import com.meltavel.ebike.sdk.api.manager.BikeErrorManager
import com.meltavel.ebike.sdk.api.manager.BikeInformationManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The e-bike SDK.
 *
 * @param [backend] The [Backend] environment to use.
 *
 */

class MeltavelSdk(backend: Backend = Backend.Live) : ManagerProvider {

    init {
        // Each new MeltavelSdk overwrites this shared global, including the value set by the
        // instance from getInstance.
        DefaultDependencies.backend = backend
    }

    val config = Config()

    private val bikeInfoService: BikeCloudApi = BikeApiClient(config)

    /**
     * Records diagnostic data; its data is refreshed once in the background when the SDK is created.
     */
    internal val diagnosticService: TelemetryRecorder = TelemetryRepository(bikeInfoService)
        .also {
            // The launch returns at once, so construction does not wait for the refresh.
            GlobalScope.launch(Dispatchers.Default) {
                it.refreshDiagnosticData()
            }
        }

    private val jobService = JobSchedulerHolder()

    override val connectionManager: BikeConnectionManager by lazy { ConnectionManager() }

    override val bikeErrorManager: BikeErrorManager by lazy { ErrorSink() }

    /**
     * These casts succeed only because the lazy initializers above create ConnectionManager and
     * ErrorSink; changing either type breaks this line.
     */
    override val bikeInformationManager: BikeInformationManager = SyncManager(
        connectionManager as ConnectionManager,
        config,
        bikeInfoService,
        jobService,
        bikeErrorManager as ErrorSink,
        diagnosticService,
    )

    override val bikeControlManager: BikeControlManager by lazy {
        BikeController(
            bikeInformationManager as SyncManager,
            DefaultDependencies,
            DefaultDispatchers()
        )
    }

    companion object {
        /**
         * With Volatile, a written instance is visible to other threads. The second null check
         * inside synchronized stops two racing callers from each building an SDK.
         */
        @Volatile
        private var instance: MeltavelSdk? = null

        /**
         * The SDK the app shares, built on first use with [Backend.Live].
         */
        @JvmStatic
        fun getInstance(): MeltavelSdk =
            instance ?: synchronized(this) { instance ?: MeltavelSdk().also { instance = it } }
    }
}
