/*
 * Driver identity contract: set an id, read the label, chip type and PartState, and fetch a mid by
 * suspending, which may throw.
 */
package dolphin

import io.alverel.hbp.migrate.part.PartState

interface BaseDriver {
    fun setId(id: String)
    fun getLabel(): String
    fun getChip(): ChipType
    @Throws(Exception::class)
    suspend fun getMid(isQc: Boolean): String
    fun getPartState(): PartState
}
