/*
 * Contract for an object that exposes the SDK's bike information, control, error and connection
 * managers as read-only properties.
 */
package com.meltavel.ebike.sdk.api

import com.meltavel.ebike.sdk.api.manager.BikeConnectionManager
import com.meltavel.ebike.sdk.api.manager.BikeControlManager
import com.meltavel.ebike.sdk.api.manager.BikeErrorManager
import com.meltavel.ebike.sdk.api.manager.BikeInformationManager

interface ManagerProvider {

    val bikeInformationManager: BikeInformationManager

    val bikeControlManager: BikeControlManager

    val bikeErrorManager: BikeErrorManager

    val connectionManager: BikeConnectionManager
}
