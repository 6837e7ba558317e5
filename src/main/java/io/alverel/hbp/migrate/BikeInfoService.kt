/*
 * Contract for fetching one part's default parameters, with optional refresh, which may throw.
 */
package io.alverel.hbp.migrate

import models.Parameter as DefaultParameter
import salmon.PartType

interface BikeInfoService {
    @Throws(Exception::class)
    suspend fun getDefaultParametersForPart(partType: PartType, refresh: Boolean): List<DefaultParameter>
}
