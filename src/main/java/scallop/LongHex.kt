/*
 * Formats a Long in lowercase base 16, with a minus sign if negative.
 */
package scallop

internal fun Long.toHexDigits(): String {
    return this.toString(16)
}
