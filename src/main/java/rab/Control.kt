package rab

import bass.ListenerRegistry
import ixvoVan.BaseControl
import rab.BootMode as DeviceState
import tuna.ReadParamInstruction as BatchCommand
import tuna.WriteParamInstruction as SingleCommand
import walrus.HapParam as DeviceParameter

/**
 * Combines base control, listener registry and request execution in one interface.
 */
interface Control<LISTENER : Any> : BaseControl, ListenerRegistry<LISTENER>, RequestExecutor {
    fun createCommand(parameters: List<DeviceParameter<*>>): BatchCommand<*>
    fun createCommand(parameter: DeviceParameter<*>): SingleCommand

    // properties
    fun getIds(): Set<Long>
    /**
     * Nullable, so callers must handle a missing session id.
     */
    fun getSessionId(): Long?
    fun getState(): DeviceState
    /**
     * Nullable, so callers must handle a missing main id.
     */
    fun getMainId(): Long?
}
