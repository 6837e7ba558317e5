/*
 * Drives single bootloader steps of a firmware flash over a HapProtocol link: reading the MCU
 * info, erasing flash and jumping to the bootloader, each as one command whose response code is
 * checked. Before every send, each step calls prepareSend and awaitSendReady with the command's
 * packet length, which hand off to the shared FirmwareUpdateSession; it then sends through sender
 * and retries on any Throwable until its attempt limit. The MCUInfoReadPacket that readMcuInfo
 * returns supplies the flash size eraseFlash needs, so a read has to precede the erase. The stage
 * property records where a failure falls and only setStage moves it.
 */
package starfish

import io.alverel.hap.protocol.v2.packet.HapPacketV2
import io.alverel.hap.protocol.v2.packet.firmwareUpdate.FirmwareUpdatePacket
import io.alverel.hap.protocol.v2.packet.firmwareUpdate.MCUInfoReadPacket
import io.alverel.hbp.migrate.firmwareupdate.FirmwareUpdateListener
import io.alverel.hbp.migrate.firmwareupdate.FirmwareUpdateStage
import instruction.InstructionSender
import ixvoVan.HapProtocol
import j.ElapsedClock
import logging.AppLog
import logging.LogTag
import scallop.ByteHexFormatter
import seal.HapInstruction

/**
 * The flashing steps one by one, for the bootloader addressed by [flasherId] and answering on
 * [linkedId]; the keep-alive and status checks between steps are those of [FirmwareUpdateSession].
 */
