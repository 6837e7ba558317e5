/*
 * Groups the drive's eight parts as non-null read-only properties reached through
 * IHyenaDrive.partsCongregate, so callers get each part without a lookup.
 */
package expose.hbp

import io.alverel.hbp.migrate.part.battery.BatteryPart
import io.alverel.hbp.migrate.part.controller.ControllerPart
import io.alverel.hbp.migrate.part.derailleur.DerailleurPart
import io.alverel.hbp.migrate.part.extenderBattery.ExtenderBatteryPart
import io.alverel.hbp.migrate.part.hmi.HMIPart
import io.alverel.hbp.migrate.part.iLock.ILockPart
import io.alverel.hbp.migrate.part.light.LightPart
import io.alverel.hbp.migrate.part.tpms.TPMSPart

interface IHyenaParts {
    val hmiPart: HMIPart

    val batteryPart: BatteryPart

    val controllerPart: ControllerPart

    val lightPart: LightPart

    val iLockPart: ILockPart

    val derailleurPart: DerailleurPart

    val tpmsPart: TPMSPart

    /**
     * Has its own part type, separate from batteryPart.
     */
    val extenderBatteryPart: ExtenderBatteryPart
}
