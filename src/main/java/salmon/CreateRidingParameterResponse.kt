package salmon

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The result list is nullable, so callers must handle null as well as empty.
 */
@Serializable
@SerialName("io.alverel.cloudapi.models.CreateRidingParameterResponse")
data class CreateRidingParameterResponse(

    @SerialName("result")
    val result: List<RidingParameter>?
)
