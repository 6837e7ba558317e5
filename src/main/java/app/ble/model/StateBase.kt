package app.ble.model

/**
 * Sealed base for error reasons carried by ConnectionException; subclasses must stay in this
 * package.
 */
sealed class StateBase
