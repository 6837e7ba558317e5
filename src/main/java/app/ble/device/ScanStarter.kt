/*
 * Starts a BLE scan for scanCallback, translating the session's library ScanSettings into Android
 * ScanSettings field by field. With an empty filter list the translation is skipped and no
 * settings are passed, so session settings apply only when filters are present. invoke() delegates
 * to startScan(), which lets the starter be used as a () -> Unit.
 */
package app.ble.device

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings
import app.ble.model.AdvertisingCount
import app.ble.model.CallbackType
import app.ble.model.MatchMode
import app.ble.model.PhyOption
import app.ble.model.ReconnectPolicy
import app.ble.model.ScanPowerMode

class ScanStarter(private val scanner: BluetoothLeScanner, private val filters: List<ScanFilter>,
                  private val session: ScanSession, private val scanCallback: ScanResultCallback,
                  reconnectPolicy: ReconnectPolicy
) : () -> Unit {

    fun startScan() {
        // For example, filters = emptyList() with scanMode = LOW_LATENCY still scans with the
        // platform default mode, because no settings object reaches startScan.
        when(filters.isEmpty()) {
            true -> {
                scanner.startScan(scanCallback)
            }
            false -> {
                // The settings are read on each call rather than at construction, so each restart
                // uses whatever session.scanSettings holds at that moment.
                val s = session.scanSettings

                // Each when is exhaustive over its enum and has no else branch, so a new enum
                // constant fails compilation until it is mapped here.
                val settings = ScanSettings.Builder()
                    // Тип callback'а: ALL_MATCHES = все пакеты, MATCH_LOST = только потеря
                    .setCallbackType(
                        when (s.callbackType) {
                            CallbackType.ALL_MATCHES -> android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES
                            CallbackType.FIRST_MATCH -> android.bluetooth.le.ScanSettings.CALLBACK_TYPE_FIRST_MATCH
                            CallbackType.MATCH_LOST -> android.bluetooth.le.ScanSettings.CALLBACK_TYPE_MATCH_LOST
                        }
                    )
                    // Матчинг: AGGRESSIVE = любой слабый сигнал, STICKY = только сильные
                    .setMatchMode(
                        when (s.matchMode) {
                            MatchMode.STICKY -> android.bluetooth.le.ScanSettings.MATCH_MODE_STICKY
                            MatchMode.AGGRESSIVE -> android.bluetooth.le.ScanSettings.MATCH_MODE_AGGRESSIVE
                        }
                    )
                    // Кол-во пакетов для match: ONE = немедленный, FEW = проверить несколько, MAX = максимальная точность
                    .setNumOfMatches(
                        when (s.numOfMatches) {
                            AdvertisingCount.ONE_ADVERTISEMENT -> android.bluetooth.le.ScanSettings.MATCH_NUM_ONE_ADVERTISEMENT
                            AdvertisingCount.FEW_ADVERTISEMENT -> android.bluetooth.le.ScanSettings.MATCH_NUM_FEW_ADVERTISEMENT
                            AdvertisingCount.MAX_ADVERTISENT -> android.bluetooth.le.ScanSettings.MATCH_NUM_MAX_ADVERTISEMENT
                        }
                    )
                    .setLegacy(s.legacy)
                    .setPhy(
                        when (s.phy) {
                            // Android applies the PHY only to non-legacy scans, so with the
                            // default legacy = true this choice has no effect.
                            PhyOption.LE_1M -> BluetoothDevice.PHY_LE_1M
                            PhyOption.LE_CODED -> BluetoothDevice.PHY_LE_CODED
                            PhyOption.LE_ALL_SUPPORTED -> android.bluetooth.le.ScanSettings.PHY_LE_ALL_SUPPORTED
                        }
                    )
                    .setReportDelay(s.reportDelay)
                    .setScanMode(
                        when (s.scanMode) {
                            ScanPowerMode.LOW_POWER -> android.bluetooth.le.ScanSettings.SCAN_MODE_LOW_POWER
                            ScanPowerMode.BALANCED -> android.bluetooth.le.ScanSettings.SCAN_MODE_BALANCED
                            ScanPowerMode.LOW_LATENCY -> android.bluetooth.le.ScanSettings.SCAN_MODE_LOW_LATENCY
                        }
                    )
                    .build()

                // A nonzero reportDelay makes Android deliver results in batches through
                // onBatchScanResults instead of one callback per result.
                scanner.startScan(filters, settings, scanCallback)
            }
        }
    }

    override fun invoke() {
        startScan()
    }

}
