/*
 * Wraps the "result" value, decoded as a HapInstruction, and leaves result null when the key is
 * absent.
 */
package salmon

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import salmon.HapInstruction as HapInstructionResult

@Serializable
@SerialName("io.alverel.cloudapi.models.CreateHapInstructionResponse")
data class CreateHapInstructionResponse(
    @SerialName("result")
    val result: HapInstructionResult? = null
)
