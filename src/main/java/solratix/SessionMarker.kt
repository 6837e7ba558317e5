/*
 * An interface with no members, so a class can implement it without adding code.
 */
package solratix

interface SessionMarker {
}
