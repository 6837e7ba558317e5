/*
 * Wraps the "result" value as a LockUserKey from the models package, and leaves it null when the
 * response has no result.
 */
package salmon

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import models.LockUserKey as LockUserKeyResult

@Serializable
@SerialName("io.alverel.cloudapi.models.CreateLockUserKeyResponse")
data class CreateLockUserKeyResponse(
    @SerialName("result")
    val result: LockUserKeyResult? = null
)
