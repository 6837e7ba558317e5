package fenreLin

import expose.platform.IDecode
import solratix.ApplicationSetting as AppSetting
import expose.platform.IFileProvider as VerifyFile

/**
 * Contract for checking a license file against an app setting, throwing on any failure.
 */
interface LicenseVerify {

    @Throws(Exception::class)
    fun verify(appSetting: AppSetting, decode: IDecode, fileVerify: VerifyFile)
}
