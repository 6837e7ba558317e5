package io.alverel.hbp.migrate.firmwareupdate

/**
 * Visible only within this file and null until assigned.
 */
private var platformDfuUpdater: PlatformDfuUpdater? = null
