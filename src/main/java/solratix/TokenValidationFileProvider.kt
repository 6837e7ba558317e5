/*
 * Loads the bundled token_validation.json asset fully into memory and wraps the bytes in a
 * TokenStreamProvider. A failure while opening or reading is logged and turned into a null result.
 */
package solratix

import android.content.Context
import android.util.Log
import expose.platform.IFileProvider
import expose.platform.IFileTokenProvider
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream

class TokenValidationFileProvider(private val context: Context) : IFileProvider {

    override fun getFile(): IFileTokenProvider? {
        // The nested use blocks close the buffered, byte and asset streams even when a read
        // throws.
        return try {
            // Read the asset into a byte array
            val byteArray = context.assets.open("token_validation.json").use { inputStream ->
                ByteArrayOutputStream().use { buffer ->
                    BufferedInputStream(inputStream).use { bufferedStream ->
                        val data = ByteArray(8192)
                        var nRead: Int
                        // Reads in chunks of up to 8192 bytes until read returns -1. Only nRead
                        // bytes are copied each time, since the last chunk is usually partial.
                        while (bufferedStream.read(data).also { nRead = it } != -1) {
                            buffer.write(data, 0, nRead)
                        }
                    }
                    buffer.toByteArray()
                }
            }

            // Wrap the raw bytes in a stream provider
            TokenStreamProvider(byteArray)

        } catch (e: Exception) {
            // The asset is missing or can't be read
            Log.e(TokenValidationFileProvider::class.simpleName.toString(), "Stream verify failure: ${e.message}")
            // Callers must treat null as no token file.
            null
        }
    }
}
