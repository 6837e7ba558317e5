package lobster

import dolphin.ServiceMarker
import download.FileManager

/**
 * The firmware service of an SDK context: the file service and the loader of its firmware files.
 */
class FirmwareManager(
    val fileManager: FileManager,
    val loader: FirmwareFileLoader,
) : ServiceMarker
