/*
 * Presents a BatteryController through the Battery interface, using ControlProxy to hold the
 * target and its connection state. Each info, read, write, reset, shutdown and clock call first
 * asks isDisconnected(). If it is disconnected, it calls throwDisconnected() before reaching
 * control. Otherwise the arguments go to the controller unchanged and its result comes back
 * unchanged. The constructor only hands the target and the initial state to ControlProxy.
 */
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
import bass.BatteryController as Battery
import bass.BatteryListener as BatteryCallback
import sdkimpl.DeviceSdkImpl as SdkClient

/**
 * Public battery facade: each call checks that the proxy is not released, then delegates to the
 * controller returned by control.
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
    /**
     * connection and elmPeripheral() skip the disconnected guard, so they still reach control when
     * isDisconnected() is true.
     */
    override val connection get() = control.connection

    override fun elmPeripheral() = control.elmPeripheral()

    override fun info(): BatteryInfo {
        if (isDisconnected()) {
            throwDisconnected()
        }
        return control.info()

    }

    override suspend fun getArticleInformation1(): BatteryArticleInformation1 {
        if (isDisconnected()) {
            throwDisconnected()
        }
        return control.getArticleInformation1()
    }

    override suspend fun getArticleInformation2(): BatteryArticleInformation2 {
        if (isDisconnected()) {
            throwDisconnected()
        }
        return control.getArticleInformation2()
    }

    override suspend fun getOptimizedChargingSetting(): ChargingSetting {
        if (isDisconnected()) {
            throwDisconnected()
        }
        return control.getOptimizedChargingSetting()
    }

    override suspend fun getProductionDate(): ProductionDate {
        if (isDisconnected()) {
            throwDisconnected()
        }
        return control.getProductionDate()
    }

    override suspend fun resetBattery() {
        if (isDisconnected()) {
            throwDisconnected()
        }
        control.resetBattery()
    }

    /**
     * days is forwarded as given; this layer does no range check.
     */
    override suspend fun setAutoShipDays(days: Int) {
        if (isDisconnected()) {
            throwDisconnected()
        }
        control.setAutoShipDays(days)
    }

    /**
     * The Boolean is the controller's own answer; a false result is neither retried nor turned
     * into an error here.
     */
    override suspend fun setOptimizedChargingSetting(setting: ChargingSetting): Boolean {
        if (isDisconnected()) {
            throwDisconnected()
        }
        return control.setOptimizedChargingSetting(setting)
    }

    override suspend fun shutdownBattery() {
        if (isDisconnected()) {
            throwDisconnected()
        }
        control.shutdownBattery()
    }

    override suspend fun setRtcTime(timezoneDate: TimezoneDate) {
        if (isDisconnected()) {
            throwDisconnected()
        }
        control.setRtcTime(timezoneDate)
    }

}
