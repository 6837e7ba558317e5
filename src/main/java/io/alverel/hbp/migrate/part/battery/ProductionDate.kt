/*
 * Holds a battery production year and month, with no day field.
 */
package io.alverel.hbp.migrate.part.battery

open class ProductionDate(
    val year: Int,
    val month: Int
)
