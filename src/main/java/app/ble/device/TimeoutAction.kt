package app.ble.device

import app.ble.model.ReconnectPolicy

class TimeoutAction(val callback: ScanSession, scanCallback: ScanResultCallback,
                    reconnectPolicy: ReconnectPolicy): () -> Unit {

    /**
     * Each call schedules EnterOpportunisticScan 30 minutes later and stores it as the session's
     * timeoutTask.
     */
    override fun invoke() {
        val action = EnterOpportunisticScan(this);

        callback.timeoutTask = action
        callback.handler.postDelayed(
            action,
            30 * 60 * 1000L  // 30 минут
        )

    }

}
