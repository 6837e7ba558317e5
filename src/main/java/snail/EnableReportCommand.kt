package snail

import seal.PacketSession

/**
 * Asks the drive to report its live data (e.DriverPartImpl.ensureReporting). Neither its packet id
 * nor its payload is known, so this command cannot be made and enabling the reports fails with
 * that reason.
 */
class EnableReportCommand : PacketSession<Unit>() {
    init {
        throw UnsupportedOperationException("The packet id and payload of the drive's enable-report command are not known.")
    }

    override val id: Long
        get() = throw UnsupportedOperationException()

    override val linkedId: Long?
        get() = null

    override fun buildPayload(): ByteArray = throw UnsupportedOperationException()
}
