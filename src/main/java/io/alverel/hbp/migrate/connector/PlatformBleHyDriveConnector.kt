package io.alverel.hbp.migrate.connector

/**
 * Exposed as a plain static field to Java; null until assigned.
 */
@kotlin.jvm.JvmField
internal var connector: PlatformBleHyDriveConnector? = null
