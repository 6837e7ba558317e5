/*
 * The three actions that TpmsConfigBindCommand turns into a one-byte marker.
 */
package tpms

enum class CommandType {
    Read,
    Bind,
    Unbind,
}
