/*
 * Builds one unsigned assist-level parameter for a level, validates and stores the value, then
 * writes it to the assist channel.
 */
package io.alverel.hbp.migrate.part.controller

import walrus.AssistLevelOffset
import walrus.AssistLevelUnsignedIntParam
import walrus.HapParam as ParamBase

internal suspend fun ControllerPartImpl.setAssistLevelValue(level: Int, value: Int) {
    // Levels are 1-based: level 1 uses the offset base itself, and level 3 uses base + 18.
    session().assistChannel().writeArray(arrayOf<ParamBase<*>?>(
        // Each assist level occupies nine consecutive parameter slots.
        AssistLevelUnsignedIntParam(
            ((level - 1) * 9) + AssistLevelOffset().base
        ).also {
            // Int.toUInt reinterprets the bits, so -1 reaches validation as 4294967295.
            it.validate(value.toUInt())
            it.store(value.toUInt())
        }
    ))
}
