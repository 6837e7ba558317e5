/*
 * Validates and sets the value of one configurable unsigned parameter for a pedal-response level,
 * then writes it to the pedal channel.
 */
package io.alverel.hbp.migrate.part.controller

import walrus.ConfigurableUnsignedIntParam
import walrus.HapParam as ParamBase
import walrus.PedalResponseOffset

internal suspend fun ControllerPartImpl.setPedalResponseValue(level: Int, value: Int) {
    session().pedalChannel().writeArray(arrayOf<ParamBase<*>?>(
        ConfigurableUnsignedIntParam(
            level - 1 + PedalResponseOffset().base
        ).also {
            it.validate(value.toUInt())
            it.setValue(value.toUInt())
        }
    ))
}
