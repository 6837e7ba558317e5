package app.ble.model

/**
 * Base for error reasons carried by ConnectionException; the Java subclasses of this package pass
 * null as marker.
 */
abstract class StateBase(marker: Any? = null)

/** No reason given. */
object DefaultError : StateBase()

/** The requested MTU is outside 23..517. */
object InvalidMtuSize : StateBase()
