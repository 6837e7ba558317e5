/*
 * A write failure whose message is "Write failed: " followed by the given status text.
 */
package app.ble.model

class WriteFailedException(status: String) : Exception("Write failed: $status")
