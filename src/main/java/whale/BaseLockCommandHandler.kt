/*
 * Gives lock command subclasses shared access to the lock peripheral, the e-bike controller, a
 * security key handler and two cloud APIs, and sends encrypted master commands. The lock and
 * firmware APIs are read from the factory lazily, while the other three dependencies are fixed at
 * construction. sendEncrypted wraps the bytes in a MasterCommandInstruction and runs it on the
 * lock peripheral inside HyenaPart.defaultInstRetry, which gets the controller through a getter.
 */
package whale

import io.alverel.hap.protocol.v2.packet.ilock.ILockRespPacket
import io.alverel.hbp.migrate.part.HyenaPart
import bass.EBikeController
import bass.LockController as ILockPeripheral
import k.LoggerHolder
import velvotec.ApiFactory as CloudApiFactory
import velvotec.FirmwareApi
import velvotec.IlockApi as LockApi
import scallop.ByteFormat as ByteUtils
import rab.RequestExecutor
import tadpole.MasterCommandInstruction

/**
 * Base for sending encrypted master commands to the lock peripheral.
 */
abstract class BaseLockCommandHandler(
    private val iLockPeripheral: ILockPeripheral,
    private val controllerPeripheral: EBikeController,
    private val cloudApiFactory: CloudApiFactory,
    protected val securityKeyHandler: SecurityKeyHandler
) {
    /**
     * The factory property is read only on first access, and the result is then cached for the
     * life of this handler.
     */
    private val lockApiInstance: LockApi by lazy { cloudApiFactory.ilockApi }
    private val firmwareApiInstance: FirmwareApi by lazy { cloudApiFactory.firmwareApi }

    protected fun firmwareApi(): FirmwareApi {
        return firmwareApiInstance
    }

    protected fun lockApi(): LockApi {
        return lockApiInstance
    }

    protected fun lockPeripheral(): ILockPeripheral {
        return iLockPeripheral
    }

    protected fun keyHandler(): SecurityKeyHandler {
        return securityKeyHandler
    }

    protected fun controller(): EBikeController {
        return controllerPeripheral
    }

    /**
     * Sends already encrypted master command data as an instruction through the lock peripheral,
     * using the default retry policy, and logs the raw response of each attempt.
     */
    protected suspend fun sendEncrypted(encryptedData: ByteArray): ILockRespPacket {
        // The controller is passed as a getter rather than a value, so it is only read when
        // defaultInstRetry invokes the lambda.
        return HyenaPart.defaultInstRetry(controllerPeripheralGetter = { controller() }) {
            val instruction = MasterCommandInstruction(encryptedData)
            // The lock peripheral must also implement RequestExecutor, or this cast throws
            // ClassCastException.
            val resultPacket = (lockPeripheral() as RequestExecutor).execute(instruction)
            // The message is built inside a lambda handed to the logger, so its hex conversion
            // sits in that lambda.
            LoggerHolder.logger.debug(null) {
                val rawResult = resultPacket.rawResult
                val rawBin = ByteUtils.toHex(resultPacket.rawBin)
                "sendEncryptedMasterCommandInstruction raw result:$rawResult - $rawBin"
            }
            // The packet is the block's last expression, so it becomes the block's result.
            resultPacket
        }
    }

    companion object {
        @JvmStatic
        internal fun ukIdCurrentNull(): String {
            return "uk_id_current_null"
        }

        @JvmStatic
        internal fun ukNull(): String {
            return "uk_null"
        }
    }
}
