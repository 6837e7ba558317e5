package tuna

/**
 * A parameter write: the parameter's bytes sent to its address.
 */
typealias WriteParamInstruction = transfer.BaseTransferHandler
