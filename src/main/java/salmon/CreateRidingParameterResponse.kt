/*
 * Models a serializable object whose "result" key holds a nullable list of PartParameter values,
 * imported as RidingParameter.
 */
package salmon

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import models.PartParameter as RidingParameter

@Serializable
@SerialName("io.alverel.cloudapi.models.CreateRidingParameterResponse")
data class CreateRidingParameterResponse(

    @SerialName("result")
    val result: List<RidingParameter>?
)
