/*
 * Drives one firmware update of a device over an InstructionSender through a fixed sequence of
 * stages: jump to bootloader, MCU info read, flash erase, chunked write, verify, and jump to
 * application. update() runs the stages in that order and writes each one into stageFlow before
 * calling it. It passes the MCUInfoReadPacket it reads to the erase, write and verify steps, which
 * take their sizes from it. Each stage method times itself and calls reportStage, which records
 * attempts and duration in shared maps that buildReport later sums.
 */
package starfish

import j.ElapsedClock
import instruction.InstructionSender
import io.alverel.hap.protocol.v2.packet.HapPacketV2
import io.alverel.hap.protocol.v2.packet.firmwareUpdate.FirmwareUpdatePacket
import io.alverel.hap.protocol.v2.packet.firmwareUpdate.MCUInfoReadPacket
import io.alverel.hbp.migrate.firmwareupdate.FirmwareUpdateListener
import io.alverel.hbp.migrate.firmwareupdate.FirmwareUpdateReport
import io.alverel.hbp.migrate.firmwareupdate.FirmwareUpdateStage
import io.alverel.hbp.migrate.firmwareupdate.FirmwareUpdateState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import logging.Log
import logging.Logs
import scallop.retry
import weldaTra.DispatcherProvider
import snail.QueryStatus
import snail.WaitCommand

