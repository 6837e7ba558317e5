/*
 * Receives derailleur gear updates; every callback defaults to a no-op.
 */
package io.alverel.hbp.migrate.part.derailleur

interface DerailleurPartListener {

    fun onGearOffsetNumber(value: Int) {}

    fun onGearIndex(index: Int) {}

    fun onGearRange(range: Int) {}
}
