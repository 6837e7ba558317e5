/*
 * Error record with a required code string and an optional title and description.
 */
package com.meltavel.ebike.sdk.api.model

interface BikeError {
    val errorCode : String
    val title : String?
    val description : String?
}
