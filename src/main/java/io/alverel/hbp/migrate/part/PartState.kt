package io.alverel.hbp.migrate.part

/**
 * Whether a part is running its application or its bootloader.
 */
internal enum class PartState { Application, Bootloader }
