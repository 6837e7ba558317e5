/*
 * Downloads a URL over HTTP with a Ktor CIO client, holds the whole body in memory, then writes it
 * to a file in a given directory. Progress is reported through the control element's callbacks.
 * downloadFile prepares the target path and calls getHttpReady. It then rejects non-success
 * statuses. readChannelTo fills a byte buffer from the response, and writeToFile copies the buffer
 * to disk and signals completion. Exceptions thrown after the save file is prepared go to getError
 * and yield false; verify only forwards to downloadFile.
 */
package download

import logging.logger
import solratix.DownloadCallbacks as ControlElement
import solratix.ErrorInfo as DownloadFailure
import solratix.LicenseVerifier as Downloader
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.request.get
import io.ktor.client.statement.HttpResponse
import io.ktor.http.contentLength
import io.ktor.http.isSuccess
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.readRemaining
import io.ktor.utils.io.streams.writePacket
import kotlinx.coroutines.yield

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.CancellationException

class FileDownloader: Downloader {

    companion object {

        /**
         * Reads the channel in packets of at most 4096 bytes and adds each packet's size to a
         * running total. When calculateIncreasedSize is given, its value is added instead. The
         * percentage is the truncated share of channelTotalLen: 4096 of 10000 bytes gives 40.
         */
        private suspend fun readChannelTo(
            channelTotalLen: Long,
            channel: ByteReadChannel,
            byteOutStream: ByteArrayOutputStream,
            controlElement: ControlElement,
            calculateIncreasedSize: (() -> Long)? = null,
        ) {
            // A zero length returns before reading, so writeToFile then writes an empty file.
            // An unknown length (-1 from a missing Content-Length) is still read.
            if (channelTotalLen == 0L) return

            var dwLenSum = 0L
            controlElement.getDownloading()()

            // On cancellation this only yields; reading continues, and writeToFile is where a
            // cancelled control element stops the download.
            if (controlElement.isCancelled()) {
                yield()
            }

            var rByteChPacket = channel.readRemaining(4096)

            do {
                with(
                    ((calculateIncreasedSize?.invoke() ?: rByteChPacket.remaining)).also { dwLenSum += it }
                ) {
                    // An unknown length of -1 reports 0 percent instead of dividing by a
                    // non-positive total.
                    val percentSum = if (channelTotalLen > 0L) (dwLenSum / channelTotalLen.toDouble() * 100).toInt() else 0

                    logger().debug(null) { "Download progress ${dwLenSum} / ${channelTotalLen} Bytes=($percentSum)" }
                    controlElement.getProgression()(percentSum)

                    // Each packet is copied into the buffer and then released, so it is not used
                    // after this block.
                    byteOutStream.writePacket(rByteChPacket)
                    rByteChPacket.release()
                }

                // The loop ends as soon as no bytes are available for immediate reading after a
                // packet.
                if (channel.availableForRead > 0) {
                    if (controlElement.isCancelled()) {
                        yield()
                    }
                } else {
                    break
                }

                rByteChPacket = channel.readRemaining(4096)
            } while (true)
        }

        /**
         * Cancellation is checked before the file is opened. A cancelled download therefore leaves
         * no file, because downloadFile has already deleted any earlier one. getFileOutStrem can
         * supply the output stream; otherwise the save file is created or overwritten. use closes
         * the stream even if the write fails.
         */
        @Throws(CancellationException::class)
        fun writeToFile(
            saveFile: File,
            byteOutStream: ByteArrayOutputStream,
            controlElement: ControlElement,
            getFileOutStrem: (() -> FileOutputStream)? = null,
        ) {
            if (controlElement.isCancelled()) {
                throw CancellationException("Download job be cancel=($saveFile)")
            }

            (getFileOutStrem?.invoke() ?: saveFile.outputStream()).use {
                byteOutStream.writeTo(it)
            }

            // Completion is signalled only after the whole buffer reached the stream without an
            // exception.
            controlElement.getCompleted()()
        }

        // Creates the directory if it is missing and returns the file inside it.
        private fun createSaveFile(
            dir: String,
            fileName: String,
            dirFileCreator: (String) -> File = { File(it) },
            fileCreator: (File, String) -> File = { dirFile, name -> File(dirFile, name) },
        ): File {
            val downloadDirFile = dirFileCreator(dir)
            if (downloadDirFile.exists().not()) {
                downloadDirFile.mkdirs()
            }

            return fileCreator(downloadDirFile, fileName)
        }

        public suspend fun downloadFile(
            downloadSrcUrl: String,
            downloadDir: String,
            downloadFileName: String,
            controlElement: ControlElement,
        ): Boolean {
            // An existing file is removed first, so a failed download cannot leave stale content
            // under the same name.
            val saveFile = createSaveFile(downloadDir, downloadFileName).apply {
                if (exists()) {
                    delete()
                }
            }

            try {
                // Each call builds its own client, and use closes it when the request finishes or
                // fails.
                HttpClient(CIO)
                    .use { client ->
                        controlElement.getHttpReady()()

                        client.get<HttpResponse>(downloadSrcUrl).run {
                            // A missing header becomes -1, which readChannelTo treats as an
                            // unknown length.
                            val contentLength = contentLength() ?: -1L

                            // A non-success status throws before any body is read; the catch below
                            // reports it.
                            if (status.isSuccess() == false) {
                                throw Exception("Request Http for download, but occur invalid code=(${status.value})")
                            }

                            ByteArrayOutputStream().use { byteOutStream ->
                                readChannelTo(
                                    channelTotalLen = contentLength,
                                    channel = content,
                                    byteOutStream = byteOutStream,
                                    controlElement = controlElement,
                                )

                                writeToFile(
                                    saveFile = saveFile,
                                    byteOutStream = byteOutStream,
                                    controlElement = controlElement,
                                )
                            }
                        }
                    }
            } catch (exception: Exception) {
                // Failures are logged, wrapped in DownloadFailure for the error callback, and
                // returned as false instead of being rethrown.
                logger().error(null) { "downloadFile get error=($exception)" }
                controlElement.getError()(DownloadFailure(exception))
                return false
            }

            return true
        }
    }

    /**
     * Delegates unchanged to the companion's downloadFile.
     */
    override suspend fun verify(
        downloadSrcUrl: String,
        downloadDir: String,
        downloadFileName: String,
        controlElement: ControlElement,
    ): Boolean {
        return downloadFile(
            downloadSrcUrl = downloadSrcUrl,
            downloadDir = downloadDir,
            downloadFileName = downloadFileName,
            controlElement = controlElement,
        )
    }

}
