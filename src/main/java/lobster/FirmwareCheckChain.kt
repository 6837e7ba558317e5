/*
 * Builds the linked stage chain for a firmware update check and returns its head stage. Without a
 * target MID, the chain starts from the peripheral and device info and then queries the cloud.
 * With one, it starts at the cloud query for that MID and forces the version stage to treat the
 * update as required. Both chains end with the version comparison and then DownloadStage.
 */
package lobster

import bass.DeviceSession as CommChannel
import bass.EBikeController as Sender
import download.FileManager
import ixvoVan.BaseControl as Peripheral
import rab.FirmwareFormat as FirmwareType
import velvotec.ApiFactory as CloudService

class FirmwareCheckChain(
  private val fileManager: FileManager,
  private val params: Params
) : StageChainFactory {

  override fun chain(): Stage<*, *> = when {
    params.targetMid == null -> {
      val peripheralStage = PeripheralStage(params.peripheral)
      val deviceInfoStage =
        DeviceInfoStage(params.peripheral, params.comm, params.sender, null)
      val cloudQueryStage = CloudQueryStage(params.cloud, null)
      val cloudDetailStage = CloudDetailStage(params.cloud)
      // downloadTag becomes the version stage's targetMid, which replaces the device MID in the
      // returned UpdateInfo when it is non-null.
      val version = FirmwareVersionStage(
          params.firmwareFileRule, params.firmwareTypes, targetMid = params.downloadTag
      )
      val download = DownloadStage(fileManager)
      peripheralStage.setNext(deviceInfoStage)
      deviceInfoStage.setNext(cloudQueryStage)
      cloudQueryStage.setNext(cloudDetailStage)
      cloudDetailStage.setNext(version)
      version.setNext(download)
      // Only the head stage is returned; the others are reached through the setNext links.
      peripheralStage
    }

    else -> {
      val cloudQueryStage = CloudQueryStage(params.cloud, params.targetMid)
      val cloudDetailStage = CloudDetailStage(params.cloud)
      val version = FirmwareVersionStage(
          params.firmwareFileRule, params.firmwareTypes, true, params.downloadTag
      )
      val download = DownloadStage(fileManager)
      cloudQueryStage.setNext(cloudDetailStage)
      cloudDetailStage.setNext(version)
      version.setNext(download)
      cloudQueryStage
    }
  }

  data class Params(
    val sender: Sender?, val firmwareFileRule: FirmwareFileRule,
    val cloud: CloudService, val peripheral: Peripheral, val comm: CommChannel<*>,
    val firmwareTypes: List<FirmwareType>, val targetMid: String?, val downloadTag: String?
  )
}
