/*
 * Combines the main and extender battery readings reported by the SDK into one charge percentage,
 * a remaining range for each assist level and a charging-time figure, all sent to registered
 * BatteryAggregateListener instances. The two anonymous battery listeners store capacity and
 * state-of-health values, and each callback recomputes the aggregate; the observable delegate
 * pushes the percentage only when it changes. Connection updates attach or detach those listeners.
 * syncRangeRelatedParameters runs one job at a time that probes for the extender and asks the
 * range processor for its values, and once the processor reports an assist-level count, abort
 * cancels the collector and that job.
 */
package io.alverel.hbp.migrate

import weldaTra.ioDispatcher
import logging.logger
import hapsdk.HapSdk as HbpSdk
import bass.BatteryListener as ExtenderBatteryListener
import bass.BatteryListener as MainBatteryListener
import expose.base.TimezoneDate
import expose.hbp.BatteryAggregateListener
import expose.hbp.ConnectState
import io.alverel.hbp.migrate.part.PartState
import scallop.Observer as ConnectStateObserver
import kotlin.properties.Delegates
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

class BatteryAggregator(
    val sdk: HbpSdk
) : ConnectStateObserver<ConnectState> {
    /**
     * Capacity and health values stay null until their first callback, and the aggregate
     * computation returns early while either main value is missing.
     */
    private var mainBatteryCapacity: Float? = null
    private var extenderBatteryCapacity: Float? = null
    private var mainStateOfHealth: Float? = null
    private var extenderStateOfHealth: Float? = null
    /**
     * Assist-level count from the range processor; while it is null the range part is skipped, and
     * each new main state-of-health reading starts another sync.
     */
    private var supportAstLvl: Int? = null
    /**
     * Null means the extender has not been probed yet; a disconnect resets it to null so the next
     * connection probes again.
     */
    private var isEquippedWithExtenderBattery: Boolean? = null
    /**
     * Non-null while a sync is in flight, which makes syncRangeRelatedParameters return early;
     * abort clears it.
     */
    private var syncJob: CompletableJob? = null

    private val rangeParameterProcessor = SyncRangeRelatedParameterProcessor(sdk)

    /**
     * Listeners are notified only when the computed percentage differs from the previous one, so
     * repeated identical readings cause no callbacks.
     */
    private var aggregateBatterCapacityInPercentage: Int by Delegates.observable(0) {
        _, old, new -> if (new != old) notifyBatteryAggregateListeners()
    }

    private val mainBatteryListener: MainBatteryListener = object: MainBatteryListener {
        public override fun onBatteryErrorCodes(errorCodes: List<Int>) {}

        public override fun onCapacityInPercentage(value: Int) {
            mainBatteryCapacity = value.toFloat()
            updateAggregateBatteryCapacity()
        }

        public override fun onPartState(
            state: PartState
        ) {}

        public override fun onRTCTimeUpdate(timezoneDate: TimezoneDate) {}

        public override fun onStateOfHealthInmwh(value: Int) {
            if (supportAstLvl == null) {
                syncRangeRelatedParameters()
            }
            mainStateOfHealth = value.toFloat()
            updateAggregateBatteryCapacity()
        }

        public override fun onActCurrentInma(actCurrentInma: Long) {}

        public override fun onActVoltageInmv(actVoltageInmv: Long) {}

        public override fun onCapacityInmwh(capacityInmwh: Long) {}

        public override fun onChargingRemainSecond(chargingRemainSecond: Int) {}

        public override fun onIsCharging(isCharging: Boolean) {}

        public override fun onStateOfHealthInPercentage(
            stateOfHealthInPercentage: Int
        ) {}
    }

    private val extenderBatteryListener: ExtenderBatteryListener = object:
        ExtenderBatteryListener {
        public override fun onBatteryErrorCodes(errorCodes: List<Int>) {}

        public override fun onCapacityInPercentage(value: Int) {
            extenderBatteryCapacity = value.toFloat()
            updateAggregateBatteryCapacity()
        }

        public override fun onPartState(
            state: PartState
        ) {}

        public override fun onRTCTimeUpdate(timezoneDate: TimezoneDate) {}

        public override fun onStateOfHealthInmwh(value: Int) {
            extenderStateOfHealth = value.toFloat()
            updateAggregateBatteryCapacity()
        }

        public override fun onActCurrentInma(actCurrentInma: Long) {}

        public override fun onActVoltageInmv(actVoltageInmv: Long) {}

        public override fun onCapacityInmwh(capacityInmwh: Long) {}

        public override fun onChargingRemainSecond(chargingRemainSecond: Int) {}

        public override fun onIsCharging(isCharging: Boolean) {}

        public override fun onStateOfHealthInPercentage(
            stateOfHealthInPercentage: Int
        ) {}
    }

    /**
     * Parent of the parameter collector started in init; abort cancels its children.
     */
    private val job: CompletableJob = SupervisorJob()

    private var listeners: Set<BatteryAggregateListener> = emptySet()

    private fun BatteryAggregator.notifyBatteryAggregateListeners() {
        // Zero counts as no value yet, so nothing is sent; at 60 percent the charging figure is
        // (100 - 60) * 203 = 8120.
        if (aggregateBatterCapacityInPercentage != 0) {
            listeners.forEach {
                it.onCapacityInPercentage(aggregateBatterCapacityInPercentage)
                it.onChargingRemainSecond((100 - aggregateBatterCapacityInPercentage) * 203)
            }
        }
    }

    private fun BatteryAggregator.updateAggregateBatteryCapacity() {
        val mc = mainBatteryCapacity ?: return
        val ms = mainStateOfHealth ?: return
        // Extender values count only when the probe returned true, otherwise es and ec are both
        // zero.
        val equippedWithExtender = isEquippedWithExtenderBattery == true
        val es = if (equippedWithExtender) extenderStateOfHealth ?: 0F else 0F
        val ec = if (equippedWithExtender) extenderBatteryCapacity ?: 0F else 0F
        // Health-weighted average of both charges, e.g. mc=80, ms=500, ec=40, es=300 gives
        // tsrh=400+120=520 and drh=800, so 65 percent.
        val tsrh = mc / 100 * ms + ec / 100 * es
        val drh = ms + es
        aggregateBatterCapacityInPercentage = if (drh == 0F) {
            0
        } else {
            (tsrh / drh * 100).toInt()
        }

        // The percentage is already stored, so only the range output waits for the assist-level
        // count.
        val sas = supportAstLvl ?: return
        // With the example above, es/ms is 0.6 and scaledRemain is 40*0.6+80 = 104.
        val rawExtenderScale = es / ms
        val scaledRemain = ec * rawExtenderScale + mc
        if (scaledRemain <= 5F) {
            // Too little charge left: every assist level reports zero range
            val noRange = Array(sas) { 0F }
            listeners.forEach {
                it.onRemainDistanceInKm(noRange.toList())
            }
        } else {
            // When es is zero this division gives NaN, and the check below then adds 0 instead of
            // it.
            val extenderPercentage = 100 * es / es * rawExtenderScale
            val maxRemainPercentage = 100 * ms / ms +
                if (!extenderPercentage.isNaN()) extenderPercentage else 0F
            // With drh=800, highestDelta is 800/1000/250*25 = 0.08.
            val highestDelta = drh / 1000F / 250F * 25
            val distances = ArrayList<Float>()
            // One distance per assist level; level 0 gives (104-5)/160*0.08*2.54 ≈ 0.126, and
            // levels from 3 up use factor 1.
            for (level in 0 until sas) {
                distances.add((scaledRemain - 5) / maxRemainPercentage * (highestDelta * when (level) {
                    0 -> 2.54F
                    1 -> 1.945F
                    2 -> 1.373F
                    else -> 1F
                }))
            }
            listeners.forEach {
                it.onRemainDistanceInKm(distances.toList())
            }
        }
    }

    /**
     * Probes at most once until the flag is reset; cancellation is rethrown so the coroutine
     * stops, and any other exception counts as no extender.
     */
    private suspend fun BatteryAggregator.updateEquippedWithExtenderBattery() {
        if (isEquippedWithExtenderBattery != null) return

        isEquippedWithExtenderBattery = try {
            sdk.exBattery().isExists(false)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            false
        }
    }

    init {
        // Every emission stores the assist-level count, and the first non-null one calls abort,
        // which also cancels this collector.
        CoroutineScope(ioDispatcher() + job).launch {
            rangeParameterProcessor.parameterState.collect { params ->
                supportAstLvl = params.supportAstLvl
                if (params.supportAstLvl != null) {
                    abort()
                }
            }
        }
        // Starts the first sync as soon as the aggregator is built.
        syncRangeRelatedParameters()
    }

    fun abort() {
        // Only coroutines are cancelled; the battery listeners stay registered with the SDK.
        job.cancelChildren()
        syncJob?.cancelChildren()
        syncJob = null
        logger().error(null) { "Battery Part BatteryRemainDistanceAggregator aborted" }
    }

    /**
     * A new listener gets the current percentage at once if it is non-zero; range values reach it
     * only on the next recomputation.
     */
    fun addListener(listener: BatteryAggregateListener) {
        listeners += listener
        if (aggregateBatterCapacityInPercentage != 0) {
            listener.let {
                it.onCapacityInPercentage(aggregateBatterCapacityInPercentage)
                it.onChargingRemainSecond((100 - aggregateBatterCapacityInPercentage) * 203)
            }
        }
    }

    fun removeListener(listener: BatteryAggregateListener) {
        listeners -= listener
    }

    fun syncRangeRelatedParameters() {
        logger().info(null) { "Sync range related parameters" }
        // A sync already in progress makes this call a no-op, including the listener
        // re-registration below.
        if (syncJob != null) {
            return
        }
        sdk.battery().removeListener(mainBatteryListener)
        sdk.exBattery().removeListener(extenderBatteryListener)
        sdk.battery().addListener(mainBatteryListener)
        sdk.exBattery().addListener(extenderBatteryListener)
        syncJob = SupervisorJob()
        // The extender probe runs first so the recomputation that follows can include extender
        // values before the processor syncs.
        CoroutineScope(ioDispatcher() + syncJob!!).launch {
            updateEquippedWithExtenderBattery()
            updateAggregateBatteryCapacity()
            rangeParameterProcessor.syncValues()
        }
    }

    override fun update(newData: ConnectState) {
        // The listeners are re-attached here even when the sync below returns early because a job
        // is still held.
        if (newData == ConnectState.Connected) {
            sdk.battery().removeListener(mainBatteryListener)
            sdk.exBattery().removeListener(extenderBatteryListener)
            sdk.battery().addListener(mainBatteryListener)
            sdk.exBattery().addListener(extenderBatteryListener)

            syncRangeRelatedParameters()
            // Probes the extender again and re-sends the cached percentage on the default
            // dispatcher.
            CoroutineScope(Dispatchers.Default).launch {
                updateEquippedWithExtenderBattery()
                notifyBatteryAggregateListeners()
            }
        } else {
            sdk.battery().removeListener(mainBatteryListener)
            sdk.exBattery().removeListener(extenderBatteryListener)
            // Cleared so the extender presence is checked again after reconnecting.
            isEquippedWithExtenderBattery = null
        }
    }
}
