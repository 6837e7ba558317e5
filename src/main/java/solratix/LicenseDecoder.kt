/*
 * Checks a signed JWT against an elliptic-curve public key given as PEM text and takes a list of
 * app ids from its claims. createParser turns the key text into a JJWT parser; decode uses that
 * parser, reads the "aia" claim and wraps a list value in DataProvider. Any failure, whether in
 * the key, the signature or the claim, is logged and returned as null rather than thrown.
 */
package solratix

import android.util.Base64
import android.util.Log
import expose.platform.IDecode
import expose.platform.IDecodeDataProvider
import io.jsonwebtoken.Claims
import io.jsonwebtoken.JwtParser
import io.jsonwebtoken.Jwts
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec

class LicenseDecoder : IDecode {

    class DecodeException constructor(msg: String) : Exception(msg)

    override fun decode(key: String, token: String): IDecodeDataProvider? {
        try {
            // A new parser is built on every call; a malformed key throws here and reaches the
            // same catch as a bad token.
            val parser = createParser(key)
            // parseClaimsJws checks the signature against the key and throws if the token is
            // malformed, unsigned, signed with another key or expired.
            val jws = parser.parseClaimsJws(token)
            val claims = jws.body as Claims
            val tokenData = claims["aia"] ?: throw DecodeException("Cannot get license information.")

            // Only a list passes, so a single id that is not wrapped in a list is rejected.
            if (tokenData !is List<*>) {
                throw DecodeException("Invalid token data format.")
            }

            return DataProvider(tokenData)
        } catch (e: Exception) {
            // Only DecodeException messages are logged; for any other exception the log line reads
            // msg=(null).
            val msg = if (e is DecodeException) {
                e.message
            } else {
                null
            }

            Log.d(
                LicenseDecoder::class.simpleName.toString(),
                "Decode token error. msg=(${msg})"
            )
            return null
        }
    }

    private class DataProvider(private val value: Any) : IDecodeDataProvider {
        override fun getAppIds(): List<String> {
            return value as List<String>
        }
    }

    companion object {
        @JvmStatic
        fun createParser(key: String): JwtParser {
            // Strips the PEM header, footer and newline characters, leaving one Base64 string that
            // holds the key body.
            val pem = key.replace(
                "-----BEGIN PUBLIC KEY-----", ""
            ).replace(
                 "-----END PUBLIC KEY-----", ""
            ).replace(
                "\n", ""
            )

            val keySpec = X509EncodedKeySpec(
                Base64.decode(pem, Base64.DEFAULT)
            )

            // The decoded bytes must form an X.509-encoded elliptic-curve public key; an RSA key
            // or corrupt bytes make generatePublic throw.
            val publicKey = KeyFactory.getInstance("EC").generatePublic(keySpec)
            return Jwts.parserBuilder()
                .setSigningKey(publicKey)
                .build()
        }
    }
}
