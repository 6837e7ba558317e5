package rab

/**
 * Passes the held bytes, plus the given model, minimum version and format, to
 * firmwareUpdater.start.
 */
class FirmwareBytesStarter(
    private val control: ControlImpl<*>,
    private val bytes: ByteArray
) : (String, Long, Int) -> Unit {
    override fun invoke(model: String, minVersion:Long, format:Int) {
        control.firmwareUpdater.start(bytes, model, minVersion, format)
    }
}
