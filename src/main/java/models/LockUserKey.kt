/*
 * Serializable record of a lock user key; all seven fields are required strings.
 */
package models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Three snake_case serial names map wire keys, and createdAt and willExpiredAt stay raw, unparsed
 * strings.
 */
@Serializable
@SerialName("io.alverel.cloudapi.models.LockUserKey")
public data class LockUserKey(
    public val id: String,
    public val mid: String,
    public val key: String,
    public val iv: String,
    @SerialName("hap_instruction_data") public val hapInstructionData: String,
    @SerialName("created_at") public val createdAt: String,
    @SerialName("will_expired_at") public val willExpiredAt: String,
)
