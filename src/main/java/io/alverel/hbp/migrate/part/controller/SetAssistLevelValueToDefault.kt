/*
 * Uses the same slot computation, validation and store as setAssistLevelValue, and the value
 * written is whatever the caller passes.
 */
package io.alverel.hbp.migrate.part.controller

import walrus.AssistLevelOffset
import walrus.AssistLevelUnsignedIntParam
import walrus.HapParam as ParamBase

internal suspend fun ControllerPartImpl.setAssistLevelValueToDefault(level: Int, value: Int) {
    session().assistChannel().writeArray(arrayOf<ParamBase<*>?>(
        AssistLevelUnsignedIntParam(
            ((level - 1) * 9) + AssistLevelOffset().base
        ).also {
            // Validation and store both finish on the new parameter before anything is written to
            // the channel.
            it.validate(value.toUInt())
            it.store(value.toUInt())
        }
    ))
}
