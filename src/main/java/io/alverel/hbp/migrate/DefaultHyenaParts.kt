/*
 * Builds the full set of bike part objects from one SDK and context, and records each in
 * initialedParts as it is created. Every part property's initializer constructs its part and hands
 * it to addPart, so the list fills in declaration order: HMI, controller, battery, extender
 * battery, light, TPMS, lock, derailleur. Only the HMI part receives specifyMid, and only the
 * controller receives bikeInfoService.
 */
package io.alverel.hbp.migrate

import logging.logger
import hapsdk.HapSdk as SdkCore
import expose.hbp.IHyenaParts
import io.alverel.hbp.migrate.part.HyenaPartBase
import io.alverel.hbp.migrate.part.IHyenaPartState
import io.alverel.hbp.migrate.part.battery.BatteryPart
import io.alverel.hbp.migrate.part.battery.BatteryPartImpl
import io.alverel.hbp.migrate.part.controller.ControllerPart
import io.alverel.hbp.migrate.part.controller.ControllerPartImpl
import io.alverel.hbp.migrate.part.derailleur.DerailleurPart
import io.alverel.hbp.migrate.part.derailleur.DerailleurPartImpl
import io.alverel.hbp.migrate.part.extenderBattery.ExtenderBatteryPart
import io.alverel.hbp.migrate.part.extenderBattery.ExtenderBatteryPartImpl
import io.alverel.hbp.migrate.part.hmi.HMIPart
import io.alverel.hbp.migrate.part.hmi.HMIPartImpl
import io.alverel.hbp.migrate.part.iLock.ILockPart
import io.alverel.hbp.migrate.part.iLock.ILockPartImpl
import io.alverel.hbp.migrate.part.light.LightPart
import io.alverel.hbp.migrate.part.light.LightPartImpl
import io.alverel.hbp.migrate.part.tpms.TPMSPart
import io.alverel.hbp.migrate.part.tpms.TPMSPartImpl
import oyster.ServiceContext as SdkContext

open class DefaultHyenaParts(
    sdk: SdkCore,
    context: SdkContext,
    specifyMid: () -> String?,
    private val bikeInfoService: BikeInfoService,
) : IHyenaParts, IAllPartsState {
    /**
     * Declared before the parts so the list already exists when their initializers call addPart;
     * moved below them, it would still be null during construction.
     */
    override val initialedParts: MutableList<IHyenaPartState> = arrayListOf()

    override val hmiPart: HMIPart =
        HMIPartImpl(sdk, context, specifyMid).also { addPart(it) }

    override val controllerPart: ControllerPart =
        ControllerPartImpl(
            sdk,
            context,
            bikeInfoService,
        ).also { addPart(it) }

    override val batteryPart: BatteryPart =
        BatteryPartImpl(
            sdk,
            context,
        ).also { addPart(it) }

    override val extenderBatteryPart: ExtenderBatteryPart =
        ExtenderBatteryPartImpl(
            sdk,
            context,
        ).also { addPart(it) }

    override val lightPart: LightPart =
        LightPartImpl(
            sdk,
            context,
        ).also { addPart(it) }

    override val tpmsPart: TPMSPart =
        TPMSPartImpl(
            sdk,
            context,
        ).also { addPart(it) }

    override val iLockPart: ILockPart =
        ILockPartImpl(
            sdk,
            context,
        ).also { addPart(it) }

    override val derailleurPart: DerailleurPart =
        DerailleurPartImpl(
            sdk,
            context,
        ).also { addPart(it) }

    @Synchronized
    private fun addPart(base: HyenaPartBase<*, *>) {
        initialedParts.add(base)
        logger().error(null) { "Add part:$base - result:$initialedParts" }
    }
}
