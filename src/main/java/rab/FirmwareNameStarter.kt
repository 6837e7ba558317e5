package rab

/**
 * Passes the held name, plus the given model, minimum version and format, to
 * firmwareUpdater.start.
 */
class FirmwareNameStarter(
    private val control: ControlImpl<*>,
    private val name: String
) : (String, Long, Int) -> Unit {
    override fun invoke(model: String, minVersion:Long, format: Int) {
        control.firmwareUpdater.start(name, model, minVersion, format)
    }
}
