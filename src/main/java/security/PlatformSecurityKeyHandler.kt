package security

import android.content.Context
import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import whale.SecurityKeyHandler

/**
 * The SDK's key store on the phone: values and AES keys (with their iv) kept in the app's private
 * preferences under their alias. encrypt/decrypt use the AES key stored under the alias
 * (AES/CBC, PKCS#5 padded: a lock command is 4 bytes, and the comm key the lock sends decrypts to
 * exactly its nonce, sequence, key and iv).
 */
class PlatformSecurityKeyHandler(context: Context, mode: Int) : SecurityKeyHandler {
    companion object {
        private const val PREFERENCES = "hbp_security_keys"
        private const val KEY_SUFFIX = ".key"
        private const val IV_SUFFIX = ".iv"
        private const val TRANSFORMATION = "AES/CBC/PKCS5Padding"

        var instance: PlatformSecurityKeyHandler? = null
    }

    private val preferences = context.getSharedPreferences(PREFERENCES, mode)

    override fun getKey(keyAlias: String): String =
        preferences.getString(keyAlias, null) ?: throw IllegalStateException("No key stored for $keyAlias")

    override fun hasKey(keyAlias: String): Boolean =
        preferences.contains(keyAlias) || preferences.contains(keyAlias + KEY_SUFFIX)

    override fun saveKey(keyAlias: String, keyValue: String) {
        preferences.edit().putString(keyAlias, keyValue).apply()
    }

    override fun saveEncryptedKey(keyAlias: String, iv: ByteArray, encryptedKey: ByteArray) {
        preferences.edit()
            .putString(keyAlias + KEY_SUFFIX, Base64.encodeToString(encryptedKey, Base64.NO_WRAP))
            .putString(keyAlias + IV_SUFFIX, Base64.encodeToString(iv, Base64.NO_WRAP))
            .apply()
    }

    override fun encrypt(data: ByteArray, keyAlias: String): ByteArray = cipher(Cipher.ENCRYPT_MODE, keyAlias).doFinal(data)

    override fun decrypt(data: ByteArray, keyAlias: String): ByteArray = cipher(Cipher.DECRYPT_MODE, keyAlias).doFinal(data)

    private fun cipher(mode: Int, keyAlias: String): Cipher {
        val key = preferences.getString(keyAlias + KEY_SUFFIX, null)
            ?: throw IllegalStateException("No key stored for $keyAlias")
        val iv = preferences.getString(keyAlias + IV_SUFFIX, null)
            ?: throw IllegalStateException("No iv stored for $keyAlias")
        return Cipher.getInstance(TRANSFORMATION).apply {
            init(
                mode,
                SecretKeySpec(Base64.decode(key, Base64.NO_WRAP), "AES"),
                IvParameterSpec(Base64.decode(iv, Base64.NO_WRAP))
            )
        }
    }
}
