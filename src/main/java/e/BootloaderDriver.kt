package e

import rab.ControlProxy
import io.alverel.hbp.migrate.part.PartState
import expose.hbp.ConnectState
import velvotec.ApiFactory as CloudApiFactory
import io.alverel.hbp.migrate.firmwareupdate.PlatformDfuUpdater
import io.alverel.hbp.migrate.firmwareupdate.PlatformFileHandler
import part.DriverControl
import part.DriverPartListener
import sdkimpl.DeviceSdkImpl as SdkClient

/**
 * 代理既有 Driver 的 Kotlin 代理類別
 *
 * 呼叫轉交原有 Driver
 * */
class BootloaderDriver(
    initState: ConnectState,
    sdk: SdkClient,
    dfuUpdater: PlatformDfuUpdater,
    cloudApiFactory: CloudApiFactory,
    platformFileHandler: PlatformFileHandler,
    target: DriverCore
) : ControlProxy<DriverPartListener, DriverCore>(
    target, initState
), DriverControl {
    /**
     * Every call checks disposal first, so a disposed proxy throws instead of reaching delegate().
     */
    override suspend fun release() {
        if (isDisposed()) throwDisposed()
        delegate().release()
    }

    override suspend fun prepare() {
        if (isDisposed()) throwDisposed()
        delegate().prepare()
    }

    override suspend fun getMaxSpeedSupportInKm(): Int {
        // throwDisposed is used as an expression here, so its type must fit Int.
        return if (isDisposed()) throwDisposed() else {
            delegate().getMaxSpeedSupportInKm()
        }
    }

    /**
     * The same disposal guard; here the if-else is a statement, and its value is discarded.
     */
    override suspend fun setMaxSpeedSupportTo30Km() {
        if (isDisposed()) throwDisposed() else {
            delegate().setMaxSpeedSupportTo30Km()
        }
    }

    override suspend fun getPartState(): PartState {
        // As above, the throwDisposed branch must type-check as PartState.
        return if (isDisposed()) throwDisposed() else {
            delegate().getPartState()
        }
    }
}
