/*
 * Sets up one drive for SDK-level tests. It pairs a StandInPeripheral carrying the connector's
 * default service and characteristics with the connector's BleHyDrive for that address. A HapSdk
 * is built for it by DefaultHapSdkV2Factory, with a ContextImpl and a connect-state observable.
 * Each write to the write characteristic goes to answer, and the frames returned are notified on
 * the CAN characteristic in order. connect() must come before SDK calls, and call runs a suspend
 * SDK call on Dispatchers.IO while the main looper keeps being idled.
 */
package sdkimpl

import android.app.Application
import android.bluetooth.BluetoothGattCharacteristic
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import expose.hbp.ConnectState
import expose.platform.IWrapperSetting
import hapsdk.HapSdk
import io.alverel.hbp.migrate.ApiTokenProvider
import io.alverel.hbp.migrate.BleHyDrive
import io.alverel.hbp.migrate.connector.BleHyDriveConnector
import io.alverel.hbp.migrate.connector.PlatformBleHyDriveConnector
import io.alverel.hbp.migrate.factory.DefaultHapSdkV2Factory
import io.alverel.hbp.migrate.firmwareupdate.PlatformDfuUpdater
import io.alverel.hbp.migrate.firmwareupdate.PlatformFileHandler
import io.alverel.hbp.migrate.updater.DfuService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import oyster.ContextImpl
import oyster.MonitorProvider
import platform.DefaultPlatformLogger
import scallop.Observable
import seaHorse.SessionConfigImpl
import security.PlatformSecurityKeyHandler
import solratix.ApplicationSetting
import solratix.GlobalRumErrorReporter
import solratix.NoOpMetricsSink
import solratix.RumAttributeBroadcaster
import stubs.ble.StandInPeripheral
import velvotec.ApiFactory
import java.util.UUID

/**
 * A drive played by the stand-in peripheral, reached through the SDK's own connector, and the HapSdk
 * that the SDK's factory makes for it (as HyenaDrive does). Each frame the app writes is answered by
 * the frames [answer] returns, in order (CAN frames as ixvoVan.FakeDrive.frame makes them).
 */
class StandInDrive(address: String, answer: (ByteArray) -> List<ByteArray>) {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val gattService = UUID.fromString(BleHyDriveConnector.DEFAULT_GATT_SERVICE_UUID)
    private val can = UUID.fromString(BleHyDriveConnector.DEFAULT_CAN_CHARACTERISTICS_UUID)
    private val canWrite = UUID.fromString(BleHyDriveConnector.DEFAULT_CAN_WRITE_CHARACTERISTICS_UUID)

    val peripheral = StandInPeripheral(address, "hyena-drive").apply {
        advertiseService(UUID.fromString(BleHyDriveConnector.DEFAULT_PERIPHERAL_SERVICE_UUID))
        offer(gattService, can, BluetoothGattCharacteristic.PROPERTY_NOTIFY)
        offer(gattService, canWrite, BluetoothGattCharacteristic.PROPERTY_WRITE)
        offer(gattService, UUID.fromString(BleHyDriveConnector.DEFAULT_CAN_WRITE_FILTER_CHARACTERISTICS_UUID), BluetoothGattCharacteristic.PROPERTY_WRITE)
        // Returns null because the answer frames already go out through notify.
        replyTo(canWrite, can) { sent -> answer(sent).forEach { notify(can, it) }; null }
    }

    /**
     * No scan comes first; the drive is taken from the connector by address.
     */
    private val drive: BleHyDrive = PlatformBleHyDriveConnector.getInstance(app).getHyenaDrive(address)!!
    /**
     * The factory receives this as the drive's connect state, and connect() feeds it.
     */
    private val states = object : Observable<ConnectState>() {}

    /**
     * A development environment, the IO dispatcher, and platform file, DFU and key handlers on the
     * test application; the API factory's token provider returns an empty string.
     */
    val context = ContextImpl(
        ApplicationSetting(app),
        object : IWrapperSetting {
            override fun env() = IWrapperSetting.ENV.DEV
            override fun wrapperSdkVersion() = "test"
        },
        MonitorProvider(RumAttributeBroadcaster(), { DefaultPlatformLogger() }, { NoOpMetricsSink() }, { GlobalRumErrorReporter() }),
        Dispatchers.IO,
        PlatformFileHandler(app),
        PlatformDfuUpdater(app, DfuService()),
        PlatformSecurityKeyHandler(app, 0),
        { ApiFactory("http://127.0.0.1:1/", object : ApiTokenProvider { override suspend fun getIdToken() = "" }) },
    )

    val sdk: HapSdk = DefaultHapSdkV2Factory(SessionConfigImpl("http://127.0.0.1:1/", 2000, 2000), context).create(drive, states)

    /** What the app wrote to the drive, in order. */
    fun written(): List<ByteArray> = peripheral.written(canWrite)

    fun connect() {
        var connected: Boolean? = null
        drive.connect { ok, _ -> connected = ok }
        // Waits up to 10 s. A null or false result makes check throw IllegalStateException, so
        // Connected is published only after the link is up.
        waitFor(10_000) { connected != null }
        check(connected == true) { "the stand-in drive did not connect" }
        states.notify(ConnectState.Connected)
    }

    /** A packet the drive sends on its own. */
    fun send(frame: ByteArray) {
        peripheral.notify(can, frame)
        // Idling lets the listeners run before send returns, so a test can wait on what they
        // collect.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs a call of the SDK off the main thread, letting the Bluetooth callbacks run meanwhile. */
    fun <T> call(block: suspend HapSdk.() -> T): T {
        @Suppress("OPT_IN_USAGE")
        val result = GlobalScope.async(Dispatchers.IO) { sdk.block() }
        waitFor(15_000) { result.isCompleted }
        return runBlocking { result.await() }
    }

    /**
     * Returns without error on timeout; callers check their condition afterwards.
     */
    fun waitFor(timeoutMs: Long = 5000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
