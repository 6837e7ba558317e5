/*
 * Common contract for every part: suspending reads of existence and identity strings, a
 * firmware-update check, the update itself, and listener registration typed per part.
 */
package io.alverel.hbp.part

import io.alverel.hbp.firmware.CheckFirmwareUpdateResult
import io.alverel.hbp.firmware.ICancelHandler
import io.alverel.hbp.firmware.IFirmwareUpdateListener

/**
 * Sealed, so implementations must live in this module and package.
 */
sealed interface HyenaPart<LISTENER> {

    suspend fun isExists(refresh: Boolean): Boolean

    suspend fun getPartNumber(refresh: Boolean): String

    suspend fun getFirmwareVersion(refresh: Boolean): String

    suspend fun getHardwareVersion(refresh: Boolean): String

    suspend fun getFirmwareKernelVersion(refresh: Boolean): String

    suspend fun getMid(refresh: Boolean): String

    suspend fun checkForFirmwareUpdate(): CheckFirmwareUpdateResult

    /**
     * Not suspending: it starts the update and returns a handler the caller can use to cancel it.
     */
    fun firmwareUpdate(listener: IFirmwareUpdateListener): ICancelHandler

    fun addListener(listener: LISTENER)

    fun removeListener(listener: LISTENER)

}
