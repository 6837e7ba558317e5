/*
 * Models a serialized response whose optional "result" object decodes into BikeInformation; info
 * stays null when that key is missing.
 */
package salmon

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.alverel.cloudapi.models.CreateFrameNumberResponse")
data class CreateFrameNumberResponse(
    @SerialName("result")
    val info: BikeInformation? = null
) {
    /**
     * None of the four fields has a default, so decoding fails when a result lacks any of its
     * keys, including vin or the spec keys.
     */
    @Serializable
    @SerialName("io.alverel.cloudapi.models.CreateFrameNumberResponse.BikeInformation")
    data class BikeInformation(
        val id: String,
        @SerialName("vin")
        val frameNumber: String,
        @SerialName("bike_spec_name")
        val specName: String,

        @SerialName("bike_spec_id")
        val specId: String
    )
}
