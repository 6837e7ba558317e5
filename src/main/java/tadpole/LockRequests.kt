package tadpole

/**
 * A lock command encrypted with the session key (lock, unlock, countdown setting).
 */
internal typealias ILockRequest = LockCommPacket

/**
 * A master command received encrypted from the cloud, forwarded to the lock.
 */
internal typealias MasterCommandInstruction = EncryptedCommandPacket
