package a

import velvotec.ApiFactory as CloudApiFactory
import rab.ControlProxy
import expose.base.TimezoneDate
import expose.hbp.ConnectState
import expose.hbp.battery.ChargingSetting
import info.BatteryInfo
import io.alverel.hbp.migrate.firmwareupdate.PlatformDfuUpdater
import io.alverel.hbp.migrate.firmwareupdate.PlatformFileHandler
import io.alverel.hbp.migrate.part.battery.BatteryArticleInformation1
import io.alverel.hbp.migrate.part.battery.BatteryArticleInformation2
import io.alverel.hbp.migrate.part.battery.ProductionDate
import parts.Battery
import parts.BatteryCallback
import sdkimpl.DeviceSdkImpl as SdkClient

/**
 * Public battery facade: each call checks that the proxy is not released, then delegates to the
 * controller returned by target().
 */
class BatteryApi(
    initState: ConnectState,
    sdk: SdkClient,
    dfuUpdater: PlatformDfuUpdater,
    cloudApiFactory: CloudApiFactory,
    platformFileHandler: PlatformFileHandler,
    target: BatteryController,
) : ControlProxy<BatteryCallback, BatteryController>(target, initState),
    Battery {
    override fun info(): BatteryInfo {
        // Checked on every call because the proxy can be released any time after construction.
        if (isReleased()) {
            throwReleased()
        }
        return target().info()

    }

    /**
     * Null results come straight from the controller; this layer adds no default.
     */
    override suspend fun getArticleInformation1(): BatteryArticleInformation1? {
        if (isReleased()) {
            throwReleased()
        }
        return target().getArticleInformation1()
    }

    override suspend fun getArticleInformation2(): BatteryArticleInformation2? {
        if (isReleased()) {
            throwReleased()
        }
        return target().getArticleInformation2()
    }

    override suspend fun getOptimizedChargingSetting(): ChargingSetting {
        if (isReleased()) {
            throwReleased()
        }
        return target().getOptimizedChargingSetting()
    }

    override suspend fun getProductionDate(): ProductionDate? {
        if (isReleased()) {
            throwReleased()
        }
        return target().getProductionDate()
    }

    /**
     * Destructive commands such as reset and shutdown go through the same released check.
     */
    override suspend fun resetBattery() {
        if (isReleased()) {
            throwReleased()
        }
        target().resetBattery()
    }

    override suspend fun setAutoShipDays(days: Int) {
        if (isReleased()) {
            throwReleased()
        }
        // days is passed through without any range check here.
        target().setAutoShipDays(days)
    }

    override suspend fun setOptimizedChargingSetting(setting: ChargingSetting): Boolean {
        if (isReleased()) {
            throwReleased()
        }
        // Returns the controller's success flag unchanged.
        return target().setOptimizedChargingSetting(setting)
    }

    override suspend fun shutdownBattery() {
        if (isReleased()) {
            throwReleased()
        }
        target().shutdownBattery()
    }

    override suspend fun setTimezoneDate(timezoneDate: TimezoneDate) {
        if (isReleased()) {
            throwReleased()
        }
        target().setTimezoneDate(timezoneDate)
    }

}
