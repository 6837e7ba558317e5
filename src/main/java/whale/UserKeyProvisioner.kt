/*
 * Provisions a new user key onto the lock. The cloud issues the key and its add instruction, the
 * instruction is sent encrypted to the lock, and only after the lock reports Success are the key
 * material and id stored through the key handler. If the lock answers the add with NoMemory, the
 * first key id the lock reports is revoked and the same pending key is added once more. Each lock
 * instruction (add, list ids, revoke) arrives from the cloud as hex and is decoded before sending,
 * and cloud failures are rethrown as CloudAccessException.
 */
package whale

import logging.logger
import bass.EBikeController
import bass.LockController as ILockPeripheral
import io.alverel.hap.protocol.v2.packet.HapPacketV2
import io.alverel.hap.protocol.v2.packet.ilock.ILockGetUserKeyIdResp
import io.alverel.hap.protocol.v2.packet.ilock.ILockRespPacket
import io.alverel.hbp.migrate.exception.CloudAccessException
import io.alverel.hbp.migrate.exception.ILockCommunicationException
import velvotec.ApiFactory as CloudApiFactory
import salmon.CreateHapInstructionResponse as CloudInstructionResponse
import salmon.CreateLockUserKeyResponse as CloudUserKeyResponse
import models.LockUserKey as UserKey
import scallop.HexUtil

class UserKeyProvisioner(iLockPeripheral: ILockPeripheral, controllerPeripheral: EBikeController, private val cloudApiFactory: CloudApiFactory, securityKeyHandler: SecurityKeyHandler)
    : BaseLockCommandHandler(iLockPeripheral, controllerPeripheral, cloudApiFactory, securityKeyHandler) {
    /**
     * Key fetched by the current run, kept so the NoMemory retry re-adds the same key without
     * asking the cloud again. It is cleared after success and left set if an exception escapes.
     */
    private var pendingUserKey: UserKey? = null

    suspend fun provisionUserKey() {
        try {
            createAndAddUserKey()
        }
        catch (exception: ILockCommunicationException) {
            // Only NoMemory from the lock triggers recovery, and a CloudAccessException from the
            // fetch is not caught here. pendingUserKey is non-null at this point because it is set
            // before the add that raised the code.
            if (exception.resultCode == HapPacketV2.ElockResultCode.NoMemory) {
                revokeFirstUserKey()
                // This retry has no handler of its own, so a second failure, including another
                // NoMemory, propagates to the caller.
                addUserKey(pendingUserKey!!)
            }
            else {
                throw exception
            }
        }

        pendingUserKey = null
    }

    private suspend fun createAndAddUserKey(): UserKey {
        val userKey = fetchUserKeyFromCloud()
        pendingUserKey = userKey
        addUserKey(userKey)
        return userKey
    }

    private suspend fun addUserKey(userKey: UserKey) {
        val addUserKeyData = HexUtil.hexToBytes(userKey.hapInstructionData)
        var response = sendEncrypted(addUserKeyData)
        logger().info(null) { "Add user key result:${response.resultCode}" }

        // Check add user key response
        if (response.resultCode != HapPacketV2.ElockResultCode.Success) {
            // A null result code is reported as Unknown, so the thrown exception always carries a
            // code.
            throw ILockCommunicationException("Add user key error - result:${response.resultCode}", null, response.resultCode ?: HapPacketV2.ElockResultCode.Unknown)
        }

        // Update the cipher key and IV
        keyHandler().saveEncryptedKey(ukNull(), HexUtil.hexToBytes(userKey.iv), HexUtil.hexToBytes(userKey.key))


        // Update the user key id after add user key
        keyHandler().saveKey(ukIdCurrentNull(), userKey.id)
    }


    private suspend fun revokeUserKey(keyId: String) {
        val data = fetchRevokeBytes(keyId)
        val packet = sendEncrypted(data)

        // Check revoke user key response
        if (packet.resultCode!! != HapPacketV2.ElockResultCode.Success) {
            throw ILockCommunicationException("Revoke user key error - user key id:$keyId - result:${packet.resultCode}", null, packet.resultCode!!)
        }
    }

    private suspend fun revokeFirstUserKey() {
        val keyIds = loadUserKeyIds()
        logger().info(null) { "Load user key id result:$keyIds" }
        // An empty id list leaves nothing to free, so this fails with a plain Exception rather
        // than an ILockCommunicationException.
        val keyId = keyIds.firstOrNull() ?: throw Exception("Unexpected error: No user key ids.")
        revokeUserKey(keyId)
    }

    private suspend fun loadUserKeyIds(): List<String> {
        val data = fetchUserKeyIdBytes()
        val packet = sendEncrypted(data)
        val result = ILockGetUserKeyIdResp(packet)

        return result.getUserIds()
    }

    private suspend fun fetchUserKeyFromCloud(): UserKey {
        try {
            val lockSession = lockApi()
            val response: CloudUserKeyResponse = lockSession.createIlockUserKey()
            // The !! sits inside the try, so a missing result also surfaces as
            // CloudAccessException.
            return response.result!!
        }
        catch (e: Exception) {
            throw CloudAccessException("Create user key from cloud error", e)
        }
    }

    private suspend fun fetchUserKeyIdBytes(): ByteArray {
        try {
            val cloudService = cloudApiFactory.userKeyApi
            val response: CloudInstructionResponse = cloudService.createUserKey()
            return HexUtil.hexToBytes(response.result!!.hapInstructionData)
        }
        catch (e: Exception) {
            throw CloudAccessException("Create instruction for getting user key id from cloud error", e)
        }
    }


    private suspend fun fetchRevokeBytes(keyId: String): ByteArray {
        try {
            val cloudService = cloudApiFactory.userKeyApi
            val response: CloudInstructionResponse = cloudService.revokeUserKey(keyId)
            return HexUtil.hexToBytes(response.result!!.hapInstructionData)
        }
        catch (e: Exception) {
            throw CloudAccessException("Create instruction for revoking user key  getting user key id from cloud error", e)
        }
    }

}
