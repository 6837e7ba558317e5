/*
 * Compares the cloud firmware detail with the current version and yields UpdateInfo. Without cloud
 * detail, it reports no update. With detail but no file infos, or with a version that is not newer
 * and no forced update, it reports the cloud version and release notes without a file. Otherwise
 * it picks the first file whose type matches an accepted firmware type, resolves a bfcId through
 * FirmwareFileRule and returns an update-required result.
 */
package lobster

import config.Environment
import configimpl.DefaultEnvironment
import salmon.FirmwareInfo as HraDetail
import io.alverel.hbp.migrate.firmwareupdate.FirmwareCheckStage
import rab.FirmwareFormat as FirmwareType
import update.UpdateInfo

class FirmwareVersionStage(
  private val firmwareFileRule: FirmwareFileRule,
  private val types: List<FirmwareType>,
  private val forceUpdate: Boolean = false,
  private val targetMid: String? = null
) : CheckStage<FirmwareCheckData, UpdateInfo>(FirmwareCheckStage.CHECK_VERSION_COMPARE) {
  private val env: Environment = DefaultEnvironment

  /** Returns the version of the entry matching the current environment and product, or null. */
  fun findHraVersion(infoList: List<HraDetail.ReleaseFileInfo>): String? =
    infoList.firstOrNull {
      // Only the entry for the current environment stage and product counts; its updatedAt is used
      // as the version string.
      it.stage == env.environment() && it.target == env.product()
    }?.updatedAt

  override suspend fun execute(data: FirmwareCheckData): UpdateInfo {
    val cloudDetail = data.hraDetail()
    val updateInfo = if (cloudDetail == null) {
      UpdateInfo(null, false)
    } else {
      val hraVersion = findHraVersion(cloudDetail.releasesInfo)
      val fileInfos = data.fileInfos()
      // Files are only resolved when requested and the cloud version is newer, or when the update is forced.
      if (!fileInfos.isNullOrEmpty() &&
        (forceUpdate || cloudDetail.fwVer > data.currentVersion())
      ) {
        // null selects the update path in the run block below, where hraDetail and fileInfos are
        // both known to be non-null.
        null
      } else {
        UpdateInfo(
          null, false, version = cloudDetail.fwVer, changeLog = cloudDetail.releaseNote,
          hraVersion = hraVersion
        )
      }
    }

    return updateInfo ?: run {
      val hraDetail = data.hraDetail()!!
      val fileInfos = data.fileInfos()!!
      val hraVersion = findHraVersion(hraDetail.releasesInfo)
      // The order of fileInfos decides between several matching files; the first match wins.
      val fileInfo = fileInfos.firstOrNull { types.any { type -> type.value == it.type } }
        ?: throw Exception("Update's file type not suited with firmware accept the type.")
      val (bfcId, fileUrl) = firmwareFileRule.resolve(hraVersion, data.mid(), fileInfo.type) to
          fileInfo.url
      UpdateInfo(
        targetMid ?: data.mid(), true, bfcId, fileUrl, hraDetail.fwVer, hraDetail.releaseNote,
        hraVersion
      )
    }
  }
}
