package tuna

/**
 * A request whose own toString is what the protocol log shows for it.
 */
interface LoggableRequest

/**
 * A command whose own toString is what the protocol log shows for it.
 */
interface LoggableCommand
