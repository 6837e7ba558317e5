package a

import control.State
import logging.AppLog

class StateChangeListener(parent: BatteryController) : (State) -> Unit {
    private val session = parent
    override fun invoke(state: State) {
        if (state == State.Bootloader) {
            AppLog.instance()
                .log(null, BootloaderMessage)
        }
        // Every state, Bootloader included, is forwarded to the controller after logging.
        session.applyState(state = state)
    }

}
