package lobster

import bass.Device
import dolphin.ChipType
import dolphin.FileManager
import dolphin.FirmwareUpdater
import dolphin.FirmwareUpdater.CheckResult
import dolphin.FirmwareUpdater.Result
import goldfish.CheckedFirmware
import io.alverel.hbp.migrate.firmwareupdate.FirmwareCheckStage
import io.alverel.hbp.migrate.firmwareupdate.FirmwareFile
import io.alverel.hbp.migrate.firmwareupdate.FirmwareUpdateReport
import io.alverel.hbp.migrate.part.HyenaPartBase
import j.ElapsedClock
import k.Logger
import lobster.StepFactory.StepType

/**
 * Dispatches firmware work by chip type. Every result branch returns or throws; unexpected step
 * results throw rather than fall through.
 */
internal class FirmwareUpdaterImpl(
    fileManager: FileManager,
    private val factory: StepFactory
) : FirmwareUpdater {

    override suspend fun checkVersion(
        device: Device<*>,
        params: FirmwareUpdateParams
    ): Boolean {
        // Taken once, before the check step runs
        val costTime = ElapsedClock().elapsedSeconds().toInt()
        val step = factory.create(StepType.COMPARE_VERSION, params, device)
            .provide()
        return when (val result = step.run(null)) {
            is CheckedFirmware -> {
                // Being already up to date is also reported through onCheckError, with stage
                // ALREADY_IN_BEST_VERSION, so a false return means either this case or a failure.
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
                // Only CheckedFirmware or CheckFailure are accepted from the check step; anything
                // else throws.
                throw Exception("Check list illegal return.")
            }
        }
    }

    override suspend fun checkInfo(
        device: Device<*>,
        params: FirmwareUpdateParams
    ): CheckResult {
        // A forced check uses the start-download step; otherwise the step that creates the
        // download controller runs.
        val step = if (params.isForceCheck) {
            factory.create(
                StepType.CHECK_INFO_START_DOWNLOAD,
                params, device
            ).provide()
        } else {
            factory.create(
                StepType.CHECK_INFO_CREATE_DOWNLOAD_CONTROLLER,
                params,
                device
            ).provide()
        }
        return when (val result = step.run(null)) {
            is CheckedFirmware -> {
                FirmwareUpdater.StepSuccess(result)
            }

            is CheckFailure -> FirmwareUpdater.StepFailure(
                result.stage, result.exception
            )

            else -> {
                throw Exception("Check list illegal return.")
            }
        }
    }

    override suspend fun update(
        base: HyenaPartBase,
        params: FirmwareUpdateParams
    ): Result {
        val chipType = params.chipType
        Logger.getInstance().log(null) { "Chip($chipType) start update." }
        // This `when` has no else branch, so a new ChipType must be handled here and in transfer.
        val (step, callback) = when (chipType) {
            ChipType.SELF_CHIP -> {
                // The peripheral is resolved before the step runs, so a missing peripheral throws
                // before any download starts.
                val peripheral = params.selfChipPeripheral
                    ?: throw Exception("Lose peripheral")
                factory.create(StepType.UPDATE_HY_CHIP, params, base)
                    .provide() to { file: FirmwareFile ->
                    val bytes = file.fileByteArray
                    // Only the raw bytes go to this peripheral; a file without bytes reaches no
                    // upgrade call.
                    if (bytes != null) {
                        peripheral.upgrade(bytes, params.updateListener)
                    }
                }
            }

            ChipType.BLE_DFU_CHIP -> {
                val peripheral = params.bleDfuPeripheral
                    ?: throw Exception("Lose peripheral")
                // This branch builds its step without `base` and hands the whole FirmwareFile and
                // both listeners to the peripheral.
                factory.create(StepType.UPDATE_NORDIC_CHIP, params)
                    .provide() to { file: FirmwareFile ->
                    peripheral.upgrade(
                        file,
                        params.updateListener, params.checkListener
                    )
                }
            }
        }
        return when (val result = step.run(null)) {
            is FirmwareFile -> {
                // The upgrade callback runs only after the step has produced a FirmwareFile.
                callback(result)
                Result.SUCCESS
            }

            is CheckFailure -> {
                val report = FirmwareUpdateReport(
                    result.stage, false, result.costTimeInSecond,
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

    override fun transfer(
        params: FirmwareUpdateParams,
        file: FirmwareFile
    ): Result {
        val chipType = params.chipType
        Logger.getInstance().log(null) { "Chip($chipType) start update." }
        return when (chipType) {
            ChipType.SELF_CHIP -> {
                val peripheral = params.selfChipPeripheral
                    ?: throw Exception("Lose peripheral")
                // Unlike update, no step runs here; the given file is sent directly, and a missing
                // byte array gives FAIL.
                with(file.fileByteArray) {
                    if (this == null) {
                        Result.FAIL
                    } else {
                        peripheral.upgrade(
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
                // deviceAddress is passed through as is and may be null.
                peripheral.upgrade(
                    params.deviceAddress, file,
                    params.updateListener, params.checkListener
                )
                Result.SUCCESS
            }
        }
    }
}
