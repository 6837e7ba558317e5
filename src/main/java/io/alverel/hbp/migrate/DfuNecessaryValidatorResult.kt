/*
 * Holds a DFU flag and an optional exception, null by default.
 */
package io.alverel.hbp.migrate

class DfuNecessaryValidatorResult(
    val isInDFU: Boolean,
    val exception: Exception? = null
)
