package app.bike.sdk

import java.util.UUID

/** The BMP service a Meltavel bike advertises; scans filter on it. */
val BIKE_SCAN_FILTER: UUID = UUID.fromString("0000b901-0000-1000-8000-00805f9b34fb")

/** The characteristic the SDK writes request packets to. */
val WRITE_CHARACTERISTIC_UUID: UUID = UUID.fromString("0000b902-0000-1000-8000-00805f9b34fb")

/** The characteristic the bike notifies response packets on. */
val NOTIFY_CHARACTERISTIC_UUID: UUID = UUID.fromString("0000b903-0000-1000-8000-00805f9b34fb")
