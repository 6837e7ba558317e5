/*
 * Marks the connection's instruction manager active, suspending while it waits for the manager's
 * mutex.
 */
package ixvoVan

internal suspend fun InstructionActivationLoop(connection: ProtocolConnection) {
    connection.instructionManager.setActive(true)
}