class FirmwareUpdater internal constructor(
    private val flasherId: Long,
    private val linkedId: Long,
    internal val sender: HapProtocol,
    private val firmware: ByteArray,
    private val listener: FirmwareUpdateListener,
) {
    /**
     * The session gets the same ids, firmware and listener, plus an InstructionSender that
     * forwards each instruction to sender after an unchecked cast to HapInstruction<Any?>, hence
     * the suppression; an instruction that is not a HapInstruction fails there with
     * ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    private val session = FirmwareUpdateSession(
        flasherId, linkedId, InstructionSender { sender.send(it as HapInstruction<Any?>) }, firmware, listener
    )

    /**
     * The stage a failure falls in, by [FirmwareUpdateStage]'s order.
     */
    var stage = FirmwareUpdateStage.JumpToBootloader
        private set

    /**
     * Picks the constant by declaration index, so 0 is the first constant; an index outside the
     * enum's range throws ArrayIndexOutOfBoundsException and leaves stage unchanged.
     */
    fun setStage(stage: Int) {
        this.stage = FirmwareUpdateStage.values()[stage]
    }

    fun flasherId(): Long = flasherId

    fun flasherLinkedId(): Long = linkedId

    /**
     * Returns the held array itself, the same one the session was built with, so a caller's writes
     * change those bytes too.
     */
    fun firmwareBytes(): ByteArray = firmware

    /**
     * Passes the percentage to the listener unchanged, with no range check.
     */
    fun reportProgress(percentage: Int) = listener.onProgress(percentage)

    /** Keeps the device waiting for the next step (at most once a minute). */
    suspend fun prepareSend(length: Int) = session.checkVerifyTimeout(length)

    /**
     * Runs the same session check as prepareSend; the argument goes through unchanged, whether it
     * is a length or a timeout.
     */
    suspend fun sendAndAwait(timeoutMs: Int) = session.checkVerifyTimeout(timeoutMs)

    /** Asks the device for its status (at most once in 100 s). */
    suspend fun awaitSendReady(length: Int) = session.checkEraseTimeout(length)

    /**
     * Runs the same session check as awaitSendReady, with the argument passed through unchanged.
     */
    suspend fun awaitResponse(timeoutMs: Int) = session.checkEraseTimeout(timeoutMs)

    /**
     * Message suppliers build their text only when invoked, and the timed ones read a new
     * ElapsedClock at that moment.
     */
    private object StartDetermineBikeSurvivalLog : (() -> String) {
        override fun invoke(): String {
            return "start DetermineSettingBikeSurvival[${ElapsedClock().elapsedTime()}]"
        }
    }

    private object BikeSurvivalInstructionLog : (() -> String) {
        override fun invoke(): String {
            return "BikeSurvivalInstruction[${ElapsedClock().elapsedTime()}]"
        }
    }

    private object FinishDetermineBikeSurvivalLog : (() -> String) {
        override fun invoke() = "finish DetermineSettingBikeSurvival[${ElapsedClock().elapsedTime()}]"
    }

    private object StartDetermineSilentModeLog : (() -> String) {
        override fun invoke(): String {
            return "start DetermineSettingSilentMode[${ElapsedClock().elapsedTime()}]"
        }
    }

    private object ToolControl00InstructionLog : (() -> String) {
        override fun invoke() = "ToolControl00Instruction[${ElapsedClock().elapsedTime()}]"
    }

    private object FinishDetermineSilentModeLog : (() -> String) {
        override fun invoke() = "finish DetermineSettingSilentMode[${ElapsedClock().elapsedTime()}]"
    }

    private object StartFlashEraseLog : (() -> String) {
        override fun invoke() = "----- start flash erase"
    }

    private object FinishFlashEraseLog : (() -> String) {
        override fun invoke() = "----- finish flash erase"
    }

    private object StartFlashVerifyLog : (() -> String) {
        override fun invoke() = "----- start flash verify"
    }

    private object FinishFlashVerifyLog : (() -> String) {
        override fun invoke() = "----- finish flash verify"
    }

    private object StartJumpToApplicationLog : (() -> String) {
        override fun invoke() = "----- start jump to application"
    }

    private object FinishJumpToApplicationLog : (() -> String) {
        override fun invoke() = "----- finish jump to application"
    }

    private object FinishJumpToBootloaderLog : (() -> String) {
        override fun invoke() = "----- finish jump to bootloader"
    }

    private object FinishFirmwareUpdateLog : (() -> String) {
        override fun invoke() = "finish firmware update [${ElapsedClock().elapsedTime()}]"
    }

    private object StartJumpToBootloaderLog : (() -> String) {
        override fun invoke() = "----- start jump to bootloader [${ElapsedClock().elapsedTime()}]"
    }

    private object StartMcuInfoReadLog : (() -> String) {
        override fun invoke() = "----- start mcu info read"
    }

    /**
     * Renders the whole raw response as hex, so the message grows with the packet.
     */
    private class McuResponseLog(private val packet: FirmwareUpdatePacket) : (() -> String) {
        override fun invoke() = "mcuResponsePkt[${ByteHexFormatter.toHex(packet.rawBin)}]"
    }

    private class CacheSizeLog(private val packet: MCUInfoReadPacket) : (() -> String) {
        override fun invoke() = "cacheSizeValue[${packet.cacheSizeValue}]"
    }

    private object McuInfoReadFinishLog : (() -> String) {
        override fun invoke() = "----- finish mcu info read"
    }

    /**
     * Reads the MCU's info in up to three attempts and returns it parsed; only a successful
     * attempt moves stage, to index 2.
     */
    suspend fun readMcuInfo(): MCUInfoReadPacket {
        var retry = 0
        while (true) {
            try {
                // The counter rises before each attempt: if the third attempt fails, retry is 3
                // and its Throwable is rethrown, while failures at 1 and 2 loop again.
                retry++
                val command = McuInfoReadCommand(
                    id = flasherId(),
                    linkedId = flasherLinkedId(),
                )
                // Both session checks run before every send, each given the command's packet
                // length.
                prepareSend(command.packetLength())
                awaitSendReady(command.packetLength())
                val pkt = sender.send(command)

                // A null responseCode throws NullPointerException here, which the catch handles
                // like any other failure and retries.
                if (pkt.responseCode!! != HapPacketV2.FirmwareUpdateResponseCode.Success)
                    throw Exception("FW update mcu info read error try 3 times:${pkt.responseCode}")

                // Set only after a Success response, so a failed read leaves stage where it was.
                setStage(stage = 2)

                val packet = MCUInfoReadPacket(pkt)

                AppLog.logger.debug(LogTag.tag(), McuResponseLog(pkt))
                AppLog.logger.debug(LogTag.tag(), CacheSizeLog(packet))
                AppLog.logger.debug(LogTag.tag(), McuInfoReadFinishLog)
                return packet
            } catch (th: Throwable) {
                // Throwables from earlier attempts are dropped; only the last attempt's reaches
                // the caller.
                if (retry >= 3) {
                    throw th
                }
            }
        }
    }

    /**
     * Erases flash up to the MCU's reported flash size in up to three attempts, leaving the loop
     * by break on Success; stage is not touched.
     */
    suspend fun eraseFlash(packet: MCUInfoReadPacket) {
        var retry = 0
        while (true) {
            try {
                // A null flashSize throws while building the command, before anything is sent;
                // since it recurs on every attempt, the third NullPointerException propagates.
                retry++
                val command = FlashEraseCommand(
                    flasherId = flasherId(),
                    linkedId = flasherLinkedId(),
                    endAddr = packet.flashSize!!,
                )
                prepareSend(command.packetLength())
                awaitSendReady(command.packetLength())
                val pkt = sender.send(command)

                // Any code other than Success throws into the catch, so it counts as a failed
                // attempt.
                if (pkt.responseCode!! != HapPacketV2.FirmwareUpdateResponseCode.Success)
                    throw Exception("FW update flash erase error try 3 times:${pkt.responseCode}")
                else
                    break
            } catch (th: Throwable) {
                if (retry >= 3) {
                    throw th
                }
            }
        }
    }

    /**
     * Same send-and-check pattern as eraseFlash, with five attempts and no change to stage.
     */
    suspend fun jumpToBootloader() {
        var retry = 0
        while (true) {
            try {
                retry++
                val command = JumpToBootloaderCommand(
                    id = flasherId(),
                    linkedId = flasherLinkedId(),
                )
                prepareSend(command.packetLength())
                awaitSendReady(command.packetLength())
                val pkt = sender.send(command)

                if (pkt.responseCode!! != HapPacketV2.FirmwareUpdateResponseCode.Success)
                    throw Exception("FW update jump to bootloader error try 5 times:${pkt.responseCode}")
                else
                    break
            } catch (th: Throwable) {
                // Attempts one to four are retried silently; only a failure on the fifth is
                // rethrown.
                if (retry >= 5) {
                    throw th
                }
            }
        }
    }
}
