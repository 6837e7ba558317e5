/*
 * Declares adding and removing listeners that each receive a list of BikeError values.
 */
package com.meltavel.ebike.sdk.api.manager

import com.meltavel.ebike.sdk.api.model.BikeError

interface BikeErrorManager {

    fun registerErrorListener(bikeErrorListener: (errors : List<BikeError>) -> Unit)
    fun unregisterErrorListener(bikeErrorListener: (errors : List<BikeError>) -> Unit)
}
