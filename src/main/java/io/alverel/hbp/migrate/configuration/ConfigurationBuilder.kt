/*
 * Builds the Android configuration by returning the shared Configuration singleton, with a new
 * LogcatLogger as the default logger.
 */
package io.alverel.hbp.migrate.configuration

import android.content.Context

import k.LogcatLogger as DefaultLogger

class ConfigurationBuilder(private val context: Context) : ConfigurationBuilderBase() {

    override fun provideConfigurationForBuild(): Configuration {
        return Configuration.getInstance(context)
    }

    override fun provideDefaultLoggerForBuild(): DefaultLogger {
        return DefaultLogger()
    }
}
