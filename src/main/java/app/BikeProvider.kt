/*
 * Gathers the process-wide services that SDK code takes from one place: the Android and coroutine
 * context, the HTTP and JSON setup, local storage and the BLE session steps. A session is first
 * created for a chosen device and then started in a scope to produce the command API. The
 * connected bike lives in a single get/set slot, which SyncManager reads in updateStaticData.
 */
package app

import android.content.Context
import app.bike.sdk.ble.BleGattSession
import app.bike.sdk.ble.transport.BikeCommandApi
import app.bike.sdk.status.ConnectedBike
import app.ble.model.BleDevice
import com.fasterxml.jackson.databind.ObjectMapper
import com.meltavel.ebike.sdk.interceptor.gzip.GzipInterceptor
import kotlinx.coroutines.CoroutineScope
import okhttp3.HttpUrl
import okhttp3.logging.HttpLoggingInterceptor
import java.io.File

/**
 * The shared SDK objects as [DefaultDependencies] provides them (the Kotlin form of [SdkComponent]).
 */
interface BikeProvider {
    val context: Context
    val scope: CoroutineScope
    val loggingInterceptor: HttpLoggingInterceptor
    val gzipInterceptor: GzipInterceptor
    val baseUrl: HttpUrl
    val objectMapper: ObjectMapper
    val storageDir: File

    fun createBleSession(selectedDevice: BleDevice): BleGattSession

    suspend fun startSession(session: BleGattSession, scope: CoroutineScope): BikeCommandApi

    /** The connected bike, or null. */
    fun getCurrentConnectedBike(): ConnectedBike?

    fun setCurrentConnectedBike(connectedBike: ConnectedBike?)
}
