package io.alverel.hbp.migrate.part

import logging.logger
import bass.EBikeController
import expose.base.ErrorCodeInfo
import expose.base.setHbpExceptionInfo
import expose.firmware.CheckFirmwareUpdateResult
import expose.firmware.ICancelHandler
import expose.firmware.IFirmwareUpdateListener
import errors.ErrorCategory
import errors.ErrorCodes
import errors.HbpExceptionInfo
import kotlinx.coroutines.flow.MutableStateFlow
import util.retry
import config.RetryConfig
import java.util.concurrent.CancellationException

interface HyenaPart<LISTENER> {

    fun addListener(listener: LISTENER)

    /**
     * It will check the presence of a new firmware version.
     */
    suspend fun checkForFirmwareUpdate(preDownload: Boolean = false): CheckFirmwareUpdateResult

    fun firmwareUpdate(listener: IFirmwareUpdateListener): ICancelHandler

    fun firmwareUpdate(path: String, listener: IFirmwareUpdateListener)

    /**
     * Updates the Firmware of the e-bike part.
     * @param firmwareBin The new firmware.
     */
    fun firmwareUpdate(firmwareBin: ByteArray, listener: IFirmwareUpdateListener)

    /**
     * Get the kernel version of the firmware.
     */
    suspend fun getFirmwareKernelVersion(refresh: Boolean = false): String

    /**
     * Get the version of the firmware.
     */
    suspend fun getFirmwareVersion(refresh: Boolean = false): String

    /**
     * Get the version of the hardware.
     */
    suspend fun getHardwareVersion(refresh: Boolean = false): String

    /**
     * Get the MID.
     */
    suspend fun getMid(refresh: Boolean = false): String

    /**
     * Get the Partnumber.
     */
    suspend fun getPartNumber(refresh: Boolean = false): String

    /**
     * Checks for the presence of this part.
     */
    suspend fun isExists(refresh: Boolean = false): Boolean

    suspend fun readParameters(
        parameterItems: List<ParameterItem<*>>,
        refresh: Boolean,
    ): List<ParameterItem<*>>

    fun removeListener(listener: LISTENER)

    suspend fun writeParameters(parameterItems: List<ParameterItem<*>>)

    companion object {
        // Only these four exception types are retried. Any other throwable ends the retry at once
        // and reaches the caller.
        private val DEFAULT_INST_RETRY_PREDICATE: suspend (Throwable) -> Boolean = {
            when (it) {
                is CancellationException, is NullPointerException, is IllegalArgumentException, is IllegalStateException -> true
                else -> false
            }
        }

        // This speed is shared by every part. It starts at 0, so operations are allowed until a
        // speed above zero is published.
        internal val currentSpeedKmStateFlow = MutableStateFlow(0.0f)

        // Throws only when the speed is above zero. A value of zero or below passes.
        internal fun checkBikeIsStationary() {
            if (currentSpeedKmStateFlow.value > 0.0f) {
                val exception =
                    IllegalStateException("Cannot be operate, because your e-bike is not stationary.")
                exception.setHbpExceptionInfo(HbpExceptionInfo().apply {
                    errorCodeInfo =
                        ErrorCodeInfo(ErrorCategory.OPERATION_ERROR, ErrorCodes.BIKE_NOT_STATIONARY)
                })
                throw exception
            }
        }

        // The stationary check runs before every attempt. Its IllegalStateException matches the
        // default predicate, so a moving bike keeps being retried until the retries run out.
        internal suspend fun <T> defaultInstRetry(
            retries: Int = RetryConfig.instance.defaultRetries,
            predicate: suspend (Throwable) -> Boolean = DEFAULT_INST_RETRY_PREDICATE,
            delayInMs: Long = 200L,
            alwaysSilentMode: Boolean = false,
            controllerPeripheralGetter: (() -> EBikeController?)?,
            executionBlock: suspend () -> T
        ): T {
            var attemptCount = 0
            return retry(retries, predicate, delayInMs) {
                checkBikeIsStationary()
                // From the third attempt on, or when forced, the block runs with silent mode enabled.
                if (attemptCount++ >= 2 || alwaysSilentMode) {
                    logger().debug(null) { "Attempt with silent mode" }
                    // If there is no getter, or it returns no controller, the block still runs but
                    // silent mode is not changed.
                    val peripheral = controllerPeripheralGetter?.invoke()
                    // Silent mode is set on the controller just for this attempt and switched off
                    // once the block finishes, whether it returns or throws.
                    peripheral?.setSilentMode(true, 3)
                    try {
                        executionBlock()
                    } finally {
                        peripheral?.setSilentMode(false, 0)
                    }
                } else {
                    executionBlock()
                }
            }
        }

    }
}
