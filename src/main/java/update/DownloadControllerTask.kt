/*
 * Builds a linked chain of check steps for a firmware download and returns its head. Each step is
 * joined to the next by setNext. The chain's shape depends on whether a target mid is already
 * given.
 */
package update

import download.FileManager
import lobster.ChainBuilder
import lobster.ChainProvider
import lobster.CloudVersionStep
import lobster.CreateDownloadTaskStep
import lobster.DeviceVersionStep
import lobster.FirmwareVersionStage
import lobster.MidFetchStep
import lobster.ReleaseNoteStep
import lobster.Step

/**
 * The check chain of [ChainBuilder] that ends by registering the download task of the needed file
 * (CreateDownloadTaskStep) without starting it; the update starts it later.
 */
class DownloadControllerTask(
    private val fileManager: FileManager,
    private val params: ChainBuilder.Params
) : ChainProvider {

    override fun chain(): Step<*, *> {
        val head: Step<*, *>
        val cloudStep = ReleaseNoteStep(params.cloud)
        val createStep = CreateDownloadTaskStep(fileManager)
        // Without a target mid, the device is asked first: MidFetch, DeviceVersion, CloudVersion,
        // ReleaseNote, FirmwareVersion, then CreateDownloadTask.
        if (params.targetMid == null) {
            head = MidFetchStep(params.peripheral)
            val peripheralStep = DeviceVersionStep(params.peripheral, params.comm, params.sender, null)
            val cloudMidStep = CloudVersionStep(params.cloud, null)
            val firmwareInfoStep = FirmwareVersionStage(params.firmwareFileRule, params.firmwareTypes, targetMid = params.downloadTag)
            head.setNext(peripheralStep)
            peripheralStep.setNext(cloudMidStep)
            cloudMidStep.setNext(cloudStep)
            cloudStep.setNext(firmwareInfoStep)
            firmwareInfoStep.setNext(createStep)
        } else {
            // With a known mid, the device steps are skipped and the cloud is asked for that mid
            // directly, so this chain has four steps.
            head = CloudVersionStep(params.cloud, params.targetMid)
            val firmwareInfoStep = FirmwareVersionStage(params.firmwareFileRule, params.firmwareTypes, true, params.downloadTag)
            head.setNext(cloudStep)
            cloudStep.setNext(firmwareInfoStep)
            firmwareInfoStep.setNext(createStep)
        }
        return head
    }
}
