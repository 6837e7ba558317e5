/*
 * Builds the linked stage chain that updates the chip behind the given peripheral and returns its
 * first stage for the caller to run. With a stationary checker the chain has four stages and
 * starts with BikeStationaryCheckStage; without one it has three and starts by reading the
 * peripheral. In both cases the file check and the update stage receive no specified file name.
 */
package update

import dolphin.BikeStationaryChecker
import download.FileManager
import ixvoVan.BaseControl as Peripheral
import ixvoVan.BaseControl as UpdatablePart

class HyChipUpdateTask constructor(private val fileManager: FileManager, private val params: Params) :
    UpdateTask {

    data class Params(
        val firmwareFileRule: FirmwareFileRule, val peripheral: Peripheral,
        val updatePart: UpdatablePart, val downloadTag: String?,
        val bikeStatue: BikeStationaryChecker?
    )

    override fun chain(): Stage<*, *> {
        /**
         * lateinit lets each branch assign this variable once. Both branches do, so the return
         * never reads it uninitialised.
         */
        lateinit var firstStage: Stage<*, *>
        if (params.bikeStatue == null) {
            firstStage = ReadPeripheralStage(params.peripheral).apply {
                val secondStage = CheckFirmwareFileStage(fileManager, params.downloadTag, null)
                val lastStage = FirmwareUpdateStage(
                    params.firmwareFileRule,
                    fileManager,
                    params.updatePart,
                    null
                )
                setNext(secondStage)
                secondStage.setNext(lastStage)
            }
        } else {
            // The bike status check runs before the peripheral is read
            firstStage = BikeStationaryCheckStage(params.bikeStatue).apply {
                // Here lastStage holds the file check and thirdStage holds the update stage. The
                // setNext calls below link them in that order, so the update still runs last.
                val secondStage = ReadPeripheralStage(params.peripheral)
                val lastStage = CheckFirmwareFileStage(fileManager, params.downloadTag, null)
                val thirdStage = FirmwareUpdateStage(
                    params.firmwareFileRule,
                    fileManager,
                    params.updatePart,
                    null
                )
                setNext(secondStage)
                secondStage.setNext(lastStage)
                lastStage.setNext(thirdStage)
            }
        }
        return firstStage
    }
}
