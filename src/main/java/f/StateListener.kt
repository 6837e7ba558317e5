package f

import f.BatteryTarget as DfuTarget

import k.LoggerHolder
import io.alverel.hbp.migrate.part.PartState as ProxyState

internal class StateListener(private val target: DfuTarget) : (ProxyState) -> Unit {
    override fun invoke(state: ProxyState) {
        // Bootloader is logged first, but every state, including it, still reaches onStateChanged.
        if (state == ProxyState.Bootloader) {
            LoggerHolder.logger.debug(null, BootloaderMessage)
        }
        target.onStateChanged(state)
    }
}
