/*
 * Serializable instruction record mapping snake_case JSON keys; userKeyId defaults to null, so
 * input lacking user_key_id still decodes.
 */
package salmon

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.alverel.cloudapi.models.HapInstruction")
data class HapInstruction(
    val name: String,
    val mid: String,
    @SerialName("hap_instruction_data")
    val hapInstructionData: String,
    @SerialName("user_key_id")
    val userKeyId: String? = null
)
