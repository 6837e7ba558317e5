/*
 * Names the two tire positions, front and rear, that TPMS calls address.
 */
package io.alverel.hbp.migrate.part.tpms

enum class TPMSPosition {
  Front,
  Rear
}
