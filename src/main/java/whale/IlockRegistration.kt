/*
 * Runs communication-key operations only after a registration check and forwards them to one
 * shared CommKeySession. isRegistered checks once whether both user key entries exist in
 * securityKeyHandler and caches the answer, and registerUserKey provisions a key and then caches
 * true. checkRegistered and initCommKey throw IllegalStateException when not registered, and
 * nonce, nextCounter and encrypt pass straight through to the session.
 */
package whale

import bass.EBikeController
import bass.LockController as IlockPeripheral
import velvotec.ApiFactory as CloudApiFactory
import scallop.TimestampedValue

class IlockRegistration(
    private val iLockPeripheral: IlockPeripheral,
    private val controllerPeripheral: EBikeController,
    private val cloudApiFactory: CloudApiFactory,
    private val securityKeyHandler: SecurityKeyHandler){

    fun encrypt(data: ByteArray):ByteArray{
        return commKeySession.encrypt(data)
    }

    /**
     * Unset until the first isRegistered call; afterwards it changes only through registerUserKey.
     */
    private val registered = TimestampedValue<Boolean>()
    private val provisioner by lazy {
        UserKeyProvisioner(
            iLockPeripheral,
            controllerPeripheral,
            cloudApiFactory,
            securityKeyHandler
        )
    }
    private val commKeySession: CommKeySession by lazy {
        CommKeySession(
            iLockPeripheral,
            controllerPeripheral,
            cloudApiFactory,
            securityKeyHandler
        )
    }

    // Resolved once at construction; nonce() reads through this reference
    private val nonceSession: CommKeySession = commKeySession

    suspend fun isRegistered(): Boolean {
        if (!registered.isSet) {
            registered.update(
                securityKeyHandler.hasKey(BaseLockCommandHandler.ukNull()) &&
                        securityKeyHandler.hasKey(BaseLockCommandHandler.ukIdCurrentNull())
            )
        }
        return registered.value!!
    }

    suspend fun registerUserKey() {
        provisioner.provisionUserKey()
        registered.update(true)
    }

    /**
     * Uses the same instance as commKeySession, so initCommKey must have succeeded first.
     */
    fun nonce(): Byte {
        return nonceSession.currentNonce()
    }

    fun nextCounter(): Int {
        return commKeySession.nextCounter()
    }

    /**
     * Throws rather than returning false when not registered; true only once a comm key is held in
     * memory.
     */
    suspend fun checkRegistered(): Boolean {
        ensureRegistered()
        return commKeySession.hasCommKey()
    }

    suspend fun initCommKey() {
        ensureRegistered()
        commKeySession.initCommKey()
    }

    private suspend fun ensureRegistered() {
        if (!isRegistered())
            throw IllegalStateException("ILock not registered yet")
    }
}
