/*
 * Passes each part state on to the parent controller's applyState. When the state is Bootloader,
 * it first logs a debug message.
 */
package a


import logging.logger
import io.alverel.hbp.migrate.part.PartState as State

class StateChangeListener(parent: BatteryController) : (State) -> Unit {
    private val session = parent
    override fun invoke(state: State) {
        if (state == State.Bootloader) {
            logger()
                .debug(null, BootloaderMessage)
        }
        session.applyState(state = state)
    }

}
