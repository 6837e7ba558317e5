/*
 * Extends the file token marker with access to its contents as one byte array.
 */
package expose.platform

interface IFileTokenStreamProvider : IFileTokenProvider {
    fun getStream(): ByteArray
}
