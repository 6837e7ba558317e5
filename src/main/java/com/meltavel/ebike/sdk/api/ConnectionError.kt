/*
 * Lists the reasons a bike connection can fail or end, each a singleton object, plus Unknown.
 */
package com.meltavel.ebike.sdk.api

sealed class ConnectionError {
    object OutOfRange : ConnectionError()
    object BluetoothOff : ConnectionError()
    object GpsDisabled : ConnectionError()

    object ScanCalledTooFrequently : ConnectionError()
    object ScanActiveTooLong : ConnectionError()
    object ScanEntersOpportunisticMode : ConnectionError()
    object FineLocationPermissionMissingError : ConnectionError()
    object InvalidBike : ConnectionError()
    object BondCanceledException : ConnectionError()
    /**
     * The throwable defaults to null, so an Unknown error may carry no cause.
     */
    class Unknown(val throwable: Throwable? = null) : ConnectionError()
}
