/*
 * Reads the peripheral's driver version and pairs it with a mid in a CloudInfo. If the peripheral
 * is not in normal boot mode, the read is skipped and the CloudInfo carries only the mid. The
 * optional sender is put into silent mode before the read, and a finally block switches it back
 * whether the read succeeds or throws.
 */
package lobster

import bass.DeviceSession as ParamReader
import ixvoVan.BaseControl as Peripheral
import io.alverel.hbp.migrate.firmwareupdate.FirmwareCheckStage
import k.LoggerHolder
import bass.EBikeController as ModeSender
import rab.BootMode as PeripheralMode
import walrus.DriverVersionParam
import walrus.StringParam

class DeviceVersionStep(
    private val peripheral: Peripheral,
    private val hap: ParamReader<*>,
    private val sender: ModeSender?,
    private val presetMid: String?
) :
    ThrowingFirmwareStep<String?, CloudInfo>(FirmwareCheckStage.CHECK_DEVICE_VERSION) {

    /**
     * Creates a new parameter object on each call, so each read fills its own instance.
     */
    private val driverVersionFactory: () -> StringParam = {
        DriverVersionParam()
    }

    override suspend fun execute(input: String?): CloudInfo {
        // A preset mid takes precedence over the one passed in.
        val mid = presetMid ?: input
        if (mid == null) {
            throw StageException("Must need parameter of mid, this stage will deliver the it.")
        }
        if (peripheral.getBootMode() != PeripheralMode.Normal) {
            LoggerHolder.logger.info(null) {
                "Part not in normal mode. (${peripheral.getBootMode()})"
            }
            return CloudInfo(mid)
        }

        setSilent(true)
        try {
            val readOp = driverVersionFactory()
            // The reader fills readOp, and the version is then taken from that same object.
            hap.readParameters(listOf(readOp), true)
            val version = readOp.readValue()
            // A null or blank version fails the stage, and silent mode is still switched off by
            // the finally block.
            if (version.isNullOrBlank()) {
                throw StageException("Get peripheral version failed.")
            }
            LoggerHolder.logger.info(null) {
                "Current Driver version: $version"
            }
            return CloudInfo(mid, version)
        } finally {
            setSilent(false)
        }
    }

    suspend fun setSilent(desired: Boolean) {
        // With no sender, silent mode is not touched at all.
        val s = sender ?: return
        // Passes 10 when turning silent mode on and 0 when turning it off.
        val decibel = if (desired) 10 else 0
        LoggerHolder.logger.info(null) {
            "sender set silent: $decibel"
        }
        s.setSilentMode(desired, decibel)
    }
}
