/*
 * A connection failure that carries a StateBase reason, DefaultError when none is given, and puts
 * that reason's text into the message.
 */
package app.ble.model

class ConnectionException(val error: StateBase = DefaultError) : Exception("Connection failed. Reason: $error")
