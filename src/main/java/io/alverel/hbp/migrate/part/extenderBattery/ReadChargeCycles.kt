/*
 * Reads the charge cycle count through the session's ebike interface, keyed by the Batt2Info SID
 * as a Long.
 */
package io.alverel.hbp.migrate.part.extenderBattery

import io.alverel.hap.protocol.v2.packet.Batt2Info

suspend fun ExtenderBatteryPartImpl.readChargeCycles(): Int? {
    return session().ebike().getCycleCount(Batt2Info.SID.toLong())
}
