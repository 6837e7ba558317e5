package bass

/**
 * A part's peripheral of the device SDK: its session.
 */
typealias Peripheral = DeviceSession<*>
