/*
 * Gives enums and other types one shared numeric code property.
 */
package bridge

interface Coded {
    val code: Int
}
