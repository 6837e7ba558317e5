/*
 * Builds the stage chain that updates a chip through the given peripheral and returns its first
 * stage. When specifyFileName is set, the chain is the file check followed by the update stage,
 * and both are given that name. Otherwise the chain reads the peripheral first, and the later
 * stages get no name.
 */
package update

import download.FileManager
import ixvoVan.BaseControl as Peripheral
import ixvoVan.BaseControl as UpdatablePart

class NordicChipUpdateTask constructor(private val fileManager: FileManager, private val params: Params) :
    UpdateTask {

    data class Params(
        val firmwareFileRule: FirmwareFileRule, val peripheral: Peripheral,
        val updatePart: UpdatablePart, val downloadTag: String?,
        val specifyFileName: String?
    )

    override fun chain(): Stage<*, *> {
        lateinit var firstStage: Stage<*, *>
        if (params.specifyFileName != null) {
            // A specified file name skips reading the peripheral
            firstStage = CheckFirmwareFileStage(fileManager, params.downloadTag, params.specifyFileName).apply {
                // The update stage receives the same specifyFileName as the file check, so both
                // stages are given one file name.
                val lastStage = FirmwareUpdateStage(
                    params.firmwareFileRule,
                    fileManager,
                    params.updatePart,
                    params.specifyFileName
                )
                setNext(lastStage)
            }
        } else {
            // This three-stage order matches the chain HyChipUpdateTask builds when it has no
            // stationary checker.
            firstStage = ReadPeripheralStage(params.peripheral).apply {
                val secondStage = CheckFirmwareFileStage(fileManager, params.downloadTag, null);
                val lastStage = FirmwareUpdateStage(
                    params.firmwareFileRule,
                    fileManager,
                    params.updatePart,
                    null
                )
                setNext(secondStage)
                secondStage.setNext(lastStage)
            }
        }
        return firstStage
    }
}
