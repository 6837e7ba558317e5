package api

import solratix.EventReporter as Quantification

/**
 * Holds the monitor's error recorder.
 */
interface QuantificationFactory {
    val quantification: Quantification
}
