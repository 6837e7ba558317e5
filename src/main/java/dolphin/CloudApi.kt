package dolphin

import service.ErrorReport
import service.PartRegistry

interface CloudApi {
    fun getRegistry(): PartRegistry?
    fun report(bleMid: String, partName: String? = null)
    /**
     * tr and map are nullable, so an error may be reported without them.
     */
    fun reportError(
        type: ErrorReport.Type,
        mid: String,
        tr: Throwable?,
        map: Map<String, Any>?
    )
}
