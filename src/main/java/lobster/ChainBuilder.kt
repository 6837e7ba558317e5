/*
 * Builds the linked chain of firmware-check steps from one Params bundle and returns only its
 * head. Later steps are reached only through setNext links, so the order of the setNext calls
 * fixes the order in which steps run. With no target mid, the chain reads the mid and peripheral
 * data from the device, then runs the cloud mid, cloud, firmware info and download steps. Both
 * branches end with CheckFileAndDownloadStep, which uses the builder's FileManager.
 */
package lobster

import bass.DeviceSession as Comm
import download.FileManager
import ixvoVan.BaseControl as MidProvider
import rab.FirmwareFormat as FirmwareType
import bass.EBikeController as Sender
import velvotec.ApiFactory

class ChainBuilder(
    private val fileManager: FileManager,
    private val params: Params
) : ChainProvider {

    // Without a target mid the chain starts by reading the mid from the device;
    // with one, the device steps are skipped and the cloud lookup uses it directly.
    override fun chain(): Step<*, *> {
        val head: Step<*, *>
        if (params.targetMid == null) {
            head = MidFetchStep(params.peripheral)
            val peripheralStep = PeripheralStep(params.peripheral, params.comm, params.sender, null)
            // Null matches this branch, where params.targetMid is itself null.
            val cloudMidStep = CloudMidStep(params.cloud, null)
            val cloudStep = CloudStep(params.cloud)
            val firmwareInfoStep = FirmwareInfoStep(
                params.firmwareFileRule,
                params.firmwareTypes,
                targetMid = params.downloadTag
            )
            val checkStep = CheckFileAndDownloadStep(fileManager)
            // The .also blocks only put the setNext calls in sequence; their return values are
            // dropped.
            head.setNext(peripheralStep).also { peripheralStep.setNext(cloudMidStep) }
                .also { cloudMidStep.setNext(cloudStep) }.also { cloudStep.setNext(firmwareInfoStep) }
                .also { firmwareInfoStep.setNext(checkStep) }
        } else {
            head = CloudMidStep(params.cloud, params.targetMid)
            val cloudStep = CloudStep(params.cloud)
            val firmwareInfoStep = FirmwareInfoStep(
                params.firmwareFileRule,
                params.firmwareTypes,
                true,
                params.downloadTag
            )
            val checkStep = CheckFileAndDownloadStep(fileManager)
            head.setNext(cloudStep).also { cloudStep.setNext(firmwareInfoStep) }
                .also { firmwareInfoStep.setNext(checkStep) }
        }
        return head
    }

    /**
     * sender, comm and peripheral are used only on the device-read branch, so they go unused when
     * targetMid is set.
     */
    data class Params(
        val sender: Sender?,
        val firmwareFileRule: FirmwareFileRule,
        val cloud: ApiFactory,
        val peripheral: MidProvider,
        val comm: Comm<*>,
        val firmwareTypes: List<FirmwareType>,
        val targetMid: String?,
        val downloadTag: String?
    )
}
