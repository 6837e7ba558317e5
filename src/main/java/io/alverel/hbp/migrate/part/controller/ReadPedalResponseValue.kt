/*
 * Writes the pedal-response parameter as a one-element array on the pedal channel, forwarding the
 * caller's flag unchanged.
 */
package io.alverel.hbp.migrate.part.controller

import walrus.HapParam as ParamBase
import walrus.PedalResponseParam

internal suspend fun ControllerPartImpl.readPedalResponseValue(param: PedalResponseParam, flag: Boolean) {
    session()
        .pedalChannel()
        .writeArray(arrayOf<ParamBase<*>?>(param), flag)
}
