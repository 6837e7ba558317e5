/*
 * Caches one CachedMeasurer per key, each wrapping a Measurer taken from measurerGetter on the
 * key's first request; create ignores the key itself.
 */
package otter

import solratix.MetricsSink as Measurer
import api.MeasurerFactory

class DefaultMeasurerFactory(
    private val measurerGetter: () -> Measurer,
) :
    ObjectCache<String, DefaultMeasurerFactory.CachedMeasurer>(),
    MeasurerFactory {

    override fun create(key: String): CachedMeasurer {
        return CachedMeasurer(
            _pMeasure = measurerGetter(),
        )
    }

    class CachedMeasurer(
        private val _pMeasure: Measurer,
    ) {
        init {
            mutableMapOf<String, Any>()
        }
    }
}
