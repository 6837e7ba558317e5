/*
 * Holds a byte array and returns that same array from getStream.
 */
package solratix

import expose.platform.IFileTokenStreamProvider

class TokenStreamProvider(
    private val bytes: ByteArray
) : IFileTokenStreamProvider {

    override fun getStream(): ByteArray {
        return bytes
    }
}
