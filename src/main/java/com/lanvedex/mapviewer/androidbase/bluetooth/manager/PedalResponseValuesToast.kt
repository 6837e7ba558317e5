/*
 * Shows a short toast with the localized reconnecting-error text using the application context, so
 * it should be called on the main thread.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.manager

import android.widget.Toast
import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase

fun showPedalResponseToast() {
    Toast.makeText(ApplicationBase.getAppInstance().applicationContext, GTMapViewer.getLocalizedText("critical_error_reconnecting_desc"), Toast.LENGTH_SHORT).show()
}
