/*
 * Builds an existence-check failure message lazily, rendering the stack trace only when invoked.
 */
package io.alverel.hbp.migrate.part.extenderBattery

class IsExistsErrorMessage(private val e: Exception) :
    Function0<String> {
    override fun invoke(): String {
        return "ExtenderBatteryPart isExists ${e.stackTraceToString()}"
    }
}
