/*
 * Configures the Nordic DFU library service so its notification opens NotificationActivity and
 * debug mode is on.
 */
package io.alverel.hbp.migrate.updater

import android.app.Activity

import no.nordicsemi.android.dfu.DfuBaseService

class DfuService : DfuBaseService() {

    override fun getNotificationTarget(): Class<out Activity> {
        return NotificationActivity::class.java
    }

    override fun isDebug(): Boolean {
        return true
    }
}
