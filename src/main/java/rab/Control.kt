package rab

import bass.ListenerRegistry
import ixvoVan.BaseControl
import swordfish.DeviceState
import tuna.BatchCommand
import tuna.SingleCommand
import walrus.DeviceParameter

/**
 * Combines base control, listener registry and request execution in one interface.
 */
interface Control<LISTENER> : BaseControl, ListenerRegistry<LISTENER>, RequestExecutor {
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
