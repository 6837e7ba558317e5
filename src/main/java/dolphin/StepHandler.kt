package dolphin

import io.alverel.hbp.migrate.firmwareupdate.FirmwareFile
import io.alverel.hbp.migrate.firmwareupdate.IFirmwareUpdateStage
import io.alverel.hbp.migrate.part.HyenaPartBase
import part.PartDriver
import task.UpdateInfo
import update.UpdateContext
import update.UpdateFlow

interface StepHandler : ServiceMarker {
    /**
     * Sealed, so a when over StepSuccess and StepFailure needs no else branch.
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

    @Throws(UpdateFlow.StepException::class)
    suspend fun checkStep(
        part: PartDriver<*>, info: UpdateContext
    ): StepOutcome

    /**
     * This overload returns a nullable outcome, unlike the PartDriver overload, which returns
     * Boolean.
     */
    suspend fun runStep(part: HyenaPartBase, info: UpdateContext): StepOutcome?
    suspend fun runStep(part: PartDriver<*>, info: UpdateContext): Boolean

    fun prepare(info: UpdateContext, firmware: FirmwareFile): StepResult
}
