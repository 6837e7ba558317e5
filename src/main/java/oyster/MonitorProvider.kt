package oyster

import solratix.GlobalSetting
import solratix.PlatformLogger
import solratix.PlatformMeasurer
import solratix.PlatformQuantificationError

/**
 * Logger, measurer and error hooks are factories, handed unchanged to the monitor service.
 */
data class MonitorProvider(
    val globalSetting: GlobalSetting,
    val platformLogger: () -> PlatformLogger,
    val platformMeasurer: () -> PlatformMeasurer,
    val platformQuantificationError: () -> PlatformQuantificationError,
)
