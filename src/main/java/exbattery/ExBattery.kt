package exbattery

import bass.BatteryListener
import bass.DeviceSession

/**
 * The extender battery of the bike, as the device SDK hands it out: a part with the battery's
 * listener, and its make.
 */
interface ExBattery : DeviceSession<BatteryListener> {
    enum class Type {
        Trek
    }

    fun type(): Type
}
