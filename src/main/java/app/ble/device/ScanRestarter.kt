package app.ble.device

import android.bluetooth.le.BluetoothLeScanner
import app.ble.model.LogLevel
import app.ble.model.ReconnectPolicy

class ScanRestarter(val scanner: BluetoothLeScanner, private val starter: ScanStarter,
                    val callback: ScanSession, val scanCallback: ScanResultCallback,
                    reconnectPolicy: ReconnectPolicy,
) : () -> Unit {

    fun restartScan() {
        val action = Runnable {
            callback.logger?.invoke(LogLevel.DEBUG, "SCAN", "restarting scanner", null)

            // Останавливаем текущий скан
            scanner.stopScan(scanCallback)

            // Запускаем новый скан
            callback.handler.post {
                // Posted, so the new scan starts only after this runnable, including the stop, has
                // finished.
                starter.startScan()
            }

            // Продолжаем цикл
            callback.tooFrequentScanDetector.allow()
            // Reschedules itself, so restarts repeat every 30 minutes until the pending task is
            // removed.
            this.restartScan()

        }

        callback.timeoutTask = action

        callback.handler.postDelayed(
            action,
            30 * 60 * 1000L  // 30 минут
        )

    }

    override fun invoke() {
        restartScan()
    }

}
