/*
 * Logs objects of type O through a named logger taken from the MonitorManager, with its category
 * set once at construction. The replaceable setting decides per object whether to skip it and
 * supplies its attributes and message; ERROR calls are also reported to the quantification.
 */
package otter

import core.BaseLogger
import solratix.EventReporter as Quantification
import api.MonitorManager

class ObjectLogger<O>(loggerName: String, categoryName: String, monitorManager: MonitorManager) {

    private val quantification = monitorManager.quantification
    private val logger = monitorManager.getLogger(loggerName = loggerName)
        .apply {
            setCategory(categoryName = categoryName)
        }

    @Synchronized
    fun log(
        level: BaseLogger.Level,
        o: O,
        e: Throwable? = null,
        otherAttribute: Map<String, Any?> = emptyMap<String, Any?>(),
        prefixMsg: String = "",
    ) {
        if (setting.isSkip(o)) return
        // otherAttribute entries override same-named keys from the setting.
        val attributes = mutableMapOf<String, Any?>()
            .apply {
                putAll(setting.baseCustomerDataMap(o))
                putAll(otherAttribute)
            }.toMap()
        // With prefix "Retry" and content "order 7" the message is "Retry\t order 7".
        val logContentMsg = if (prefixMsg.isEmpty()) {
            setting.contentMsg(o)
        } else {
            "$prefixMsg\t ${setting.contentMsg(o)}"
        }
        logger.log(
            level = level,
            msg = logContentMsg,
            e = e,
            attributes = attributes,
        )
        // Errors are also recorded in the quantification
        if (level == BaseLogger.Level.ERROR) {
            // Null-valued attributes are dropped first, so {id=3, note=null} reports {id=3}.
            quantification.report(
                logContentMsg,
                Quantification.Kind.LOGGER,
                e,
                attributes.filterValues { it != null }.mapValues { it.value!! },
            )
        }
    }

    var setting: LogSetting<O> = DefaultLogSetting<O>()

}
