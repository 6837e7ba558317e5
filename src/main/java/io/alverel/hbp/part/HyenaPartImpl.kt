/*
 * Adapts a part from the migrate package to this package's HyenaPart interface by delegating every
 * call to the wrapped part. The identity and version getters and isExists pass the refresh flag
 * straight through. checkForFirmwareUpdate copies the result into this package's type.
 * firmwareUpdate builds three adapter listeners that translate the wrapped part's check, download
 * and update callbacks into calls on the caller's IFirmwareUpdateListener, then wraps the cancel
 * handle that the wrapped part returns.
 */
package io.alverel.hbp.part

import expose.firmware.IDownloadListener
import expose.firmware.IFirmwareCheckListener
import io.alverel.hbp.firmware.CheckFirmwareUpdateResult
import io.alverel.hbp.firmware.ICancelHandler
import io.alverel.hbp.firmware.IFirmwareUpdateListener
import io.alverel.hbp.firmware.Stage
import io.alverel.hbp.migrate.firmwareupdate.FirmwareUpdateListener
import io.alverel.hbp.migrate.firmwareupdate.FirmwareUpdateReport
import io.alverel.hbp.migrate.firmwareupdate.FirmwareUpdateState
import io.alverel.hbp.migrate.part.HyenaPart as NewHyenaPart
import java.util.Timer
import kotlinx.coroutines.SupervisorJob

/**
 * LISTENER is only passed on to the HyenaPart interface. This base class keeps no listeners of its
 * own, so subclasses such as LightPartImpl manage their listener sets themselves.
 */
internal abstract class HyenaPartImpl<LISTENER>(hyenaPart: NewHyenaPart<*>) : HyenaPart<LISTENER> {
    private val job = SupervisorJob()
    private val timer by lazy { Timer() }

    private val hyenaPart: NewHyenaPart<*> = hyenaPart

    override suspend fun getMid(refresh: Boolean): String {
        return this.hyenaPart.getMid(refresh)
    }

    override suspend fun getPartNumber(refresh: Boolean): String {
        return this.hyenaPart.getPartNumber(refresh)
    }

    override suspend fun getHardwareVersion(refresh: Boolean): String {
        return this.hyenaPart.getHardwareVersion(refresh)
    }

    override suspend fun getFirmwareVersion(refresh: Boolean): String {
        return this.hyenaPart.getFirmwareVersion(refresh)
    }

    override suspend fun getFirmwareKernelVersion(refresh: Boolean): String {
        return this.hyenaPart.getFirmwareKernelVersion(refresh)
    }

