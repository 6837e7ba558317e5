/*
 * Runs firmware checks and updates for a device session or a part. Each chain-based method asks
 * StepFactory for a chain keyed by an operation, starts it with null input and branches on the
 * type of the chain's result. A CheckFailure becomes either a FirmwareUpdateReport passed to
 * checkListener.onCheckError or a StepFailure. Any unexpected result type throws. The update paths
 * choose a peripheral by params.chipType and give it the firmware together with updateListener,
 * while prepare skips the chain and flashes a file the caller already holds.
 */
package lobster

import bass.DeviceSession as Device
import dolphin.ChipType
import download.FileManager
import dolphin.StepHandler
import dolphin.StepHandler.StepOutcome as CheckResult
import dolphin.StepHandler.StepResult as Result
import update.UpdateInfo as CheckedFirmware
import io.alverel.hbp.migrate.firmwareupdate.FirmwareCheckStage
import io.alverel.hbp.migrate.firmwareupdate.FirmwareFile
import io.alverel.hbp.migrate.firmwareupdate.FirmwareUpdateReport
import io.alverel.hbp.migrate.part.HyenaPartBase
import j.ElapsedClock
import k.LoggerHolder
import lobster.FirmwareOperator.Operation as StepType

internal class FirmwareUpdaterImpl(
    fileManager: FileManager,
    private val factory: StepFactory
) : StepHandler {

    override suspend fun runStep(
        device: Device<*>,
        params: FirmwareUpdateParams
    ): Boolean {
        // Taken once, before the check step runs
        val costTime = ElapsedClock.elapsed().toInt()
        val step = factory.perform(StepType.COMPARE_VERSION, params, device)
            .chain()
        return when (val result = step.start()) {
            is CheckedFirmware -> {
                // A firmware that needs no update is still reported through onCheckError, with
                // ALREADY_IN_BEST_VERSION and false, so listeners see it the same way as a failed
                // check.
                if (!result.needUpdate) {
                    val report = FirmwareUpdateReport(
                        FirmwareCheckStage.ALREADY_IN_BEST_VERSION,
                        false,
                        costTime
                    )
                    params.checkListener.onCheckError(
                        Exception("Firmware already in best version."),
                        report
                    )
                }
                // The method returns true only when the check says an update is needed.
                result.needUpdate
            }

            is CheckFailure -> {
                val report = FirmwareUpdateReport(
                    result.stage, false, costTime
                )
                params.checkListener.onCheckError(result.exception, report)
                false
            }

            else -> {
                // A result of any other type is thrown rather than mapped to false.
                throw Exception("Check list illegal return.")
            }
        }
    }

    override suspend fun checkStep(
        device: Device<*>,
        params: FirmwareUpdateParams
    ): CheckResult {
        // isForceCheck picks the CHECK_INFO_START_DOWNLOAD chain; otherwise
        // CHECK_INFO_CREATE_DOWNLOAD_CONTROLLER. Unlike the device runStep, failures are returned
        // as StepFailure and checkListener is not called.
        val step = if (params.isForceCheck) {
            factory.perform(
                StepType.CHECK_INFO_START_DOWNLOAD,
                params, device
            ).chain()
        } else {
            factory.perform(
                StepType.CHECK_INFO_CREATE_DOWNLOAD_CONTROLLER,
                params,
                device
            ).chain()
        }
        return when (val result = step.start()) {
            is CheckedFirmware -> {
                StepHandler.StepSuccess(result)
            }

            is CheckFailure -> StepHandler.StepFailure(
                result.stage, result.exception
            )

            else -> {
                throw Exception("Check list illegal return.")
            }
        }
    }

    override suspend fun runStep(
        base: HyenaPartBase<*, *>,
        params: FirmwareUpdateParams
    ): Result {
        val chipType = params.chipType
        LoggerHolder.logger.info(null) { "Chip($chipType) start update." }
        // This when is an expression with no else, so it compiles only if these two cases cover
        // every ChipType. Each branch pairs a chain with the callback that flashes its
        // FirmwareFile.
        val (step, callback) = when (chipType) {
            ChipType.SELF_CHIP -> {
                // The peripheral is checked before the chain is built, so a missing one throws
                // before any step runs.
                val peripheral = params.selfChipPeripheral
                    ?: throw Exception("Lose peripheral")
                factory.perform(StepType.UPDATE_HY_CHIP, params, base)
                    .chain() to { file: FirmwareFile ->
                    val bytes = file.fileByteArray
                    // The self chip takes raw bytes; with no bytes the result is FAIL and the
                    // peripheral is never called.
                    if (bytes != null) {
                        peripheral.updateFirmware(bytes, params.updateListener)
                        Result.SUCCESS
                    } else {
                        Result.FAIL
                    }
                }
            }

            ChipType.BLE_DFU_CHIP -> {
                val peripheral = params.bleDfuPeripheral
                    ?: throw Exception("Lose peripheral")
                // This chain is built from params alone, without the part that the self-chip chain
                // receives.
                factory.perform(StepType.UPDATE_NORDIC_CHIP, params)
                    .chain() to { file: FirmwareFile ->
                    peripheral.updateFirmware(
                        file,
                        params.updateListener, params.checkListener
                    )
                    // SUCCESS is returned as soon as updateFirmware returns.
                    Result.SUCCESS
                }
            }
        }
        return when (val result = step.start()) {
            is FirmwareFile -> {
                // The callback runs only when the chain yields a FirmwareFile.
                callback(result)
            }

            is CheckFailure -> {
                // This report takes its time from the failure itself and adds a fourth argument,
                // 0, unlike the device check reports, which use costTime.
                val report = FirmwareUpdateReport(
                    result.stage, false, result.elapsedTime(),
                    0
                )
                params.checkListener.onCheckError(result.exception, report)
                Result.FAIL
            }

            else -> {
                throw Exception("Get the result but not FirmwareFile.")
            }
        }
    }

    /**
     * This method flashes an already obtained file directly, without running any chain.
     */
    override fun prepare(
        params: FirmwareUpdateParams,
        file: FirmwareFile
    ): Result {
        val chipType = params.chipType
        LoggerHolder.logger.info(null) { "Chip($chipType) start update." }
        return when (chipType) {
            ChipType.SELF_CHIP -> {
                val peripheral = params.selfChipPeripheral
                    ?: throw Exception("Lose peripheral")
                // Inside the with block, this is the file's byte array.
                with(file.fileByteArray) {
                    if (this == null) {
                        Result.FAIL
                    } else {
                        peripheral.updateFirmware(
                            this,
                            params.updateListener
                        )
                        Result.SUCCESS
                    }
                }
            }

            ChipType.BLE_DFU_CHIP -> {
                val peripheral = params.bleDfuPeripheral
                    ?: throw Exception("Lose peripheral")
                // Unlike the chain-based path, this call also passes params.deviceAddress to the
                // peripheral.
                peripheral.updateFirmware(
                    params.deviceAddress, file,
                    params.updateListener, params.checkListener
                )
                Result.SUCCESS
            }
        }
    }

    /**
     * Runs a chain from its head; the head takes no input of its own.
     */
    @Suppress("UNCHECKED_CAST")
    private suspend fun Step<*, *>.start(): Any? = (this as Step<Any?, *>).run(null)
}
