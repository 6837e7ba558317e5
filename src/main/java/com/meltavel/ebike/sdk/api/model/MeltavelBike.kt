/*
 * Base type for scanned and connected bikes, declaring only bikeId.
 */
package com.meltavel.ebike.sdk.api.model

interface MeltavelBike {
    val bikeId : String
}
