/*
 * One error's display title and description, identified by its error code.
 */
package com.meltavel.ebike.sdk.implementation.network.model

data class ErrorData(
    val title: String,
    val description: String,
    val errorCode: String
)
