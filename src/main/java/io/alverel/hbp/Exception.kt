/*
 * Adds a property to any Throwable that reads and writes error info kept among its suppressed
 * exceptions. The getter finds the first suppressed expose.base.IHbpExceptionInfo and wraps a
 * fresh ErrorCodeInfo copied from it. The setter rejects values that are not Throwable, then
 * updates an info already attached or else attaches the value.
 */
package io.alverel.hbp

// Error info is carried as a suppressed exception that also implements the info interface
var <E : Throwable> E.hbpExceptionInfo: IHbpExceptionInfo?
    get() = suppressedExceptions.filterIsInstance<expose.base.IHbpExceptionInfo>()
        .firstOrNull()
        ?.let { item ->
            val info = item.errorCodeInfo
            object : IHbpExceptionInfo {
                override var errorCodeInfo: ErrorCodeInfo
                    get() = info.run {
                        ErrorCodeInfo(errorCode, detailCode)
                    }
                    set(value) {}
            }
        }
    @Throws(Exception::class)
    set(value) {
        if (value !is Throwable)
            throw Exception("Cannot add not Throwable type.")

        // Stops the same object from being added as suppressed twice.
        if (suppressedExceptions.contains(value)) return

        suppressedExceptions.find { it is IHbpExceptionInfo }
            ?.let { (it as IHbpExceptionInfo).errorCodeInfo = value.errorCodeInfo }
            ?: addSuppressed(value)
    }

internal const val SET_FIELD_FAIL = "Cannot add not Throwable type."
