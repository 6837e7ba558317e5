/*
 * Declares the battery session on top of DeviceSession, with BatteryListener as its listener type.
 * It exposes the connection, the ELM controller and the battery info. Its suspend calls read
 * article information, the production date and the charging setting. Others set the clock, the
 * auto-ship days and the charging setting, or reset or shut down the battery.
 */
package bass

import evriTec.HapConnection as ConnectionLink
import battery.BatteryController as ElmController
import expose.base.TimezoneDate
import expose.hbp.battery.ChargingSetting
import info.BatteryInfo
import io.alverel.hbp.migrate.part.battery.BatteryArticleInformation1
import io.alverel.hbp.migrate.part.battery.BatteryArticleInformation2
import io.alverel.hbp.migrate.part.battery.ProductionDate

interface BatteryController : DeviceSession<BatteryListener> {

    public val connection: ConnectionLink

    /**
     * The battery's extended-life-mode (ELM) requests.
     */
    public fun elmPeripheral(): ElmController

    /**
     * What the battery reports about itself.
     */
    public fun info(): BatteryInfo

    @Throws(Exception::class)
    public suspend fun setRtcTime(time: TimezoneDate)

    @Throws(Exception::class)
    public suspend fun getArticleInformation1(): BatteryArticleInformation1

    @Throws(Exception::class)
    public suspend fun getArticleInformation2(): BatteryArticleInformation2

    @Throws(Exception::class)
    public suspend fun getOptimizedChargingSetting(): ChargingSetting

    @Throws(Exception::class)
    public suspend fun getProductionDate(): ProductionDate

    @Throws(Exception::class)
    public suspend fun resetBattery()

    @Throws(Exception::class)
    public suspend fun setAutoShipDays(days: Int)

    /**
     * Returns a Boolean, while the other setters here return nothing; any failure surfaces as a
     * thrown Exception.
     */
    @Throws(Exception::class)
    public suspend fun setOptimizedChargingSetting(settings: ChargingSetting): Boolean

    @Throws(Exception::class)
    public suspend fun shutdownBattery()
}
