/*
 * Serializable triple of required integers; decoding input that lacks any of them throws.
 */
package models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.alverel.cloudapi.models.Parameter")
public data class Parameter(
    public val address: Int,
    public val value: Int,
    public val length: Int,
)
