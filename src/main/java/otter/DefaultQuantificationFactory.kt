/*
 * Calls the getter once, at construction, and returns that same instance on every read.
 */
package otter

import solratix.EventReporter as Quantification
import api.QuantificationFactory

class DefaultQuantificationFactory(
    quantificationGetter: () -> Quantification,
) : QuantificationFactory {
    override val quantification: Quantification = quantificationGetter()
}
