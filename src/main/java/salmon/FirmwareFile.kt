/*
 * Holds a required type and url string, so kotlinx decoding fails if either key is missing.
 */
package salmon

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.alverel.cloudapi.models.FirmwareFile")
data class FirmwareFile(

    @SerialName("type")
    val type: String,

    @SerialName("url")
    val url: String
)
