/*
 * Holds the module-wide Configuration; reading it before assignment throws
 * UninitializedPropertyAccessException.
 */
@file:JvmName("ConfigurationKt")

package io.alverel.hbp.migrate.configuration

internal lateinit var configuration: Configuration
