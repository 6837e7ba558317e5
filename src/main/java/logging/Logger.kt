/*
 * Sends every SDK log call to LoggerHolder's shared logger and drops the call while that logger is
 * unconfigured. Logger has a single instance, reached through several getters; Log puts String
 * tags in brackets, and AppLog forwards to Log.
 */
package logging

import k.LoggerHolder

/**
 * The SDK's shared logger ([LoggerHolder.logger]) under the call forms the SDK's files use.
 * Until the SDK configures that logger, messages are dropped.
 */
open class Logger internal constructor() : k.Logger {

    /**
     * Looked up on every call, so logging starts as soon as the holder's logger is configured.
     * Until then, each call does nothing and its message lambda never runs.
     */
    private val target: k.Logger?
        get() = LoggerHolder.logger.takeIf { it.isConfigured }

    override fun verbose(throwable: Throwable?, message: () -> String) { target?.verbose(throwable, message) }

    override fun debug(throwable: Throwable?, message: () -> String) { target?.debug(throwable, message) }

    override fun info(throwable: Throwable?, message: () -> String) { target?.info(throwable, message) }

    override fun warn(throwable: Throwable?, message: () -> String) { target?.warn(throwable, message) }

    override fun error(throwable: Throwable?, message: () -> String) { target?.error(throwable, message) }

    override fun log(level: Int, throwable: Throwable?, message: (() -> String)?) {
        target?.log(level, throwable, message)
    }

    /**
     * Debug level.
     */
    fun log(throwable: Throwable?, message: () -> String) = debug(throwable, message)

    fun d(throwable: Throwable?, message: () -> String) = debug(throwable, message)

    fun w(throwable: Throwable?, message: () -> String) = warn(throwable, message)

    fun error(message: () -> String) = error(null, message)

    /**
     * Every getter returns the one instance, which is created with the companion.
     */
    companion object {
        @JvmStatic
        val instance: Logger = Logger()

        @JvmStatic
        val logger: Logger get() = instance

        @JvmStatic
        fun instance(): Logger = instance

        @JvmStatic
        fun get(): Logger = instance

        @JvmStatic
        fun getDefault(): Logger = instance
    }
}

typealias Logs = Logger

fun logger(): Logger = Logger.instance

val logger: Logger get() = Logger.instance

/**
 * The short name of the calling class, as a log tag.
 */
fun Any.logTag(): String = this::class.simpleName ?: "HBP_SDK"

/**
 * Tagged calls: the tag (a name or a logger) goes in front of the message.
 */
object Log {
    fun debug(tag: Any?, message: () -> String) = logger.debug(null) { tagged(tag, message) }

    fun info(tag: Any?, message: () -> String) = logger.info(null) { tagged(tag, message) }

    fun i(tag: Any?, message: () -> String) = info(tag, message)

    fun warn(tag: Any?, message: () -> String) = logger.warn(null) { tagged(tag, message) }

    /**
     * Only a String tag is added in front. For example, tag "Net" with message "ok" gives "[Net]
     * ok", while a non-String tag leaves the message unchanged.
     */
    private fun tagged(tag: Any?, message: () -> String): String =
        if (tag is String) "[$tag] ${message()}" else message()
}

/**
 * Returns the same fallback name that logTag uses for classes without a simple name.
 */
object LogTag {
    fun tag(): String = "HBP_SDK"
}

object AppLog {
    val logger = TaggedLogger()

    class TaggedLogger internal constructor() {
        fun debug(tag: String, message: () -> String) = Log.debug(tag, message)
    }
}

typealias LogSetting<O> = otter.LogSetting<O>
