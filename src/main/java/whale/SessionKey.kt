/*
 * Holds a session's nonce and a mutable counter, plus a key and IV that can be cleared once stored
 * elsewhere.
 */
package whale

class SessionKey(nonce: Byte, count: Int, key: ByteArray?, iv: ByteArray?) {

    val nonce: Byte = nonce

    var counter: Int = count

    var key: ByteArray? = key
        private set

    var iv: ByteArray? = iv
        private set

    fun clearKey() {
        key = null
    }

    fun clearIv() {
        iv = null
    }
}
