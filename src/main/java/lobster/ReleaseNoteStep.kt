/*
 * Adds the cloud file list for a CloudInfo's release note to that same CloudInfo and returns it.
 */
package lobster

import io.alverel.hbp.migrate.firmwareupdate.FirmwareCheckStage
import velvotec.ApiFactory as CloudService

class ReleaseNoteStep(private val cloud: CloudService) : FirmwareStep<CloudInfo, CloudInfo>(FirmwareCheckStage.GET_CLOUD_FILE_INFO) {
    override suspend fun execute(cloudInfo: CloudInfo): CloudInfo {
        // With no release note there is no id to query, so the input is returned unchanged.
        val releaseNote = cloudInfo.releaseNote ?: return cloudInfo

        cloud.firmwareApi.getFirmwareFiles(releaseNote.id).let {
            cloudInfo.files = it.result
            return cloudInfo
        }
    }
}
