/*
 * Negotiates a communication key with the lock and keeps its nonce and running counter in memory.
 * initCommKey sends an init packet built from the stored user key and checks the result code. It
 * then decrypts the reply with the user key and saves the new key and IV under keyLabel() through
 * securityKeyHandler. Finally it wipes the key and IV from the SessionKey it keeps. currentNonce
 * and nextCounter need a successful initCommKey first, and hasCommKey reports whether one has
 * happened.
 */
package whale

import bass.EBikeController
import bass.LockController as IlockPeripheral
import io.alverel.hap.protocol.v2.packet.HapPacketV2
import io.alverel.hap.protocol.v2.packet.ilock.ILockCommunicationKeyResp
import io.alverel.hbp.migrate.exception.ILockCommunicationException
import io.alverel.hbp.migrate.part.HyenaPart
import logging.logger
import rab.RequestExecutor
import velvotec.ApiFactory as CloudApiFactory
import tadpole.InitCommKeyPacket

class CommKeySession(iLockPeripheral: IlockPeripheral,
                     controllerPeripheral: EBikeController,
                     cloudApiFactory: CloudApiFactory,
                     securityKeyHandler: SecurityKeyHandler) : BaseLockCommandHandler(
    iLockPeripheral,
    controllerPeripheral,
    cloudApiFactory,
    securityKeyHandler
) {

    private var sessionKey: SessionKey? = null

    private fun keyLabel(): String {
        return "ck_null"
    }

    fun encrypt(data: ByteArray): ByteArray {
        return securityKeyHandler.encrypt(data, keyLabel())
    }

    /**
     * Throws NullPointerException until initCommKey has completed on this instance.
     */
    fun currentNonce(): Byte {
        return this.sessionKey!!.nonce
    }

    fun hasCommKey(): Boolean {
        return sessionKey != null
    }

    /**
     * Increments before returning, so a key created with sequence 7 returns 8, then 9.
     */
    fun nextCounter(): Int {
        val sessionKey = this.sessionKey!!
        sessionKey.counter++
        return sessionKey.counter
    }

    suspend fun initCommKey() {

        // Each attempt reloads the stored user key id, then the packet is resent.
        val resp =
            HyenaPart.defaultInstRetry(5, controllerPeripheralGetter = { controller() }) {
                // A missing stored value fails the attempt.
                val key = securityKeyHandler.getKey(ukIdCurrentNull())
                ILockCommunicationKeyResp((lockPeripheral() as RequestExecutor).execute(InitCommKeyPacket(key)))
            }

        // A null result code also fails here and is reported as Unknown.
        if (resp.resultCode != HapPacketV2.ElockResultCode.Success) {
            throw ILockCommunicationException(
                "Init communication key error:${resp.resultCode}",
                null,
                resp.resultCode ?: HapPacketV2.ElockResultCode.Unknown
            )
        }
        logger().info(null) { "Init comm key OK, will store it" }
        val decryptRet = resp.decryptData { securityKeyHandler.decrypt(it, ukNull()) }
        // If decryptData returns false, the !! throws and sessionKey keeps its previous value;
        // nonce, sequence, key and iv must also be non-null.
        val newKey = (if (decryptRet) {
            SessionKey(
                resp.nonce!!, resp.sequence!!, resp.key!!, resp.iv!!
            )
        } else {
            null
        })!!

        // Key and IV are persisted before being cleared, and sessionKey is assigned last, so
        // hasCommKey turns true only after the save succeeds.
        securityKeyHandler.saveEncryptedKey(keyLabel(), newKey.iv!!, newKey.key!!)
        newKey.clearKey()
        newKey.clearIv()
        sessionKey = newKey
    }
}
