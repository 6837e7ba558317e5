/*
 * Drives the licence verifier directly with a file provider that yields no file, bytes that are
 * not JSON, or JSON holding a token, and checks the detail code of each refusal. The helper
 * refusal wraps the given file in an IFileProvider, runs checker.verify with a new LicenseDecoder,
 * and returns the detail code once the error code is confirmed as the licence error.
 */
package fenreLin

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import errors.DeviceErrorCode
import errors.ServiceErrorCode
import expose.base.hbpExceptionInfo
import expose.platform.IFileProvider
import expose.platform.IFileTokenProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import solratix.ApplicationSetting
import solratix.LicenseDecoder
import solratix.TokenStreamProvider

/**
 * The SDK's licence check stays in force: without a licence, or with one that the licence key did
 * not sign, it refuses with the licence error codes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LicenseVerifierTest {
    private val app = ApplicationSetting(ApplicationProvider.getApplicationContext())

    /**
     * Only a LicenseException yields a code; any other exception propagates and fails the test,
     * and a normal return reaches fail.
     */
    private fun refusal(file: IFileTokenProvider?): Int {
        try {
            checker.verify(app, LicenseDecoder(), object : IFileProvider {
                override fun getFile() = file
            })
        } catch (e: LicenseException) {
            // The !! turns a LicenseException without attached info into a NullPointerException.
            val info = e.hbpExceptionInfo!!.errorCodeInfo
            assertEquals(ServiceErrorCode.LICENSE_ERROR.code, info.errorCode)
            return info.detailCode
        }
        fail("the licence check must refuse")
        // fail always throws, so this line is never reached; it only lets the function end without
        // returning an Int.
        throw AssertionError()
    }

    @Test
    fun noLicenceFileIsRefused() {
        assertEquals(DeviceErrorCode.LOST_LICENSE_FILE.code, refusal(null))
    }

    @Test
    fun anUnreadableLicenceFileIsRefused() {
        // Bytes that are not JSON give VERIFY_LICENSE_FAIL, not the missing-file code.
        assertEquals(DeviceErrorCode.VERIFY_LICENSE_FAIL.code, refusal(TokenStreamProvider("not json".toByteArray())))
    }

    @Test
    fun aTokenTheLicenceKeyDidNotSignIsRefused() {
        // A token in three dot-separated parts gives DECODE_LICENSE_FAIL, a different code from
        // the unreadable file.
        val file = TokenStreamProvider("{\"tokenInfo\":\"abc.def.ghi\"}".toByteArray())
        assertEquals(DeviceErrorCode.DECODE_LICENSE_FAIL.code, refusal(file))
    }
}
