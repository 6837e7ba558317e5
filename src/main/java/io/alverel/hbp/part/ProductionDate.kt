/*
 * Holds a year and month as read-only values, with no range checks.
 */
package io.alverel.hbp.part

open class ProductionDate(year: Int, month: Int) {
    val year: Int = year
    val month: Int = month
}
