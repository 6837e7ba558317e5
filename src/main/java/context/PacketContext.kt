package context

/**
 * What a packet may learn about the link it came from while it is parsed.
 */
interface PacketContext
