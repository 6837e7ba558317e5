/*
 * Wraps a firmware-file creation reply for kotlinx serialization; an absent result field decodes
 * to null.
 */
package salmon

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.alverel.cloudapi.models.CreateFirmwareFileResponse")
data class CreateFirmwareFileResponse (
    val result: List<FirmwareFile>? = null
)
