/*
 * Fetches cloud firmware metadata for a mid and stores the first returned entry on a CloudInfo as
 * its release note, which a later step uses to look up files.
 */
package lobster

import io.alverel.hbp.migrate.firmwareupdate.FirmwareCheckStage
import velvotec.ApiFactory as CloudService

class CloudVersionStep(private val cloud: CloudService, private val targetMid: String?) : ThrowingFirmwareStep<CloudInfo?, CloudInfo>(FirmwareCheckStage.GET_CLOUD_VERSION) {
    override suspend fun execute(input: CloudInfo?): CloudInfo {
        // A non-null targetMid always starts a fresh CloudInfo and ignores the input.
        val cloudInfo = if (targetMid != null) CloudInfo(targetMid) else input
        // Fails the stage when neither targetMid nor the input supplies a CloudInfo.
        if (cloudInfo == null) throw StageException("Get cloud firmware version info without date")
        return cloud.firmwareApi.getFirmware(cloudInfo.mid).let {
            // A null or empty result leaves releaseNote null.
            cloudInfo.releaseNote = it.result?.getOrNull(0)
            return@let cloudInfo
        }
    }
}
