/*
 * Delegates verification to the injected LicenseVerify, synchronized on this checker so concurrent
 * callers run one at a time.
 */
package fenreLin

import expose.platform.IDecode
import solratix.ApplicationSetting as AppSetting
import expose.platform.IFileProvider as VerifyFile

class LicenseChecker(private val licenseVerify: LicenseVerify) {

    @Synchronized
    @Throws(Exception::class)
    fun verify(appSetting: AppSetting, decoder: IDecode, fileVerify: VerifyFile) {
        licenseVerify.verify(appSetting, decoder, fileVerify)
    }
}
