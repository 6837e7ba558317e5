/*
 * Writes the given distribution parameter as a one-element array on the assist channel, passing
 * true as the second argument.
 */
package io.alverel.hbp.migrate.part.controller

import walrus.AssistDistributionParam
import walrus.HapParam as ParamBase

internal suspend fun ControllerPartImpl.readAssistanceLevelDistribution(param: AssistDistributionParam) {
    session()
        .assistChannel()
        .writeArray(arrayOf<ParamBase<*>?>(param), true)
}
