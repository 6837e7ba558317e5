/*
 * Immutable bike error record implementing the SDK's BikeError model, with a required error code.
 */
package app.bike.sdk.status

import com.meltavel.ebike.sdk.api.model.BikeError

data class DefaultBikeError(
    override val title: String?,
    override val description: String?,
    override val errorCode: String
) : BikeError {
    companion object {}
}
