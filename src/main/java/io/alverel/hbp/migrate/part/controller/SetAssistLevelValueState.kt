/*
 * Sends a caller-built list of unsigned parameters to the assist channel in a single
 * writeParameters call.
 */
package io.alverel.hbp.migrate.part.controller

import walrus.HapParam as ParamBase

internal suspend fun ControllerPartImpl.setAssistLevelValueState(list: ArrayList<ParamBase<UInt>>) {
    session().assistChannel().writeParameters(list)
}
