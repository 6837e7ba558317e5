/*
 * Sets the connection's instruction manager active, with the same body as
 * InstructionActivationLoop.
 */
package ixvoVan

internal suspend fun ProtocolStartLoop(connection: ProtocolConnection) {
    connection.instructionManager.setActive(true)
}
