/*
 * Inline reified logging helpers that forward a message, an optional throwable and a tag to
 * MeltavelSdkLog.logger. The tag defaults to the receiver's simple class name. Each helper does
 * nothing unless logExternal is true, and logExternal defaults to false. Every level except error
 * also needs the configured logLevel's ordinaryValue to be at or below that level's ordinaryValue.
 */
package com.meltavel.ebike.sdk.api

@JvmField
val logExternalDefault = false

/**
 * The reified T is the static type at the call site, not the receiver's runtime class.
 */
inline fun <reified T> T.logTag() = T::class.java.simpleName

inline fun <reified T> T.logDebug(
    msg: String,
    throwable: Throwable? = null,
    logExternal: Boolean = logExternalDefault,
    tag: String = T::class.java.simpleName
) {
    if (logExternal && MeltavelSdkLog.logLevel.ordinaryValue <= MeltavelSdkLog.LogLevel.DEBUG.ordinaryValue)
        // When no logger is set, the safe call makes this a no-op.
        MeltavelSdkLog.logger?.log(MeltavelSdkLog.LogLevel.DEBUG, tag, msg, throwable)
}

inline fun <reified T> T.logInfo(
    msg: String,
    throwable: Throwable? = null,
    logExternal: Boolean = logExternalDefault,
    tag: String = T::class.java.simpleName
) {
    if (logExternal && MeltavelSdkLog.logLevel.ordinaryValue <= MeltavelSdkLog.LogLevel.INFO.ordinaryValue)
        MeltavelSdkLog.logger?.log(MeltavelSdkLog.LogLevel.INFO, tag, msg, throwable)
}

inline fun <reified T> T.logWarning(
    msg: String,
    throwable: Throwable? = null,
    logExternal: Boolean = logExternalDefault,
    tag: String = T::class.java.simpleName
) {
    if (logExternal && MeltavelSdkLog.logLevel.ordinaryValue <= MeltavelSdkLog.LogLevel.WARNING.ordinaryValue)
        MeltavelSdkLog.logger?.log(MeltavelSdkLog.LogLevel.WARNING, tag, msg, throwable)
}

inline fun <reified T> T.logError(
    msg: String,
    throwable: Throwable? = null,
    logExternal: Boolean = logExternalDefault,
    tag: String = T::class.java.simpleName
) {
    // Errors skip the logLevel check, so they reach the logger whenever logExternal is true.
    if (logExternal) MeltavelSdkLog.logger?.log(MeltavelSdkLog.LogLevel.ERROR, tag, msg, throwable)
}

inline fun <reified T> T.logVerbose(
    msg: String,
    throwable: Throwable? = null,
    logExternal: Boolean = logExternalDefault,
    tag: String = T::class.java.simpleName
) {
    if (logExternal && MeltavelSdkLog.logLevel.ordinaryValue <= MeltavelSdkLog.LogLevel.VERBOSE.ordinaryValue)
        MeltavelSdkLog.logger?.log(MeltavelSdkLog.LogLevel.VERBOSE, tag, msg, throwable)
}
