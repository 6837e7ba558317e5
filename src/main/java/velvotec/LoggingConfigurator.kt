/*
 * Ktor logging setup with the simple logger, but level NONE suppresses all output.
 */
package velvotec

import io.ktor.client.features.logging.LogLevel
import io.ktor.client.features.logging.Logger
import io.ktor.client.features.logging.Logging
import io.ktor.client.features.logging.SIMPLE

val LoggingConfigurator: Logging.Config.() -> Unit = {
  logger = Logger.SIMPLE
  level = LogLevel.NONE
}
