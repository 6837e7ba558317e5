/*
 * Declares one update step handler: prepare checks a context against a FirmwareFile, checkStep
 * inspects a part, and runStep performs the step on either part type. checkStep reports through
 * the sealed StepOutcome, carrying UpdateInfo on success or the failing stage and its exception on
 * failure.
 */
package dolphin

import io.alverel.hbp.migrate.firmwareupdate.FirmwareFile
import io.alverel.hbp.migrate.firmwareupdate.IFirmwareUpdateStage
import io.alverel.hbp.migrate.part.HyenaPartBase
import bass.DeviceSession as PartDriver
import lobster.FirmwareUpdateParams as UpdateContext
import lobster.StepException
import update.UpdateInfo

interface StepHandler : ServiceMarker {
    /**
     * Being sealed lets a when over StepOutcome match StepSuccess and StepFailure without an else
     * branch.
     */
    sealed interface StepOutcome

    class StepSuccess(
        val info: UpdateInfo
    ) : StepOutcome

    class StepFailure(
        val stage: IFirmwareUpdateStage,
        val e: Exception,
    ) : StepOutcome

    enum class StepResult { SUCCESS, FAIL }

    /**
     * Failure can come back either as a StepFailure value or as a thrown StepException, so callers
     * handle both.
     */
    @Throws(StepException::class)
    suspend fun checkStep(
        part: PartDriver<*>, info: UpdateContext
    ): StepOutcome

    /**
     * This overload returns SUCCESS or FAIL, unlike the PartDriver overload, which returns
     * Boolean.
     */
    suspend fun runStep(part: HyenaPartBase<*, *>, info: UpdateContext): StepResult
    suspend fun runStep(part: PartDriver<*>, info: UpdateContext): Boolean

    fun prepare(info: UpdateContext, firmware: FirmwareFile): StepResult
}
