/*
 * Reads the number of supported assist levels from the SDK once and publishes it through
 * parameterState. syncValues is the entry point: it calls updateSupportAstLvl, which reads the
 * parameter inside HyenaPart.defaultInstRetry with a count of 5 and sdk.ebike() as the peripheral
 * getter. Once a read succeeds the value is cached, and every later call returns at once.
 */
package io.alverel.hbp.migrate

import logging.logger
import hapsdk.HapSdk as HyenaSdk
import io.alverel.hbp.migrate.part.HyenaPart
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import walrus.HapParam as Instruction
import walrus.SupportLevelRead as AssistLevelInstruction

class SyncRangeRelatedParameterProcessor(private val sdk: HyenaSdk) {
    companion object {
    }

    data class FetchedRangeRelatedParameters(
        val supportAstLvl: Int?
    )

    /**
     * Null means no successful read yet; both methods test it to skip work.
     */
    private var supportAstLvl: Int? = null

    /**
     * Starts with a null level; observers get a new value only after a successful read.
     */
    val parameterState = MutableStateFlow(FetchedRangeRelatedParameters(null))

    private suspend fun updateSupportAstLvl() {
        if (supportAstLvl != null) {
            return
        }

        logger().debug(null) { "Begin updateSupportAstLvl" }

        val param = AssistLevelInstruction()
        HyenaPart.defaultInstRetry(5, controllerPeripheralGetter = {
            sdk.ebike()
        }) {
            sdk.info().readParameters(listOf<Instruction<*>>(param), false)

            // The !! throws if the read left no data; syncValues catches that and logs it.
            val bs = param.data()!!
            // The level list ends at the first 0xFF byte
            supportAstLvl = bs.takeWhile { it != 0xFF.toByte() }.toList().size

            // Example: bytes 01 02 03 FF 00 give 3; with no FF byte the whole array length is
            // used.
            parameterState.value = FetchedRangeRelatedParameters(supportAstLvl)

            logger().debug(null) { "supportAstLvl: $supportAstLvl" }
        }
    }

    suspend fun syncValues() {
        if (supportAstLvl != null) {
            return
        }

        logger().debug(null) { "Begin sync range related parameters" }

        try {
            updateSupportAstLvl()
        } catch (e: Exception) {
            // Cancellation is rethrown without logging. Other failures are logged, and
            // supportAstLvl stays null so a later call retries.
            if (e is CancellationException) throw e
            logger().error(e) { "Can not sync range related parameters." }
        }
    }
}
