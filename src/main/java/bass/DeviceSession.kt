/*
 * Sets the shape shared by the device controllers in this package: typed listeners, initialize, an
 * existence check, and parameter reads and writes. Every session also acts as an error listener
 * and as both an observer and a source of ConnectState.
 */
package bass

import common.StateSource
import expose.hbp.ConnectState
import listener.ErrorListener
import scallop.Observer as StateListener
import walrus.HapParam as ParamBase

interface DeviceSession<LISTENER: Any>: ErrorListener, StateListener<ConnectState>, StateSource<ConnectState> {

    @Throws(Exception::class)
    fun addListener(listener: LISTENER)
    fun removeListener(listener: LISTENER)

    @Throws(Exception::class)
    suspend fun initialize()

    @Throws(Exception::class)
    suspend fun isExists(checkSave: Boolean): Boolean

    @Throws(Exception::class)
    suspend fun writeParameters(parameters: Array<out ParamBase<*>>)

    @Throws(Exception::class)
    suspend fun writeParameters(parameters: Array<out ParamBase<*>>, checkSave: Boolean)

    @Throws(Exception::class)
    suspend fun writeParameter(parameter: ParamBase<*>, checkSave: Boolean)

    /**
     * Takes a List where the overload above takes an array; neither has the checkSave flag.
     */
    @Throws(Exception::class)
    suspend fun writeParameters(parameters: List<ParamBase<*>>)

    @Throws(Exception::class)
    suspend fun readParameters(parameters: List<ParamBase<*>>, checkSave: Boolean)
}
