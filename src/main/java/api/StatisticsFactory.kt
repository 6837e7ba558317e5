package api

/**
 * Gives the monitor's statistics their error recorder.
 */
interface StatisticsFactory {
    val quantificationFactory: QuantificationFactory
}
