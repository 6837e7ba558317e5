package io.alverel.hbp.migrate

import model.DefaultParameter
import model.PartType

/**
 * The annotation lets Java callers see that implementations may throw.
 */
interface BikeInfoService {
    @Throws(Exception::class)
    suspend fun getDefaultParametersForPart(partType: PartType, refresh: Boolean): List<DefaultParameter>
}
