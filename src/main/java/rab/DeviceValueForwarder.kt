package rab

import walrus.HapParam as DeviceValue

/**
 * Function adapter: each value is resolved through control.resolve.
 */
class DeviceValueForwarder(
    private val control: ControlImpl<*>
) : (DeviceValue<*>) -> Any? {
    override fun invoke(value: DeviceValue<*>): Any? {
        return control.resolve(value)
    }
}
