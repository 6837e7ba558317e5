package app.ble.model

/**
 * What a scan reports of a device's advertisement (the bond state of [DeviceInfo]).
 */
interface DeviceState {
    /** The advertisement's flags byte; bit 0x02 is set while the bike is in pairing mode. */
    val advertiseFlags: Int
}
