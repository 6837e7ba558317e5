/*
 * Wraps another exception, exposing it both as the field e and as the cause.
 */
package io.alverel.hbp.firmware

class CheckFirmwareException(val e: Exception) : Exception(e)