internal class FirmwareUpdateSession(
    private val deviceId: Long,
    private val channelId: Long,
    private val sender: InstructionSender,
    private val firmwareBin: ByteArray,
    private val listener: FirmwareUpdateListener,
) {
    /**
     * Holds the stage in progress. buildReport names it as the failed stage, so update() sets it
     * before each stage method runs.
     */
    private val stageFlow = MutableStateFlow(FirmwareUpdateStage.JumpToBootloader)
    /**
     * Keyed by stage, so a stage reported more than once keeps only its latest values.
     */
    private val stageElapsed = mutableMapOf<FirmwareUpdateStage, Int>()
    private val stageAttempts = mutableMapOf<FirmwareUpdateStage, Int>()
    private var startMs = 0L
    /**
     * Time of the last keep-alive wait, used by checkVerifyTimeout to skip repeats; eraseCheckMs
     * plays the same role for status queries.
     */
    private var verifyCheckMs = 0L
    private var eraseCheckMs = 0L

    suspend fun update() {
        try {
            listener.onStateDidChange(FirmwareUpdateState.Starting)
            startMs = ElapsedClock().now()
            eraseCheckMs = ElapsedClock().now()
            listener.onProgress(0)
            // A requestId of 0 skips the elapsed-time check, so this always sends a keep-alive
            // wait of 60 and starts the verify timer.
            checkVerifyTimeout(0)
            withContext(DispatcherProvider.dispatcher()) {
            }
            stageFlow.value = FirmwareUpdateStage.JumpToBootloader
            jumpToBootloader()
            listener.onProgress(1)
            stageFlow.value = FirmwareUpdateStage.McuInfoRead
            // The packet supplies the flash and cache sizes that the next three stages need.
            val packet = readMcuInfo()
            listener.onProgress(3)

            stageFlow.value = FirmwareUpdateStage.FlashErase
            eraseFlash(packet)
            listener.onProgress(4)

            listener.onStateDidChange(FirmwareUpdateState.Updating)
            stageFlow.value = FirmwareUpdateStage.WriteFlash
            writeFirmwareChunks(packet)

            listener.onStateDidChange(FirmwareUpdateState.Validating)
            stageFlow.value = FirmwareUpdateStage.FlashVerify
            verifyFlash(packet)

            stageFlow.value = FirmwareUpdateStage.JumpToApplication
            jumpToApplication()

            // waitForDevice discards its own errors, so this wait, and the one in the catch,
            // cannot replace the exception being reported.
            waitForDevice(keepAlive = false, timeoutSec = 0)
            listener.onProgress(100)
            listener.onSuccess(buildReport(success = true))
            listener.onStateDidChange(FirmwareUpdateState.Completed)
        } catch (e: Exception) {
            waitForDevice(keepAlive = false, timeoutSec = 0)
            listener.onError(e, buildReport(success = false))
        }
    }

    private suspend fun readMcuInfo(): MCUInfoReadPacket {
        val start = ElapsedClock().now()
        // attempt is incremented on each call of the retry block, so starting at -1 makes it count
        // only repeats: 0 if the first send worked, 2 after three calls.
        var attempt = -1
        Logs.get().log(null) { "mcu info read" }
        val packet = try {
            // The cast applies to retry's result, so a reply of another type throws
            // ClassCastException after retrying ends, and the catch reports a failed stage.
            MCUInfoReadPacket(retry(5) {
                attempt++
                sender.send(McuInfoReadCommand(deviceId, channelId))
            } as FirmwareUpdatePacket)
        } catch (e: Exception) {
            reportStage(attempt, start, FirmwareUpdateStage.McuInfoRead, false)
            throw e
        }
        reportStage(attempt, start, FirmwareUpdateStage.McuInfoRead, true)
        return packet
    }

    private suspend fun jumpToBootloader() {
        val start = ElapsedClock().now()
        var attempt = -1
        Logs.get().log(null) { "jump to bootloader start" }
        try {
            retry(5) {
                attempt++
                sender.send(JumpToBootloaderCommand(deviceId, channelId))
            }
        } catch (e: Exception) {
            reportStage(attempt, start, FirmwareUpdateStage.JumpToBootloader, false)
            throw e
        }
        reportStage(attempt, start, FirmwareUpdateStage.JumpToBootloader, true)
        Logs.get().log(null) { "jump to bootloader end" }
    }

    private suspend fun waitForDevice(keepAlive: Boolean, timeoutSec: Int) {
        try {
            sender.send(WaitCommand(timeoutSec, keepAlive))
        } catch (e: Exception) {
        }
    }

    /**
     * Sends a QueryStatus unless the last one was recent, with requestId shortening the gap by
     * whole thousands. For example, 5000 gives a gap of 100 - 5 = 95 clock units, so a call 40
     * units after the last query returns early. A requestId of 0 always sends.
     */
    internal suspend fun checkEraseTimeout(requestId: Int) {
        Logs.get().log(null) { "check erase timeout" }
        if (requestId != 0 && ElapsedClock().now() - eraseCheckMs < 100 - requestId / 1000L) {
            Logs.get().log(null) { "check erase timeout end" }
            return
        }
        sender.send(QueryStatus())
        // The timestamp resets only after a send, so skipped calls do not push the next query
        // back.
        eraseCheckMs = ElapsedClock().now()
        Logs.get().log(null) { "check erase timeout query sent" }
        Logs.get().log(null) { "check erase timeout end" }
    }

    /**
     * Uses the same throttling as checkEraseTimeout with a base of 60 instead of 100, and sends a
     * keep-alive wait instead of a status query.
     */
    internal suspend fun checkVerifyTimeout(requestId: Int) {
        Logs.get().log(null) { "check verify timeout" }
        if (requestId != 0 && ElapsedClock().now() - verifyCheckMs < 60 - requestId / 1000L) {
            Logs.get().log(null) { "check verify timeout end" }
            return
        }
        waitForDevice(keepAlive = true, timeoutSec = 60)
        verifyCheckMs = ElapsedClock().now()
        Logs.get().log(null) { "check verify timeout wait for device" }
        Logs.get().log(null) { "check verify timeout end" }
    }

    private suspend fun eraseFlash(packet: MCUInfoReadPacket) {
        val start = ElapsedClock().now()
        var attempt = -1
        Logs.get().log(null) { "firmware erase start" }
        // This check sits outside the try, so a null flash size fails update() without a
        // FlashErase stage report. The final report still names FlashErase.
        if (packet.flashSize == null) {
            throw Exception("FW update error flash size is null")
        }
        try {
            retry(5) {
                attempt++
                sender.send(FlashEraseCommand(deviceId, channelId, packet.flashSize!!))
            }
        } catch (e: Exception) {
            reportStage(attempt, start, FirmwareUpdateStage.FlashErase, false)
            throw e
        }
        reportStage(attempt, start, FirmwareUpdateStage.FlashErase, true)
        Logs.get().log(null) { "firmware erase end" }
    }

    private suspend fun writeFirmwareChunks(packet: MCUInfoReadPacket) {
        val start = ElapsedClock().now()
        // Here attempt counts chunks that needed more than one send, not individual resends.
        var attempt = 0
        Logs.get().log(null) { "write firmware chunks start" }
        Logs.get().log(null) { "totalSize[${firmwareBin.size}]" }
        if (packet.cacheSizeValue == null) {
            throw Exception("FW update error cache size value is null")
        }
        // chunked throws IllegalArgumentException unless the size is positive. An empty
        // firmwareBin yields no chunks, so the stage reports success with no progress updates.
        val cacheSize = packet.cacheSizeValue!!
        var currentProgress = 0f
        firmwareBin.asList().chunked(cacheSize).map { it.toByteArray() }.forEachIndexed { index, chunk ->
            var errorCode = -1
            var errorMsg = -1
            try {
                // A non-Success response is counted in errorMsg and thrown, so the chunk is resent
                // and fails the stage once the tries run out.
                retry(3) {
                    errorCode++
                    val response = sender.send(
                        WriteDataToCacheCommand(deviceId, channelId, index * cacheSize, chunk)
                    ) as FirmwareUpdatePacket
                    if (response.responseCode != HapPacketV2.FirmwareUpdateResponseCode.Success) {
                        errorMsg++
                        throw Exception("FW update write cache error:${response.responseCode}")
                    }
                    // Progress counts the bytes written so far: 1000 bytes with cacheSize 256 gives
                    // 25 after chunk 0, and 100 after the last, shorter chunk.
                    currentProgress = minOf((index + 1) * cacheSize, firmwareBin.size) * 100f / firmwareBin.size
                    listener.onProgress(currentProgress.toInt())
                    response
                }
            } catch (e: Exception) {
                // A retried chunk that finally fails is still added to attempt before the failure
                // report.
                if (errorCode > 0 || errorMsg > 0) {
                    attempt++
                }
                reportStage(attempt, start, FirmwareUpdateStage.WriteFlash, false)
                throw e
            }
            // Chunks that had to be resent add to the attempt count.
            if (errorCode > 0 || errorMsg > 0) {
                attempt++
            }
        }
        reportStage(attempt, start, FirmwareUpdateStage.WriteFlash, true)
        Logs.get().log(null) { "write firmware chunks end" }
    }

    private suspend fun verifyFlash(packet: MCUInfoReadPacket) {
        val start = ElapsedClock().now()
        Log.i(Logs.get()) { "firmware verify start" }
        try {
            // Unlike in eraseFlash, this check is inside the try, so a missing value is reported
            // as a failed FlashVerify stage.
            if (packet.flashSizeValue == null) {
                throw Exception("FW update error flash size value is null")
            }
            val verifyRequest = FlashVerifyCommand(deviceId, channelId, packet.flashSizeValue!!)
            // The command's timeoutMs feeds both throttles. A keep-alive wait and a status query
            // go out only if enough time has passed since the previous ones.
            checkVerifyTimeout(verifyRequest.timeoutMs)
            checkEraseTimeout(verifyRequest.timeoutMs)

            val response = sender.send(verifyRequest) as FirmwareUpdatePacket
            // A null responseCode throws NullPointerException here, and the catch reports it as a
            // failed verify like any other error.
            if (response.responseCode!! != HapPacketV2.FirmwareUpdateResponseCode.Success) {
                throw Exception("FW update flash verify error:${response.responseCode}")
            }
            // Verify sends once without retry, so its attempt count is always 0.
            reportStage(0, start, FirmwareUpdateStage.FlashVerify, true)
        } catch (e: Exception) {
            reportStage(0, start, FirmwareUpdateStage.FlashVerify, false)
            throw e
        }
        Log.i(Logs.get()) { "firmware verify end" }
    }

    private suspend fun jumpToApplication() {
        val start = ElapsedClock().now()
        Log.i(Logs.get()) { "jump to application start" }
        try {
            val jumpRequest = JumpToAppCommand(deviceId, channelId)
            // Sends the same throttled wait and status query as before the verify, keyed on this
            // command's timeout.
            checkVerifyTimeout(jumpRequest.timeoutMs)
            checkEraseTimeout(jumpRequest.timeoutMs)
            val response = sender.send(jumpRequest) as FirmwareUpdatePacket
            if (response.responseCode!! != HapPacketV2.FirmwareUpdateResponseCode.Success) {
                throw Exception("FW update jump to application error:${response.responseCode}")
            }
            reportStage(0, start, FirmwareUpdateStage.JumpToApplication, true)
        } catch (e: Exception) {
            reportStage(0, start, FirmwareUpdateStage.JumpToApplication, false)
        }
        Log.i(Logs.get()) { "jump to application end" }
        Log.i(Logs.get()) { "jump to application done" }
    }

    /**
     * Overwrites the stage's entries in both maps, then reports them. A duration of 0 becomes 1,
     * so a stage that finishes within one clock tick still shows nonzero time. For example, start
     * 500 and now 500 gives 1, while now 730 gives 230.
     */
    private fun reportStage(
        attempt: Int,
        start: Long,
        state: FirmwareUpdateStage,
        succeeded: Boolean
    ) {
        stageAttempts[state] = attempt
        val duration = (ElapsedClock().now() - start).let {
            if (it == 0L) 1 else it.toInt()
        }
        stageElapsed[state] = duration
        listener.onStageFinishReport(
            FirmwareUpdateReport(
                state,
                succeeded,
                stageElapsed[state]!!,
                stageAttempts[state]!!
            )
        )
    }

    /**
     * The stage is null on success and the last stage written to stageFlow on failure. Time runs
     * from startMs, and attempts are summed over every stage reported, so a WriteFlash count of 2
     * and a McuInfoRead count of 1 give 3.
     */
    private fun buildReport(success: Boolean): FirmwareUpdateReport {
        return FirmwareUpdateReport(
            if (success) null else stageFlow.value,
            success,
            (ElapsedClock().now() - startMs).toInt(),
            stageAttempts.values.sum()
        )
    }
}
