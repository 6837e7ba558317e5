/*
 * Exposes the part states created so far, read-only.
 */
package io.alverel.hbp.migrate

import io.alverel.hbp.migrate.part.IHyenaPartState

interface IAllPartsState {
    val initialedParts: List<IHyenaPartState>

}
