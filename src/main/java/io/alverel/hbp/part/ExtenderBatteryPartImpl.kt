/*
 * Wraps the migrate-package extender battery for the common part behavior. Its add and remove
 * methods have empty bodies, so registrations are not stored.
 */
package io.alverel.hbp.part

internal class ExtenderBatteryPartImpl(
    hyenaPart: io.alverel.hbp.migrate.part.extenderBattery.ExtenderBatteryPart
) : HyenaPartImpl<ExtenderBatteryPartListener>(hyenaPart), ExtenderBatteryPart {

    override fun addListener(listener: ExtenderBatteryPartListener) {

    }

    override fun removeListener(listener: ExtenderBatteryPartListener) {

    }
}
