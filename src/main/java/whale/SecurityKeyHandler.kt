/*
 * Declares key storage and cipher operations looked up by a string alias; BaseLockCommandHandler
 * exposes one to subclasses.
 */
package whale

import java.security.KeyStoreException

/**
 * Interface for security key operations.
 */
interface SecurityKeyHandler {
    fun getKey(keyAlias: String): String
    fun encrypt(data: ByteArray, keyAlias: String): ByteArray
    fun hasKey(keyAlias: String): Boolean
    fun saveKey(keyAlias: String, keyValue: String)
    fun decrypt(data: ByteArray, keyAlias: String): ByteArray
    @Throws(KeyStoreException::class)
    fun saveEncryptedKey(keyAlias: String, iv: ByteArray, encryptedKey: ByteArray)
}
