/*
 * When invoked, wraps itself in an EnterOpportunisticScan runnable, stores that runnable as
 * session.timeoutTask and posts it on the session handler to run after 30 minutes.
 */
package app.ble.device

import app.ble.model.ReconnectPolicy

class TimeoutAction(val session: ScanSession, scanCallback: ScanResultCallback,
                    reconnectPolicy: ReconnectPolicy): () -> Unit {

    override fun invoke() {
        val action = EnterOpportunisticScan(this);

        session.timeoutTask = action
        session.handler.postDelayed(
            action,
            30 * 60 * 1000L  // 30 минут
        )

    }

}
