/*
 * A cloud endpoint: an optional part registry, a report keyed by BLE mid with an optional part
 * name that defaults to null, and error reports with a type, a mid, an optional throwable and an
 * optional extra map.
 */
package dolphin

import errors.ServiceErrorCode as ErrorType
import salmon.CreateFrameNumberResponse.BikeInformation as PartRegistry

interface CloudApi {
    fun getRegistry(): PartRegistry?
    fun report(bleMid: String, partName: String? = null)
    fun reportError(
        type: ErrorType,
        mid: String,
        tr: Throwable?,
        map: Map<String, Any>?
    )
}
