/*
 * Uses the same step order as ChainBuilder but needs no FileManager, and its Params carry no
 * download tag. The targetMid check decides whether the chain first reads the mid and peripheral
 * data from the device or starts at the cloud mid lookup. Only the head is returned.
 */
package lobster

import bass.DeviceSession as Comm
import ixvoVan.BaseControl as MidProvider
import rab.FirmwareFormat as FirmwareType
import bass.EBikeController as Sender
import velvotec.ApiFactory

class ShortChainBuilder(
    private val params: Params
) : ChainProvider {

    // Same as the full chain, but ends after the firmware info step without downloading.
    override fun chain(): Step<*, *> {
        val head: Step<*, *>
        if (params.targetMid == null) {
            head = MidFetchStep(params.peripheral)
            val peripheralStep = PeripheralStep(params.peripheral, params.comm, params.sender, null)
            val cloudMidStep = CloudMidStep(params.cloud, null)
            val cloudStep = CloudStep(params.cloud)
            val firmwareInfoStep =
                FirmwareInfoStep(params.firmwareFileRule, params.fileTypes)
            head.setNext(peripheralStep).also { peripheralStep.setNext(cloudMidStep) }
                .also { cloudMidStep.setNext(cloudStep) }.also { cloudStep.setNext(firmwareInfoStep) }
        } else {
            head = CloudMidStep(params.cloud, params.targetMid)
            val cloudStep = CloudStep(params.cloud)
            val firmwareInfoStep =
                FirmwareInfoStep(params.firmwareFileRule, params.fileTypes)
            head.setNext(cloudStep).also { cloudStep.setNext(firmwareInfoStep) }
        }
        return head
    }

    /**
     * The field order differs from ChainBuilder.Params, so positional constructor calls cannot be
     * copied between them.
     */
    data class Params(
        val sender: Sender?,
        val firmwareFileRule: FirmwareFileRule,
        val peripheral: MidProvider,
        val cloud: ApiFactory,
        val fileTypes: List<FirmwareType>,
        val comm: Comm<*>,
        val targetMid: String?
    )
}
