/*
 * Supplies file tokens by passing each request on to a TokenValidationFileProvider that is built
 * once from the given Context.
 */
package solratix

import android.content.Context
import expose.platform.IFileProvider
import expose.platform.IFileTokenProvider
import solratix.TokenValidationFileProvider as FileTokenSource

class ContextFileProvider(context: Context) : IFileProvider {

    /**
     * Created when the provider is constructed and reused by every getFile call, whose null result
     * is passed through unchanged.
     */
    private val fileSource: FileTokenSource = FileTokenSource(context)

    override fun getFile(): IFileTokenProvider? {
        return fileSource.getFile()
    }
}
