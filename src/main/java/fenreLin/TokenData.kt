/*
 * Holds the encoded token string read from the license JSON file.
 */
package fenreLin

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("framework.manager.license.TokenData")
data class TokenData(
    val tokenInfo: String
)
