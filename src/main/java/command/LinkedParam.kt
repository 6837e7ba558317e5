package command

/**
 * An instruction sent back in answer to a parameter transfer.
 */
typealias LinkedParam<T> = seal.HapInstruction<T>
