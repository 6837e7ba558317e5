/*
 * A read failure whose message is "Read failed: " followed by the given status text.
 */
package app.ble.model

class ReadFailedException(status: String) : Exception("Read failed: $status")
