package lobster

import cloudinfo.HraDetail
import config.Environment
import configimpl.DefaultEnvironment
import io.alverel.hbp.migrate.firmwareupdate.FirmwareCheckStage
import rab.FirmwareType
import update.UpdateInfo

class FirmwareVersionStage(
  private val firmwareFileRule: FirmwareFileRule,
  private val types: List<FirmwareType>,
  private val forceUpdate: Boolean = false,
  private val targetMid: String? = null
) : CheckStage<FirmwareCheckData, UpdateInfo>(FirmwareCheckStage.CHECK_VERSION_COMPARE) {
  private val env: Environment = DefaultEnvironment

  /** Returns the version of the entry matching the current environment and product, or null. */
  fun findHraVersion(infoList: List<HraDetail.VersionInfo>): String? =
    infoList.firstOrNull {
      it.environment() == env.environment() && it.product() == env.product()
    }?.updatedAt

  override suspend fun check(data: FirmwareCheckData): UpdateInfo {
    val cloudDetail = data.hraDetail()
    // No cloud detail means no update is offered.
    val updateInfo = if (cloudDetail == null) {
      UpdateInfo(null, false)
    } else {
      val hraVersion = findHraVersion(cloudDetail.versions())
      val fileInfos = data.fileInfos()
      // Files are only resolved when requested and the cloud version is newer, or when the update is forced.
      if (!fileInfos.isNullOrEmpty() &&
        (forceUpdate || cloudDetail.latestVersion() > data.currentVersion())
      ) {
        // A null here means an update applies; the run block below builds it.
        null
      } else {
        UpdateInfo(
          null, false, version = cloudDetail.latestVersion(), changeLog = cloudDetail.changeLog(),
          hraVersion = hraVersion
        )
      }
    }

    // The !! calls rely on hraDetail() and fileInfos() returning the same non-null values tested
    // above.
    return updateInfo ?: run {
      val hraDetail = data.hraDetail()!!
      val fileInfos = data.fileInfos()!!
      val hraVersion = findHraVersion(hraDetail.versions())
      // The first file whose type is among the accepted firmware types is used; if none matches,
      // it throws.
      val fileInfo = fileInfos.firstOrNull { types.any { type -> type.value == it.type() } }
        ?: throw Exception("Update's file type not suited with firmware accept the type.")
      val (bfcId, fileUrl) = fileInfo.bfcId() to
          firmwareFileRule.fileUrl(hraVersion, data.mid(), fileInfo.type())
      // When targetMid is set, it replaces the device's own mid in the result.
      UpdateInfo(
        targetMid ?: data.mid(), true, bfcId, fileUrl, hraDetail.latestVersion(), hraDetail.changeLog(),
        hraVersion
      )
    }
  }
}
