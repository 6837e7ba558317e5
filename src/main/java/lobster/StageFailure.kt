/*
 * Records a failed stage and when it failed, and wraps the original message with the stage name
 * while keeping its hbpExceptionInfo. elapsedTime measures the time since timeStamp.
 */
package lobster

import expose.base.hbpExceptionInfo
import io.alverel.hbp.migrate.firmwareupdate.IFirmwareUpdateStage
import j.ElapsedClock

class StageFailure(
  val stage: IFirmwareUpdateStage,
  tmpException: Exception,
  private val timeStamp: Long
) {

  val exception = Exception("Stage=($stage), ${tmpException.message}").also {
    if (tmpException.hbpExceptionInfo != null) {
      it.hbpExceptionInfo = tmpException.hbpExceptionInfo
    }
  }

  fun elapsedTime() = ElapsedClock().elapsed(timeStamp).toInt()

  override fun toString(): String {
    return "\n\texception: $exception \n\tstage: $stage, timeStamp: $timeStamp"
  }
}
