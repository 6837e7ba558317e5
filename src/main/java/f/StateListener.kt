/*
 * Forwards every proxy state change to the target. When the state is Bootloader, it first logs a
 * debug message.
 */
package f

import f.BatteryTarget as DfuTarget

import logging.logger
import io.alverel.hbp.migrate.part.PartState as ProxyState

internal class StateListener(private val target: DfuTarget) : (ProxyState) -> Unit {
    override fun invoke(state: ProxyState) {
        if (state == ProxyState.Bootloader) {
            logger().debug(null, BootloaderMessage)
        }
        // Runs for every state, including Bootloader, after any logging.
        target.onStateChanged(state)
    }
}
