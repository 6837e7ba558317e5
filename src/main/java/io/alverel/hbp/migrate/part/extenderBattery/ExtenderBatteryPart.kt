/*
 * A part typed to its own listener type, with a suspending charge-cycle read that may return null
 * or throw.
 */
package io.alverel.hbp.migrate.part.extenderBattery

import io.alverel.hbp.migrate.part.HyenaPart

interface ExtenderBatteryPart : HyenaPart<ExtenderBatteryPartListener> {
    @Throws(Exception::class)
    suspend fun getChargeCycles(): Int?
}
