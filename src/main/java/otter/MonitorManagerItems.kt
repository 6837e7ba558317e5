/*
 * Bundles the factories and global setting a DefaultMonitorManager reads.
 */
package otter

import solratix.AttributeBroadcaster as GlobalSetting
import api.LoggerFactory
import api.MeasurerFactory
import api.QuantificationFactory
import api.StatisticsFactory

data class MonitorManagerItems(
    val loggerFactory: LoggerFactory,
    val measurerFactory: MeasurerFactory,
    val quantificationFactory: QuantificationFactory,
    val globalSetting: GlobalSetting,
    val statisticsFactory: StatisticsFactory,
) {
    /**
     * Builds the statistics factory from the same measurer and quantification factories, so
     * statisticsFactory.quantificationFactory is the one passed here and the manager's
     * quantification comes from it.
     */
    constructor(
        loggerFactory: DefaultLoggerFactory,
        measurerFactory: DefaultMeasurerFactory,
        quantificationFactory: DefaultQuantificationFactory,
        globalSetting: GlobalSetting,
    ) : this(
        loggerFactory = loggerFactory,
        measurerFactory = measurerFactory,
        quantificationFactory = quantificationFactory,
        globalSetting = globalSetting,
        statisticsFactory = QuantificationStatisticsFactory(
            measurerFactory = measurerFactory,
            quantificationFactory = quantificationFactory,
        )
    )
}
