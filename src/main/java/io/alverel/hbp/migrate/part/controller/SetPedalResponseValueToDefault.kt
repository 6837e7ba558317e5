/*
 * Copies the list of nullable unsigned parameters and passes it, cast to HapParam<UInt>, to the
 * pedal channel's writeParameters.
 */
package io.alverel.hbp.migrate.part.controller

import walrus.HapParam as ParamBase
import walrus.UnsignedIntParam

internal suspend fun ControllerPartImpl.setPedalResponseValueToDefault(params: List<UnsignedIntParam?>) {
    session().pedalChannel().writeParameters(params.toList() as List<ParamBase<UInt>>)
}
