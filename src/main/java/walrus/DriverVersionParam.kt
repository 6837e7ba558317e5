package walrus

/**
 * The firmware version string of the drive, read by the firmware check (lobster.DeviceVersionStep).
 * Its place in the drive's parameter table is not known: no file of this tree gives its index or
 * length, so this parameter cannot be made and the version read fails with that reason.
 */
class DriverVersionParam : StringParam(UNKNOWN_INDEX, 0) {
    init {
        throw UnsupportedOperationException("The index of the drive's firmware version parameter is not known.")
    }

    private companion object {
        const val UNKNOWN_INDEX = -1
    }
}
