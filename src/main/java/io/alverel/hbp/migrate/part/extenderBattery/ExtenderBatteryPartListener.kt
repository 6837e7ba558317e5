/*
 * Gives the extender battery part its own listener type, adding nothing to the battery listener.
 */
package io.alverel.hbp.migrate.part.extenderBattery

import io.alverel.hbp.migrate.part.battery.BatteryPartListener

interface ExtenderBatteryPartListener : BatteryPartListener
