/*
 * Queues telemetry records in a record sink, uploads them to the backend in chunks, and keeps
 * diagnostic data from the backend or a local copy. recordTelemetry only hands records to the
 * sink. flushTelemetry reads back the records for the bike ids in the current authentication
 * token, uploads them chunk by chunk, and passes each uploaded chunk to saveRecords. Diagnostic
 * data lives in a mutable field that only refreshDiagnosticData assigns. Logging depends on
 * logExternalDefault and the configured SDK log level.
 */
package app.bike.sdk.cloud

import app.CloudSyncApi
import app.DefaultDependencies
import app.DefaultDispatchers
import app.DispatcherProvider
import app.telemetry.model.TelemetryRecordSink
import app.telemetry.model.TelemetryRecordStore
import com.meltavel.ebike.sdk.api.MeltavelSdkLog
import com.meltavel.ebike.sdk.api.logExternalDefault
import com.meltavel.ebike.sdk.implementation.network.model.DiagnosticData
import com.meltavel.ebike.sdk.implementation.network.model.TelemetryData
import com.meltavel.ebike.sdk.implementation.network.model.TelemetryDataRecord
import net.grandcentrix.either.Either
import net.grandcentrix.either.Failure
import net.grandcentrix.either.Success

class TelemetryRepository(
	private val backendService: BikeCloudApi,
	private val localStorageProvider: CloudSyncApi = DefaultDependencies.fileStore,
	private val telemetryDataStorage: TelemetryRecordSink = TelemetryRecordStore(),
	private val dispatchers: DispatcherProvider = DefaultDispatchers()
) : TelemetryRecorder {
	/**
	 * Stays null until a refresh succeeds from either source. When both the backend and storage
	 * fail, the previous value is kept.
	 */
	private var diagnosticData: DiagnosticData? = null

	override suspend fun recordTelemetry(record: TelemetryDataRecord) =
		telemetryDataStorage.sendRecord(record)

	override suspend fun flushTelemetry() =
		uploadTelemetryData()

	override fun getDiagnosticData() =
		diagnosticData

	// Fetches DiagnosticData from the backend and stores it locally; falls back to the stored copy on failure.
	suspend fun refreshDiagnosticData() =
		when (val result = backendService.fetchDiagnostics()) {
			is Failure -> {
				logDebug("Error while getting DiagnosticData from backend!", result.failure)

				when (val storageResult = localStorageProvider.fetchDiagnostics()) {
					is Failure -> logError("Can't load DiagnosticData from storage!", storageResult.failure)

					is Success -> {
						diagnosticData = storageResult.success
						logDebug("Successfully got DiagnosticData from local storage: $diagnosticData")
					}
				}
			}

			is Success -> {
				val diagnosticData = result.success
				logDebug("Successfully got DiagnosticData from Backend: $diagnosticData")
				// Set before the storage write, so a failed write still leaves the fresh data in
				// memory.
				this.diagnosticData = diagnosticData

				// Written through the same provider that the failure branch reads, so a later
				// backend failure can fall back to this copy.
				when (val storageResult = localStorageProvider.uploadDiagnostics(diagnosticData)) {
					is Failure -> logError("Can't write DiagnosticData", storageResult.failure)

					is Success -> {
						logDebug("Successfully written DiagnosticData to local storage.")
					}
				}
			}
		}

	private suspend fun uploadTelemetryData(): Either<Throwable, Unit> {
		// Without a token, an empty id list is passed to fetchRecords.
		val bikeIds = backendService.getAuthenticationToken()?.bikeIds ?: emptyList()
		val records = telemetryDataStorage.fetchRecords(bikeIds)

		// An empty flush is reported as a Failure, not a Success.
		if (records.isEmpty()) {
			logDebug("The telemetry data records are empty!")
			return Failure(CloudException())
		}

		// For example, 12000 records give chunks of 5000, 5000 and 2000, logged as 1/3 to 3/3. A
		// failing chunk returns at once: earlier chunks are already saved, and later chunks are
		// not tried.
		records.chunked(CHUNK_SIZE).forEachIndexed { index, chunk ->
			val chunkNumber = index + 1
			logInfo("Send chunk $chunkNumber / ${kotlin.math.ceil(records.size / CHUNK_SIZE.toFloat()).toInt()}")

			when (val result = backendService.uploadTelemetry(TelemetryData(chunk))) {
				is Failure -> {
					logError("Can't upload LiveData!", result.failure)
					return Failure(result.failure)
				}

				is Success -> {
					logDebug("Successfully uploaded telemetry data.")
					telemetryDataStorage.saveRecords(chunk)
				}
			}
		}

		return Success(Unit)
	}

	private fun logDebug(message: String, throwable: Throwable? = null) =
		logAtLevel(MeltavelSdkLog.LogLevel.DEBUG, message, throwable)

	private fun logInfo(message: String) =
		logAtLevel(MeltavelSdkLog.LogLevel.INFO, message, null)

	private fun logAtLevel(level: MeltavelSdkLog.LogLevel, message: String, throwable: Throwable?) {
		// A message passes only when the configured level's ordinaryValue is at most that of the
		// given level.
		if (logExternalDefault && MeltavelSdkLog.logLevel.ordinaryValue <= level.ordinaryValue) {
			MeltavelSdkLog.logger?.log(level, TAG, message, throwable)
		}
	}

	// Errors are logged whatever log level is configured
	private fun logError(message: String, throwable: Throwable) {
		if (logExternalDefault) {
			MeltavelSdkLog.logger?.log(MeltavelSdkLog.LogLevel.ERROR, TAG, message, throwable)
		}
	}

	companion object {
		private const val CHUNK_SIZE = 5000
		private val TAG: String = TelemetryRepository::class.java.simpleName
	}
}
