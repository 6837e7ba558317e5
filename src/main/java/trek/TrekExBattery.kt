/*
 * Models an external Trek battery whose presence is found by sending it a request rather than by
 * listening to incoming packets. isExists sends a TRK_003 request through HyenaPart's retry helper
 * on the e-bike connection and caches a positive answer in callelin. update clears that cache
 * whenever the connection state is anything but Connected. Incoming packets are only logged, and
 * building parameter commands throws UnsupportedOperationException.
 */
package trek

import logging.logger
import expose.base.getHbpExceptionInfo
import expose.hbp.ConnectState

import io.alverel.hap.protocol.v2.packet.HapPacketV2
import io.alverel.hap.protocol.v2.packet.parameter.battery.BatteryControl00
import io.alverel.hbp.migrate.firmwareupdate.PlatformDfuUpdater
import io.alverel.hbp.migrate.firmwareupdate.PlatformFileHandler
import io.alverel.hbp.migrate.part.HyenaPart

import java.util.concurrent.CancellationException

import rab.ControlImpl as BaseDevicePart
import bass.BatteryListener
import rab.BootMode as PartStatus
import exbattery.ExBattery
import sdkimpl.DeviceSdkImpl as HbpSdk
import velvotec.ApiFactory as CloudApiFactory
import belrodor.BatteryControllerImpl as BatteryBinder
import command.CommandRequest
import protocol.BatteryPacketType as CommandId
import tuna.ReadParamInstruction as ParamBatchRequest
import tuna.WriteParamInstruction as ParamRequest
import param.HapParam
import errors.ErrorCode
import scallop.HapException as LinkLostException

class TrekExBattery(
    sdk: HbpSdk,
    dfuUpdater: PlatformDfuUpdater,
    cloudApiFactory: CloudApiFactory,
    platformFileHandler: PlatformFileHandler,
) : BaseDevicePart<BatteryListener>(sdk, dfuUpdater, cloudApiFactory, platformFileHandler), ExBattery {
    /**
     * Cached presence answer, where null means not yet known; it only ever holds true, because
     * failures return before the assignment.
     */
    private var callelin: Boolean? = null
    private var label: String? = null

    /**
     * The ELM requests of this battery, battery number 1 on the drive's packet transport.
     */
    private val elm = BatteryBinder(sdk.transport(), BatteryControl00.ConfigurableBatteryNumber(1u))

    /**
     * getIds returns this fixed set as it is, the same instance on every call.
     */
    private val lobster = setOf(1861L, 1871L)
    private var status = PartStatus.Normal

    fun setLabel(label: String?) {
        this.label = label
    }

    fun totalCapacity(): Long? {
        throw Exception("Illegal operation.")
    }

    fun label(): String? = label

    override fun getIds(): Set<Long> {
        return lobster
    }

    override fun type(): ExBattery.Type = ExBattery.Type.Trek

    fun status(): PartStatus = status

    fun remainingCapacity(): Long? {
        throw Exception("Illegal operation.")
    }

    // The result is cached until the connection drops or a refresh is requested.
    override suspend fun isExists(refresh: Boolean): Boolean {
        // For example, after one successful check isExists(false) returns true without sending
        // anything, while isExists(true) always sends the request again.
        return if (!refresh && callelin != null) {
            callelin!!
        } else {
            // Any failure below, including running out of retries, returns false without caching
            // it; the caller's cancellation is passed on. A timeout or lost link also arrives as a
            // CancellationException, one caused by a HapException, and counts as a failure.
            var bmsExists = false
            try {
                // The returned Int is only logged; reaching the following lines is what marks the
                // battery as present.
                val bms: Int = HyenaPart.defaultInstRetry(
                    2,
                    { throwable ->
                        // retry on a lost link or on a timeout
                        if (throwable is CancellationException && throwable.cause is LinkLostException) {
                            true
                        } else {
                            // Apart from lost links, only errors whose HBP detail code equals
                            // TIMEOUT are retried; any other error stops the retries at once.
                            val errorCodeInfo = throwable.getHbpExceptionInfo()?.errorCodeInfo
                            errorCodeInfo != null && errorCodeInfo.detailCode == ErrorCode.TIMEOUT.code
                        }
                    },
                    controllerPeripheralGetter = { connection().ebike() },
                ) { sendRequest(CommandRequest(CommandId.TRK_003)) }

                logger().debug(null) { "Trek ExBattery bms is $bms" }
                bmsExists = true
            } catch (e: CancellationException) {
                // A cancellation not caused by a lost link belongs to the caller and is rethrown;
                // a lost link left after the retries becomes false.
                if (e.cause !is LinkLostException) throw e
                return false
            } catch (_: Throwable) {
                return false
            }
            // Reached only on success, so a false answer is never stored and the next call asks
            // again.
            callelin = bmsExists
            callelin!!
        }
    }

    override fun update(newData: ConnectState) {
        // Clearing on any state other than Connected makes the first isExists after a reconnect
        // query the battery afresh.
        if (newData != ConnectState.Connected) {
            callelin = null
        }
    }

    override fun onPacket(pkt: HapPacketV2) {
        // Presence is learned only through isExists, so packets pushed by the device are logged
        // and dropped.
        logger().debug(null) { "We will not get extender battery msg by passive" }
    }

    /**
     * Neither single nor batch parameter commands exist for this battery, so both overloads throw
     * to any caller.
     */
    override fun createCommand(parameter: HapParam<*>): ParamRequest {
        throw UnsupportedOperationException()
    }

    override fun createCommand(parameters: List<HapParam<*>>): ParamBatchRequest<*> {
        throw UnsupportedOperationException()
    }
}
