/*
 * A PartState callback that logs only on Bootloader, then forwards every state, including
 * Bootloader, to core.updatePartState.
 */
package e

import e.DriverPartImpl as DriverCore

import logging.logger
import io.alverel.hbp.migrate.part.PartState

internal class BootloaderStateListener(private val core: DriverCore) : (PartState) -> Unit {
    override fun invoke(state: PartState) {
        if (state == PartState.Bootloader) {
            logger().debug(null, BootloaderEnterMessage)
        }
        core.updatePartState(state)
    }
}
