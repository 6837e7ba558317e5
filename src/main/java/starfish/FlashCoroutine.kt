/*
 * Runs one flash-program attempt for a chunk. It bumps the shared counter, builds a
 * FlashProgramCommand from the flasher's ids, the address and the data length, sends it, and
 * throws unless the reply is Success.
 */
package starfish

import io.alverel.hap.protocol.v2.packet.HapPacketV2
import io.alverel.hap.protocol.v2.packet.firmwareUpdate.FirmwareUpdatePacket
import kotlin.jvm.internal.Ref

suspend fun flashCoroutine(
    counter: Ref.IntRef,
    flasher: FirmwareUpdater,
    address: Int,
    data: ByteArray,
) {
    counter.element++
    val command = FlashProgramCommand(
        flasherId = flasher.flasherId(),
        linkedId = flasher.flasherLinkedId(),
        address = address,
        length = data.size
    )
    flasher.sendAndAwait(command.timeoutMs)
    flasher.awaitResponse(command.timeoutMs)
    val packet = flasher.sender.send(command) as FirmwareUpdatePacket
    // A null response code throws NullPointerException here.
    when (packet.responseCode!!) {
        HapPacketV2.FirmwareUpdateResponseCode.Success -> Unit
        else -> throw Exception("FW update flash program error:${packet.responseCode}")
    }
}
