/*
 * A brand's name plus an optional image URL, parsed from JSON that skips unknown fields.
 */
package com.meltavel.ebike.sdk.implementation.network.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class RemoteBrand(
    val name: String,
    val imageUrl: String?
)
