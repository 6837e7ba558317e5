package e

import control.PartState
import logging.Logger

internal class BootloaderStateListener(private val core: DriverCore) : (PartState) -> Unit {
    override fun invoke(state: PartState) {
        // Logs only on entering Bootloader, then forwards every state, Bootloader included, to
        // core.
        if (state == PartState.Bootloader) {
            Logger.get().log(mid = null, BootloaderEnterMessage)
        }
        core.updatePartState(state)
    }
}
