/*
 * Serializable firmware record whose snake_case JSON keys map onto properties, with a nested list
 * of release file entries.
 */
package salmon

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.alverel.cloudapi.models.FirmwareInfo")
data class FirmwareInfo(
    val id: Int,
    @SerialName("fw_ver")
    val fwVer: String,
    @SerialName("release_note")
    val releaseNote: String?,
    @SerialName("releases")
    val releasesInfo: List<ReleaseFileInfo>
) {
    /**
     * Release entries keep stage, target and updatedAt as unparsed strings.
     */
    @Serializable
    @SerialName("io.alverel.cloudapi.models.FirmwareInfo.ReleaseFileInfo")
    data class ReleaseFileInfo(
        val stage: String,
        val target: String,
        @SerialName("updated_at")
        val updatedAt: String
    )
}
