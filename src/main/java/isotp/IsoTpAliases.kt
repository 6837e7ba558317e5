package isotp

/**
 * The ISO-TP pieces of the protocol under the names this package uses for them.
 */
typealias IsoTpHandler = toad.ConsecutivePacketHandler
typealias ShortCommand = toad.ShortCommand
typealias ConsecutiveCommand = toad.IndexedCommand
typealias ReceiveInstruction = toad.AssemblingCommand
