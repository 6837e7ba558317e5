/*
 * A StatisticsFactory whose quantificationFactory is simply the one passed in.
 */
package otter

import api.QuantificationFactory
import api.StatisticsFactory

internal class QuantificationStatisticsFactory(
    measurerFactory: DefaultMeasurerFactory?,
    override val quantificationFactory: QuantificationFactory,
) : StatisticsFactory
