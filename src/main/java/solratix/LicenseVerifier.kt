/*
 * Suspending contract that takes a url, path, name and DownloadCallbacks and returns a Boolean.
 */
package solratix

interface LicenseVerifier {
    suspend fun verify(url: String, path: String, name: String, callbacks: DownloadCallbacks): Boolean
}
