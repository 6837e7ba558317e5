/*
 * Keeps a scan alive by restarting it every 30 minutes (1,800,000 ms) on the session handler. Each
 * cycle stops the scan for scanCallback, posts ScanStarter.startScan(), calls allow() on
 * tooFrequentScanDetector and schedules the next cycle. The loop therefore runs until its runnable
 * is removed from the handler.
 */
package app.ble.device

import android.bluetooth.le.BluetoothLeScanner
import app.ble.model.LogLevel
import app.ble.model.ReconnectPolicy

class ScanRestarter(val scanner: BluetoothLeScanner, private val starter: ScanStarter,
                    val session: ScanSession, val scanCallback: ScanResultCallback,
                    reconnectPolicy: ReconnectPolicy,
) : () -> Unit {

    fun restartScan() {
        val action = Runnable {
            session.logger?.invoke(LogLevel.DEBUG, "SCAN", "restarting scanner", null)

            // Останавливаем текущий скан
            scanner.stopScan(scanCallback)

            // Запускаем новый скан
            session.handler.post {
                starter.startScan()
            }

            // Продолжаем цикл
            session.tooFrequentScanDetector.allow()
            // Here this is the ScanRestarter, because a lambda passed to Runnable does not rebind
            // it; the call schedules the next cycle.
            this.restartScan()

        }

        session.timeoutTask = action

        session.handler.postDelayed(
            action,
            30 * 60 * 1000L  // 30 минут
        )

    }

    override fun invoke() {
        restartScan()
    }

}