    /**
     * Each call builds a fresh set of adapters bound to this listener. The caller's handle*
     * methods are called again on every event rather than once, so whatever object they return at
     * that moment receives the event.
     */
    override fun firmwareUpdate(listener: IFirmwareUpdateListener): ICancelHandler {
        val iFirmwareCheckListener = object : IFirmwareCheckListener {
            override fun onCheckError(exception: Exception, report: FirmwareUpdateReport) {
                // Rewraps the error with its stage appended. For example, the message "timeout"
                // becomes "timeout stage[S]", where S is report.stage as a string, and a null
                // message gives " stage[S]". The cause passed on is the original exception's
                // cause, not the original exception itself.
                listener.handleCheckErrorListener()
                    .onCheckError(Exception((exception.localizedMessage ?: "") + " stage[" + report.stage + "]", exception.cause))
            }
        }
        val iDownloadListener = object : IDownloadListener {
            override fun onStateDidChange(stage: IDownloadListener.Stage) {
                when (stage) {
                    IDownloadListener.Stage.START -> {
                        listener.handleDownloadListener().onStateDidChange(Stage.START)
                    }
                    IDownloadListener.Stage.DOWNLOADING -> {
                        listener.handleDownloadListener().onStateDidChange(Stage.DOWNLOADING)
                    }
                    IDownloadListener.Stage.COMPLETED -> {
                        listener.handleDownloadListener().onStateDidChange(Stage.COMPLETED)
                    }
                    IDownloadListener.Stage.CANCELLED -> {
                        // The source enum spells the constant CANCELLED, while this package's
                        // Stage spells it CANCELED.
                        listener.handleDownloadListener().onStateDidChange(Stage.CANCELED)
                    }
                }
            }

            override fun onError(exception: Exception) {
                // Unlike check and update errors, no stage suffix is added here, and a null
                // message stays null.
                listener.handleDownloadListener()
                    .onError(Exception(exception.localizedMessage, exception.cause))
            }

            override fun onProgress(percentage: Int) {
                listener.handleDownloadListener().onProgress(percentage)
            }
        }

        val firmwareUpdateListener = object : FirmwareUpdateListener {
            override fun onError(exception: Exception, report: FirmwareUpdateReport) {
                listener.handleFirmwareUpdateListener()
                    .onError(Exception((exception.localizedMessage ?: "") + " stage[" + report.stage + "]", exception.cause))
            }

            override fun onStageFinishReport(report: FirmwareUpdateReport) {
                // Stage reports are not forwarded
            }

            // Only Starting, Updating and Validating are forwarded. Any other state falls into the
            // empty else branch and is dropped.
            override fun onStateDidChange(state: FirmwareUpdateState) {
                when (state) {
                    FirmwareUpdateState.Starting -> {
                        listener.handleFirmwareUpdateListener()
                            .onStateDidChange(io.alverel.hbp.firmware.FirmwareUpdateState.Starting)
                    }
                    FirmwareUpdateState.Updating -> {
                        listener.handleFirmwareUpdateListener()
                            .onStateDidChange(io.alverel.hbp.firmware.FirmwareUpdateState.Updating)
                    }
                    FirmwareUpdateState.Validating -> {
                        listener.handleFirmwareUpdateListener()
                            .onStateDidChange(io.alverel.hbp.firmware.FirmwareUpdateState.Validating)
                    }
                    else -> {
                    }
                }
            }

            override fun onProgress(percentage: Int) {
                listener.handleFirmwareUpdateListener().onProgress(percentage)
            }

            override fun onSuccess(report: FirmwareUpdateReport) {
                // Success reports are not forwarded
            }
        }

        // The wrapped part receives one listener whose three getters return the adapters built
        // above. Its cancel handle is wrapped so callers see this package's ICancelHandler.
        return ICancelHandlerImpl(
            this.hyenaPart.firmwareUpdate(object : expose.firmware.IFirmwareUpdateListener {
                override fun handleCheckErrorListener(): IFirmwareCheckListener {
                    return iFirmwareCheckListener
                }

                override fun handleDownloadListener(): IDownloadListener {
                    return iDownloadListener
                }

                override fun handleFirmwareUpdateListener(): FirmwareUpdateListener {
                    return firmwareUpdateListener
                }
            })
        )
    }

    override suspend fun checkForFirmwareUpdate(): CheckFirmwareUpdateResult {
        // Copies the need-update flag, firmware version, release note and release date, in that
        // order, into this package's result type.
        val result = this.hyenaPart.checkForFirmwareUpdate()
        return CheckFirmwareUpdateResult(
            result.isNeedUpdate,
            result.firmwareVersion,
            result.releaseNote,
            result.releaseDate
        )
    }

    override suspend fun isExists(refresh: Boolean): Boolean {
        return this.hyenaPart.isExists(refresh)
    }

    /**
     * Forwards cancelDownload and returns its Boolean result unchanged.
     */
    internal class ICancelHandlerImpl(handler: expose.firmware.ICancelHandler) :
        ICancelHandler {
        private val handler: expose.firmware.ICancelHandler = handler

        override fun cancelDownload(): Boolean {
            return this.handler.cancelDownload()
        }
    }
}
