/*
 * Activity that finishes at once on creation, so opening it shows no screen.
 */
package io.alverel.hbp.migrate.updater

import android.app.Activity
import android.os.Bundle

class NotificationActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}
