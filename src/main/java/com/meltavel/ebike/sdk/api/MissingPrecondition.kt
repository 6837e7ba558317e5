/*
 * A sealed class with three singleton cases, so a when over it can be exhaustive.
 */
package com.meltavel.ebike.sdk.api

sealed class MissingPrecondition {
    object MissingFineLocationPermission : MissingPrecondition()
    object LocationServicesDisabled : MissingPrecondition()
    object BluetoothDisabled : MissingPrecondition()
}
