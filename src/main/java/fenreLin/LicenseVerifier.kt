/*
 * Checks a license file against the running app. It reads a JSON token file and reverses the
 * token's encoding. It then checks the token against the embedded public key through the supplied
 * decoder and requires the current app id among the ids it grants. Each failed check throws a
 * LicenseException whose message selects its error code.
 */
package fenreLin

import expose.platform.IDecode
import expose.platform.IFileTokenStreamProvider
import kotlinx.serialization.json.Json
import solratix.ApplicationSetting as AppSetting
import expose.platform.IFileProvider as VerifyFile
import drasania.TokenCodec
import drasania.TokenCodecImpl

class LicenseVerifier(private val obfuscationInvoker: TokenCodec = TokenCodecImpl()) : LicenseVerify {

    @Throws(Exception::class)
    fun readToken(fileVerify: VerifyFile): String {
        // A null file means nothing was provided, and other file types lack the byte stream this
        // reader needs.
        val file = fileVerify.getFile() ?: throw LicenseException("Read verify file failure.")
         if (file !is IFileTokenStreamProvider) {
            throw LicenseException("Provide the invalid file.")
        }
        // The stream bytes are read as UTF-8 JSON, and its tokenInfo field holds the still-encoded
        // token.
        val tokenData = Json.decodeFromString<TokenData>(file.getStream().decodeToString())
        return obfuscationInvoker.process(tokenData.tokenInfo, TokenCodec.Mode.SDK_TOKEN_DECODE)
    }

    @Throws(Exception::class)
    override fun verify(appSetting: AppSetting, decode: IDecode, fileVerify: VerifyFile) {
        val token = try {
            readToken(fileVerify)
        } catch (e: Exception) {
            throw when (e) {
                is LicenseException -> e
                else -> LicenseException("Verify license failure.")
            }
        }

        val appId = appSetting.appId
        // 校验License是否有效
         val tokenInfo = decode.decode(
             publicKeyStr, token
         ) ?: throw LicenseException("The license was invalid.")

        // The detail text lists the allowed ids and the current id, while msg still selects the
        // invalid app id code.
        if (!tokenInfo.getAppIds().contains(appId)) {
            throw LicenseException(
                msg = "The application token was invalid.",
                detail = "The application token was invalid.. TargetId=(${tokenInfo.getAppIds()}), curId=($appId)"
            )
        }
    }

    companion object{
        // license的公钥
        private const val publicKeyStr =  "-----BEGIN PUBLIC KEY-----\n" +
                "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEolcoNsgdbhuoSPSxeGkBi2AB11Dp\n" +
                "HPF6G/rDtYAmdAeQuRLGbo/E9siuoJtFIqh788gOuFaU3y+Jt3cp2T0oOQ==\n" +
                "-----END PUBLIC KEY-----"
    }

}
