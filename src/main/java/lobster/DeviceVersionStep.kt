package lobster

import bass.ParamReader
import dolphin.Peripheral
import io.alverel.hbp.migrate.firmwareupdate.FirmwareCheckStage
import k.Logger
import rab.ModeSender
import rab.BootMode as PeripheralMode
import snail.SilentConfig
import walrus.DriverVersionParam
import walrus.StringParam

class DeviceVersionStep(
    private val peripheral: Peripheral,
    private val hap: ParamReader<*>,
    private val sender: ModeSender?,
    private val presetMid: String?
) :
    ThrowingFirmwareStep<String?, CloudInfo>(FirmwareCheckStage.CHECK_DEVICE_VERSION) {

    private val driverVersionFactory: () -> StringParam = {
        DriverVersionParam()
    }

    /**
     * The factory takes (isSilent, decibel) but SilentConfig receives them in reverse order.
     */
    private val silentConfigFactory: (Boolean, Int) -> SilentConfig = { isSilent, decibel ->
        SilentConfig(decibel, isSilent)
    }

    override suspend fun execute(input: String?): CloudInfo {
        // A preset mid takes precedence over the one passed in.
        val param = presetMid ?: input
        if (param == null) {
            throw StageException("Must need parameter of mid, this stage will deliver the it.")
        }
        // Outside normal mode the read is skipped, and the result carries the mid without a
        // version.
        if (peripheral.mode != PeripheralMode.Normal) {
            Logger.getInstance().log(null) {
                "Part not in normal mode. (${peripheral.mode})"
            }
            return CloudInfo(param)
        }

        // Silence stays on only around the read; the finally block turns it off even when the read
        // throws.
        setSilent(true)
        try {
            val readOp = driverVersionFactory()
            hap.readParameters(listOf(readOp), true)
            val version = readOp.readVersion()
            if (version.isNullOrBlank()) {
                throw StageException("Get peripheral version failed.")
            }
            Logger.getInstance().log(null) {
                "Current Driver version: $version"
            }
            return CloudInfo(param, version)
        } finally {
            setSilent(false)
        }
    }

    suspend fun setSilent(desired: Boolean) {
        // Without a sender, changing silence does nothing.
        val s = sender ?: return
        // Turning silence on sends 10 decibels and turning it off sends 0.
        val decibel = if (desired) 10 else 0
        Logger.getInstance().log(null) {
            "sender set silent: $decibel"
        }
        s.send(silentConfigFactory(desired, decibel))
    }
}
