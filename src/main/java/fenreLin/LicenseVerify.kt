package fenreLin

import expose.platform.IDecode
import setting.AppSetting
import setting.VerifyFile

/**
 * Implementations throw on failure; a normal return means the license passed.
 */
interface LicenseVerify {

    @Throws(Exception::class)
    fun verify(appSetting: AppSetting, decode: IDecode, fileVerify: VerifyFile)
}
