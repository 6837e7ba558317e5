/*
 * Wraps a firmware-info creation reply for kotlinx serialization; an absent result field decodes
 * to null.
 */
package salmon

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.alverel.cloudapi.models.CreateFirmwareInfoResponse")
data class CreateFirmwareInfoResponse (
    val result: List<FirmwareInfo>? = null
)
