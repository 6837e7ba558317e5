package solratix

import com.datadog.android.rum.GlobalRum
import com.datadog.android.rum.RumErrorSource
import com.datadog.android.rum.RumMonitor

class GlobalRumErrorReporter : EventReporter {

    override fun report(
        message: String,
        source: EventReporter.Kind,
        e: Throwable?,
        attributes: Map<String, Any>
    ) {
        // Convert our custom Source to the RumErrorSource expected by GlobalRum
        val rumSource = when (source) {
            // CRUSH errors are reported to RUM under RumErrorSource.SOURCE.
            EventReporter.Kind.CRUSH -> RumErrorSource.SOURCE
            EventReporter.Kind.LOGGER -> RumErrorSource.LOGGER
        }

        // Register a default monitor if none is registered yet
        if (!GlobalRum.isRegistered()) {
            // Registers a monitor only when none exists, so a monitor the app already registered
            // is never replaced.
            GlobalRum.registerIfAbsent(RumMonitor.Builder().build())
        }

        GlobalRum.get().addError(message, rumSource, e, attributes)
    }
}
