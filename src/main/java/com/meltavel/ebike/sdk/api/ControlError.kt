package com.meltavel.ebike.sdk.api

/**
 * An error of a bike control operation.
 */
sealed class ControlError : Exception() {
    /**
     * The bike is not connected.
     */
    object NotConnected : ControlError()

    /**
     * The control operation failed with [exception].
     */
    data class ControlFailed(val exception: Throwable) : ControlError()
}
