/*
 * Receives a firmware check failure with its report; the default body ignores it.
 */
package expose.firmware

import io.alverel.hbp.migrate.firmwareupdate.FirmwareUpdateReport

interface IFirmwareCheckListener {

    fun onCheckError(exception: Exception, report: FirmwareUpdateReport) {}
}
