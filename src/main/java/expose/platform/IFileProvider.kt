/*
 * Supplies a file token provider; the result may be null.
 */
package expose.platform

interface IFileProvider {
    fun getFile(): IFileTokenProvider?
}
