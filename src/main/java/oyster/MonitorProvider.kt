/*
 * Bundles the global attribute broadcaster with suppliers for the logger, the metrics sink and the
 * event reporter, which the registry hands to the default monitor factories.
 */
package oyster

import solratix.AttributeBroadcaster as GlobalSetting
import core.BaseLogger as PlatformLogger
import solratix.MetricsSink as PlatformMeasurer
import solratix.EventReporter as PlatformQuantificationError

data class MonitorProvider(
    val globalSetting: GlobalSetting,
    val platformLogger: () -> PlatformLogger,
    val platformMeasurer: () -> PlatformMeasurer,
    val platformQuantificationError: () -> PlatformQuantificationError,
)
