package instruction

/**
 * Sends one instruction over the link and returns its result.
 */
fun interface InstructionSender {
    suspend fun send(instruction: HapInstruction<*>): Any?
}
