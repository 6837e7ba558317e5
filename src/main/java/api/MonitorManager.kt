package api

import dolphin.ServiceMarker as SystemService
import solratix.EventReporter as Quantification

/**
 * The monitor service of an SDK context: its loggers, its error recorder and its attributes.
 */
interface MonitorManager : SystemService, GlobalAttributesHolder {
    val quantification: Quantification

    fun getLogger(loggerName: String): Logger
}
