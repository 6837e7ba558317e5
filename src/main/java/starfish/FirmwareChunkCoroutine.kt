package starfish

import kotlin.jvm.internal.Ref
import k.Log
import scallop.Retry

suspend fun firmwareChunkCoroutine(
    index: Int,
    chunkSize: Int,
    progress: Ref.FloatRef,
    flasher: FirmwareUpdater,
    writeCounter: Ref.IntRef,
    data: ByteArray,
    flashCounter: Ref.IntRef,
) {
    // Byte offset of this chunk, e.g. index 3 with chunkSize 256 gives 768.
    val offset = index * chunkSize
    Log.instance().log(null, ChunkOffsetLog(index, offset))
    Log.instance().log(null, WriteDataStartLog)
    Retry.retry(3) { writeDataCoroutine(writeCounter, flasher, data) }
    Log.instance().log(null, WriteDataFinishLog)
    Log.instance().log(null, FlashStartLog)
    // Programming starts only after the cache write step has returned.
    Retry.retry(3) { flashCoroutine(flashCounter, flasher, offset, data) }
    Log.instance().log(null, FlashFinishLog)
    // Chunks share 90 points by their size: 1024 bytes in 256-byte chunks gives 22.5 each, and a
    // shorter last chunk its share; reported value is 5 plus truncated total.
    val progressIncre = 90f * data.size / flasher.firmwareBytes().size
    progress.element += progressIncre
    flasher.reportProgress(5 + progress.element.toInt())
}
