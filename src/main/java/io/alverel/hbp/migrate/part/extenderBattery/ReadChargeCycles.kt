package io.alverel.hbp.migrate.part.extenderBattery

/**
 * Returns the controller's chargeCycles result as is, with no caching or retry.
 */
suspend fun ExtenderBatteryPartImpl.readChargeCycles(): Int? {
    val chargeCycles = session().ebike().getCycleCount(1114L)
    return chargeCycles
}
