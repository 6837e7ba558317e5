/*
 * Holds global logging settings: a severity threshold, an optional logger, and a console logger.
 */
package com.meltavel.ebike.sdk.api

object MeltavelSdkLog {
    val CONSOLE: Logger by lazy {
        object : Logger {
            override fun log(level: LogLevel, tag: String, msg: String, throwable: Throwable?) {
                println("${level.name}/$tag: $msg")
                throwable?.printStackTrace()
            }
        }
    }

    var logLevel = LogLevel.WARNING
    var logger: Logger? = null

    /**
     * ordinaryValue rises with severity, from VERBOSE at 2 to ERROR at 6.
     */
    enum class LogLevel(val ordinaryValue: Int) { VERBOSE(2), DEBUG(3), INFO(4), WARNING(5), ERROR(6) }

    interface Logger {
        fun log(level: LogLevel, tag: String, msg: String, throwable: Throwable? = null)
    }
}
