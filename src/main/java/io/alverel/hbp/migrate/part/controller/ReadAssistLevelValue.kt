/*
 * Writes the given assist-level parameter as a one-element array on the assist channel, passing
 * true as the second argument.
 */
package io.alverel.hbp.migrate.part.controller

import walrus.AssistLevelParam
import walrus.HapParam as ParamBase

internal suspend fun ControllerPartImpl.readAssistLevelValue(param: AssistLevelParam) {
    session()
        .assistChannel()
        .writeArray(arrayOf<ParamBase<*>?>(param), true)
}
