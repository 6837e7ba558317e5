/*
 * Supplies one process-wide set of dependencies for the bike SDK: an Android context and a backend
 * that callers assign, HTTP interceptors, JSON mapping, a storage directory, and factories that
 * turn a selected BLE device into a GATT session and then into a command API. The base URL and the
 * files directory are resolved lazily on first read. This means context and backend must be set
 * before baseUrl, storageDir or fileStore is first used. It also keeps the currently connected
 * bike in a plain mutable field.
 */
package app

import android.content.Context
import app.bike.sdk.ble.BleClientImpl
import app.bike.sdk.ble.BleGattSession
import app.bike.sdk.ble.transport.BikeCommandApi
import app.bike.sdk.ble.transport.BleClient
import app.bike.sdk.ble.transport.FrameCodecImpl
import app.bike.sdk.status.ConnectedBike
import app.ble.model.BleDevice
import com.meltavel.ebike.sdk.api.Backend
import com.meltavel.ebike.sdk.api.MeltavelSdkLog
import com.meltavel.ebike.sdk.api.logExternalDefault
import com.meltavel.ebike.sdk.interceptor.gzip.GzipInterceptor
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.logging.HttpLoggingInterceptor
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

object DefaultDependencies: BikeProvider {

    /**
     * Must be assigned before storageDir or fileStore is first read, because reading an unset
     * lateinit property throws UninitializedPropertyAccessException.
     */
    override lateinit var context: Context

    override val scope: CoroutineScope = MainScope()

    override val loggingInterceptor: HttpLoggingInterceptor = HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
            val tag = HttpLoggingInterceptor::class.java.simpleName
            // Forwards a message only when external logging is on and DEBUG's ordinal value is at
            // or above the configured level; if no logger is installed, the message is dropped.
            if (logExternalDefault && MeltavelSdkLog.LogLevel.DEBUG.ordinaryValue >= MeltavelSdkLog.logLevel.ordinaryValue)
                (MeltavelSdkLog.logger ?: return).log(MeltavelSdkLog.LogLevel.DEBUG, tag, message, null)
        }
    }).apply {
        // BASIC logs request and response lines only, without headers or bodies.
        level = HttpLoggingInterceptor.Level.BASIC
    }

    override val gzipInterceptor: GzipInterceptor by lazy { GzipInterceptor() }

    /**
     * Parsed once, on first access, from backend.baseUrl, so backend must be set first; a string
     * that does not parse as an HTTP URL makes the !! throw a NullPointerException.
     */
    override val baseUrl: HttpUrl by lazy { backend.baseUrl.toHttpUrlOrNull()!!}

    /**
     * Declared as a getter, so each read builds a new mapper. Dates are written with millisecond
     * precision and a numeric zone offset, and JSON fields with no matching property are ignored
     * instead of failing.
     */
    override val objectMapper: ObjectMapper
        get() = jacksonObjectMapper().apply {
            dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault())
            configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
        }

    lateinit var backend: Backend

    /**
     * Read from context only once, so later reassignments of context do not change storageDir.
     */
    private val filesDir: File by lazy { context.filesDir }

    override val storageDir: File
        get() = filesDir

    override fun createBleSession(selectedDevice: BleDevice): BleGattSession = BleClientImpl(selectedDevice)

    /**
     * Wraps the session with a new frame codec and the standard dispatchers; the caller's scope is
     * passed through unchanged.
     */
    override suspend fun startSession(session: BleGattSession, scope: CoroutineScope): BikeCommandApi = BleClient.Factory.create(session, scope, FrameCodecImpl(), DefaultDispatchers())

    /**
     * Created lazily so that its constructor reads storageDir only after context has been set.
     */
    val fileStore: InMemoryTokenStorage by lazy { InMemoryTokenStorage() }

    /**
     * Stays as set until replaced; null means no bike is recorded.
     */
    private var connectedBike: ConnectedBike? =null

    override fun getCurrentConnectedBike(): ConnectedBike? {
        return connectedBike
    }

    override fun setCurrentConnectedBike(connectedBike: ConnectedBike?) {
        this.connectedBike = connectedBike
    }
}
