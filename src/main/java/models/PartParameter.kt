/*
 * Pairs a PartType with its Parameter list for serialization; both default to null when absent
 * from input.
 */
package models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import salmon.PartType

@Serializable
@SerialName("io.alverel.cloudapi.models.PartParameter")
public data class PartParameter(
    @SerialName("part_type") public val partType: PartType? = null,
    public val parameters: List<Parameter>? = null,
)
